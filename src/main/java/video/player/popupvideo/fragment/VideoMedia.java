/*
 * Shows media-store videos in a grid or list that subclasses configure: they supply the layout
 * through getLayout and the query through getCursorLoader, as VideosBySort does. onCreateView
 * inflates the layout and finds R.id.grid. initList then attaches a VideoAdapter with no cursor
 * yet and restarts the loader, with this fragment as the callbacks that supply the adapter's
 * cursor. A tap passes the row's cursor to playVideos.
 */
package video.player.popupvideo.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import video.player.popupvideo.R;
import video.player.popupvideo.adapter.VideoAdapter;

/**
 * A list (or grid, per getLayout) of media-store videos from the subclass's cursor loader; a tap
 * plays the row through playVideos.
 */
public abstract class VideoMedia extends BaseMedia {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(getLayout(), container, false);
		grid = root.findViewById(R.id.grid);
		initList();
		return root;
	}

	protected void initList() {
		String[] from = new String[] { "title" };
		int[] to = new int[] { R.id.title };
		adapter = new VideoAdapter(getActivity(), R.layout.saxplayer_row_video, null, from, to);
		grid.setAdapter(adapter);
		// restartLoader drops any earlier loader with this id in the activity's loader manager, so
		// a recreated view queries again instead of reusing old results.
		getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				// The item is the adapter's cursor moved to the tapped row; playVideos gets that
				// cursor and the position.
				Cursor c = (Cursor) l.getItemAtPosition(position);
				playVideos(getActivity(), c, position, true);
			}
		});
	}
}
