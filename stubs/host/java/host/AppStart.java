/*
 * The host's part of starting the app, and no more: `mvn -q test -Prun -Dvideos=/path/to/folder`.
 * HostApp (robolectric.properties) has already started the ad-service stand-in on loopback and
 * pointed Saxplayer_Const.AD_SERVICE_URL at it. This registers the media-store stand-in over the
 * folder, grants the permissions SplashScreen asks for, starts SplashScreen and runs the main
 * looper, starting each service and activity the app asks for as Android would. It prints each
 * screen reached and, once the last one settles, its toolbar title and the rows of its list.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import video.player.popupvideo.R;
import video.player.popupvideo.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
        android.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        SplashScreen.video_data.clear();
        Activity current = Robolectric.buildActivity(SplashScreen.class).setup().get();
        System.out.println("Screen: " + current.getClass().getSimpleName());

        String last = null;
        int quiet = 0;
        boolean settled = false;
        for (int step = 0; step < 600 && !settled; step++) { // 50 ms steps: 30 s at most
            // Advance the looper's clock too, so delayed posts and layout passes run.
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50); // lets the loaders' and the HTTP client's threads work
            Intent intent;
            while ((intent = android.getNextStartedService()) != null) {
                Class<? extends Service> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(c, intent).create().startCommand(0, 1);
            }
            intent = android.getNextStartedActivity();
            if (intent != null) {
                if (intent.getComponent() == null) {
                    System.out.println("Not an app screen: " + intent);
                    continue;
                }
                Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(c, intent).setup().get();
                System.out.println("Screen: " + current.getClass().getSimpleName());
                last = null;
                quiet = 0;
                continue;
            }
            AbsListView grid = findGrid(current.getWindow().getDecorView());
            String now = describe(current, grid);
            quiet = now.equals(last) ? quiet + 1 : 0;
            last = now;
            // Settled: rows unchanged for 1 s (3 s while the list is empty, 5 s without a list).
            int needed = grid == null ? 100 : grid.getCount() > 0 ? 20 : 60;
            settled = quiet >= needed;
        }
        System.out.print(last == null ? "" : last);
        if (!settled) {
            System.out.println("(the screen was still changing when the time ran out)");
        }
    }

    private static String describe(Activity a, AbsListView grid) {
        StringBuilder s = new StringBuilder();
        View bar = a.findViewById(R.id.toolbar_actionbar);
        if (bar instanceof Toolbar) {
            s.append("Title: ").append(((Toolbar) bar).getTitle()).append('\n');
        }
        if (grid != null) {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View row = grid.getChildAt(i);
                s.append("  ").append(text(row, R.id.title)).append("  ").append(text(row, R.id.time)).append('\n');
            }
            s.append("Rows: ").append(grid.getCount());
            if (grid.getChildCount() < grid.getCount()) {
                s.append(" (").append(grid.getChildCount()).append(" on screen)");
            }
            s.append('\n');
        }
        return s.toString();
    }

    private static String text(View row, int id) {
        View v = row.findViewById(id);
        return v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "";
    }

    /** The first shown list with id R.id.grid in the window. */
    private static AbsListView findGrid(View v) {
        if (v instanceof AbsListView && v.getId() == R.id.grid && v.isShown()) {
            return (AbsListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                AbsListView found = findGrid(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
