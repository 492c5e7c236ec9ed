package video.player.popupvideo.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loaders over the device's media store.
 */
public class SqlLoader {

	/** The folder (bucket) names of the media store's videos; the caller starts it with forceLoad. */
	public static Loader<HashSet<String>> initVideosAlbums(Context context) {
		return new AsyncTaskLoader<HashSet<String>>(context) {
			@Override
			public HashSet<String> loadInBackground() {
				HashSet<String> names = new HashSet<String>();
				Cursor c = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Video.Media.BUCKET_DISPLAY_NAME }, null, null, null);
				if (c != null) {
					try {
						while (c.moveToNext()) {
							if (!c.isNull(0)) {
								names.add(c.getString(0));
							}
						}
					} finally {
						c.close();
					}
				}
				return names;
			}
		};
	}
}
