/*
 * Moves one Track into another playlist. A CursorLoader reads the playlists from
 * MyProvider.PLAYLIST_URI into a list of names. Tapping a name runs MySql.moveToPlaylist on a
 * worker thread, then posts back to the main thread to toast, set the result and finish. The
 * new-playlist button starts MakePlaylistActivity for a result. A name it returns is saved through
 * MySql.createPlaylist on a worker thread, and the loader is restarted so the list shows the new
 * playlist.
 */
package video.player.popupvideo;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import video.player.popupvideo.db.MyProvider;
import video.player.popupvideo.db.MySql;
import video.player.popupvideo.model.Track;

public class MoveToOtherPlaylistActivity extends Activity
		implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

	protected static final int REQUEST_CREATE_PLAYLIST = 3340;

	private ListView list;

	protected CustomCursorAdapter adapter;

	private String mMediaType;
	/**
	 * Created while the activity is constructed on the main thread, so anything posted to it runs
	 * where toasts, setResult and finish are allowed.
	 */
	private Handler handler = new Handler();
	private Track track;
	protected void onCreate(Bundle icicle) {
		// Window features must be requested before setContentView, which runs further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		track = getIntent().getParcelableExtra("EXTRA_TRACK");
		// Without a Track there is nothing to move, so the activity closes at once.
		if (track == null) {
			finish();
			return;
		}
		mMediaType = track.getType();
		setContentView(R.layout.saxplayer_activity_move_to_other_playlist);
		list = findViewById(R.id.grid);

		mPrompt = findViewById(R.id.promptSec);
		findViewById(R.id.cancel).setOnClickListener(this);
		mNew = findViewById(R.id.newButton);
		mNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MoveToOtherPlaylistActivity.this, MakePlaylistActivity.class);
				startActivityForResult(intent, REQUEST_CREATE_PLAYLIST);
			}
		});
		initList();
	}

	private void initList() {
		// Maps the playlist_name column of each cursor row onto R.id.title in the row layout.
		String[] cols = new String[] { "playlist_name" };
		int[] names = new int[] { R.id.title };

		// Starts with a null cursor. Rows appear only once onLoadFinished swaps the loaded cursor
		// in.
		adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist, null, cols, names, 0);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Cursor c = (Cursor) parent.getItemAtPosition(pos);
				if (c != null) {
					String playlist_name = c.getString(c
							.getColumnIndex("playlist_name"));
					addToPlaylist(playlist_name);
				}
			}
		});

		// Loader id 12345 must match the id used in restartLoader after a playlist is created.
		getLoaderManager().initLoader(12345, null, this);
	}

	private void addToPlaylist(String playlist_name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The database move runs off the main thread. Only the boolean result is handed
				// back through the handler.
				final boolean moved = MySql.moveToPlaylist(getApplicationContext(), track, playlist_name);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (moved) {
							// The toast reads as the track name, then the moved_to_playlist
							// string, then the playlist name, separated by spaces.
							Toast.makeText(MoveToOtherPlaylistActivity.this,
									track.getName() + " " + MoveToOtherPlaylistActivity.this.getResources().getString(R.string.moved_to_playlist) + " " + playlist_name,
									Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
						} else {
							setResult(RESULT_CANCELED);
						}
						finish();
					}
				});
			}
		}).start();

	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		return new CursorLoader(this, MyProvider.PLAYLIST_URI, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
		// A null cursor is ignored, so the current rows stay on screen.
		if (adapter != null && cursor != null)
			adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// Swapping in null drops the adapter's hold on a cursor the loader is about to release.
		if (adapter != null)
			adapter.swapCursor(null);
	}

	private ImageView mNew;
	private LinearLayout mPrompt;

	/**
	 * bindView only defers to SimpleCursorAdapter, so rows show just the playlist_name mapping.
	 */
	protected class CustomCursorAdapter extends SimpleCursorAdapter {

		public CustomCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int flags) {
			super(context, layout, c, from, to, flags);
		}

		@Override
		public void bindView(View view, Context ctx, Cursor cursor) {
			super.bindView(view, ctx, cursor);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(resultCode, requestCode, intent);
		// MakePlaylistActivity sets RESULT_OK only together with a non-empty name, so the intent
		// read below is present.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CREATE_PLAYLIST:
				final String name = intent.getStringExtra("EXTRA_ALBUM_TITLE");

				final Context ctx = this;
				new Thread(new Runnable() {
					@Override
					public void run() {
						final boolean result =   MySql.createPlaylist(ctx.getApplicationContext(),
								name);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (result) {
									// Restarting the loader re-queries PLAYLIST_URI so that the
									// new playlist appears in the list.
									getLoaderManager().restartLoader(12345, null, MoveToOtherPlaylistActivity.this);
								} else {
									// On failure the list is left as it was and only a toast
									// reports the problem.
									Toast.makeText(ctx, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				}).start();
				break;
			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.ok:
			addToPlaylist("");
			break;
		default:
			break;
		}
	}
}
