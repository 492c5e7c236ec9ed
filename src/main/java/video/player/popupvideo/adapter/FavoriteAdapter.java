/*
 * Cursor adapter for a favourites playlist that renders each row as a list or grid item and opens
 * a track menu when a row's menu button is tapped. bindView lets SimpleCursorAdapter fill the
 * mapped columns, then sets the duration, the published date and a thumbnail loaded from the
 * stream path, and stores the row's cursor position in the menu button's tag. onClick reads that
 * tag back, moves the adapter's cursor there and builds a Track with MySql.initTrack. It then
 * starts Saxplayer_MenuActivitymain, marking the track as a favourite and passing the playlist
 * name.
 */
package video.player.popupvideo.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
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
import video.player.popupvideo.db.MySql;
import video.player.popupvideo.model.Track;
import video.player.popupvideo.utils.MyImageUtil;

public class FavoriteAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private boolean isGrid;
    private Context ctx;
    private int row;
    private LayoutInflater mInflater;
    private String mPlaylistName;
    private MyImageUtil mMyImageUtil;

    public FavoriteAdapter(FragmentActivity context, int layout, Cursor c, String[] from, int[] to, String playlistName) {
        super(context, layout, c, from, to, 0);
        row = layout;

        mPlaylistName = playlistName;

        ctx = context;
        mInflater = LayoutInflater.from(ctx);

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        // Any non-zero Saxplayer_BaseActivity.sLayout replaces the given layout with the grid row;
        // it is read once here, so a later change only applies to a new adapter.
        isGrid = Saxplayer_BaseActivity.sLayout != 0;
        if (isGrid) {
            row = R.layout.row_video_grid;
        }
    }

    @Override
    public View newView(Context ctx, Cursor cur, ViewGroup parent) {
        // Inflates whichever layout the constructor settled on; binding is left to bindView.
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View view, Context ctx, Cursor c) {
        super.bindView(view, ctx, c);


        ImageView menuButton = view.findViewById(R.id.menuButton);
        TextView time = view.findViewById(R.id.time);
        TextView titlePublishedAt = view.findViewById(R.id.titlePublishedAt);

        String stream = c.getString(c.getColumnIndex("stream"));
        String trackDuration = c.getString(c.getColumnIndex("track_duration"));
        String publishedAt = c.getString(c.getColumnIndex("publishedAt"));

        // The position tag lets the single shared click listener tell which row was tapped.
        menuButton.setTag(c.getPosition());
        menuButton.setOnClickListener(this);

        time.setVisibility(View.VISIBLE);
        time.setText(trackDuration);

        ImageView thumbnail = view.findViewById(R.id.thumbnail);

        // Clearing first stops a recycled row from showing the previous item's image while the new
        // one loads.
        thumbnail.setImageBitmap(null);

        mMyImageUtil.loadImageLocalVideo(stream, thumbnail);

        // The inflated layout may lack this view, in which case findViewById returns null and the
        // date is skipped.
        if (titlePublishedAt != null) {
            titlePublishedAt.setText(publishedAt);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.menuButton) {

            Integer position = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // Moving the adapter's own cursor to the tapped position makes initTrack read that
            // row's columns.
            cursor.moveToPosition(position);
            Track track = MySql.initTrack(cursor);

            ctx.startActivity(new Intent(ctx, Saxplayer_MenuActivitymain.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", true)
                    .putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName));
        }
    }
}
