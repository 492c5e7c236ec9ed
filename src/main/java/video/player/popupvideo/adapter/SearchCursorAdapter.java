/*
 * Cursor adapter for search results that shows each video's title, with a thumbnail loaded from
 * its _data path, in the fixed row_search_video layout. bindView and getDropDownView both go
 * through the private getView helper, so list rows and drop-down rows are bound the same way. The
 * drop-down path inflates a fresh view on each call.
 */
package video.player.popupvideo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import video.player.popupvideo.R;
import video.player.popupvideo.app.MyApp;
import video.player.popupvideo.utils.MyImageUtil;

public class SearchCursorAdapter extends SimpleCursorAdapter {

    /**
     * Static and shared by all instances; it serves both as SimpleCursorAdapter's layout and for
     * every inflation here.
     */
    private static int sLayout = R.layout.row_search_video;
    protected LayoutInflater mInflater;
    protected Context ctx;
    private final MyImageUtil mMyImageUtil;


    public SearchCursorAdapter(Context context, Cursor c, String[] from, int[] to) {
        super(context, sLayout, c, from, to, 0);
        ctx = context;
        mInflater = LayoutInflater.from(ctx);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context ctx, Cursor cur, ViewGroup parent) {
        return mInflater.inflate(sLayout, null);
    }

    @Override
    public void bindView(View view, Context ctx, Cursor c) {
        super.bindView(view, ctx, c);

        // super.bindView applies the from/to mappings first, and the helper then sets the title
        // and thumbnail, overriding any mapping to those two views.
        getView(view, c);
    }

    private View getView(View view, Cursor c) {

        TextView title = view.findViewById(R.id.title);

        ImageView thumbnail = view.findViewById(R.id.thumbnail);

        String titleStr = c.getString(c.getColumnIndex("title"));
        String dataStr = c.getString(c.getColumnIndex("_data"));

        title.setText(titleStr);
        thumbnail.setImageBitmap(null);

        mMyImageUtil.loadImageLocalVideo(dataStr, thumbnail);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // getItem moves the cursor to position and returns it, so the helper reads that row's
        // title and _data.
        return getView(mInflater.inflate(sLayout, parent, false), (Cursor) getItem(position));
    }
}
