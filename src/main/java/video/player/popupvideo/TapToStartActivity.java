package video.player.popupvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen reached from the splash when the ad service asks for local ads: its button opens
 * the main screen on top of it (this one stays below, so the main screen's back returns here), and
 * back opens the exit screen.
 */
public class TapToStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tap_to_start);
        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TapToStartActivity.this, Saxplayer_MainActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, AdViewExitActivity.class));
    }
}
