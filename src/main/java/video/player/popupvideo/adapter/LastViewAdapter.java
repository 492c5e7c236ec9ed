/*
 * Cursor adapter for the recently viewed list that renders rows as list or grid items and opens a
 * track menu from each row's button. bindView lets SimpleCursorAdapter fill the mapped columns,
 * then sets the duration, the published date and a thumbnail from the stream path, and tags the
 * menu button with the cursor position. onClick moves the cursor to that position, builds a Track
 * through MySql.initTrack and starts Saxplayer_MenuActivitymain, flagging the track as not a
 * favourite and as coming from the last-viewed list.
 */
package video.player.popupvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import video.player.popupvideo.R;
import video.player.popupvideo.Saxplayer_BaseActivity;
import video.player.popupvideo.Saxplayer_MenuActivitymain;
import video.player.popupvideo.app.MyApp;
import video.player.popupvideo.db.MySql;
import video.player.popupvideo.model.Track;
import video.player.popupvideo.utils.MyImageUtil;

public class LastViewAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private int row;
    private Context ctx;
    private LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private boolean isGrid;

    public LastViewAdapter(FragmentActivity context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to, 0);
        row = layout;

        ctx = context;
        mInflater = LayoutInflater.from(ctx);

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        // Any non-zero Saxplayer_BaseActivity.sLayout swaps in the grid row; the value is read
        // only at construction.
        isGrid = Saxplayer_BaseActivity.sLayout != 0;
        if (isGrid) {
            row = R.layout.row_video_grid;
        }
    }

    @Override
    public View newView(Context ctx, Cursor cur, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View view, Context ctx, Cursor c) {
        super.bindView(view, ctx, c);

        ImageButton menuButton = view.findViewById(R.id.menuButton);

        TextView titlePublishedAt = view.findViewById(R.id.titlePublishedAt);
        TextView time = view.findViewById(R.id.time);

        String publishedAt = c.getString(c.getColumnIndex("publishedAt"));
        String stream = c.getString(c.getColumnIndex("stream"));
        String trackDuration = c.getString(c.getColumnIndex("track_duration"));

        // The position tag lets onClick find the tapped row in the cursor.
        menuButton.setTag(c.getPosition());
        menuButton.setOnClickListener(this);
        // Visibility is set on every bind, so the button is shown even if the layout or a recycled
        // row had it hidden.
        menuButton.setVisibility(View.VISIBLE);

        time.setVisibility(View.VISIBLE);
        time.setText(trackDuration);

        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        // Cleared before loading so a recycled row does not briefly show the previous thumbnail.
        thumbnail.setImageBitmap(null);

        mMyImageUtil.loadImageLocalVideo(stream, thumbnail);

        if (titlePublishedAt != null) {

            titlePublishedAt.setText(publishedAt);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {

            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // Positions the adapter's cursor on the tapped row before initTrack reads its columns.
            cursor.moveToPosition(position);
            Track track = MySql.initTrack(cursor);

            // Unlike the favourites adapter, no playlist name is sent; the extras mark the track
            // as not a favourite and as opened from this list.
            ctx.startActivity(new Intent(ctx, Saxplayer_MenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true));
        }
    }
}
