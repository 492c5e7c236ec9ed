package video.player.popupvideo;

public class Saxplayer_Const {
    /**
     * Slashes are escaped, so the string holds backslashes unless something unescapes it.
     */
    public static String PRIVACY_POLICY = "http:\\/\\/privacy.example\\/policy.htm";

    /**
     * Empty ad unit ids are only used when ADMOB_FETCH_IDS or isActive_adMob allow loading.
     */
    public static boolean isActive_adMob = true;
    public static boolean ADMOB_FETCH_IDS = false;
    public static String ADMOB_APP_ID = "";
    public static String ADMOB_BANNER_AD = "";
    public static String ADMOB_INTER_AD = "";
    public static String ADMOB_NATIVE_AD = "";

    public static String FB_BANNER_AD = "";
    public static String StartApp_id = "YOUR_STARTAPP_ID";

    // Base address of the ad service; the ad requests append their script names to it.
    public static String AD_SERVICE_URL = "http://ads.example/random_adservice/";

}
