/*
 * Cursor adapter for a drag-sortable track list that keeps the cursor's row order in dragModels as
 * a list of _id strings. The constructor fills dragModels in row order. drop then moves one id
 * alongside the base class's own reordering, and getDragModel hands the current order to callers.
 * getView binds each row's track_name and loads a thumbnail from its stream path.
 */
package video.player.popupvideo.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import video.player.popupvideo.R;
import video.player.popupvideo.app.MyApp;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import video.player.popupvideo.utils.MyImageUtil;

public class DragListAdapter extends SimpleDragSortCursorAdapter {

    private static final String TAG = DragListAdapter.class.getSimpleName();

    /**
     * Index i holds the _id of the row shown at position i; it stays in step with the list only
     * while every reorder goes through drop.
     */
    final LinkedList<String> dragModels = new LinkedList<String>();
    protected LayoutInflater mInflater;
    private int mLayoutId;
    private Context ctx;
    private MyImageUtil mMyImageUtil;

    public DragListAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layout;

        mMyImageUtil = MyApp.getInstance().getMyImageUtil();

        // The cursor must be non-null and have an _id column; an empty cursor leaves dragModels
        // empty.
        if (c.moveToFirst()) {
            do {
                dragModels.add(c.getString(c.getColumnIndex("_id")));
            } while (c.moveToNext());
        }
    }

    public LinkedList<String> getDragModel() {
        return dragModels;
    }

    @Override
    public void drop(int from, int to) {
        super.drop(from, to);

        Log.i("drop old", dragModels.toString());

        // Remove, then insert at the target index: moving from 0 to 2 in [a, b, c, d] removes a to
        // give [b, c, d], then inserts it to give [b, c, a, d].
        String fromStr = dragModels.remove(from);
        dragModels.add(to, fromStr);

        Log.i("drop new", dragModels.toString());

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its ViewHolder, so findViewById runs only when a row is first
        // inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayoutId, parent, false);
            holder = new ViewHolder();
            holder.title = convertView.findViewById(R.id.title);
            holder.image = convertView.findViewById(R.id.image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Cursor c = (Cursor) getItem(position);
        String title = "" + c.getString(c.getColumnIndex("track_name"));

        String stream = c.getString(c.getColumnIndex("stream"));

        holder.title.setText(title);

        mMyImageUtil.loadImageLocalVideo("" + stream, holder.image);

        return convertView;
    }

    private static class ViewHolder {
        private TextView title;
        private ImageView image;
    }

}
