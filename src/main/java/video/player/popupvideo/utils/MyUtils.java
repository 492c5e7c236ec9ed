package video.player.popupvideo.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import video.player.popupvideo.R;
import video.player.popupvideo.Saxplayer_BaseActivity;
import video.player.popupvideo.db.MyProvider;
import video.player.popupvideo.db.MySql;
import video.player.popupvideo.model.Track;
import video.player.popupvideo.player_video.Saxplayer_VideoPlayerActivity;

/**
 * Small helpers shared by the screens: preferences, formatting, last watched and playback.
 */
public class MyUtils {

    private static final String TAG = "MyUtils";

    /** App-wide settings and per-page choices share the default preferences file. */
    public static void putGlobalPrefInt(Context ctx, String key, int value) {
        putPrefInt(ctx, key, value);
    }

    public static void putPrefInt(Context ctx, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).apply();
    }

    public static int getPrefInt(Context ctx, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defValue);
    }

    /** 95 -> "01:35"; with hours h:mm:ss, e.g. 3665 -> "1:01:05". */
    public static String secondsToString(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** A media-store date (seconds since 1970) as dd/MM/yyyy. */
    public static String convertDateToString(long seconds) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    /** 512 -> "512 B", 1572864 -> "1.5 MB". */
    public static String getFileSizeString(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /** The string resource in an HTML bold tag. */
    public static String getBoldString(Context ctx, int resId) {
        return "<b>" + ctx.getString(resId) + "</b>";
    }

    /** True when some activity can take the intent. */
    public static boolean isCanLaunchIntent(Context ctx, Intent intent) {
        return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Records the track as watched now; a track already listed moves to the top. */
    public static void addToLastView(Context ctx, Track track) {
        ContentValues v = MySql.trackValues(track);
        v.put("date_added", System.currentTimeMillis());
        ctx.getContentResolver().insert(MyProvider.LAST_VIEW_URI, v);
    }

    /**
     * Plays one track in the built-in player, or in another app when the built-in one is off;
     * recordLastView also adds it to last watched.
     */
    public static void playVideo(Activity activity, Track track, boolean recordLastView) {
        if (Saxplayer_BaseActivity.isBuiltInVideoViewer) {
            ArrayList<Track> videos = new ArrayList<>();
            videos.add(track);
            activity.startActivity(new Intent(activity, Saxplayer_VideoPlayerActivity.class)
                    .putParcelableArrayListExtra("EXTRA_VIDEOS", videos).putExtra("EXTRA_POSITION", 0));
        } else {
            openVideo(activity, track.getPath());
        }
        if (recordLastView) {
            addToLastView(activity, track);
        }
    }

    /** Opens the video file in another app (ACTION_VIEW, video/*). */
    public static void openVideo(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        // A file:// URI would fail the default policy of API 24+, as the video menu also allows.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "no app opens " + path, e);
            Toast.makeText(activity, R.string.cannot_open_video, Toast.LENGTH_SHORT).show();
        }
    }
}
