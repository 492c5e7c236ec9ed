/*
 * Stands in for the device's media store, which is not here: the app runs under Robolectric.
 * A ContentProvider for authority "media" (MediaStore.Video.Media.EXTERNAL_CONTENT_URI) over an
 * in-memory SQLite table "video" with the columns the app reads. On creation it scans the folder
 * named by the system property "videos" (recursively) for video files: title = file name without
 * its extension, bucket_display_name = the file's folder, date_added in seconds; duration (ms),
 * width and height come from MediaMetadataRetriever when the host gives them, else 0 (under
 * Robolectric it gives nothing). A missing or unset folder gives an empty table.
 * Register it with Robolectric.setupContentProvider(MediaStoreStandIn.class, "media").
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class MediaStoreStandIn extends ContentProvider {

    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<String>(Arrays.asList(
            "mp4", "mkv", "3gp", "3g2", "webm", "avi", "mov", "m4v", "ts", "flv", "wmv", "mpg", "mpeg"));

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER, date_added INTEGER,"
                + " width INTEGER, height INTEGER)");
        String folder = System.getProperty("videos");
        if (folder != null && !folder.isEmpty()) {
            scan(new File(folder));
        }
        return true;
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                scan(f);
                continue;
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            if (dot <= 0 || !VIDEO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                continue;
            }
            File parent = f.getAbsoluteFile().getParentFile();
            ContentValues v = new ContentValues();
            v.put("_data", f.getAbsolutePath());
            v.put("title", name.substring(0, dot));
            v.put("bucket_id", String.valueOf(parent.getAbsolutePath().hashCode()));
            v.put("bucket_display_name", parent.getName());
            v.put("date_added", f.lastModified() / 1000);
            long duration = 0, width = 0, height = 0;
            MediaMetadataRetriever r = null;
            try {
                r = new MediaMetadataRetriever();
                r.setDataSource(f.getAbsolutePath());
                duration = number(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = number(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = number(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (Throwable t) {
                // the host cannot read the file: the values stay 0
            } finally {
                try {
                    if (r != null) {
                        r.release();
                    }
                } catch (Throwable t) {
                    // nothing to release
                }
            }
            v.put("duration", duration);
            v.put("width", width);
            v.put("height", height);
            db.insert("video", null, v);
        }
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int n = db.delete("video", selection, selectionArgs);
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/video";
    }

    /** The app never adds media; nothing is stored. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public void shutdown() {
        db.close();
    }
}
