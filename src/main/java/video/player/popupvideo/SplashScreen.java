/*
 * Launch screen that checks permissions and connectivity, then posts the app's package name to a
 * remote ad service and parses the JSON reply into VideoPlayer_Model entries in the static
 * video_data list. It then opens either TapToStartActivity or Saxplayer_MainActivity. onCreate
 * calls start when permissions are already held or the SDK level is 21 or lower; otherwise the
 * reply to requestPermission reaches start through onRequestPermissionsResult. When offline, start
 * goes straight to Saxplayer_MainActivity; when online it calls getdata_videoPlayer. The first
 * list entry drives every later choice: all_checkad routes through call_SplashAd, whose listener
 * navigates once the interstitial closes or fails, and check_localad picks the destination. A
 * failed request, a reply with no entries or a malformed reply routes by a default entry.
 */
package video.player.popupvideo;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import video.player.popupvideo.model.VideoPlayer_Model;

public class SplashScreen extends AppCompatActivity {

    private Activity activity;
    /**
     * check_ad, all_checkad and check_localad are overwritten for each array element in
     * getdata_videoPlayer, so after parsing they hold the last element's values, while routing
     * reads video_data.get(0) instead.
     */
    String check_ad;
    /**
     * Holds the reply's success field; only the value 1 leads to parsing and navigation, and any
     * other value leaves the splash on screen.
     */
    int success = 0;
    private Boolean all_checkad,check_localad;
    /**
     * One client per activity instance, used for the single POST made in getdata_videoPlayer.
     */
    AsyncHttpClient client_syncmedia = new AsyncHttpClient();
    private Context mContext;
    private InterstitialAd mInterstitialAd;
    /**
     * Public and static, so other classes can read it and it outlives this activity; each new
     * reply replaces its entries, so get(0) is the latest run's first entry.
     */
    public static ArrayList<VideoPlayer_Model> video_data = new ArrayList<>();


