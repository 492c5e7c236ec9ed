// Stands in for the Google Mobile Ads SDK, which serves no ad here.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
