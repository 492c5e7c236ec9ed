/*
 * Lists device videos from one MediaStore bucket, whose display name arrives as the EXTRA_ID
 * argument. The localized "all" string stands for no filter.
 */
package video.player.popupvideo.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import video.player.popupvideo.R;

public class MediaByCategory extends VideoMedia {

	private String mCategoryId, mAllString;

	public static MediaByCategory newInstance(String id) {
		Bundle args = new Bundle();
		args.putString("EXTRA_ID", id);
		MediaByCategory fragment = new MediaByCategory();
		fragment.setArguments(args);
		return fragment;
	}

	 /**
	  * getArguments must be non-null here, as newInstance ensures. Both fields are set before
	  * super.onCreate runs.
	  */
	 @Override
	 public void onCreate(Bundle savedInstanceState){ 
		 mCategoryId = getArguments().getString("EXTRA_ID");
		 mAllString = getString(R.string.all);
		 super.onCreate(savedInstanceState);
	 }
	 
	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {

		String where = null;
		String[] selectionArgs = null;
		// When the id equals the "all" string, the selection stays null and every external video
		// is listed.
		if (!mAllString.equals(mCategoryId)) {
			where = "bucket_display_name = ?";
			selectionArgs = new String[] { mCategoryId };
		}

		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, selectionArgs, null);

	}
}
