/*
 * Cursor adapter for media-store video rows (list or grid row as FavoriteAdapter chooses): title
 * through the from/to mapping, duration, date added, a thumbnail of the file, and a menu button
 * that opens Saxplayer_MenuActivitymain with the row as a Track.
 */
package video.player.popupvideo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import video.player.popupvideo.R;
import video.player.popupvideo.Saxplayer_BaseActivity;
import video.player.popupvideo.Saxplayer_MenuActivitymain;
import video.player.popupvideo.app.MyApp;
import video.player.popupvideo.model.Track;
import video.player.popupvideo.utils.MyImageUtil;
import video.player.popupvideo.utils.MyUtils;

/**
 * Binds each cursor row to a recycled view; the menu button's tag carries the row's cursor
 * position, which onClick uses to rebuild the Track from the same cursor.
 */
public class VideoAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private final Context ctx;
    private int row;
    private final LayoutInflater mInflater;
    private final MyImageUtil mMyImageUtil;

    public VideoAdapter(Activity context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to, 0);
        ctx = context;
        // Chosen once here: while Saxplayer_BaseActivity.sLayout is non-zero every row uses the
        // grid layout, otherwise the caller's layout, and a later change of sLayout only affects
        // adapters built afterwards.
        row = Saxplayer_BaseActivity.sLayout != 0 ? R.layout.row_video_grid : layout;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(row, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        // Fills the views named in the from/to mapping first; the lines below then set the fields
        // that mapping does not cover.
        super.bindView(view, context, c);
        ImageView menuButton = view.findViewById(R.id.menuButton);
        TextView time = view.findViewById(R.id.time);
        TextView titlePublishedAt = view.findViewById(R.id.titlePublishedAt);
        ImageView thumbnail = view.findViewById(R.id.thumbnail);

        time.setVisibility(View.VISIBLE);
        // The media store gives the duration in milliseconds; dividing by 1000 gives whole
        // seconds, e.g. 125400 becomes 125 before formatting.
        time.setText(MyUtils.secondsToString(c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION)) / 1000));
        titlePublishedAt.setText(MyUtils.convertDateToString(c.getLong(c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))));
        // Cleared first so a recycled row does not show the previous thumbnail.
        thumbnail.setImageBitmap(null);
        // Loads the thumbnail from the file path in the DATA column.
        mMyImageUtil.loadImageLocalVideo(c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA)), thumbnail);
        // Tagged with the cursor position rather than the data, so a recycled button always points
        // at the row it was last bound to.
        menuButton.setTag(c.getPosition());
        menuButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.menuButton) {
            return;
        }
        Cursor c = getCursor();
        // Moves the adapter's own cursor to the tapped row; toTrack reads whatever row the cursor
        // is on.
        c.moveToPosition((Integer) v.getTag());
        ctx.startActivity(new Intent(ctx, Saxplayer_MenuActivitymain.class)
                .putExtra("EXTRA_TRACK", toTrack(c)));
    }

    /** The media row as BaseFragment.playVideos maps it. */
    static Track toTrack(Cursor c) {
        Track m = new Track();
        int width = c.getInt(c.getColumnIndex(MediaStore.Video.Media.WIDTH));
        int height = c.getInt(c.getColumnIndex(MediaStore.Video.Media.HEIGHT));
        // Width and height are packed into the album id as "width_height", e.g. 1920 and 1080
        // become "1920_1080".
        m.setAlbumId(width + "_" + height);
        // Same milliseconds-to-seconds conversion as bindView, so the Track's duration matches the
        // row's text.
        m.setDuration(MyUtils.secondsToString(c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION)) / 1000));
        m.setPublishedAt(MyUtils.convertDateToString(c.getLong(c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED))));
        m.setId(c.getString(c.getColumnIndex(MediaStore.Video.Media._ID)));
        m.setTitle(c.getString(c.getColumnIndex(MediaStore.Video.Media.TITLE)));
        m.setChannelTitle(c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
        m.setChannelId(c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
        m.setPath(c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA)));
        m.setType("player");
        return m;
    }
}
