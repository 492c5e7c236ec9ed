// Stands in for the Heli in-house ad library, which serves no ad here.
package com.example.heliinteradlib;

/** One ad of the library's list; never produced here, since no ad loads. */
public class InterItems {
    private String app_img_native = "";
    private String banner_package = "";

    public String getApp_img_native() {
        return app_img_native;
    }

    public String getBanner_package() {
        return banner_package;
    }
}
