/*
 * Drives playlists, favourites and the last-watched page through the app's activities and the
 * favourite page. It checks both what the screens list and the rows of the favorite table behind
 * MyProvider. Tests seed data with MySql, open each screen by building the intent the previous one
 * started, and read results with db, rows and toast. Writes and reloads run on worker threads or
 * delayed main-looper posts, so until advances looper time in 200 ms steps with short sleeps.
 * favorites must run before page, grid, rows or rowMenu, because it assigns main.
 */
package video.player.popupvideo.db;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mobeta.android.dslv.DragSortListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import video.player.popupvideo.*;
import video.player.popupvideo.adapter.DragListAdapter;
import video.player.popupvideo.fragment.Favorite;
import video.player.popupvideo.model.Track;
import video.player.popupvideo.player_video.Saxplayer_VideoPlayerActivity;

/** Playlists, favourites and last watched, driven through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    private Context ctx;
    private Saxplayer_MainActivity main;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        TestHost.splashData(false, false);
        Saxplayer_BaseActivity.isBuiltInVideoViewer = true;
        Saxplayer_BaseActivity.sLayout = 0;
    }

    private static Track track(String id, String title) {
        // The path is built from the title, so title a gives /v/a.mp4, the value the play
        // assertions compare against.
        Track t = new Track();
        t.setId(id);
        t.setTitle(title);
        t.setPath("/v/" + title + ".mp4");
        return t;
    }

    /** Builds the next activity that from started, as the app joins them. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Takes the activity's next started intent, checks its target class and builds that class
        // from it, so extras and results pass on as in the app.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private Saxplayer_MenuActivitymain menu(Track t) {
        return Robolectric.buildActivity(Saxplayer_MenuActivitymain.class,
                new Intent(ctx, Saxplayer_MenuActivitymain.class).putExtra("EXTRA_TRACK", t)).setup().get();
    }

    /** "value;..." of a favorite column over the rows matching where, in _id order. */
    private String db(String column, String where) {
        // Ordered by _id, so results follow insertion order. With null selection arguments, where
        // must carry literal values.
        Cursor c = ctx.getContentResolver().query(MyProvider.FAVORITE_URI, new String[]{column}, where, null, "_id");
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) b.append(c.getString(0)).append(';');
        c.close();
        return b.toString();
    }

    /** Playlists Road and Other; a and c in Road, b only under "all videos". */
    private void seed() {
        MySql.createPlaylist(ctx, "Road");
        MySql.createPlaylist(ctx, "Other");
        MySql.addToPlaylist(ctx, track("1", "a"), "Road");
        // An empty playlist name stores the entry under no playlist, which db later shows as an
        // empty field.
        MySql.addToPlaylist(ctx, track("2", "b"), "");
        MySql.addToPlaylist(ctx, track("3", "c"), "Road");
    }

    private static void idle(long ms) {
        // idleFor also advances the looper clock, so posts delayed by up to ms run, unlike a plain
        // idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper and its clock until cond holds (worker threads, MainFavorite's delayed reload). */
    private static void until(BooleanSupplier cond) {
        // At most 200 rounds of 200 ms looper time, about 40 s simulated. The final assert fails
        // if the condition still does not hold.
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            idle(200);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(cond.getAsBoolean());
    }

    private View page() {
        // The view of whichever fragment currently sits in the container, so it follows drawer
        // changes.
        return main.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private ListView grid() {
        return page().findViewById(R.id.grid);
    }

    /** The favourite page (drawer entry 3) showing spinner entry pos. */
    private View favorites(int pos) {
        main = Robolectric.buildActivity(Saxplayer_MainActivity.class).setup().get();
        // Drawer entry 3 is the favourite page; the short idles let the fragment and its spinner
        // load.
        main.onNavigationDrawerItemSelected(3);
        idle(100);
        ((Spinner) page().findViewById(R.id.spinnerPlaylist)).setSelection(pos);
        idle(100);
        return page();
    }

    /** Titles of the page's rows, as listed. */
    private String rows() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < grid().getCount(); i++) {
            // Each row is a cursor row, and track_name holds the title shown.
            Cursor c = (Cursor) grid().getItemAtPosition(i);
            b.append(c.getString(c.getColumnIndex("track_name"))).append(';');
        }
        return b.toString();
    }

    /** The video menu opened by the menu button of row pos on the favourite page. */
    private Saxplayer_MenuActivitymain rowMenu(int pos) {
        // Builds a fresh row view from the adapter instead of taking a laid-out child, so the row
        // need not be on screen.
        grid().getAdapter().getView(pos, null, grid()).findViewById(R.id.menuButton).performClick();
        return follow(main, Saxplayer_MenuActivitymain.class);
    }

    /** Clicks the latest dialog's positive button, after typing text into its title field. */
    private static void ok(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A null text leaves the dialog's field as it is.
        if (text != null) ((EditText) d.findViewById(R.id.titleEdit)).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private static void drag(int from, int to) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((DragListAdapter) ((DragSortListView) d.findViewById(R.id.grid)).getInputAdapter()).drop(from, to);
        ok(null);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void createPlaylistFromVideoMenu() {
        Saxplayer_MenuActivitymain m = menu(track("7", "a"));
        m.findViewById(R.id.menuAddToFavorite).performClick();
        MoveToPlaylistActivity move = follow(m, MoveToPlaylistActivity.class);
        move.findViewById(R.id.newButton).performClick();
        MakePlaylistActivity make = follow(move, MakePlaylistActivity.class);
        make.findViewById(R.id.create).performClick();
        // An empty name shows empty_field and keeps the screen open.
        assertFalse(make.isFinishing());
        assertEquals(ctx.getString(R.string.empty_field), toast());
        ((EditText) make.findViewById(R.id.playlist)).setText("Road");
        make.findViewById(R.id.create).performClick();
        assertTrue(make.isFinishing());
        // Delivers MakePlaylistActivity's result to the move screen, as the activity-result path
        // would.
        Intent req = shadowOf(move).getNextStartedActivityForResult().intent;
        shadowOf(move).receiveResult(req, Activity.RESULT_OK, shadowOf(make).getResultIntent());
        ListView list = move.findViewById(R.id.grid);
        until(() -> list.getCount() == 1);
        assertEquals("Road", ((Cursor) list.getItemAtPosition(0)).getString(1));
        // Sending the same name again makes the move screen report playlist_created_fail, and the
        // list stays at one row.
        shadowOf(move).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("EXTRA_ALBUM_TITLE", "Road"));
        until(() -> ctx.getString(R.string.playlist_created_fail).equals(toast()));
        assertEquals(1, list.getCount());
    }

    @Test
    public void addToPlaylistByRowTapOrOk() {
        MySql.createPlaylist(ctx, "Road");
        MySql.addToPlaylist(ctx, track("5", "z"), "Road");
        Saxplayer_MenuActivitymain m = menu(track("7", "a"));
        m.findViewById(R.id.menuAddToFavorite).performClick();
        MoveToPlaylistActivity move = follow(m, MoveToPlaylistActivity.class);
        ListView list = move.findViewById(R.id.grid);
        until(() -> list.getCount() == 1);
        // Tapping the Road row adds a to Road. Pressing ok on the second screen adds b with an
        // empty playlist name, as the third db row shows.
        list.performItemClick(null, 0, 0);
        until(move::isFinishing);
        assertEquals("a " + ctx.getString(R.string.added_in_favorite), toast());
        m = menu(track("8", "b"));
        m.findViewById(R.id.menuAddToFavorite).performClick();
        MoveToPlaylistActivity move2 = follow(m, MoveToPlaylistActivity.class);
        move2.findViewById(R.id.ok).performClick();
        until(move2::isFinishing);
        // position_playlist counts within each playlist (Road gets 1, 2; the empty name gets 1),
        // while position_video runs over all entries from 1 to 3.
        assertEquals("5;7;8;", db("track_id", null));
        assertEquals("Road;Road;;", db("playlist_name", null));
        assertEquals("1;2;1;", db("position_playlist", null));
        assertEquals("1;2;3;", db("position_video", null));
        assertEquals("/v/a.mp4;", db("stream", "track_id = 7"));
    }

    @Test
    public void favouritePageListsAndPlays() {
        seed();
        Spinner s = favorites(0).findViewById(R.id.spinnerPlaylist);
        // Three spinner entries: all videos, then Road and Other.
        assertEquals(3, s.getCount());
        assertEquals("Other", s.getItemAtPosition(2));
        assertEquals("a;b;c;", rows());
        s.setSelection(1);
        idle(100);
        assertEquals("a;c;", rows());
        // Row 1 of Road is c. The player gets Road's two tracks, with EXTRA_POSITION pointing at
        // c.
        grid().performItemClick(null, 1, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Saxplayer_VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        ArrayList<Track> videos = play.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals(2, videos.size());
        assertEquals("/v/c.mp4", videos.get(play.getIntExtra("EXTRA_POSITION", -1)).getPath());
    }

    @Test
    public void menuMovesRenamesAndRemovesEntry() {
        seed();
        // Track a is also added under no playlist, so the table holds Road a, b, Road c and a with
        // an empty name.
        MySql.addToPlaylist(ctx, track("1", "a"), "");
        favorites(1);
        // On the Road page, row 1 is c.
        Saxplayer_MenuActivitymain m = rowMenu(1);
        m.findViewById(R.id.moveFavorite).performClick();
        MoveToOtherPlaylistActivity other = follow(m, MoveToOtherPlaylistActivity.class);
        ListView list = other.findViewById(R.id.grid);
        until(() -> list.getCount() == 2);
        // Picking row 1 moves c to Other, as the next db check shows.
        list.performItemClick(null, 1, 0);
        until(other::isFinishing);
        // The menu finishes only once the move screen's OK result reaches it.
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(m.isFinishing());
        assertEquals("Road;;Other;;", db("playlist_name", null));
        until(() -> rows().equals("a;"));

        m = rowMenu(0);
        m.findViewById(R.id.menuEditFavorite).performClick();
        // Blank text counts as empty.
        ok("  ");
        assertEquals(ctx.getString(R.string.empty_field), toast());
        m.findViewById(R.id.menuEditFavorite).performClick();
        ok("Sea");
        // Renaming changes only that row's track_name; the fourth row, also track 1, keeps a.
        until(() -> db("track_name", null).equals("Sea;b;c;a;"));
        until(() -> rows().equals("Sea;"));

        m = rowMenu(0);
        m.findViewById(R.id.menuRemoveToFavorite).performClick();
        ok(null);
        // Removing deletes the row with _id 1, leaving tracks 2 and 3 and the second entry of
        // track 1.
        until(() -> db("track_id", null).equals("2;3;1;"));
        until(() -> rows().isEmpty());

        MySql.addToPlaylist(ctx, track("1", "a"), "Other");
        favorites(0);
        // All videos lists every entry, so a appears twice: once under no playlist and once under
        // Other.
        assertEquals("b;c;a;a;", rows());
        // Row 2 is a's entry with no playlist. Removing it from all videos also removes track 1's
        // Other entry, leaving only 2 and 3.
        m = rowMenu(2);
        m.findViewById(R.id.menuRemoveToFavorite).performClick();
        ok(null);
        until(() -> db("track_id", null).equals("2;3;"));
    }

    @Test
    public void renamePlaylistRefusesUnchangedOrEmpty() {
        seed();
        View page = favorites(1);
        page.findViewById(R.id.favoriteRename).performClick();
        // The same name shows msg_nothing_update and changes nothing.
        ok("Road");
        assertEquals(ctx.getString(R.string.msg_nothing_update), toast());
        page.findViewById(R.id.favoriteRename).performClick();
        ok(" ");
        assertEquals(ctx.getString(R.string.msg_cannot_edit_empty_filed), toast());
        // The table is unchanged after both refusals.
        assertEquals("Road;;Road;", db("playlist_name", null));
        page.findViewById(R.id.favoriteRename).performClick();
        ok("Trip");
        // Both Road rows are renamed, and b's empty name stays.
        until(() -> db("playlist_name", null).equals("Trip;;Trip;"));
        Spinner s = page.findViewById(R.id.spinnerPlaylist);
        until(() -> "Trip".equals(s.getItemAtPosition(1)));
        assertEquals("a;c;", rows());
    }

    @Test
    public void leavingFavouritesEndsItsPendingReload() {
        favorites(0);
        // The broadcast schedules a delayed reload of the page. Switching to drawer entry 0 must
        // cancel it, so after 5 s of looper time nothing is left scheduled.
        ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
        idle(0);
        main.onNavigationDrawerItemSelected(0);
        idle(5000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // none left
    }

    @Test
    public void deletePlaylistWithOrWithoutEntries() {
        seed();
        MySql.addToPlaylist(ctx, track("4", "d"), "Other");
        View page = favorites(1);
        page.findViewById(R.id.favoriteDelete).performClick();
        ok(null);
        // Deleting without the checkbox keeps the entries: a and c lose Road, and d keeps Other.
        until(() -> db("playlist_name", null).equals(";;;Other;"));
        Spinner s = page.findViewById(R.id.spinnerPlaylist);
        until(() -> s.getCount() == 2);
        assertEquals("a;b;c;d;", rows());
        s.setSelection(1);
        idle(100);
        page.findViewById(R.id.favoriteDelete).performClick();
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        ok(null);
        until(() -> db("track_id", null).equals("1;2;3;"));
    }

    @Test
    public void dragReordersPlaylistAndAllVideos() {
        seed();
        favorites(1).findViewById(R.id.favoriteDrag).performClick();
        // Dropping row 0 onto row 1 in Road gives c, a.
        drag(0, 1);
        until(() -> rows().equals("c;a;"));
        favorites(0).findViewById(R.id.favoriteDrag).performClick();
        // Moving row 2, c, to the top of all videos gives c, a, b.
        drag(2, 0);
        until(() -> rows().equals("c;a;b;"));
        // Road's positions follow the earlier drag: in _id order a is now 2 and c is 1.
        assertEquals("2;1;", db("position_playlist", "playlist_name = 'Road'"));
    }

    @Test
    public void lastWatchedListsPlayedVideos() throws Exception {
        TestHost.videos("Movies/a.mp4", "Camera/b.mp4");
        main = Robolectric.buildActivity(Saxplayer_MainActivity.class).setup().get();
        until(() -> main.findViewById(R.id.grid) != null && ((ListView) main.findViewById(R.id.grid)).getCount() == 2);
        ListView all = main.findViewById(R.id.grid);
        // Playing the same row twice leaves one last-view row, not two.
        all.performItemClick(null, 0, 0);
        all.performItemClick(null, 0, 0);
        Cursor c = ctx.getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
        // Drawer entry 2 is the last-watched page.
        main.onNavigationDrawerItemSelected(2);
        idle(100);
        until(() -> grid().getCount() == 1);
        Cursor row = (Cursor) grid().getItemAtPosition(0);
        assertEquals("b", row.getString(row.getColumnIndex("title")));
        main.onNavigationDrawerItemSelected(2); // the page again: its new list takes the loader over
        // Once the new list takes over, the old cursor is closed.
        until(() -> row.isClosed() && grid().getCount() == 1);
    }

    @Test
    public void videoMenuKnowsFavouritesAndFavoriteRowPlays() {
        seed();
        Saxplayer_MenuActivitymain m = menu(track("9", "x"));
        // Track 9 is in no list, so the menu offers add. Track 3 is in Road, so the menu offers
        // remove instead.
        assertEquals(View.VISIBLE, m.findViewById(R.id.menuAddToFavorite).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.moveFavorite).getVisibility());
        m = menu(track("3", "c"));
        assertEquals(View.GONE, m.findViewById(R.id.menuAddToFavorite).getVisibility());
        assertEquals(View.VISIBLE, m.findViewById(R.id.menuRemoveToFavorite).getVisibility());
        main = Robolectric.buildActivity(Saxplayer_MainActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, Favorite.createInstance(null, "Road")).commitNow();
        until(() -> grid().getCount() == 2);
        Cursor first = (Cursor) grid().getItemAtPosition(0);
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, Favorite.createInstance(null, "Road")).commitNow();
        // Replacing the fragment closes the first cursor, as on the last-watched page.
        until(() -> first.isClosed() && grid().getCount() == 2);
        grid().performItemClick(null, 1, 0);
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Saxplayer_VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The first track sent to the player is c, the tapped row 1.
        assertEquals("/v/c.mp4", ((Track) play.getParcelableArrayListExtra("EXTRA_VIDEOS").get(0)).getPath());
    }
}
