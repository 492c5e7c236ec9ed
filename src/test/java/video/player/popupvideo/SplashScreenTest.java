package video.player.popupvideo;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.AdServiceStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** The splash asks the ad service (stand-in on loopback) for its settings and routes by them. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ShadowApplication app;

    @Before
    public void setUp() {
        AdServiceStandIn.dataDir = tmp.getRoot();
        SplashScreen.video_data.clear();
        app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
    }

    @After
    public void tearDown() {
        AdServiceStandIn.dataDir = new File("stubs/host/data");
    }

    private SplashScreen splash(int success, boolean allCheckad, boolean checkLocalad) throws IOException {
        String json = "{\"success\":" + success + ",\"data\":[{\"all_checkad\":" + allCheckad + ",\"check_localad\":"
                + checkLocalad + ",\"check_ad\":\"admob\",\"admob_appid\":\"\",\"admob_interid\":\"\","
                + "\"fb_bannerad\":\"\",\"fb_nativead\":\"\"}]}";
        Files.write(new File(tmp.getRoot(), "get_syncmedia.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    private Intent next(Class<?> expected) {
        Intent[] i = new Intent[1];
        TestHost.idleUntil(() -> (i[0] = app.getNextStartedActivity()) != null);
        assertEquals(expected.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    @Test
    public void plainSettingsOpenMainScreen() throws IOException {
        SplashScreen s = splash(1, false, false);
        next(Saxplayer_MainActivity.class);
        assertTrue(s.isFinishing());
    }

    @Test
    public void localAdsAndFailedInterstitialOpenTapToStart() throws IOException {
        SplashScreen s = splash(1, false, true);
        next(TapToStartActivity.class);
        assertTrue(s.isFinishing());
        SplashScreen.video_data.clear();
        // all_checkad: the interstitial stand-in reports no ad, and onAdFailedToLoad routes
        s = splash(1, true, true);
        next(TapToStartActivity.class);
        assertTrue(s.isFinishing());
    }

    @Test
    public void successZeroStaysOnSplash() throws Exception {
        SplashScreen s = splash(0, false, false);
        for (int i = 0; i < 50; i++) { // the loopback reply takes milliseconds
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(app.getNextStartedActivity());
        assertTrue(SplashScreen.video_data.isEmpty());
        assertFalse(s.isFinishing());
    }

    @Test
    public void offlineOpensMainScreenAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(Saxplayer_MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void permissionsAskedFirstThenGrantedGoesOn() throws IOException {
        app.denyPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        SplashScreen s = splash(1, false, true);
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, asked.requestedPermissions);
        app.getNextStartedActivity(); // the system's permission dialog
        assertNull(app.getNextStartedActivity());
        s.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        next(TapToStartActivity.class);
    }
}
