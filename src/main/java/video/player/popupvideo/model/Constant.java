package video.player.popupvideo.model;

/** Preference keys shared between screens. */
public class Constant {

    /** The drawer page last opened on the main screen (an int in the default preferences). */
    public static final String PREF_LAST_OPEN_PAGE = "PREF_LAST_OPSEN_PAGE";
}
