/*
 * Spinner adapter for an array of strings that uses one layout for the closed spinner and another
 * for its drop-down list, with both built by getCustomView. The PageType given at construction is
 * kept in mPageType.
 */
package video.player.popupvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import video.player.popupvideo.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private static int sLayoutDropdown = R.layout.simple_spinner_dropdown_item;
    private static int sLayout = R.layout.simple_spinner_item;

    private LayoutInflater inflater;
    private Context activity;
    private PageType mPageType;

    public SpinnerAdapter(Context context, String[] array, PageType pageType) {
        super(context, sLayout, array);

        activity = context;
        mPageType = pageType;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayoutDropdown, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; both layouts need a
        // TextView with id text, or setText throws NullPointerException.
        View row = inflater.inflate(layout, parent, false);
        TextView tv = row.findViewById(R.id.text);
        tv.setText(getItem(position));

        return row;
    }

    /**
     * The different pages that are using this adapter
     */
    public static enum PageType {
        FAVORITE,
        FOLDERS,
        VIDEOS
    }
}
