package video.player.popupvideo.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import video.player.popupvideo.R;
import video.player.popupvideo.service.SetupService;

/**
 * Edits the settings of res/xml/preferences.xml. Each change is loaded into the static flags at
 * once, as SetupService does at start, so screens created afterwards follow it.
 */
public class SettingsActivity extends PreferenceActivity {
    // Held here: SharedPreferences keeps its listeners only weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener mListener;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        mListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                SetupService.loadSettings(getApplicationContext());
            }
        };
        PreferenceManager.getDefaultSharedPreferences(this)
                .registerOnSharedPreferenceChangeListener(mListener);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(mListener);
        super.onDestroy();
    }
}
