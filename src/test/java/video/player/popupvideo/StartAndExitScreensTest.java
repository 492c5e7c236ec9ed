/*
 * Covers TapToStartActivity, AdViewExitActivity with its grid of promoted apps and its exit sheet,
 * and the main screen's back handling. setUp restores the default ad-service data folder, installs
 * one splash entry and registers an empty video folder. MyApp.arrAdDataStart is filled by the
 * application's start-up load, so tests that show it run the looper until the load has ended.
 */
package video.player.popupvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import host.AdServiceStandIn;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import video.player.popupvideo.app.MyApp;

/** Tap-to-start, the exit screen with its promoted apps, and the main screen's back. */
@RunWith(RobolectricTestRunner.class)
public class StartAndExitScreensTest {
    private ShadowApplication app;

    @Before
    public void setUp() throws IOException {
        AdServiceStandIn.dataDir = new File("stubs/host/data");
        TestHost.splashData(false, false);
        TestHost.videos();
        app = shadowOf(RuntimeEnvironment.getApplication());
    }

    private Intent next(Class<?> expected) {
        Intent i = app.getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void tapToStartOpensMainScreenAndBackOpensExitScreen() {
        TapToStartActivity tap = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        tap.findViewById(R.id.start).performClick();
        next(Saxplayer_MainActivity.class);
        // Start leaves tap-to-start open; pressing back there then opens the exit screen.
        assertFalse(tap.isFinishing());
        tap.onBackPressed();
        next(AdViewExitActivity.class);
    }

    @Test
    public void exitGridOpensMarketAndSheetExitsOrReturnsToStart() {
        // Waits for the start-up load, whose data holds three apps, before the exit screen is
        // built.
        TestHost.idleUntil(() -> MyApp.arrAdDataStart.size() == 3);
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        RecyclerView grid = exit.findViewById(R.id.ad_inter_recycle_view);
        TestHost.idleUntil(() -> grid.getChildCount() == 3);
        assertEquals("Sample Music", ((TextView) grid.getChildAt(1).findViewById(R.id.appname)).getText().toString());
        grid.getChildAt(1).performClick();
        Intent market = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Tapping an app opens the store page for its package through a market: URI.
        assertEquals("market://details?id=com.example.music", market.getDataString());

        exit.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // exit_no closes the sheet and returns to tap-to-start without finishing the exit screen;
        // exit_yes below finishes it.
        sheet.findViewById(R.id.exit_no).performClick();
        assertFalse(sheet.isShowing());
        next(TapToStartActivity.class);
        assertFalse(exit.isFinishing());
        exit.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void noSplashDataShowsExitAndMainScreensWithoutBanner() {
        SplashScreen.video_data.clear(); // e.g. the splash went on offline
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        // With no splash entry, no banner is added to the container.
        assertEquals(0, ((ViewGroup) exit.findViewById(R.id.adViewContainer)).getChildCount());
        Saxplayer_MainActivity main = Robolectric.buildActivity(Saxplayer_MainActivity.class).setup().get();
        // The main screen takes the very list object as arrAdDataMain once the start-up load is
        // done, which == checks here.
        TestHost.idleUntil(() -> Saxplayer_MainActivity.arrAdDataMain == MyApp.arrAdDataStart);
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialogClass);
    }

    @Test
    public void mainBackOpensTapToStartOrAsksToExit() {
        TestHost.splashData(true, false);
        SplashScreen.video_data.get(0).check_ad = "fb";
        Saxplayer_MainActivity main = Robolectric.buildActivity(Saxplayer_MainActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.adViewContainer)).getChildCount()); // an empty fb banner
        TestHost.idleUntil(() -> Saxplayer_MainActivity.arrAdDataMain == MyApp.arrAdDataStart);

        main.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof CustomDialogClass && ask.isShowing());
        // btn_no only closes the dialog, and the main screen stays open.
        ask.findViewById(R.id.btn_no).performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        // check_localad true: back opens tap-to-start with FLAG_ACTIVITY_CLEAR_TOP instead of
        // asking.
        SplashScreen.video_data.get(0).check_localad = true;
        main.onBackPressed();
        assertTrue((next(TapToStartActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // With check_localad false again, back asks once more, and btn_yes finishes the main
        // screen.
        SplashScreen.video_data.get(0).check_localad = false;
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
    }
}
