/*
 * Shared base for the app's fragments: it swaps or stacks fragments in the host activity's
 * containers, picks a list or grid layout from a static setting, and starts playback from a
 * cursor. Both play methods work the same way. When Saxplayer_BaseActivity.isBuiltInVideoViewer is
 * set, they copy every cursor row into a Track and hand the whole list plus the tapped position to
 * Saxplayer_VideoPlayerActivity. Otherwise they build one Track from the cursor's current row and
 * pass its path to MyUtils.openVideo. Either way, that Track goes to MyUtils.addToLastView only
 * when autoReturn is true.
 */
package video.player.popupvideo.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import video.player.popupvideo.R;
import video.player.popupvideo.Saxplayer_BaseActivity;
import video.player.popupvideo.model.Track;
import video.player.popupvideo.player_video.Saxplayer_VideoPlayerActivity;
import video.player.popupvideo.utils.MyUtils;

public class BaseFragment extends Fragment{

	/**
	 * Taken from the runtime class, so log lines carry the concrete subclass's name, not
	 * BaseFragment.
	 */
	protected final String TAG = getClass().getSimpleName();
	
	/**
	 * Replaces whatever sits in R.id.mainLayout without adding a back-stack entry, so Back does
	 * not return to the previous sub-page; a null fragment is ignored.
	 */
	protected void changeSubPage(Fragment fragment) {
		if(fragment != null){
			getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.mainLayout, fragment).commit();
		}
	}
	
	/**
	 * Expects the cursor to be positioned on the tapped row, and position to be that row's index
	 * in the cursor. The built-in branch rebuilds the whole list from the first row.
	 */
	protected void playVideos(Context ctx, Cursor c, int position, boolean autoReturn){
		// Read before the loop because moveToFirst/moveToNext move the cursor; only the
		// external-player branch uses it, so it must be the tapped row's file.
		String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
		if(Saxplayer_BaseActivity.isBuiltInVideoViewer ){
			ArrayList<Track> _videos = new ArrayList<>();
			// Walks every row from the first; afterwards the cursor sits past the last row, not on
			// the tapped one.
			if (c != null && c.moveToFirst()) {
				do {
					String filePath =c.getString(c
							.getColumnIndex(MediaStore.Video.Media.DATA));
					String id = c.getString(c
							.getColumnIndex(MediaStore.Video.Media._ID));
					String title = c.getString(c
							.getColumnIndex(MediaStore.Video.Media.TITLE));
					String bucketId = c.getString(c
							.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
					String bucketName = c.getString(c
							.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
					long duration = c.getLong(c
							.getColumnIndex(MediaStore.Video.Media.DURATION));
					long createdAt = c.getLong(c
							.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
					Track m = new Track();
					// The WIDTH and HEIGHT columns exist from API 16; on older devices the album
					// id stays unset.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						int width = c
								.getInt(c
										.getColumnIndex(MediaStore.Video.Media.WIDTH));
						int height = c
								.getInt(c
										.getColumnIndex(MediaStore.Video.Media.HEIGHT));
						// For example, a 1920 by 1080 video gives "1920_1080", stored in the album
						// id field.
						String res = width + "_" + height;
						m.setAlbumId(res);
					}
					// DURATION is in milliseconds; integer division drops the remainder, so 125500
					// becomes 125 seconds.
					m.setDuration(MyUtils.secondsToString(duration / 1000));
					m.setPublishedAt(MyUtils.convertDateToString(createdAt));
					m.setId(id);
					m.setTitle(title);
					m.setChannelTitle(bucketName);
					m.setChannelId(bucketId);
					m.setPath(filePath);
					m.setType("player");
					_videos.add(m);
				} while (c.moveToNext());
			}
			// The list and start index travel as intent extras, so the player receives copies of
			// the Tracks, not the cursor.
			startActivity(new Intent(ctx, Saxplayer_VideoPlayerActivity.class)
					.putParcelableArrayListExtra("EXTRA_VIDEOS",_videos).putExtra("EXTRA_POSITION", position));
			// A position past the list end throws here after the player has already started, so
			// only the last-view record is skipped.
			try {
				Track m = _videos.get(position);
				if(autoReturn){
					MyUtils.addToLastView(ctx, m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// Reads only the current row, which must be the tapped one.
			String sourceId = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
			String categoryName = c.getString(c.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
			String data = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
			String id = c.getString(c.getColumnIndex(MediaStore.Video.Media._ID));
			String title = c.getString(c.getColumnIndex(MediaStore.Video.Media.TITLE));
			long duration = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DURATION));
			long createdAt = c.getLong(c.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
			Track m = new Track();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				int width = c.getInt(c.getColumnIndex(MediaStore.Video.Media.WIDTH));
				int height = c.getInt(c.getColumnIndex(MediaStore.Video.Media.HEIGHT));
				String res = width+"_"+height;
				m.setAlbumId(res);
			}
			m.setDuration(MyUtils.secondsToString(duration/1000));
			m.setPublishedAt(MyUtils.convertDateToString(createdAt));
			m.setId(id);
			m.setTitle(title);
			m.setChannelTitle(categoryName);
			m.setChannelId(sourceId);
			m.setPath(data);
			m.setType("player");
			try {
				if(autoReturn){
					MyUtils.addToLastView(ctx, m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Opens the path read at the start, the same row's DATA column.
			MyUtils.openVideo(getActivity(),path);
		}
	}
	
	/**
	 * Same flow as playVideos, but over rows of the app's own table. Duration and date are copied
	 * as stored strings, the artwork becomes the thumbnail URL, and each Track is flagged as
	 * video.
	 */
	protected void playVideosDB(Context ctx, Cursor c, int position, boolean autoReturn){
		if(Saxplayer_BaseActivity.isBuiltInVideoViewer ){
			ArrayList<Track> _videos = new ArrayList<>();
			if (c != null && c.moveToFirst()) {
	            do {
	        		String publishedAt = c.getString(c.getColumnIndex("publishedAt"));
		        	String trackId = c.getString(c.getColumnIndex("track_id"));
		        	String trackName = c.getString(c.getColumnIndex("track_name"));
		        	String stream = c.getString(c.getColumnIndex("stream"));
		        	String type = c.getString(c.getColumnIndex("type"));
		        	String artwork = c.getString(c.getColumnIndex("artwork"));
		        	String trackDuration = c.getString(c.getColumnIndex("track_duration"));
		        	String channelId = c.getString(c.getColumnIndex("channel_id"));
		        	String channelTitle = c.getString(c.getColumnIndex("channel_title"));
		        	
		        	Track m = new Track();
                    m.setType("player");
                    m.setId(trackId);
                    m.setVideo(true);
                    m.setDuration(trackDuration);
                    m.setPath(stream);
                    m.setType(type);
                    m.setThumbnailURL(artwork);
                    m.setTitle(trackName);
                    m.setChannelId(channelId);
                    m.setChannelTitle(channelTitle);
                    m.setPublishedAt(publishedAt);
		        	_videos.add(m);
	            } while (c.moveToNext());
            }
			startActivity(new Intent(ctx, Saxplayer_VideoPlayerActivity.class)
					.putParcelableArrayListExtra("EXTRA_VIDEOS",_videos).putExtra("EXTRA_POSITION", position));
			try {
				Track m = _videos.get(position);
				if(autoReturn){
					MyUtils.addToLastView(ctx, m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			String publishedAt = c.getString(c.getColumnIndex("publishedAt"));
        	String trackId = c.getString(c.getColumnIndex("track_id"));
        	String trackName = c.getString(c.getColumnIndex("track_name"));
        	String stream = c.getString(c.getColumnIndex("stream"));
        	String type = c.getString(c.getColumnIndex("type"));
        	String artwork = c.getString(c.getColumnIndex("artwork"));
        	String trackDuration = c.getString(c.getColumnIndex("track_duration"));
        	String channelId = c.getString(c.getColumnIndex("channel_id"));
        	String channelTitle = c.getString(c.getColumnIndex("channel_title"));
        	Track m = new Track();
            m.setType("player");
            m.setId(trackId);
            m.setVideo(true);
            m.setDuration(trackDuration);
            m.setPath(stream);
            m.setType(type);
            m.setThumbnailURL(artwork);
            m.setTitle(trackName);
            m.setChannelId(channelId);
            m.setChannelTitle(channelTitle);
            m.setPublishedAt(publishedAt);
            
            try {
				if(autoReturn){
					MyUtils.addToLastView(ctx, m);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The stream column serves as the path handed to the external opener.
			MyUtils.openVideo(getActivity(),stream);
		}
	}
	
	/**
	 * Passes true as the third argument to MyUtils.playVideo; a null track does nothing.
	 */
	protected void playVideo(Track m) {
		if( m != null){
			MyUtils.playVideo(getActivity(), m, true);
		}
	}
	
	/**
	 * sLayout 1, 2 and 3 pick two-, three- and four-column grids; 0 or any other value falls back
	 * to the list, e.g. 2 gives fragment_grid_3.
	 */
	protected int getLayout() {
		int resId;
		switch (Saxplayer_BaseActivity.sLayout) {
			case 1: resId = R.layout.fragment_grid_2; break;
			case 2: resId = R.layout.fragment_grid_3; break;
			case 3: resId = R.layout.fragment_grid_4; break;
			case 0:
			default: resId = R.layout.fragment_list;
		}
		return resId;
	}
	
	/**
	 * Replaces the content of R.id.container without a back-stack entry.
	 */
	protected void changePage(Fragment fragment) {
		if(fragment != null){
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.container, fragment).commit();
		}
	}

	/**
	 * Adds on top in R.id.main with a back-stack entry, so Back removes it and the fragment
	 * underneath stays in place.
	 */
	protected void addPage(Fragment fragment) {
		if(fragment != null){
			FragmentManager fm = getActivity().getSupportFragmentManager();
			fm.beginTransaction().addToBackStack(null)
			.add(R.id.main, fragment).commit();
		}
	}
}
