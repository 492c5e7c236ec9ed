/*
 * Registers itself as the process-wide instance on start, creates the shared image helper and
 * starts one HTTP request for the promoted-apps list. The request's outcome is kept as a state; a
 * screen registers a StartAdListener and hears the result once, either when the request ends or at
 * once if it already has. Favorite checks query MyProvider's favorite table directly.
 */
package video.player.popupvideo.app;

import android.app.Application;
import android.database.Cursor;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import video.player.popupvideo.Saxplayer_Const;
import video.player.popupvideo.db.MyProvider;
import video.player.popupvideo.model.Track;
import video.player.popupvideo.utils.MyImageUtil;

/**
 * The application: one shared MyImageUtil, the favorite lookup, and the promoted-apps list
 * ("start ads") that it loads from the ad service when the process starts.
 */
public class MyApp extends Application {

    private static final String TAG = "MyApp";
    /**
     * States of the start-ads load; it starts as loading and moves once to loaded or error.
     */
    private static final int START_AD_LOADING = 0;
    private static final int START_AD_LOADED = 1;
    private static final int START_AD_ERROR = 2;

    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static MyApp sInstance;
    /** The promoted apps of the ad service; filled when the start-ads load succeeds. */
    public static ArrayList<AdDataStart> arrAdDataStart = new ArrayList<>();

    private MyImageUtil mMyImageUtil;
    private StartAdListener mStartAdListener;
    private int mStartAdState = START_AD_LOADING;

    /** Told once how the start-ads load ended. */
    public interface StartAdListener {
        void onStartAdLoaded();

        void onStartAdError();
    }

    /** One promoted app. */
    public static class AdDataStart {
        private final String app_name;
        private final String package_name;
        private final String app_icon;

        public AdDataStart(String app_name, String package_name, String app_icon) {
            this.app_name = app_name;
            this.package_name = package_name;
            this.app_icon = app_icon;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mMyImageUtil = new MyImageUtil();
        // Replaces the static list so it starts empty for this process before the load adds to it.
        arrAdDataStart = new ArrayList<>();
        loadStartAds();
    }

    public static MyApp getInstance() {
        return sInstance;
    }

    public MyImageUtil getMyImageUtil() {
        return mMyImageUtil;
    }

    /** True when the track has a row in the favorite table. */
    public boolean isFavorite(Track track) {
        // Only the _id column is fetched, since only the row count matters; the track id goes in
        // as a selection argument.
        Cursor c = getContentResolver().query(MyProvider.FAVORITE_URI, new String[]{"_id"},
                "track_id = ?", new String[]{track.getId()}, null);
        // A null cursor means the query could not run, and that counts as not favorite.
        if (c == null) {
            return false;
        }
        boolean found = c.getCount() > 0;
        c.close();
        return found;
    }

    /**
     * Keeps the listener for the end of the start-ads load; when the load has already ended the
     * listener hears the outcome at once.
     */
    public void setStartAdListener(StartAdListener listener) {
        mStartAdListener = listener;
        notifyStartAdListener();
    }

    private void notifyStartAdListener() {
        StartAdListener listener = mStartAdListener;
        // While the load is still running the listener is kept and told later through
        // finishStartAds.
        if (listener == null || mStartAdState == START_AD_LOADING) {
            return;
        }
        // Cleared before calling back, so one registration is reported at most once.
        mStartAdListener = null;
        if (mStartAdState == START_AD_LOADED) {
            listener.onStartAdLoaded();
        } else {
            listener.onStartAdError();
        }
    }

    private void finishStartAds(int state) {
        // The state is stored before notifying so a listener registered later still gets the
        // outcome.
        mStartAdState = state;
        notifyStartAdListener();
    }

    /**
     * Posts the package name to the ad service; a reply {"success":1,"data":[{"app_name",
     * "package_name","app_icon"}, ...]} fills arrAdDataStart. Callbacks run on the main thread.
     */
    private void loadStartAds() {
        RequestParams params = new RequestParams();
        // The service is asked for the list that belongs to this app's package name.
        params.put("packagename", getPackageName());
        new AsyncHttpClient().post(Saxplayer_Const.AD_SERVICE_URL + "get_startapps.php", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // Any other success value, a missing field or a malformed entry ends
                            // the load as an error.
                            if (response != null && response.getInt("success") == 1) {
                                JSONArray data = response.getJSONArray("data");
                                // Entries are collected into a local list and added only after the
                                // whole array parsed, so a bad entry adds none of them.
                                ArrayList<AdDataStart> apps = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject app = data.getJSONObject(i);
                                    apps.add(new AdDataStart(app.getString("app_name"),
                                            app.getString("package_name"), app.getString("app_icon")));
                                }
                                arrAdDataStart.addAll(apps);
                                finishStartAds(START_AD_LOADED);
                                // Returns so the error call below runs only when parsing failed or
                                // success was not 1.
                                return;
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "bad start-ads reply", e);
                        }
                        finishStartAds(START_AD_ERROR);
                    }

                    // A top-level array or a plain-text reply is not the expected object, so it
                    // counts as an error.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        finishStartAds(START_AD_ERROR);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        finishStartAds(START_AD_ERROR);
                    }

                    // Every failure form, whatever the type of the error body, ends the load as an
                    // error.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONObject errorResponse) {
                        finishStartAds(START_AD_ERROR);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                          JSONArray errorResponse) {
                        finishStartAds(START_AD_ERROR);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                                          Throwable throwable) {
                        finishStartAds(START_AD_ERROR);
                    }
                });
    }
}
