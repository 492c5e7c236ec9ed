// Stands in for the Facebook Audience Network SDK, which serves no ad here.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain, empty view: no banner ever loads into it. */
public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }
}
