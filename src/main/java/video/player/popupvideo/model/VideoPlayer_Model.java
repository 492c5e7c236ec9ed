/*
 * Plain holder for one settings entry of the ad service's reply. Each setter only assigns its
 * public field. There are no getters, so screens read the fields directly.
 */
package video.player.popupvideo.model;

/**
 * One entry of the ad service's settings reply (SplashScreen.video_data); screens read the public
 * fields directly.
 */
public class VideoPlayer_Model {

    /**
     * The two flags default to false and the five strings to null until a setter assigns them.
     */
    public boolean all_checkad;
    public boolean check_localad;
    public String check_ad;
    public String admob_appid;
    public String admob_interid;
    public String fb_bannerad;
    public String fb_nativead;

    public void setAll_checkad(boolean all_checkad) {
        this.all_checkad = all_checkad;
    }

    public void setCheck_localad(boolean check_localad) {
        this.check_localad = check_localad;
    }

    public void setCheck_ad(String check_ad) {
        this.check_ad = check_ad;
    }

    public void setAdmob_appid(String admob_appid) {
        this.admob_appid = admob_appid;
    }

    public void setAdmob_interid(String admob_interid) {
        this.admob_interid = admob_interid;
    }

    public void setFb_bannerad(String fb_bannerad) {
        this.fb_bannerad = fb_bannerad;
    }

    public void setFb_nativead(String fb_nativead) {
        this.fb_nativead = fb_nativead;
    }
}
