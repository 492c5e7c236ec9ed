/*
 * Runs Robolectric tests of Saxplayer_MainActivity over a media provider built from
 * MediaStoreStandIn that holds three files. The tests drive the drawer, the sort and folder
 * spinners, the search box and the row menu that opens the folder screen, checking titles, pages
 * and row order. Cursor loaders, the folder load and search filtering all finish in the
 * background, so the helpers poll with TestHost.idleUntil. Every test starts from setUp on the All
 * Video page, and tearDown destroys the activity and shuts the provider down.
 */
package video.player.popupvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.MediaStoreStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import video.player.popupvideo.fragment.MainCategories;
import video.player.popupvideo.fragment.MainFavorite;
import video.player.popupvideo.fragment.MainLastView;
import video.player.popupvideo.fragment.MainSearch;
import video.player.popupvideo.fragment.MainVideos;

/** The main screen's drawer and pages (All Video, Folder, Search, the folder screen) over the media-store stand-in, driven from Saxplayer_MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainPagesTest {
    private ActivityController<Saxplayer_MainActivity> main;
    private Saxplayer_MainActivity act;

    @Before
    public void setUp() throws Exception {
        TestHost.splashData(false, false);
        // These settings are static, so they outlive a test; each test sets them again rather than
        // inheriting another test's values.
        Saxplayer_BaseActivity.isBuiltInVideoViewer = true;
        Saxplayer_BaseActivity.sLayout = 0;
        // oldest first: newest-first order is c, a, b; by title a, b, c
        File dir = TestHost.videos("Movies/b.mp4", "Camera/a.mp4", "Movies/c.mp4");
        // b.mp4 gets 95000 ms; allVideoRows checks its row shows "01:35", since 95 s is 1 minute
        // 35 seconds.
        ShadowMediaMetadataRetriever.addMetadata(new File(dir, "Movies/b.mp4").getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "95000");
        // The provider already registered for this authority is shut down before another is
        // registered over it.
        ShadowContentResolver.getProvider(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).shutdown();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media"); // rescan with the duration
        // setup() runs the activity to resumed and visible, so the first page, All Video, is
        // already showing.
        main = Robolectric.buildActivity(Saxplayer_MainActivity.class).setup();
        act = main.get();
    }

    @After
    public void tearDown() {
        // Destroying the activity lets its fragments release their cursors before the provider is
        // shut down for the next test.
        main.pause().stop().destroy();
        ShadowContentResolver.getProvider(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).shutdown();
    }

    private void drawer(int position) {
        // the <fragment> tag gives the drawer's root ListView its own id
        ListView list = (ListView) act.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        shadowOf(list).performItemClick(position);
        // Idling runs the page change that the click has posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment page() {
        return act.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String title() {
        return String.valueOf(((android.support.v7.widget.Toolbar) act.findViewById(R.id.toolbar_actionbar)).getTitle());
    }

    private AbsListView grid() {
        return (AbsListView) act.findViewById(R.id.grid);
    }

    private List<String> rows(int expected) {
        return rows(act, expected);
    }

    /** Waits until the screen's list has loaded the expected number of rows and returns their titles. */
    private static List<String> rows(Activity screen, int expected) {
        // The cursor must be non-null too: an adapter without one counts 0 rows, so rows(0) would
        // otherwise pass before any query ran.
        TestHost.idleUntil(() -> {
            AbsListView g = (AbsListView) screen.findViewById(R.id.grid);
            return g != null && g.getAdapter() != null && ((CursorAdapter) g.getAdapter()).getCursor() != null
                    && g.getAdapter().getCount() == expected;
        });
        return titles(((AbsListView) screen.findViewById(R.id.grid)).getAdapter());
    }

    private static List<String> titles(Adapter a) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            // A CursorAdapter's getItem returns its one cursor moved to row i, so the title must
            // be read before the next call.
            Cursor c = (Cursor) a.getItem(i);
            titles.add(c.getString(c.getColumnIndex("title")));
        }
        return titles;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void drawerEntriesShowTheirPagesAndTitles() {
        assertEquals("All Video", title());
        assertTrue(page() instanceof MainVideos);
        Class<?>[] pages = {MainVideos.class, MainCategories.class, MainLastView.class, MainFavorite.class, MainSearch.class};
        String[] titles = {"All Video", "Folder", "Last Watched", "Favourite", "Search"};
        // Going from 4 down to 0 visits every entry and ends on the first page again.
        for (int i = 4; i >= 0; i--) {
            drawer(i);
            if (i == 1) { // the folder list loads in the background: let it arrive before leaving the page
                TestHost.idleUntil(() -> ((Spinner) act.findViewById(R.id.spinner)).getAdapter() != null);
            }
            assertEquals(titles[i], title());
            assertEquals(pages[i], page().getClass());
        }
    }

    @Test
    public void allVideoRowsNewestFirstAndSortByTitle() {
        // Newest first is c, a, b, so row 2 is b, the file with a duration.
        assertEquals(Arrays.asList("c", "a", "b"), rows(3));
        View row = grid().getAdapter().getView(2, null, grid());
        assertEquals("b", text(row, R.id.title));
        assertEquals("01:35", text(row, R.id.time));
        Spinner sort = (Spinner) act.findViewById(R.id.spinner);
        // Entry 1 of the sort spinner is title order, giving a, b, c.
        sort.setSelection(1);
        TestHost.idleUntil(() -> titles(grid().getAdapter()).equals(Arrays.asList("a", "b", "c")));
    }

    @Test
    public void folderPageLeftBeforeItsFoldersArrive() throws Exception {
        // Opening the folder page and leaving it at once means its background folder load finishes
        // while another page is showing.
        act.onNavigationDrawerItemSelected(1);
        act.getSupportFragmentManager().executePendingTransactions();
        act.onNavigationDrawerItemSelected(0);
        act.getSupportFragmentManager().executePendingTransactions();
        // 25 rounds of 20 ms give the late folder result about 500 ms to arrive; the page must
        // still be MainVideos afterward.
        for (int i = 0; i < 25; i++) { // the folder load in the background takes milliseconds
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(page() instanceof MainVideos);
    }

    @Test
    public void spinnerChoiceWithoutItsRowViewStillChangesTheList() {
        rows(3);
        Spinner sort = (Spinner) act.findViewById(R.id.spinner);
        // A null view is passed, so the listener must act on the position alone.
        sort.getOnItemSelectedListener().onItemSelected(sort, null, 1, 1);
        TestHost.idleUntil(() -> titles(grid().getAdapter()).equals(Arrays.asList("a", "b", "c")));
        drawer(1);
        Spinner folders = (Spinner) act.findViewById(R.id.spinner);
        // The count of 3 is "All" plus the two folders, Camera and Movies.
        TestHost.idleUntil(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 3);
        // The folder names come from a HashSet, so their order is not fixed and Camera's index is
        // found at run time.
        int camera = folders.getAdapter().getItem(1).equals("Camera") ? 1 : 2;
        folders.getOnItemSelectedListener().onItemSelected(folders, null, camera, camera);
        // Only a.mp4 is in Camera.
        assertEquals(Arrays.asList("a"), rows(1));
        drawer(3);
        Spinner playlists = (Spinner) act.findViewById(R.id.spinnerPlaylist);
        playlists.getOnItemSelectedListener().onItemSelected(playlists, null, 0, 0);
        assertEquals(View.GONE, act.findViewById(R.id.favoriteRename).getVisibility());
    }

    @Test
    public void folderPageListsAllAndFoldersAndFilters() {
        drawer(1);
        Spinner folders = (Spinner) act.findViewById(R.id.spinner);
        TestHost.idleUntil(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 3);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            names.add((String) folders.getAdapter().getItem(i));
        }
        assertEquals("All", names.get(0));
        assertTrue(names.containsAll(Arrays.asList("Camera", "Movies")));
        assertEquals(3, rows(3).size());
        folders.setSelection(names.indexOf("Camera"));
        assertEquals(Arrays.asList("a"), rows(1));
    }

    @Test
    public void menuFolderRowOpensTheFolderScreen() {
        rows(3);
        // Row 2 in newest-first order is b, in Movies; its menu button starts
        // Saxplayer_MenuActivitymain, built here from the recorded intent.
        grid().getAdapter().getView(2, null, grid()).findViewById(R.id.menuButton).performClick();
        Activity menu = Robolectric.buildActivity(Saxplayer_MenuActivitymain.class,
                shadowOf(act).getNextStartedActivity()).setup().get();
        menu.findViewById(R.id.menuCategory).performClick();
        assertTrue(menu.isFinishing());
        Activity folder = Robolectric.buildActivity(CategoryActivity_Saxplayer.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        // The folder screen shows the folder name as its title. containsAll is used because the
        // test does not fix the order of b and c.
        assertEquals("Movies", ((TextView) folder.findViewById(R.id.title)).getText().toString());
        List<String> titles = rows(folder, 2);
        assertTrue(titles.containsAll(Arrays.asList("b", "c")));
        folder.findViewById(R.id.titleImage).performClick();
        assertTrue(folder.isFinishing());
    }

    @Test
    public void searchSuggestsTitlesAndSubmitFilters() {
        drawer(4);
        // The empty query set in onActivityCreated lists all three videos.
        assertEquals(3, rows(3).size()); // empty query: every video
        AutoCompleteTextView box = (AutoCompleteTextView) act.findViewById(R.id.searchText);
        // The pattern "%B%" matches only b; SQLite's LIKE ignores ASCII case.
        box.setText("B");
        TestHost.idleUntil(() -> box.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("b"), titles(box.getAdapter()));
        act.findViewById(R.id.searchButton).performClick();
        assertEquals(Arrays.asList("b"), rows(1));
        // No title contains "zzz". rows(0) still waits until a cursor has actually been loaded.
        box.setText("zzz");
        act.findViewById(R.id.searchButton).performClick();
        assertEquals(0, rows(0).size());
    }
}
