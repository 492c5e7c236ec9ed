/*
 * Starts SplashScreen under Robolectric with the ad-service reply written as get_syncmedia.json in
 * a temporary folder, which AdServiceStandIn serves. It checks which activity the splash starts
 * for each reply, for failed requests, for no network and for each permission state. setUp points
 * the data folder at the temporary folder, empties SplashScreen.video_data and grants storage and
 * camera. tearDown restores the static data folder and service URL so other test classes are
 * unaffected. next waits on the main looper because the HTTP reply arrives asynchronously.
 */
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
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The splash asks the ad service (stand-in on loopback) for its settings and routes by them. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ShadowApplication app;
    private String adService;

    @Before
    public void setUp() {
        // Saved so a test may rewrite the static URL and tearDown can put it back.
        adService = Saxplayer_Const.AD_SERVICE_URL;
        AdServiceStandIn.dataDir = tmp.getRoot();
        SplashScreen.video_data.clear();
        app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
    }

    @After
    public void tearDown() {
        AdServiceStandIn.dataDir = new File("stubs/host/data");
        Saxplayer_Const.AD_SERVICE_URL = adService;
    }

    private SplashScreen splash(int success, boolean allCheckad, boolean checkLocalad) throws IOException {
        // Builds a reply with one entry; only success and the two flags vary, and the other fields
        // are empty strings.
        String json = "{\"success\":" + success + ",\"data\":[{\"all_checkad\":" + allCheckad + ",\"check_localad\":"
                + checkLocalad + ",\"check_ad\":\"admob\",\"admob_appid\":\"\",\"admob_interid\":\"\","
                + "\"fb_bannerad\":\"\",\"fb_nativead\":\"\"}]}";
        return splash(json);
    }

    private SplashScreen splash(String json) throws IOException {
        // The reply file must exist before the activity is built, because setup() sends the
        // request.
        Files.write(new File(tmp.getRoot(), "get_syncmedia.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    private Intent next(Class<?> expected) {
        Intent[] i = new Intent[1];
        // The one-element array lets the lambda keep the intent it found while polling.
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
    public void emptyReplyOrFailedRequestRoutesByTheDefaultEntry() throws IOException {
        splash("{\"success\":1,\"data\":[]}");
        next(TapToStartActivity.class);
        // An empty data list still yields a default entry with all_checkad true, and that entry
        // sends the splash to TapToStartActivity.
        assertTrue(SplashScreen.video_data.get(0).all_checkad);
        Saxplayer_Const.AD_SERVICE_URL = adService.replace("random_adservice/", "none/"); // 404
        splash(1, false, false);
        next(TapToStartActivity.class);
        // video_data holds a single entry after the failed request, not two.
        assertEquals(1, SplashScreen.video_data.size());
        int port;
        // Binding port 0 picks a free port, and closing it at once leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        Saxplayer_Const.AD_SERVICE_URL = "http://localhost:" + port + "/"; // no connection
        ActivityController<SplashScreen> c = Robolectric.buildActivity(SplashScreen.class);
        // Set on the controller's activity before setup(), because setup() is where the request is
        // sent.
        c.get().client_syncmedia.setMaxRetriesAndTimeout(0, 1000); // fail at once, without retries
        c.setup();
        next(TapToStartActivity.class);
    }

    @Test
    public void successZeroStaysOnSplash() throws Exception {
        SplashScreen s = splash(0, false, false);
        // No activity is expected, so there is no condition to wait for. Instead the looper is
        // drained for about one second, 50 rounds of 20 ms.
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
        // No active network: the splash opens the main screen at once without a request, so no
        // waiting is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(Saxplayer_MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void sdk21StartsWithoutAskingPermissions() throws IOException {
        app.denyPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        int sdk = Build.VERSION.SDK_INT;
        // API 21 has no runtime permissions, so the denied permissions are not requested. The real
        // value is restored in finally even if building fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            splash(1, false, false);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        next(Saxplayer_MainActivity.class);
    }

    @Test
    public void permissionsAskedFirstThenGrantedGoesOn() throws IOException {
        app.denyPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        SplashScreen s = splash(1, false, true);
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, asked.requestedPermissions);
        // The permission request shows up as a started activity. It is discarded, and nothing else
        // may have been started before the result.
        app.getNextStartedActivity(); // the system's permission dialog
        assertNull(app.getNextStartedActivity());
        // Granting both lets the splash go on with its request, and check_localad true then routes
        // to TapToStartActivity.
        s.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        next(TapToStartActivity.class);
    }
}
