/*
 * Lists the device videos the user last viewed. Their ids are read from the app's last-view
 * provider and joined into an IN clause on MediaStore external videos. initList starts the loader
 * with this fragment as callbacks, and getCursorLoader builds the CursorLoader that fills the
 * VideoAdapter. A tap passes the row cursor to playVideos.
 */
package video.player.popupvideo.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import video.player.popupvideo.R;
import video.player.popupvideo.adapter.VideoAdapter;
import video.player.popupvideo.db.MyProvider;

public class MainLastView extends DBFragment {

	protected static int LOADER_ID = "MainLastView".hashCode();
	protected AbsListView grid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(getLayout(), container, false);
		grid = root.findViewById(R.id.grid);

		initList();

		return root;

	}

	protected void initList() {
		String[] from = new String[] { "title" };
		int[] to = new int[] { R.id.title };
		// The adapter starts with no cursor; the loader started next supplies the rows.
		adapter = new VideoAdapter(getActivity(), R.layout.saxplayer_row_video, null, from, to);
		grid.setAdapter(adapter);
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				Cursor c = (Cursor) l.getItemAtPosition(position);
				playVideos(getActivity(), c, position, false);
			}

		});
	}

	/**
	 * The same id for every list built, so restartLoader replaces the earlier loader and closes its
	 * cursor.
	 */
	protected int getLoaderId() {
		return LOADER_ID;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// Collect the ids of the last viewed videos, newest first
		StringBuilder IDs = new StringBuilder();
		// The final media-store query passes no sort order, so this newest-first order only fixes
		// the order of ids in the string, not of the rows shown.
		Cursor cursor = getActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null,
				"date_added DESC");
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String id1 = cursor.getString(cursor.getColumnIndex("track_id"));
				IDs.append(id1);
				// The isLast check keeps a comma off the end: ids 5 and 9 give "5,9".
				if (!cursor.isLast()) {
					IDs.append(",");
				}

			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		// With those ids, the selection reads "_id IN (5,9)".
		String select = BaseColumns._ID + " IN (" + IDs.toString() + ")";
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, select, null, null);

	}
}
