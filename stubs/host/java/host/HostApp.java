/*
 * Stand-in for the host's start of the application: it points the ad-service setting at the
 * loopback ad-service stand-in before the app starts.
 */
package host;

import video.player.popupvideo.Saxplayer_Const;
import video.player.popupvideo.app.MyApp;

public class HostApp extends MyApp {
    @Override
    public void onCreate() {
        Saxplayer_Const.AD_SERVICE_URL = AdServiceStandIn.start();
        super.onCreate();
    }
}
