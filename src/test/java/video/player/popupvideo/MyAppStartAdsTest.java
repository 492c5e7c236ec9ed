/*
 * Checks, under Robolectric, that the application's start-up load of promoted apps fills
 * MyApp.arrAdDataStart and reports its outcome to a StartAdListener. Each test registers a
 * listener that records "loaded" or "error" into told. It then runs the main looper through
 * TestHost.idleUntil until something is recorded, and checks the list. The failure case swaps in
 * NoStartAdsApp, which points AdServiceStandIn.dataDir at a folder that does not exist before the
 * app starts. tearDown puts the static data folder back so later tests get the normal reply.
 */
package video.player.popupvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AdServiceStandIn;
import host.HostApp;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import video.player.popupvideo.app.MyApp;

/** MyApp loads the promoted apps from the ad service (stand-in on loopback) when it starts. */
@RunWith(RobolectricTestRunner.class)
public class MyAppStartAdsTest {
    /** The ad service has no promoted apps for this package: it answers {"success":0}. */
    public static class NoStartAdsApp extends HostApp {
        /**
         * The folder is changed before super.onCreate, so it is already in place when the app's
         * start-up load reads it.
         */
        @Override
        public void onCreate() {
            AdServiceStandIn.dataDir = new File("no-such-folder");
            super.onCreate();
        }
    }

    /**
     * Outcomes in the order the listener was told. Assertions compare whole lists, so a repeated
     * or missing notification fails the test.
     */
    private final List<String> told = new ArrayList<>();

    @After
    public void tearDown() {
        AdServiceStandIn.dataDir = new File("stubs/host/data");
    }

    private void listen() {
        ((MyApp) RuntimeEnvironment.getApplication()).setStartAdListener(new MyApp.StartAdListener() {
            @Override
            public void onStartAdLoaded() {
                told.add("loaded");
            }

            @Override
            public void onStartAdError() {
                told.add("error");
            }
        });
    }

    @Test
    public void loadFillsListAndTellsListenersSetBeforeAndAfter() {
        listen();
        TestHost.idleUntil(() -> !told.isEmpty());
        List<String> packages = new ArrayList<>();
        for (MyApp.AdDataStart a : MyApp.arrAdDataStart) {
            packages.add(a.getPackage_name());
        }
        assertEquals(Arrays.asList("com.example.notes", "com.example.music", "com.example.camera"), packages);
        assertEquals("Sample Notes", MyApp.arrAdDataStart.get(0).getApp_name());
        listen(); // the load has ended: told at once
        assertEquals(Arrays.asList("loaded", "loaded"), told);
    }

    @Test
    @Config(application = NoStartAdsApp.class)
    public void failedLoadTellsError() {
        listen();
        TestHost.idleUntil(() -> !told.isEmpty());
        assertEquals(Arrays.asList("error"), told);
        assertTrue(MyApp.arrAdDataStart.isEmpty());
    }
}
