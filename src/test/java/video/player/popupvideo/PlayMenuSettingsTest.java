/*
 * Drives the main screen's All Video list, the per-video menu activity, the settings screen and
 * SetupService under Robolectric. It checks which intents they start and what they change in
 * files, the media store, the last-view table and the static option flags. The flags are statics
 * shared by every test in the JVM, so setUp resets them, installs one splash entry and creates two
 * video files before each test. openMain or menuIntent must run before tapRow, because they assign
 * the main and grid fields the helpers read.
 */
package video.player.popupvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import video.player.popupvideo.app.SettingsActivity;
import video.player.popupvideo.db.MyProvider;
import video.player.popupvideo.model.Track;
import video.player.popupvideo.player_video.Saxplayer_VideoPlayerActivity;
import video.player.popupvideo.service.SetupService;

/** Playing videos from a row, the video menu's own actions (open, info, delete, share), settings. */
@RunWith(RobolectricTestRunner.class)
public class PlayMenuSettingsTest {
    /**
     * Temporary folder holding the two video files; expected paths in assertions are built from
     * it.
     */
    private File dir;
    private Saxplayer_MainActivity main;
    private AbsListView grid;

    @Before
    public void setUp() throws Exception {
        Saxplayer_BaseActivity.isSleepMode = false;
        Saxplayer_BaseActivity.isPortraitMode = false;
        Saxplayer_BaseActivity.isSwitchNextVideo = false;
        Saxplayer_BaseActivity.isBuiltInVideoViewer = true;
        Saxplayer_BaseActivity.sSortOrder = 0;
        Saxplayer_BaseActivity.sLayout = 0;
        Saxplayer_MainActivity.isSleepMode = false;
        Saxplayer_MainActivity.isPortraitMode = false;
        // One splash entry with all_checkad and check_localad false, which the main and menu
        // screens read from SplashScreen.video_data.
        TestHost.splashData(false, false);
        // a.mp4 is written first and b.mp4 a minute later. Sorted newest first, the grid therefore
        // shows b at row 0 and a at row 1.
        dir = TestHost.videos("Movies/a.mp4", "Camera/b.mp4");
    }

    /** The main screen's All Video page, its two rows shown (newest first: b, a). */
    private void openMain() {
        main = Robolectric.buildActivity(Saxplayer_MainActivity.class).setup().get();
        // The list is filled by a background load, so the looper runs until both rows exist. grid
        // is looked up again on each pass because the page's view may not exist on the first ones.
        TestHost.idleUntil(() -> {
            grid = main.findViewById(R.id.grid);
            return grid != null && grid.getChildCount() == 2;
        });
    }

    private Intent tapRow(int pos) {
        // Clicks through the list's own item-click path with the row's view, position and id. It
        // then returns the intent the main activity started, or null if none was started.
        grid.performItemClick(grid.getChildAt(pos), pos, grid.getItemIdAtPosition(pos));
        return shadowOf(main).getNextStartedActivity();
    }

