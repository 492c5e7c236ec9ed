package video.player.popupvideo.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * All media-store videos in the order of entry N of R.array.entries_sort.
 */
public class VideosBySort extends VideoMedia {

	/** The sort orders, one for each entry of R.array.entries_sort: newest first, then by title. */
	static final String[] ORDERS = { sort, MediaStore.Video.Media.TITLE + " COLLATE NOCASE ASC" };

	public static VideosBySort newInstance(int sortIndex) {
		Bundle args = new Bundle();
		args.putInt("EXTRA_SORT", sortIndex);
		VideosBySort f = new VideosBySort();
		f.setArguments(args);
		return f;
	}

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		String order = ORDERS[getArguments().getInt("EXTRA_SORT")];
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, order);
	}
}
