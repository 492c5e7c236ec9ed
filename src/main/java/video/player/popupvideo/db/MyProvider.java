/*
 * Serves three SQLite tables through content URIs whose first path segment names the table; every
 * query, insert, update and delete checks that segment first. Writes that change rows notify the
 * URI that was used, and each query cursor is registered on its URI, so observers of that URI see
 * the change. Inserts into last_view replace an older row of the same track, while other conflicts
 * are skipped and reported as a null URI.
 */
package video.player.popupvideo.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * The app's own data (playlists, favorites, last watched) in "player.db". Each URI path names its
 * table; every write notifies that URI and every query cursor watches it, so CursorLoaders over
 * these URIs reload after a change.
 */
public class MyProvider extends ContentProvider {

    public static final String AUTHORITY = "video.player.popupvideo.provider";
    public static final String TABLE_PLAYLIST = "playlist";
    public static final String TABLE_FAVORITE = "favorite";
    public static final String TABLE_LAST_VIEW = "last_view";
    public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_PLAYLIST);
    public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITE);
    public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_LAST_VIEW);

    /** Columns of a stored track, shared by favorite and last_view. */
    private static final String TRACK_COLUMNS = "track_name TEXT, stream TEXT, type TEXT, artwork TEXT, "
            + "track_duration TEXT, publishedAt TEXT, channel_id TEXT, channel_title TEXT";

    private DbHelper mHelper;

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Schema version 1; raising it runs onUpgrade, which drops all three tables and their
            // data before recreating them.
            super(context, "player.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // playlist_name is UNIQUE, which is what makes a second playlist of the same name fail
            // on insert.
            db.execSQL("CREATE TABLE " + TABLE_PLAYLIST
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, playlist_name TEXT UNIQUE)");
            db.execSQL("CREATE TABLE " + TABLE_FAVORITE
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT, " + TRACK_COLUMNS
                    + ", playlist_name TEXT, position_playlist INTEGER, position_video INTEGER)");
            // track_id is UNIQUE here, so each track has at most one last_view row; favorite has
            // no such limit, letting one track sit in several playlists.
            db.execSQL("CREATE TABLE " + TABLE_LAST_VIEW
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, track_id TEXT UNIQUE, " + TRACK_COLUMNS
                    + ", date_added INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAST_VIEW);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened by the first read or write.
        mHelper = new DbHelper(getContext());
        return true;
    }

    /** The table named by the first path segment; any other URI is refused. */
    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // Only the first segment counts, so a URI ending in /favorite/5 maps to favorite; a URI
        // with no path gives an empty name and is refused.
        String table = segments.isEmpty() ? "" : segments.get(0);
        if (TABLE_PLAYLIST.equals(table) || TABLE_FAVORITE.equals(table) || TABLE_LAST_VIEW.equals(table)) {
            return table;
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor c = mHelper.getReadableDatabase().query(table(uri), projection, selection,
                selectionArgs, null, null, sortOrder);
        // Lets the cursor reload when notifyChange is later called on this URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Every table is reported as a directory type, e.g. ending in ".favorite" for the favorite
        // URI.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY + "." + table(uri);
    }

    /**
     * A last_view row replaces the one with the same track_id; a playlist whose name exists is not
     * inserted (null is returned).
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        int conflict = TABLE_LAST_VIEW.equals(table) ? SQLiteDatabase.CONFLICT_REPLACE
                : SQLiteDatabase.CONFLICT_IGNORE;
        long id = mHelper.getWritableDatabase().insertWithOnConflict(table, null, values, conflict);
        // insertWithOnConflict returns -1 when the row was ignored or could not be written, and
        // nothing is notified then.
        if (id == -1) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        // Observers are only woken when a row actually changed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        // Same rule as delete: no notification when no row matched.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }
}