    /** The menu intent of row 0 (b) from its menu button. */
    private Intent menuIntent() {
        openMain();
        // Uses row 0's menu button, so the returned intent carries b's track.
        grid.getChildAt(0).findViewById(R.id.menuButton).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private Saxplayer_MenuActivitymain menu(Intent i) {
        return Robolectric.buildActivity(Saxplayer_MenuActivitymain.class, i).setup().get();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void ok() {
        // Confirms the most recent AlertDialog, then drains the looper so work posted by the click
        // finishes before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int count(Uri uri, String sel, String arg) {
        // Counts the rows matching a single selection argument; try-with-resources closes the
        // cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, sel, new String[] {arg}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void rowTapPlaysInBuiltInPlayerNextVideoThenFinishes() {
        // Switch-next on: when a video completes, the player moves to the next one in the list
        // instead of finishing.
        Saxplayer_BaseActivity.isSwitchNextVideo = true;
        openMain();
        Intent play = tapRow(0);
        assertEquals(Saxplayer_VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        Saxplayer_VideoPlayerActivity p = Robolectric.buildActivity(Saxplayer_VideoPlayerActivity.class, play).setup().get();
        TextView title = p.findViewById(R.id.title);
        ShadowVideoView v = shadowOf((VideoView) p.findViewById(R.id.videoView));
        assertEquals("b", title.getText().toString());
        assertEquals(new File(dir, "Camera/b.mp4").getPath(), v.getVideoPath());
        // Completion is fired by hand through the listener the player set on the VideoView,
        // passing null for the MediaPlayer argument.
        v.getOnCompletionListener().onCompletion(null);
        assertEquals("a", title.getText().toString());
        assertEquals(new File(dir, "Movies/a.mp4").getPath(), v.getVideoPath());
        assertFalse(p.isFinishing());
        // b was row 0 and a row 1, so after a there is no next video and the player finishes.
        v.getOnCompletionListener().onCompletion(null);
        assertTrue(p.isFinishing());

        // Switch-next off: the end of the first video finishes although a next one exists.
        Saxplayer_BaseActivity.isSwitchNextVideo = false;
        p = Robolectric.buildActivity(Saxplayer_VideoPlayerActivity.class, play).setup().get();
        v = shadowOf((VideoView) p.findViewById(R.id.videoView));
        v.getOnCompletionListener().onCompletion(null);
        assertTrue(p.isFinishing());
        // The path is still b's, so finishing did not advance to a.
        assertEquals(new File(dir, "Camera/b.mp4").getPath(), v.getVideoPath());

        // The tapped row's position goes with the whole list.
        assertEquals(1, tapRow(1).getIntExtra("EXTRA_POSITION", -1));
    }

    @Test
    public void builtInOffOpensRowInAnotherPlayer() {
        Saxplayer_BaseActivity.isBuiltInVideoViewer = false;
        openMain();
        Intent view = tapRow(1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals(Uri.fromFile(new File(dir, "Movies/a.mp4")), view.getData());
    }

    @Test
    public void menuOpenPlaysOneTrackAndRecordsLastViewWhenAsked() {
        Intent mi = menuIntent();
        // The menu intent carries the row's Track. Its channel title is the parent folder name,
        // Camera, and the 16-byte file shows a duration of 00:00.
        Track t = mi.getParcelableExtra("EXTRA_TRACK");
        assertEquals("Camera", t.getChannelTitle());
        assertEquals("00:00", t.getDuration());
        Saxplayer_MenuActivitymain m = menu(mi);
        tap(m, R.id.menuOpenVideo);
        Intent play = shadowOf(m).getNextStartedActivity();
        // Open from the menu sends a one-element list holding only this track, at position 0.
        ArrayList<Track> videos = play.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(1, videos.size());
        assertEquals(t.getPath(), videos.get(0).getPath());
        assertEquals(0, play.getIntExtra("EXTRA_POSITION", -1));
        assertTrue(m.isFinishing());
        // Without EXTRA_FROM_LAST_VIEW, opening records nothing in the last-view table.
        assertEquals(0, count(MyProvider.LAST_VIEW_URI, "track_id = ?", t.getId()));

        // From Last Watched (flag true) with the built-in player off: another app, and recorded.
        Saxplayer_BaseActivity.isBuiltInVideoViewer = false;
        m = menu(mi.putExtra("EXTRA_FROM_LAST_VIEW", true));
        tap(m, R.id.menuOpenVideo);
        Intent view = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(t.getPath())), view.getData());
        // With the flag set, exactly one last-view row exists for this track id.
        assertEquals(1, count(MyProvider.LAST_VIEW_URI, "track_id = ?", t.getId()));
    }

    @Test
    public void menuInfoShowsTheFileDetails() {
        Saxplayer_MenuActivitymain m = menu(menuIntent());
        tap(m, R.id.menuInfo);
        // Info shows a dialog titled with the file name without its extension, whose message holds
        // the absolute path.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("b", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().contains(new File(dir, "Camera/b.mp4").getAbsolutePath()));
        SplashScreen.video_data.clear(); // no splash reply: the action runs at once
        // A fresh menu activity built from the same intent, so the second info tap runs on a new
        // screen.
        tap(menu(m.getIntent()), R.id.menuInfo);
        // The dialog now showing is a new object, not the first one left over.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != d && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void menuDeleteRemovesFileAndRowAndAMissingFileKeepsTheMenuOpen() {
        Intent mi = menuIntent();
        Track t = mi.getParcelableExtra("EXTRA_TRACK");
        Saxplayer_MenuActivitymain m = menu(mi);
        // Delete asks first; the file stays until the positive button is pressed.
        tap(m, R.id.menuDelete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertTrue(new File(t.getPath()).exists());
        ok();
        assertFalse(new File(t.getPath()).exists());
        // The media-store row for the track's id is removed along with the file.
        assertEquals(0, count(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id = ?", t.getId()));
        assertTrue(m.isFinishing());

        // Same intent again: the file no longer exists, so the confirmed delete shows
        // cannot_delete_file and the menu stays open.
        m = menu(mi);
        tap(m, R.id.menuDelete);
        ok();
        assertEquals(m.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
    }

    @Test
    public void menuShareSendsVideoThroughChooserOrSaysNoTaker() throws Exception {
        Intent mi = menuIntent();
        Saxplayer_MenuActivitymain m = menu(mi);
        tap(m, R.id.menuShareLink);
        // With no activity accepting the share, the menu shows cannot_share and starts nothing.
        assertEquals(m.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(m).getNextStartedActivity());

        ComponentName taker = new ComponentName("com.example.share", "com.example.share.Send");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(taker);
        IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(taker, f);
        m = menu(mi);
        tap(m, R.id.menuShareLink);
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertTrue(m.isFinishing());
    }

    @Test
    public void drawerSettingsOpensSettingsAndAChangeAppliesAtOnce() {
        openMain();
        // Drawer entry 5 opens SettingsActivity, as the next assertion checks.
        main.onNavigationDrawerItemSelected(5);
        Intent si = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), si.getComponent().getClassName());
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, si).setup().get();
        idle();
        ListView list = s.getListView();
        // Rows: sleep, portrait, switch next, built-in player, layout.
        list.performItemClick(null, 2, 2);
        // Each click toggles a row: row 2 turns switch-next on, row 3 turns the built-in player
        // off and row 1 turns portrait on. The static flags change at once, without a restart.
        list.performItemClick(null, 3, 3);
        list.performItemClick(null, 1, 1);
        idle();
        assertTrue(Saxplayer_BaseActivity.isSwitchNextVideo);
        assertFalse(Saxplayer_BaseActivity.isBuiltInVideoViewer);
        assertTrue(Saxplayer_BaseActivity.isPortraitMode);
        // Portrait is mirrored into Saxplayer_MainActivity's own static flag too.
        assertTrue(Saxplayer_MainActivity.isPortraitMode);
        // Row 4, the layout, opens a list dialog; picking its third item sets sLayout to 2.
        list.performItemClick(null, 4, 4);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals(2, Saxplayer_BaseActivity.sLayout);
    }

    @Test
    public void setupServiceStartedByMainLoadsSavedSettings() {
        // The keys are the ones SetupService reads. sLayout is stored as the string "3" and read
        // back as the int 3.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isSleepMode", true).putBoolean("isSwitchNextVideo", true).putString("sLayout", "3").commit();
        Saxplayer_BaseActivity.isBuiltInVideoViewer = false; // not saved: its default is on
        main = Robolectric.buildActivity(Saxplayer_MainActivity.class).setup().get();
        // Creating the main screen starts SetupService. Robolectric only records that start, so
        // the test builds the service and runs startCommand itself.
        Intent si = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SetupService.class.getName(), si.getComponent().getClassName());
        SetupService service = Robolectric.buildService(SetupService.class, si).create().startCommand(0, 1).get();
        assertTrue(Saxplayer_BaseActivity.isSleepMode);
        assertTrue(Saxplayer_MainActivity.isSleepMode);
        assertTrue(Saxplayer_BaseActivity.isSwitchNextVideo);
        // Keys that were not saved fall back to defaults, so the flag cleared above is on again
        // and portrait stays off.
        assertTrue(Saxplayer_BaseActivity.isBuiltInVideoViewer);
        assertFalse(Saxplayer_BaseActivity.isPortraitMode);
        assertEquals(3, Saxplayer_BaseActivity.sLayout);
        // The service stops itself once the settings are loaded.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
