/*
 * Base ArrayAdapter for Track lists that collects, for its subclasses, the hosting activity, a
 * LayoutInflater, the MyApp instance and its shared MyImageUtil. The two constructors differ only
 * in whether an initial track list is passed to ArrayAdapter. Both pass resource id 0.
 */
package video.player.popupvideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import video.player.popupvideo.Saxplayer_BaseActivity;
import video.player.popupvideo.app.MyApp;
import video.player.popupvideo.model.Track;
import video.player.popupvideo.utils.MyImageUtil;

public class MyBaseAdapter extends ArrayAdapter<Track> {
    protected static final String TAG = "MyBaseAdapter";
    protected LayoutInflater mInflater;
    protected Saxplayer_BaseActivity ctx;
    protected MyApp app;
    protected MyImageUtil mImageUtil;

    public MyBaseAdapter(Context context) {
        super(context, 0);
        // The cast requires a Saxplayer_BaseActivity; any other Context throws ClassCastException
        // during construction.
        ctx = (Saxplayer_BaseActivity) context;
        mInflater = LayoutInflater.from(context);

        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }

    public MyBaseAdapter(Context context, ArrayList<Track> songs) {
        super(context, 0, songs);
        ctx = (Saxplayer_BaseActivity) context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }


}
