/*
 * Asks the user for a new playlist name in a window-sized activity. On save it returns the name as
 * EXTRA_ALBUM_TITLE with RESULT_OK. Cancel finishes without setting a result, so the caller
 * receives RESULT_CANCELED.
 */
package video.player.popupvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class MakePlaylistActivity extends Activity {

    public static final String TAG = "CreatePlaylistActivity";

    private EditText mPlaylist;
    private TextView mPrompt;
    private Button mSaveButton;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.saxplayer_activity_make_playlist);
        // The window fills the screen width and wraps its height, so it looks like a dialog.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mPrompt = findViewById(R.id.prompt);
        mPlaylist = findViewById(R.id.playlist);
        // Showing the keyboard is delayed by 200 ms so the EditText is attached and focusable
        // first. An immediate request could be ignored.
        mPlaylist.postDelayed(new Runnable() {
            @Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mPlaylist, 0);
			}
		}, 200);
        mSaveButton = findViewById(R.id.create);
        mSaveButton.setOnClickListener(mOpenClicked);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        String template = getString(R.string.create_playlist);
        // The prompt template is filled with an empty string, so no default name appears in it.
        mPrompt.setText(String.format(template, ""));
    }
    
    private View.OnClickListener mOpenClicked = new View.OnClickListener() {
        @Override
		public void onClick(View v) {
            String filename = mPlaylist.getText().toString();
            // An empty name shows a toast and keeps the screen open. Names made only of spaces
            // still pass this check.
            if (filename == null || filename.length() <= 0) {
                Toast.makeText(MakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG).show();
                return;
            }
            Intent ret = new Intent().putExtra("EXTRA_ALBUM_TITLE", filename);
            setResult(RESULT_OK, ret);
            finish();
        }
    };

}
