package video.player.popupvideo.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import video.player.popupvideo.Saxplayer_BaseActivity;
import video.player.popupvideo.Saxplayer_MainActivity;

/**
 * Started by Saxplayer_MainActivity: loads the saved settings into the screens' static flags and
 * stops.
 */
public class SetupService extends Service {

    /**
     * Copies the settings of the default shared preferences (keys of res/xml/preferences.xml) into
     * Saxplayer_BaseActivity's and Saxplayer_MainActivity's statics. Also used by SettingsActivity
     * on every change.
     */
    public static void loadSettings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean sleep = prefs.getBoolean("isSleepMode", false);
        boolean portrait = prefs.getBoolean("isPortraitMode", false);
        Saxplayer_BaseActivity.isSleepMode = sleep;
        Saxplayer_BaseActivity.isPortraitMode = portrait;
        Saxplayer_BaseActivity.isSwitchNextVideo = prefs.getBoolean("isSwitchNextVideo", false);
        Saxplayer_BaseActivity.isBuiltInVideoViewer = prefs.getBoolean("isBUiltInVideoViewer", true);
        Saxplayer_BaseActivity.sLayout = Integer.parseInt(prefs.getString("sLayout", "0"));
        Saxplayer_MainActivity.isSleepMode = sleep;
        Saxplayer_MainActivity.isPortraitMode = portrait;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        loadSettings(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
