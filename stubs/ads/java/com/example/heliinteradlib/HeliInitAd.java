// Stands in for the Heli in-house ad library, which serves no ad here.
package com.example.heliinteradlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/** HeliLoadAd always reports onInterAdError("no ad") on the main thread. */
public class HeliInitAd {
    public interface HeliInterAdListener {
        void onInterAdLoaded(ArrayList<InterItems> items);

        void onInterAdError(String error);

        void onInterAdReady(String message);
    }

    private HeliInterAdListener listener;

    public HeliInitAd(Context context) {
    }

    public void setHeliInterAdListener(HeliInterAdListener listener) {
        this.listener = listener;
    }

    public void HeliLoadAd(Context context, String packageName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                HeliInterAdListener l = listener;
                if (l != null) {
                    l.onInterAdError("no ad");
                }
            }
        });
    }

    public void AdClickNative(String packageName) {
    }
}
