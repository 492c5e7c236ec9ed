/*
 * Shows saved favorite videos, either all of them or one named playlist picked from a spinner, and
 * lets the user rename, delete or reorder that playlist. The spinner is filled from the playlist
 * provider, with an all-videos entry at index 0. Selecting an entry queries the favorite provider,
 * swaps a new FavoriteAdapter into the grid and stores the index in preferences. Rename and delete
 * run MySql calls on background threads and then broadcast ACTION_UPDATE_MAIN_FAVORITE, which this
 * fragment receives to rebuild its spinner. mCurrentPlaylistName, set on each selection, is the
 * state the rename, delete and drag dialogs act on.
 */
package video.player.popupvideo.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;

import video.player.popupvideo.R;
import video.player.popupvideo.Saxplayer_BaseActivity;
import video.player.popupvideo.adapter.DragListAdapter;
import video.player.popupvideo.adapter.FavoriteAdapter;
import video.player.popupvideo.adapter.SpinnerAdapter;
import video.player.popupvideo.db.MyProvider;
import video.player.popupvideo.db.MySql;
import com.mobeta.android.dslv.DragSortListView;
import video.player.popupvideo.utils.MyUtils;

public class MainFavorite extends BaseFragment {

	protected static int LOADER_ID = "FavoriteAll".hashCode();
	private ImageButton mDragButton;
	private AbsListView grid;

	private Spinner mTypeSpinner;
	private FavoriteAdapter adapter;
	/**
	 * Preference key for the last selected spinner index, restored whenever the spinner is
	 * rebuilt. It is reset to 0 after a playlist is removed, because the removed entry's index may
	 * then belong to another playlist or lie past the end.
	 */
	private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";
	private ArrayAdapter<String> mAdapterType;
	/**
	 * Holds a playlist name when a playlist entry is selected, or the marker "---player---" when
	 * the all-videos entry is selected. It stays null until the first selection, which is why
	 * removePlaylist guards against an empty value.
	 */
	private String mCurrentPlaylistName;
	private ImageView mFavoriteDrag, mFavoriteRename, mFavoriteDelete;
	private TextView text;

