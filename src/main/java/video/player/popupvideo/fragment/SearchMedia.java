/*
 * Searches device videos by title. The text given to newInstance is stored as EXTRA_QUERY and read
 * in onCreate. getCursorLoader turns it into a LIKE filter on MediaStore external videos, loaded
 * into a VideoAdapter under a fixed loader id. Tapping a row passes its cursor to playVideos.
 */
package video.player.popupvideo.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import video.player.popupvideo.R;
import video.player.popupvideo.adapter.VideoAdapter;

public class SearchMedia extends VideoMedia{

	/**
	 * One id for every search, so restartLoader replaces the previous search's loader instead of
	 * adding another.
	 */
	protected static int LOADER_ID = "SearchMedia".hashCode();
	private int mOrder;
	private String mQuery;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(getLayout(), container, false);
		grid = root.findViewById(R.id.grid);

		initList();

		return root;

	}

	public static SearchMedia newInstance(String s) {
		Bundle args = new Bundle();
		args.putString("EXTRA_QUERY", s);
		SearchMedia fragment = new SearchMedia();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		Bundle bundle = getArguments();
		// An instance made without newInstance has no arguments and leaves mQuery null, which
		// lists all videos.
		if (bundle != null) {
			mQuery = bundle.getString("EXTRA_QUERY");
		}
	}

	@Override
	protected void initList() {
		String[] from = new String[] { "title" };
		int[] to = new int[] { R.id.title };
		adapter = new VideoAdapter(getActivity(), R.layout.saxplayer_row_video, null, from, to);
		grid.setAdapter(adapter);
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				Cursor c = (Cursor) l.getItemAtPosition(position);
				playVideos(getActivity(), c, position, true);
			}

		});
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {

		String where = null;
		String[] selectionArgs = null;
		// A null or empty query keeps the selection null, so every external video is returned.
		if (!TextUtils.isEmpty(mQuery)) {
			where = "title like ?";
			// The query is wrapped in % on both sides, so "cat" becomes "%cat%" and matches titles
			// containing it anywhere. Any % or _ typed by the user also acts as a LIKE wildcard.
			selectionArgs = new String[] { "%"+mQuery+"%" };
		}
		Log.i("getCursorLoader", "" + mQuery);
		Log.i("getCursorLoader", where + "");

		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, selectionArgs, null);

	}

}
