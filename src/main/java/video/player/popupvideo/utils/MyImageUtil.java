package video.player.popupvideo.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads video-file thumbnails on background threads and sets them on the main thread. A view that
 * a list has recycled for another path in the meantime keeps the newer request's image.
 */
public class MyImageUtil {

    private static final String TAG = "MyImageUtil";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The path each view waits for; touched on the main thread only. */
    private final Map<ImageView, String> mRequests = new WeakHashMap<>();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    public void loadImageLocalVideo(final String path, final ImageView view) {
        mRequests.put(view, path);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                } catch (Throwable e) {
                    // No decoder for this file: the view stays blank.
                    Log.w(TAG, "no thumbnail for " + path + ": " + e);
                }
                if (bitmap == null) {
                    return;
                }
                final Bitmap result = bitmap;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(mRequests.get(view))) {
                            mRequests.remove(view);
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}
