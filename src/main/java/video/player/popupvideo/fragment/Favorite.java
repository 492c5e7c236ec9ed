/*
 * Lists the favorite tracks of one named playlist. createInstance packs the id and name into
 * arguments, onCreate reads them back, and onCreateView inflates the layout from getLayout before
 * initList attaches a FavoriteAdapter and restarts the loader. getCursorLoader queries
 * MyProvider.FAVORITE_URI for rows whose playlist_name equals the stored name, and the cursor
 * reaches the adapter through DBFragment.onLoadFinished. Tapping a row turns it into a Track via
 * MySql.initTrack and plays it only if it is flagged as video.
 */
package video.player.popupvideo.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

import video.player.popupvideo.R;
import video.player.popupvideo.adapter.FavoriteAdapter;
import video.player.popupvideo.db.MyProvider;
import video.player.popupvideo.db.MySql;
import video.player.popupvideo.model.Track;

public class Favorite extends DBFragment{

	/**
	 * A static field hiding DBFragment's instance LOADER_ID; getLoaderId returns this one.
	 */
	protected static int LOADER_ID = "Favorite".hashCode();
	
	/**
	 * Hides the inherited grid; this fragment assigns and uses only this field, so the inherited
	 * one stays unset.
	 */
	protected AbsListView grid;
	
	private String mPlaylistId;
	private String mPlaylistName;
	
	public static Favorite createInstance(String playlistId, String playlistName){
		Favorite fragment = new Favorite();
		Bundle args = new Bundle();
		args.putString("EXTRA_PLAYLIST_ID", playlistId);
		args.putString("EXTRA_PLAYLIST_NAME", playlistName);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args != null){
			mPlaylistId = args.getString("EXTRA_PLAYLIST_ID");
			mPlaylistName = args.getString("EXTRA_PLAYLIST_NAME");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayout(),container, false);
		grid = rootView.findViewById(R.id.grid);
		initList();
		return rootView;
	}
	

	

	/**
	 * Copies fewer columns than playVideosDB (no channel fields) and closes the cursor when done,
	 * so the caller must not use that cursor afterwards.
	 */
	protected ArrayList<Track> initTracks(Cursor c) {	
		ArrayList<Track> ms = new ArrayList<Track>();
		if (c != null && c.moveToFirst()) {
            do {
	        	Track m = new Track();
	        	String trackId = c.getString(c.getColumnIndex("track_id"));
	        	String trackName = c.getString(c.getColumnIndex("track_name"));
	        	String stream = c.getString(c.getColumnIndex("stream"));
	        	String artwork = c.getString(c.getColumnIndex("artwork"));
	        	String duration = c.getString(c.getColumnIndex("track_duration"));
	        	String publishedAt = c.getString(c.getColumnIndex("publishedAt"));
	        	String type = c.getString(c.getColumnIndex("type"));
	        	m.setId(trackId);
		        m.setTitle(trackName);
		        m.setPath(stream);
		        m.setType(type);
		        m.setThumbnailURL(artwork);
		        m.setDuration(duration);
		        m.setPublishedAt(publishedAt);
		        ms.add(m);
            } while (c.moveToNext());
        }
        if(c != null)
        	c.close();
		return ms;
	}
	
	protected void initList() {
		// Only track_name is bound automatically, into R.id.title; FavoriteAdapter also receives
		// the playlist name.
		String[] from = new String[] {"track_name" }; 
		int[] to = new int[] {R.id.title};
		adapter = new FavoriteAdapter(getActivity(),R.layout.saxplayer_row_video, null, from, to, mPlaylistName);
		grid.setAdapter(adapter);
		// restartLoader with the same id replaces the previous view's loader, whose cursor is then
		// closed, and always queries again.
		getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gridView, View v, int position,
					long id) {
				// This is the adapter's own cursor, moved to the tapped row, not a copy.
				Cursor cur = (Cursor) gridView.getItemAtPosition(position);
				Track m = MySql.initTrack(cur);
				if(m.isVideo())
					playVideo( m);
			}
		});
	}
	
	
	/**
	 * The same id for every view, so each new list takes over the loader of the one before.
	 */
	protected int getLoaderId(){
        return LOADER_ID;
    }

	@Override
	protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
		// The name is bound as a selection argument, so quotes in it need no escaping; a null sort
		// order leaves ordering to the provider.
		String[] params = new String[]{mPlaylistName};
		return new CursorLoader(getActivity(),MyProvider.FAVORITE_URI, null, "playlist_name = ?", params, null);
	}
}
