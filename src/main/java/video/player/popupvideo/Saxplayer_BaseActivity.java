/*
 * Base activity that applies shared display settings, held in static flags, whenever a subclass is
 * created. It can lock the screen to portrait, keep the screen on, resize for the soft keyboard
 * and hide the action bar. changePage swaps a fragment into the container view.
 */
package video.player.popupvideo;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class Saxplayer_BaseActivity extends FragmentActivity {
    /**
     * The flags are static and volatile, so every activity reads the latest value written from any
     * thread; onCreate reads only isSleepMode and isPortraitMode.
     */
    public static volatile boolean isSleepMode;
    public static volatile boolean isPortraitMode;
    public static volatile boolean isSwitchNextVideo;
    public static volatile boolean isBuiltInVideoViewer;
    public static volatile int sSortOrder;
    public static volatile int sLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isPortraitMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (isSleepMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected void changePage(Fragment fragm){
        if (fragm != null) {
            // replace removes any fragment already in R.id.container before adding the new one; a
            // null argument leaves the current page as it is.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragm)
                    .commit();
        }
    }
}
