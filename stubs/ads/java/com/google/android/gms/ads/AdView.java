// Stands in for the Google Mobile Ads SDK, which serves no ad here.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A plain, empty view: no banner ever loads into it. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }
}