    /**
     * Matched in onRequestPermissionsResult to recognise the reply to requestPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splace__screen);
        // Both fields point to this instance and must be set before the permission branch:
        // checkPermission reads mContext and requestPermission reads activity.
        mContext = this;
        activity = this;
        try {
            // On SDK 21 and lower permissions are granted at install, so start runs at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                if (checkPermission()) {
                    start();
                } else {
                    requestPermission();
                }
            } else {
                start();
            }
        }catch (Exception e){

        }
    }

    /**
     * Called from onCreate when permissions are already held, or from onRequestPermissionsResult
     * once both are granted.
     */
    private void start(){
        if (isConnected()) {
            try{

                getdata_videoPlayer();

            }catch (Exception e){

            }
        }else {
            startActivity(new Intent(SplashScreen.this, Saxplayer_MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //..................Network Connection Check.................................
    public boolean isConnected() {
        // Stays false when there is no active network or the lookup throws; true requires the
        // active network to be both available and connected.
        boolean connected = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            connected = nInfo != null && nInfo.isAvailable() && nInfo.isConnected();
            return connected;
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }
    /**
     * Navigation happens only inside the ad listener, so the splash stays visible until the
     * interstitial closes or fails to load.
     */
    private void call_SplashAd() {
        try{

            // Needs at least one entry in video_data; an IndexOutOfBoundsException here is caught
            // below, and then no listener is attached.
            MobileAds.initialize(this,video_data.get(0).admob_appid);

            mInterstitialAd = new InterstitialAd(SplashScreen.this);
            mInterstitialAd.setAdUnitId(video_data.get(0).admob_interid);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the interstitial as soon as it loads, directly over the splash.
                    mInterstitialAd.show();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdClosed() {
                    // Same routing as the no-ad path in getdata_videoPlayer: check_localad true
                    // opens TapToStartActivity, false opens Saxplayer_MainActivity, and finish
                    // removes the splash from the back stack.
                    if (video_data.get(0).check_localad){
                        Intent intent = new Intent(SplashScreen.this, TapToStartActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent = new Intent(SplashScreen.this,Saxplayer_MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load routes exactly like a closed ad, so the user still leaves the
                    // splash when no ad arrives.
                    if (video_data.get(0).check_localad){
                        Intent intent = new Intent(SplashScreen.this, TapToStartActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        Intent intent = new Intent(SplashScreen.this,Saxplayer_MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onAdOpened() {
                }
            });
        }
        catch (Exception e){

        }
    }

    // Granted if either storage or camera permission is held
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(mContext, WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(mContext, CAMERA);

        if (result == PackageManager.PERMISSION_GRANTED || result1 == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // Both permissions are requested in one dialog; their order here fixes the grantResults
        // indices read in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, new String[]{WRITE_EXTERNAL_STORAGE, CAMERA}, PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Write storage permission has index 0 and camera permission index 1
            if (grantResults.length > 0
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                // As in checkPermission, either granted permission is enough to call start; when
                // both are denied the splash stays.
                start();
            }
        }
    }

    /**
     * Posts the package name and, when the reply has success 1, turns each element of the data
     * array into a VideoPlayer_Model appended to video_data before routing. Example: a reply with
     * success 1 and data [{all_checkad: false, check_localad: true, ...}] adds one entry and opens
     * TapToStartActivity without an ad.
     */
    private void getdata_videoPlayer(){
        RequestParams params = new RequestParams();
        params.put("packagename", mContext.getPackageName());

        client_syncmedia.post(Saxplayer_Const.AD_SERVICE_URL + "get_syncmedia.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                Log.e("Response : ", jsonObject.toString());
                try {
                    // getInt, getJSONArray and each getBoolean or getString throw JSONException
                    // when a field is missing or has the wrong type, and the catch below routes
                    // as a failed request does.
                    success = jsonObject.getInt("success");
                    if (success == 1) {
                        video_data.clear();

                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject item = data.getJSONObject(i);
                            Log.i("ARRAY : ", "" + item);


                            all_checkad = item.getBoolean("all_checkad");

                            check_localad = item.getBoolean("check_localad");

                            check_ad = item.getString("check_ad");

                            String admob_appid = item.getString("admob_appid");
                            String admob_interid = item.getString("admob_interid");
                            String fb_bannerad = item.getString("fb_bannerad");
                            String fb_nativead = item.getString("fb_nativead");

                            VideoPlayer_Model entry = new VideoPlayer_Model();
                            entry.setAll_checkad(all_checkad);
                            entry.setCheck_localad(check_localad);
                            entry.setCheck_ad(check_ad);
                            entry.setAdmob_appid(admob_appid);
                            entry.setAdmob_interid(admob_interid);
                            entry.setFb_bannerad(fb_bannerad);
                            entry.setFb_nativead(fb_nativead);

                            video_data.add(entry);
                        }

                        // Only the first entry decides: all_checkad true hands navigation to the
                        // interstitial listener, otherwise check_localad picks the target screen.
                        // A reply with no entries routes as a failed request does.
                        if (video_data.isEmpty()) {
                            onFailure(statusCode, headers, (String) null, null);
                        } else if (video_data.get(0).all_checkad){
                            call_SplashAd();
                        }else
                            if (video_data.get(0).check_localad){
                            Intent intent = new Intent(SplashScreen.this, TapToStartActivity.class);
                            // The no-animation flag makes the switch away from the splash
                            // immediate.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        }else {
                            Intent intent = new Intent(SplashScreen.this,Saxplayer_MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivity(intent);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(statusCode, headers, (String) null, e);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A request with no reply body (no connection) or a JSON error reply lands here.
                onFailure(statusCode, headers, (String) null, throwable);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                // On a failed request a default entry replaces the list with both flags true and
                // empty ids, so later readers of video_data.get(0) find an entry; all_checkad
                // routes it through call_SplashAd as a reply with that entry would.
                video_data.clear();
                VideoPlayer_Model entry = new VideoPlayer_Model();
                entry.setAll_checkad(true);
                entry.setCheck_localad(true);
                entry.setCheck_ad("");
                entry.setAdmob_appid("");
                entry.setAdmob_interid("");
                entry.setFb_bannerad("");
                entry.setFb_nativead("");
                video_data.add(entry);
                call_SplashAd();
            }
            @Override
            public void onFinish() {
                super.onFinish();

            }
        });
    }
}
