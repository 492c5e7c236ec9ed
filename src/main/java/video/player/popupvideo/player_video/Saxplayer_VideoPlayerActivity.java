/*
 * Plays a list of Track objects in a VideoView, starting at the intent's position. play() stores
 * the index, shows the track's name and starts its path. The completion listener reads that stored
 * index to move to the next track, or finishes the activity. MyUtils.playVideo sends a one-track
 * list with position 0.
 */
package video.player.popupvideo.player_video;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;

import video.player.popupvideo.R;
import video.player.popupvideo.Saxplayer_BaseActivity;
import video.player.popupvideo.model.Track;

/**
 * Built-in player: plays "EXTRA_VIDEOS" from "EXTRA_POSITION" in a VideoView. At the end of a
 * video it goes on to the next one when isSwitchNextVideo is on and there is one, else it finishes.
 */
public class Saxplayer_VideoPlayerActivity extends Saxplayer_BaseActivity {
    private ArrayList<Track> mVideos;
    private int mPosition;
    private TextView mTitle;
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saxplayer_activity_video_player);
        mTitle = findViewById(R.id.title);
        mVideoView = findViewById(R.id.videoView);
        mVideos = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Whether to go on is read from the static flag that SetupService.loadSettings
                // fills from "isSwitchNextVideo". With 3 videos at position 2, 3 < 3 fails and the
                // activity finishes.
                if (isSwitchNextVideo && mPosition + 1 < mVideos.size()) {
                    play(mPosition + 1);
                } else {
                    finish();
                }
            }
        });
        play(mPosition);
    }

    private void play(int position) {
        // The index is stored before playback, so the completion listener always counts from the
        // track now playing.
        mPosition = position;
        Track track = mVideos.get(position);
        mTitle.setText(track.getName());
        // Setting a new path replaces the previous video, so the same VideoView and
        // MediaController serve every track in turn.
        mVideoView.setVideoPath(track.getPath());
        mVideoView.start();
    }
}
