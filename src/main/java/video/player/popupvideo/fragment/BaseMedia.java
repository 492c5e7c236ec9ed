/*
 * Abstract cursor-loader fragment that routes loader callbacks to a SimpleCursorAdapter;
 * subclasses supply the loader through getCursorLoader and set adapter and grid themselves. A
 * finished load swaps the new cursor in, and a reset swaps in null so the adapter stops using a
 * cursor the loader is releasing.
 */
package video.player.popupvideo.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class BaseMedia extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
	protected final String TAG = getClass().getSimpleName();
	
	protected Class<?> clz = this.getClass();
	protected static int LOADER_ID = 3242234;
	/**
	 * Sort clause putting the newest videos first.
	 */
	protected static final String sort = MediaStore.Video.Media.DATE_ADDED + " DESC";
	protected SimpleCursorAdapter adapter;
	protected AbsListView grid;
	protected String id;
	protected int currentPosition;
	protected boolean isFirstCall = true;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {	
		return getCursorLoader(id, args);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if(adapter != null && data != null){
			adapter.swapCursor(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if(adapter != null){
			adapter.swapCursor(null);
		}
	}
	
	protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);
}
