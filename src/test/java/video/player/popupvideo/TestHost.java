package video.player.popupvideo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import host.MediaStoreStandIn;
import org.robolectric.Robolectric;
import video.player.popupvideo.model.VideoPlayer_Model;

/** Shared test steps: the host's media store over a temp folder, splash data, waiting on the main looper. */
public final class TestHost {
    private TestHost() {}

    /** Makes a folder with the given relative video files (oldest first) and registers the media-store stand-in over it. */
    public static File videos(String... paths) throws IOException {
        File dir = Files.createTempDirectory("videos").toFile();
        long time = 1_600_000_000_000L;
        for (String p : paths) {
            File f = new File(dir, p);
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[16]);
            }
            f.setLastModified(time += 60_000);
        }
        System.setProperty("videos", dir.getPath());
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        return dir;
    }

    /** What the splash leaves in SplashScreen.video_data after a reply of the ad service. */
    public static void splashData(boolean allCheckad, boolean checkLocalad) {
        SplashScreen.video_data.clear();
        VideoPlayer_Model m = new VideoPlayer_Model();
        m.setAll_checkad(allCheckad);
        m.setCheck_localad(checkLocalad);
        m.setCheck_ad("admob");
        m.setAdmob_appid("");
        m.setAdmob_interid("");
        m.setFb_bannerad("");
        m.setFb_nativead("");
        SplashScreen.video_data.add(m);
    }

    /** Runs the main looper until the condition holds (background loaders and HTTP replies post to it). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