	/**
	 * Matches the broadcast that the rename and remove threads in this class send after changing
	 * the database.
	 */
	private IntentFilter mBroadcastFilterUpdate = new IntentFilter(
			"ACTION_UPDATE_MAIN_FAVORITE");
	private BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reload the playlists once the fragment is visible again
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The spinner and its views can only be rebuilt while the fragment is shown,
					// so the check is retried every second until it is, or until onDestroy.
					if (isVisible()) {
						initSpinnerPlaylist();
					} else {
						mHandler.postDelayed(this, 1000);
					}
				}
			}, 1000);

		}

	};
	/**
	 * Created with the fragment, so the delayed reload runs on the looper of the thread that built
	 * it, where the spinner may be touched.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver lives exactly as long as the
		// fragment instance.
		getActivity().unregisterReceiver(mUpdateReceiver);
		// Ends any pending reload retry, which would otherwise repost itself forever.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate rather than onCreateView, so updates sent while the view is gone
		// are still caught and then wait in the handler until the fragment is visible.
		getActivity().registerReceiver(mUpdateReceiver,
				mBroadcastFilterUpdate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(getLayoutFavorite(), container, false);
		grid = root.findViewById(R.id.grid);
		initList(root);
		return root;
	}

	/**
	 * Chooses the layout from the static Saxplayer_BaseActivity.sLayout: 1, 2 and 3 select the 2-,
	 * 3- and 4-column grid layouts, and any other value keeps the list layout. Every one of these
	 * layouts must contain the ids that onCreateView and initList look up.
	 */
	private int getLayoutFavorite() {
		int layout = R.layout.fragment_favorite_list;
		switch (Saxplayer_BaseActivity.sLayout) {
		case 1:
			layout = R.layout.fragment_favorite_grid_2;
			break;
		case 2:
			layout = R.layout.fragment_favorite_grid_3;
			break;
		case 3:
			layout = R.layout.fragment_favorite_grid_4;
			break;
		default:
			break;
		}
		return layout;
	}

	/**
	 * Needs grid to be assigned already, since the item listener is set on it. The three action
	 * icons share one listener that dispatches on the clicked view's id.
	 */
	protected void initList(View root) {
		mTypeSpinner = root.findViewById(R.id.spinnerPlaylist);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.favoriteRename:
					editPlaylist();
					break;
				case R.id.favoriteDrag:
					showDragDialog();
					break;
				case R.id.favoriteDelete:
					removePlaylist();
					break;
				}
			}
		};
		mFavoriteDrag = root.findViewById(R.id.favoriteDrag);
		mFavoriteRename = root.findViewById(R.id.favoriteRename);
		mFavoriteDelete = root.findViewById(R.id.favoriteDelete);
		mFavoriteDrag.setOnClickListener(listener);
		mFavoriteRename.setOnClickListener(listener);
		mFavoriteDelete.setOnClickListener(listener);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position,
					long id) {
				// The grid's adapter is cursor-backed, so the item is the shared Cursor already
				// moved to this row.
				Cursor c = (Cursor) l.getItemAtPosition(position);
				playVideosDB(getActivity(), c, position, true);
			}

		});

		initSpinnerPlaylist();
	}

	/**
	 * Rebuilds the spinner from scratch. Entry 0 is the all-videos string, and entries 1..n are
	 * playlist names in provider order, so a position p greater than 0 is the (p-1)th playlist
	 * row. It runs from initList and again after each update broadcast, then reapplies the saved
	 * index, and the resulting selection loads the matching list through onItemSelected.
	 */
	private void initSpinnerPlaylist() {
		String[] from = new String[] { "playlist_name" };
		ArrayList<String> temp = new ArrayList<>();
		temp.add(getString(R.string.all_videos));
		Cursor cursor = getActivity().getContentResolver().query(
				MyProvider.PLAYLIST_URI, from, null, null, null);
		// moveToFirst is false on an empty cursor, so with no playlists the spinner holds only the
		// all-videos entry.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				String name = cursor.getString(cursor
						.getColumnIndex("playlist_name"));
				temp.add(name);
			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		mAdapterType = new SpinnerAdapter(getActivity(), temp.toArray(
				new String[] {}), SpinnerAdapter.PageType.FAVORITE);
		mAdapterType
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		mTypeSpinner.setAdapter(mAdapterType);
		mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 lists every favorite ordered by position_video. Any other position
				// filters on playlist_name, with the name bound as a selection argument, and
				// orders by position_playlist. For example, with playlists A and B, position 2
				// queries playlist_name = ? with arguments {B}.
				String whereString = null;
				String orderBy = null;
				String[] where = null;
				String[] from = new String[] { "track_name", "publishedAt" };
				int[] to = new int[] { R.id.title, R.id.titlePublishedAt };
				// Stays empty for the all-videos entry. This is the value FavoriteAdapter receives
				// in that case.
				String playlistName = "";
				String nameSpinner = (String) parent.getItemAtPosition(position);
				if (position != 0) {
					where = new String[] { nameSpinner };
					mCurrentPlaylistName = nameSpinner;
					playlistName = nameSpinner;
					mFavoriteRename.setVisibility(View.VISIBLE);
					mFavoriteDelete.setVisibility(View.VISIBLE);
					whereString = "playlist_name = ?";
					orderBy = "position_playlist";

				} else if (position == 0) {
					// This marker is never shown. Hiding rename and delete keeps those dialogs
					// from acting on it, while the drag dialog still passes it to
					// MySql.setNewPosition.
					mCurrentPlaylistName = "---player---";
					mFavoriteRename.setVisibility(View.GONE);
					mFavoriteDelete.setVisibility(View.GONE);
					whereString = null;
					where = null;
					orderBy = "position_video";
				}

				Cursor cursor = getActivity().getContentResolver().query(
						MyProvider.FAVORITE_URI, null, whereString, where,
						orderBy);
				// The previous list's cursor is closed as the new one replaces it.
				if (adapter != null)
					adapter.changeCursor(null);
				// The new adapter maps track_name and publishedAt to the row's title and
				// titlePublishedAt views.
				adapter = new FavoriteAdapter(
						getActivity(),
						R.layout.saxplayer_row_video,
						cursor, from, to, playlistName);
				grid.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Saved so that a later rebuild of the spinner, or a new instance of this page,
				// reopens this same entry.
				MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE,
						position);
				// The selected row view can be null, so the text colour is set only when it
				// exists.
				if (view != null) {
					text = view.findViewById(R.id.text);
					text.setTextColor(Color.BLACK);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		int position = MyUtils.getPrefInt(getActivity(),
				SPINNER_POSITION_FAVORITE, 0);
		// The saved index can outrun the current entries after playlists change. For example, a
		// saved 3 with only two playlists (count 3) falls back to 0.
		if (position < mAdapterType.getCount()) {
			mTypeSpinner.setSelection(position);
		} else {
			mTypeSpinner.setSelection(0);
		}
	}

	/**
	 * Prefills the edit field with the current name and puts the cursor at its end. On OK the
	 * trimmed text is checked: an unchanged name or an empty one only shows a toast. Otherwise the
	 * rename runs off the main thread, and its broadcast makes this fragment rebuild the spinner.
	 */
	private void editPlaylist() {
		final Activity ctx = getActivity();
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.dialog_edit_video, null);
		final EditText inputTitle = (EditText) view
				.findViewById(R.id.titleEdit);
		inputTitle.setText(mCurrentPlaylistName);
		inputTitle.setSelection(mCurrentPlaylistName.length());
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setTitle(R.string.dialog_edit_playlist);
		alertDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String title = inputTitle.getText().toString()
								.trim();
						// Whitespace-only input trims to empty, so unless the current name is
						// itself empty, it fails the first test and is rejected by the second.
						if (title.equals(mCurrentPlaylistName)) {
							Toast.makeText(ctx, R.string.msg_nothing_update,
									Toast.LENGTH_LONG).show();
						} else if (TextUtils.isEmpty(title)) {
							Toast.makeText(ctx,
									R.string.msg_cannot_edit_empty_filed,
									Toast.LENGTH_LONG).show();
						} else {
							new Thread(new Runnable() {
								@Override
								public void run() {
									// mCurrentPlaylistName is read when this thread runs, not when
									// OK was pressed.
									MySql.renamePlaylist(ctx,
											mCurrentPlaylistName, title);
									ctx.sendBroadcast(new Intent(
											"ACTION_UPDATE_MAIN_FAVORITE"));
								}
							}).start();
						}
					}
				});
		alertDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog dialog = alertDialog.create();
		dialog.setView(view);
		dialog.show();
		// getButton returns the dialog's buttons only once the dialog has been shown, so the
		// colours are set after show().
		Button buttonPositive = dialog
				.getButton(DialogInterface.BUTTON_POSITIVE);
		buttonPositive.setTextColor(Color.parseColor("#ffffff"));
		Button buttonNegative = dialog
				.getButton(DialogInterface.BUTTON_NEGATIVE);
		buttonNegative.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Asks to delete the current playlist, and the checkbox chooses between MySql.removePlaylist
	 * and MySql.removePlaylistWithoutElements. Either call runs on a new thread. Only when it
	 * returns true is the saved index reset and the update broadcast sent, so a false result
	 * leaves the spinner as it was.
	 */
	private void removePlaylist() {
		if (TextUtils.isEmpty(mCurrentPlaylistName))
			return;
		final Activity ctx = getActivity();
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.dialog_remove_playlist, null);
		final CheckBox checkbox = (CheckBox) view
				.findViewById(R.id.checkboxIsRemoveItems);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setTitle(getString(R.string.dialog_delete_playlist_body)
				+ " " + mCurrentPlaylistName + " ?");
		alertDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.e("checkbox.isChecked()", "" + checkbox.isChecked());
						if (checkbox.isChecked()) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									boolean removed = MySql
											.removePlaylist(
													ctx.getApplicationContext(),
													mCurrentPlaylistName);
									if (removed) {
										MyUtils.putPrefInt(ctx,
												SPINNER_POSITION_FAVORITE, 0);
										ctx.sendBroadcast(new Intent(
												"ACTION_UPDATE_MAIN_FAVORITE"));
									}
								}
							}).start();
						} else {
							new Thread(new Runnable() {
								@Override
								public void run() {
									boolean removed = MySql
											.removePlaylistWithoutElements(
													ctx.getApplicationContext(),
													mCurrentPlaylistName);
									if (removed) {
										MyUtils.putPrefInt(ctx,
												SPINNER_POSITION_FAVORITE, 0);
										ctx.sendBroadcast(new Intent(
												"ACTION_UPDATE_MAIN_FAVORITE"));
									}
								}
							}).start();
						}
					}
				});
		alertDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = alertDialog.create();
		dialog.setView(view);
		dialog.show();

		Button buttonPositive = dialog
				.getButton(DialogInterface.BUTTON_POSITIVE);
		buttonPositive.setTextColor(Color.parseColor("#ffffff"));
		Button buttonNegative = dialog
				.getButton(DialogInterface.BUTTON_NEGATIVE);
		buttonNegative.setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Opens a DragSortListView over the same cursor the grid's adapter holds, without querying
	 * again. On OK, the reordered model is written through MySql.setNewPosition for
	 * mCurrentPlaylistName. The page is then replaced by a new MainFavorite, which reloads in the
	 * new order and restores the saved spinner index. Before the first list has loaded, there is
	 * no adapter or cursor and the method returns early.
	 */
	private void showDragDialog() {
		final Activity ctx = getActivity();
		if (adapter == null)
			return;
		final Cursor cursor = adapter.getCursor();

		if (cursor == null)
			return;
		final DragListAdapter adapterDrag;
		View view = LayoutInflater.from(ctx).inflate(
				R.layout.fragment_list_drag, null);
		String[] from = new String[] { "track_name" };
		int[] to = new int[] { R.id.title };
		adapterDrag = new DragListAdapter(ctx, R.layout.row_video_drag, cursor,
				from, to, 0);

		DragSortListView list = view.findViewById(R.id.grid);
		list.setAdapter(adapterDrag);

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);
		alertDialog.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LinkedList<String> model = adapterDrag.getDragModel();
						// Unlike the rename and remove paths, this write runs on the calling
						// thread and finishes before the page change.
						MySql.setNewPosition(ctx, model, mCurrentPlaylistName);
						changePage(new MainFavorite());
						dialog.dismiss();
					}
				});

		alertDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog dialog = alertDialog.create();
		dialog.setView(view);
		dialog.show();
		Button buttonPositive = dialog
				.getButton(DialogInterface.BUTTON_POSITIVE);
		buttonPositive.setTextColor(Color.parseColor("#ffffff"));
		Button buttonNegative = dialog
				.getButton(DialogInterface.BUTTON_NEGATIVE);
		buttonNegative.setTextColor(Color.parseColor("#ffffff"));
	}

}
