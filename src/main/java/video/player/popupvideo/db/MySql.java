package video.player.popupvideo.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.LinkedList;

import video.player.popupvideo.model.Track;

/**
 * Playlist and favorite operations over MyProvider. A favorite row is one track in one playlist;
 * an empty playlist_name means the track is only under "all videos". Values always go in as
 * selection arguments.
 */
public class MySql {

    private static final String TAG = "MySql";
    /** MainFavorite's playlist name for its "all videos" page. */
    public static final String ALL_VIDEOS = "---player---";
    /** MainFavorite reloads its page on this broadcast. */
    public static final String ACTION_UPDATE_MAIN_FAVORITE = "ACTION_UPDATE_MAIN_FAVORITE";

    /** True for the names that stand for "all videos" rather than one playlist. */
    private static boolean isAll(String playlistName) {
        return TextUtils.isEmpty(playlistName) || ALL_VIDEOS.equals(playlistName);
    }

    private static int count(Context ctx, Uri uri, String where, String[] args) {
        Cursor c = ctx.getContentResolver().query(uri, new String[]{"_id"}, where, args, null);
        if (c == null) {
            return 0;
        }
        int n = c.getCount();
        c.close();
        return n;
    }

    /** One more than the largest value of a favorite position column among the selected rows. */
    private static int nextPosition(Context ctx, String column, String where, String[] args) {
        Cursor c = ctx.getContentResolver().query(MyProvider.FAVORITE_URI,
                new String[]{"MAX(" + column + ")"}, where, args, null);
        int max = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                max = c.getInt(0);
            }
            c.close();
        }
        return max + 1;
    }

    /** The columns favorite and last_view share, filled from a track. */
    public static ContentValues trackValues(Track track) {
        ContentValues v = new ContentValues();
        v.put("track_id", track.getId());
        v.put("track_name", track.getTitle());
        v.put("stream", track.getPath());
        v.put("type", track.getType());
        v.put("artwork", track.getThumbnailURL());
        v.put("track_duration", track.getDuration());
        v.put("publishedAt", track.getPublishedAt());
        v.put("channel_id", track.getChannelId());
        v.put("channel_title", track.getChannelTitle());
        return v;
    }

    /** Adds a playlist; false when the name is blank or already taken (the column is UNIQUE). */
    public static boolean createPlaylist(Context ctx, String name) {
        if (name == null || TextUtils.isEmpty(name.trim())) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("playlist_name", name);
        return ctx.getContentResolver().insert(MyProvider.PLAYLIST_URI, v) != null;
    }

    /** Stores the track in the playlist ("" = only under "all videos"), last in both orders. */
    public static boolean addToPlaylist(Context ctx, Track track, String playlistName) {
        String name = playlistName == null ? "" : playlistName;
        ContentValues v = trackValues(track);
        v.put("playlist_name", name);
        v.put("position_playlist", nextPosition(ctx, "position_playlist", "playlist_name = ?", new String[]{name}));
        v.put("position_video", nextPosition(ctx, "position_video", null, null));
        return ctx.getContentResolver().insert(MyProvider.FAVORITE_URI, v) != null;
    }

    /**
     * Moves the track's favorite entries into the playlist, last in its order. The caller does not
     * say which playlist the track came from, so every entry of the track moves.
     */
    public static boolean moveToPlaylist(Context ctx, Track track, String playlistName) {
        String name = playlistName == null ? "" : playlistName;
        ContentValues v = new ContentValues();
        v.put("playlist_name", name);
        v.put("position_playlist", nextPosition(ctx, "position_playlist", "playlist_name = ?", new String[]{name}));
        return ctx.getContentResolver().update(MyProvider.FAVORITE_URI, v, "track_id = ?",
                new String[]{track.getId()}) > 0;
    }

    /** Removes the track from the playlist; for "all videos" (empty name) from every playlist. */
    public static boolean removeFavorite(Context ctx, Track track, String playlistName) {
        ContentResolver cr = ctx.getContentResolver();
        int n = isAll(playlistName)
                ? cr.delete(MyProvider.FAVORITE_URI, "track_id = ?", new String[]{track.getId()})
                : cr.delete(MyProvider.FAVORITE_URI, "track_id = ? AND playlist_name = ?",
                new String[]{track.getId(), playlistName});
        if (n > 0) {
            ctx.sendBroadcast(new Intent(ACTION_UPDATE_MAIN_FAVORITE));
        }
        return n > 0;
    }

    /** Sets the title of the track's entry in the playlist; for "all videos" of all its entries. */
    public static boolean renameFavorite(Context ctx, Track track, String playlistName, String newTitle) {
        ContentValues v = new ContentValues();
        v.put("track_name", newTitle);
        ContentResolver cr = ctx.getContentResolver();
        int n = isAll(playlistName)
                ? cr.update(MyProvider.FAVORITE_URI, v, "track_id = ?", new String[]{track.getId()})
                : cr.update(MyProvider.FAVORITE_URI, v, "track_id = ? AND playlist_name = ?",
                new String[]{track.getId(), playlistName});
        if (n > 0) {
            ctx.sendBroadcast(new Intent(ACTION_UPDATE_MAIN_FAVORITE));
        }
        return n > 0;
    }

    /** Renames a playlist and its entries; false for a taken new name. */
    public static boolean renamePlaylist(Context ctx, String oldName, String newName) {
        if (count(ctx, MyProvider.PLAYLIST_URI, "playlist_name = ?", new String[]{newName}) > 0) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("playlist_name", newName);
        ContentResolver cr = ctx.getContentResolver();
        int n = cr.update(MyProvider.PLAYLIST_URI, v, "playlist_name = ?", new String[]{oldName});
        if (n > 0) {
            cr.update(MyProvider.FAVORITE_URI, v, "playlist_name = ?", new String[]{oldName});
        }
        return n > 0;
    }

    /** Deletes a playlist together with its entries. */
    public static boolean removePlaylist(Context ctx, String name) {
        ContentResolver cr = ctx.getContentResolver();
        int n = cr.delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", new String[]{name});
        cr.delete(MyProvider.FAVORITE_URI, "playlist_name = ?", new String[]{name});
        return n > 0;
    }

    /** Deletes a playlist; its entries stay, with an empty playlist name ("all videos" only). */
    public static boolean removePlaylistWithoutElements(Context ctx, String name) {
        ContentResolver cr = ctx.getContentResolver();
        int n = cr.delete(MyProvider.PLAYLIST_URI, "playlist_name = ?", new String[]{name});
        ContentValues v = new ContentValues();
        v.put("playlist_name", "");
        cr.update(MyProvider.FAVORITE_URI, v, "playlist_name = ?", new String[]{name});
        return n > 0;
    }

    /**
     * Writes the order of favorite rows (their _id values, first to last): position_video for the
     * "all videos" marker, else position_playlist.
     */
    public static void setNewPosition(Context ctx, LinkedList<String> ids, String playlistName) {
        String column = ALL_VIDEOS.equals(playlistName) ? "position_video" : "position_playlist";
        ContentResolver cr = ctx.getContentResolver();
        int position = 1;
        for (String id : ids) {
            ContentValues v = new ContentValues();
            v.put(column, position++);
            cr.update(MyProvider.FAVORITE_URI, v, "_id = ?", new String[]{id});
        }
    }

    /**
     * Deletes the video file, then its media-store row. False (and nothing else changes) when the
     * file cannot be deleted.
     */
    public static boolean removeMedia(Context ctx, String id, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).delete()) {
            return false;
        }
        try {
            ctx.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media._ID + " = ?", new String[]{id});
        } catch (Exception e) {
            Log.e(TAG, "media store delete failed for " + path, e);
        }
        return true;
    }

    /** A playable Track from the current row of a favorite (or last_view) cursor. */
    public static Track initTrack(Cursor c) {
        Track m = new Track();
        m.setId(c.getString(c.getColumnIndex("track_id")));
        m.setTitle(c.getString(c.getColumnIndex("track_name")));
        m.setPath(c.getString(c.getColumnIndex("stream")));
        m.setType(c.getString(c.getColumnIndex("type")));
        m.setThumbnailURL(c.getString(c.getColumnIndex("artwork")));
        m.setDuration(c.getString(c.getColumnIndex("track_duration")));
        m.setPublishedAt(c.getString(c.getColumnIndex("publishedAt")));
        m.setChannelId(c.getString(c.getColumnIndex("channel_id")));
        m.setChannelTitle(c.getString(c.getColumnIndex("channel_title")));
        m.setVideo(true);
        return m;
    }
}
