/*
 * Abstract base for list fragments backed by the app's database. Like BaseMedia, it forwards
 * onCreateLoader to the subclass's getCursorLoader and swaps loaded cursors into the adapter. It
 * also keeps the latest cursor in currentCursor and gives each subclass a loader id derived from
 * its class name. CustomCursorAdapter binds rows through SimpleCursorAdapter and tags each row's
 * menu button with its position, so a click can find the row's cursor.
 */
package video.player.popupvideo.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import video.player.popupvideo.R;

public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
	protected final String TAG = getClass().getSimpleName();
	
	protected static final int REQUEST_SONG_MENU = 0;
	
	protected int LOADER_ID;
	protected Class<?> clz = this.getClass();
	protected SimpleCursorAdapter adapter;
	protected AbsListView grid;
	protected String id;
	protected int currentPosition;
	
	protected boolean isFirstCall = true;
	

    /**
     * Set only when a non-null cursor arrives; a loader reset does not clear it.
     */
    protected Cursor currentCursor;

	public DBFragment() {
		// Derived from the runtime class's simple name, so all instances of one subclass share an
		// id and a new instance takes over the previous loader.
		LOADER_ID = clz.getSimpleName().hashCode();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is recreated with its activity rather than kept across configuration
		// changes.
		setRetainInstance(false);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {	
		return getCursorLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if(adapter != null && data != null){
			adapter.swapCursor(data);
            currentCursor = data;
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if(adapter != null){
			adapter.swapCursor(null);
		}
	}
	
	protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);
	
	protected class CustomCursorAdapter extends SimpleCursorAdapter {
		protected LayoutInflater mInflater;
		private int row;
		private Context mContext;
		
		public CustomCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to,0);
			row = layout;
			mContext = context;
			mInflater = LayoutInflater.from(context);
		    menuTrackListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the position stored by getView; getItem moves the adapter's cursor to
					// that row.
					int position = (Integer) v.getTag();
					Cursor c=(Cursor)getItem(position);
				}
			};
		}
		
		private View.OnClickListener menuTrackListener;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The superclass returns a recycled or newly inflated view already bound to the row.
			View v = super.getView(position, convertView, parent);
			if (v == null) {
				v = View.inflate(mContext, row, null);
			}
			ImageButton menuButton = v.findViewById(R.id.menuButton);
			if (menuButton != null) {
			    menuButton.setOnClickListener(menuTrackListener);
			    // Set on every call because recycled views still carry the position of the row
			    // they last showed.
			    menuButton.setTag(position);
			}
			return v;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);
		}
	}
}
