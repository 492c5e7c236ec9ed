/*
 * Lets the user pick a playlist for the track passed in the launching intent, then adds the track
 * to it. Playlist rows come from MyProvider.PLAYLIST_URI through a loader with id 12345 and are
 * shown by CustomCursorAdapter. Tapping a row or pressing OK runs MySql.addToPlaylist on a
 * background thread. The UI-thread Handler then posts the outcome back to show a toast, set
 * RESULT_OK on success and finish. The new button opens MakePlaylistActivity, whose returned title
 * is stored with MySql.createPlaylist; on success the loader is restarted so the list shows it.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import video.player.popupvideo.db.MyProvider;
import video.player.popupvideo.db.MySql;
import video.player.popupvideo.model.Track;

/**
 * Activity for move current video to other playlist
 */
public class MoveToPlaylistActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {
    /**
     * Request code that onActivityResult checks to recognise the reply from MakePlaylistActivity.
     */
    protected static final int REQUEST_CREATE_PLAYLIST = 3340;

    private ListView list;
    private ImageView mNew;
    protected CustomCursorAdapter adapter;
    private Track track;
    /**
     * Created during construction on the UI thread, so runnables posted from the worker threads
     * run where toasts, setResult and loader calls must happen.
     */
    private Handler handler = new Handler();

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The track is read from the EXTRA_TRACK parcelable; addToPlaylist uses it for the
        // database call and its name for the toast.
        track = getIntent().getParcelableExtra("EXTRA_TRACK");
        if (track == null) {
            finish();
        }

        // inflate views
        setContentView(R.layout.saxplayer_activity_move_to_playlist);
        list = findViewById(R.id.grid);
        mNew = findViewById(R.id.newButton);
        mNew.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                Intent intent = new Intent();
                intent.setClass( MoveToPlaylistActivity.this, MakePlaylistActivity.class );
                startActivityForResult( intent, REQUEST_CREATE_PLAYLIST );
            }
        } );
        Button cancel = findViewById(R.id.cancel);
        Button ok = findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        initList();
    }

    /** Init playlists list */
    private void initList(){
        // create adapter
        final String[] data = new String[]{"playlist_name"};
        final int[] views = new int[] {R.id.title};
        // Starts with no cursor; onLoadFinished swaps the playlist cursor in, mapping the
        // playlist_name column to each row's title view.
        adapter = new CustomCursorAdapter(this, R.layout.row_add_to_playlist, null, data, views, 0);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Cursor cursor = (Cursor)parent.getItemAtPosition(position);
                if(cursor != null){
                    // The tapped row's playlist_name becomes the target passed to addToPlaylist.
                    String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
                    addToPlaylist(name);
                }
            }
        });

        // onActivityResult restarts the loader with this same id; initLoader reuses an existing
        // loader with this id rather than building a new one.
        getLoaderManager().initLoader(12345, null, this);
    }

    /** {@inheritDoc} */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, MyProvider.PLAYLIST_URI, null, null, null, null);
    }

    /** {@inheritDoc} */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if(adapter != null && data != null){
            // swapCursor does not close the old cursor; the CursorLoader owns the cursors it
            // delivers and closes them.
            adapter.swapCursor(data);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if(adapter != null){
            adapter.swapCursor(null);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(resultCode, requestCode, data);
        if (requestCode == REQUEST_CREATE_PLAYLIST && resultCode == Activity.RESULT_OK) {
            // The new playlist's name comes back in the EXTRA_ALBUM_TITLE extra.
            final String name = data.getStringExtra("EXTRA_ALBUM_TITLE");
            final Context ctx = this;
            new Thread(new Runnable(){
                @Override
                public void run() {
                    // The insert runs off the UI thread; only its boolean result is handed to the
                    // handler.
                    final boolean result = MySql.createPlaylist(ctx.getApplicationContext(), name);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (result) {
                                // Restarting re-queries the provider, so the new playlist appears
                                // in the list.
                                getLoaderManager().restartLoader(12345, null, MoveToPlaylistActivity.this);
                            } else {
                                Toast.makeText(ctx, R.string.playlist_created_fail, Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                }
            }).start();



        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                // OK calls addToPlaylist with an empty name rather than the name of a tapped row.
                addToPlaylist("");
                break;
        }
    }

    /** Perform add to playlist */
    private void addToPlaylist(final String playlistName){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database call runs on this worker thread; only the boolean outcome crosses
                // back to the UI thread.
                final boolean added = MySql.addToPlaylist(getApplicationContext(), track, playlistName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(added){
                            Toast.makeText(MoveToPlaylistActivity.this, track.getName()+" "+getResources().getString(R.string.added_in_favorite), Toast.LENGTH_SHORT).show();
                            // RESULT_OK is set only on success; otherwise the caller gets the
                            // default result when the activity finishes.
                            setResult(Activity.RESULT_OK);
                        }else{
                            Toast.makeText(MoveToPlaylistActivity.this, track.getName()+" "+getResources().getString(R.string.cannot_add_into_favorite), Toast.LENGTH_SHORT).show();
                        }

                        // Runs in both branches, so a single tap or OK always ends this screen.
                        MoveToPlaylistActivity.this.finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Playlists adapter
     */
    protected class CustomCursorAdapter extends SimpleCursorAdapter {

        public CustomCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
            super(context, layout, c, from, to, flags);
        }

        /** Bind cursor to views */
        public void bindView(View view, Context context, Cursor cursor) {
            // Binding is left entirely to SimpleCursorAdapter's from/to column-to-view mapping.
            super.bindView(view, context, cursor);
        }
    }



}
