// Stands in for the Facebook Audience Network SDK, which serves no ad here.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize();

    private AdSize() {
    }
}
