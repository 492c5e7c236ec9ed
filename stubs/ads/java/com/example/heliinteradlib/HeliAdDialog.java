// Stands in for the Heli in-house ad library, which serves no ad here.
package com.example.heliinteradlib;

import android.app.Activity;

/** The library's interstitial dialog; with no ad to show, showHeliInter does nothing. */
public class HeliAdDialog {
    public interface HeliAdDismissListener {
        void onInterDismiss(String message);
    }

    public HeliAdDialog(Activity activity) {
    }

    public void setHeliAdDismissListener(HeliAdDismissListener listener) {
    }

    public void showHeliInter() {
    }
}
