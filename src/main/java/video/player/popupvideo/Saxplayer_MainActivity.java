/*
 * Main screen that hosts the navigation drawer and swaps in a page fragment for each drawer
 * position. It places ads according to the first entry of SplashScreen.video_data. onCreate starts
 * SetupService and shows the all-videos page. When online and that entry enables ads, it loads a
 * Google or Facebook banner, then wires the drawer and registers a MyApp listener that prepares an
 * interstitial once start ads load. Opening settings shows that interstitial when it is ready, and
 * closing the ad starts SettingsActivity. Back opens TapToStartActivity or an exit dialog,
 * depending on connectivity and the check_localad flag.
 */
package video.player.popupvideo;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import video.player.popupvideo.app.MyApp;
import video.player.popupvideo.app.SettingsActivity;
import video.player.popupvideo.fragment.MainCategories;
import video.player.popupvideo.fragment.MainFavorite;
import video.player.popupvideo.fragment.MainLastView;
import video.player.popupvideo.fragment.MainSearch;
import video.player.popupvideo.fragment.MainVideos;
import video.player.popupvideo.model.Constant;
import video.player.popupvideo.service.SetupService;
import video.player.popupvideo.utils.MyUtils;

public class Saxplayer_MainActivity extends AppCompatActivity implements NavigationDrawerCallbacks {
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private Toolbar nToolbar;
    Fragment frag = null;
    private InterstitialAd mInterstitialAd;
    private boolean isExitFirst = true;
    private AdView adView;
    private Handler mHandler = new Handler();
    /**
     * Shared static list; it is pointed at MyApp.arrAdDataStart when the start ads finish loading.
     */
    public static ArrayList<MyApp.AdDataStart> arrAdDataMain = new ArrayList<MyApp.AdDataStart>();
    int ad_sr;
    public static volatile boolean isSleepMode;
    public static volatile boolean isPortraitMode;
    /**
     * Last selected drawer position, saved under PREF_LAST_OPEN_PAGE after each selection.
     */
    private int CurrentPageId;
    private com.google.android.gms.ads.AdView mAdView;

    /**
     * Loads the next interstitial; called once when the ad listener is set and again after each
     * close, so a fresh ad can be ready for the next settings visit.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void loadbanner() {
        try {
            // The banner is built only when ADMOB_FETCH_IDS is set; any exception inside the try
            // is caught, and the screen opens without a banner.
            if (Saxplayer_Const.ADMOB_FETCH_IDS) {
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                // The unit id comes from ADMOB_BANNER_AD, and the view is appended to the l_adview
                // layout.
                mAdView.setAdUnitId(Saxplayer_Const.ADMOB_BANNER_AD);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdView.loadAd(adRequest);
                LinearLayout layout = findViewById(R.id.l_adview);
                layout.addView(mAdView);
            }
        } catch (Exception e) {
        }
    }

    public void loadfbbanner() {
        try{
            RelativeLayout ad_layout = findViewById(R.id.adViewContainer);
            // The placement id is the fb_bannerad of the first video_data entry; if that list is
            // empty, get(0) throws and the catch leaves no banner.
            AdView adView = new AdView(this,
                    SplashScreen.video_data.get(0).fb_bannerad,
                    com.facebook.ads.AdSize.BANNER_320_50);
            ad_layout.addView(adView);
            adView.loadAd();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saxplayer_activity_main_topdrawer);
        // start service
        startService(new Intent(this, SetupService.class));

        nToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(nToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // select video
        CurrentPageId = 0;
        // Page 0 (all videos) is the starting page, matching drawer position 0 in
        // onNavigationDrawerItemSelected.
        frag = new MainVideos();
        nToolbar.setTitle("All Video");
        changePage(frag);

        // A banner needs a connection, all_checkad on the first entry and isActive_adMob; then
        // check_ad picks the network: "admob" loads the Google banner, "fb" the Facebook one, and
        // any other value loads none.
        if (isConnected()) {
            // An empty video_data (no splash reply) shows no banner.
            if (!SplashScreen.video_data.isEmpty() && SplashScreen.video_data.get(0).all_checkad) {
                if (Saxplayer_Const.isActive_adMob) {
                    if (SplashScreen.video_data.get(0).check_ad.equals("admob")) {
                        loadbanner();
                    } else if (SplashScreen.video_data.get(0).check_ad.equals("fb")) {
                        loadfbbanner();
                    }
                }
            }
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This is this class's own isSleepMode, a separate field from the one in
        // Saxplayer_BaseActivity.
        if (isSleepMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // getActionBar returns the framework action bar, not the toolbar installed through
        // setSupportActionBar.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The drawer fragment is declared in the layout and looked up by id; setup ties it to the
        // drawer view and toolbar before it is closed.
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
         mNavigationDrawerFragment.setup(R.id.fragment_drawer, findViewById(R.id.drawer), nToolbar);
         mNavigationDrawerFragment.closeDrawer();


        try {
            MyApp myApp = (MyApp) getApplication();
            // Fires after MyApp finishes loading start ads; mInterstitialAd stays null until then,
            // so position 5 meanwhile opens SettingsActivity directly.
            myApp.setStartAdListener(new MyApp.StartAdListener() {
                @Override
                public void onStartAdLoaded() {
                    // Assigns the reference, so both names share one list rather than a copy.
                    Saxplayer_MainActivity.arrAdDataMain = MyApp.arrAdDataStart;
                    MobileAds.initialize(Saxplayer_MainActivity.this,
                            Saxplayer_Const.ADMOB_APP_ID
                          );
                    // An interstitial object is made only when check_ad is "admob"; isActive_adMob
                    // then decides whether it gets a unit id, a listener and its first load.
                    if (!SplashScreen.video_data.isEmpty() && SplashScreen.video_data.get(0).check_ad.equals("admob")) {
                        mInterstitialAd = new InterstitialAd(getApplicationContext());
                        if (Saxplayer_Const.isActive_adMob) {
                            mInterstitialAd.setAdUnitId(Saxplayer_Const.ADMOB_INTER_AD);
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {
                                }

                                @Override
                                public void onAdClosed() {
                                    // Closing the ad completes the settings navigation it
                                    // interrupted, then preloads the next ad.
                                    startActivity(new Intent(Saxplayer_MainActivity.this, SettingsActivity.class));
                                    requestNewInterstitial();
                                }
                            });
                            requestNewInterstitial();
                        }
                    }

                }

                @Override
                public void onStartAdError() {
                }
            });
        } catch (Exception e) {
        }

    }
    /**
     * Returns true only when an active network exists and is both available and connected; any
     * exception is logged and treated as offline.
     */
    public boolean isConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo net = cm.getActiveNetworkInfo();
            if (net != null && net.isAvailable() && net.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return false;
    }

    /**
     * Positions 0 to 4 build a new page fragment and set the toolbar title. Position 5 opens
     * settings and leaves frag unchanged, so changePage receives the page already shown.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        if(position==0) {  // all video
                CurrentPageId = position;
                frag = new MainVideos();
                nToolbar.setTitle("All Video");
        } else if (position == 1){ // folder
                CurrentPageId = position;
                frag = new MainCategories();
                nToolbar.setTitle("Folder");
        } else if (position == 2) {  // last watched
                CurrentPageId = position;
                frag = new MainLastView();
                nToolbar.setTitle("Last Watched");
        } else if (position == 3) {  // favourite
                CurrentPageId = position;
                frag = new MainFavorite();
                nToolbar.setTitle("Favourite");
        } else if (position == 4) {  // search
                CurrentPageId = position;
                frag = new MainSearch();
                nToolbar.setTitle("Search");
        } else if (position == 5) {  // settings
                CurrentPageId = position;
                // For example, when online, with all_checkad set and a loaded interstitial, the ad
                // is shown and onAdClosed opens settings afterwards. Every other case opens
                // SettingsActivity at once.
                if (isConnected()) {
                    if (!SplashScreen.video_data.isEmpty() && SplashScreen.video_data.get(0).all_checkad) {
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            startActivity(new Intent(Saxplayer_MainActivity.this, SettingsActivity.class));
                        }
                    } else {
                        startActivity(new Intent(Saxplayer_MainActivity.this, SettingsActivity.class));
                    }
                } else {
                    startActivity(new Intent(Saxplayer_MainActivity.this, SettingsActivity.class));
                }
        }
        // Saved for every position, including 5; for a position outside 0 to 5, the previous
        // CurrentPageId is saved again.
        MyUtils.putGlobalPrefInt(this, Constant.PREF_LAST_OPEN_PAGE, CurrentPageId);
        Log.i("onClick ", "menu");
        changePage(frag);

    }

    /**
     * Each call commits a new transaction that replaces whatever is in R.id.container; a null
     * fragment is ignored.
     */
    protected void changePage(Fragment fragm) {
        if (fragm != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragm)
                    .commit();
        }
    }

    /**
     * super.onBackPressed is never called, so back does not finish this activity here. It opens
     * TapToStartActivity when online with check_localad set, and shows CustomDialogClass
     * otherwise.
     */
    @Override
    public void onBackPressed() {
            if (isConnected()) {
                if (!SplashScreen.video_data.isEmpty() && SplashScreen.video_data.get(0).check_localad) {
                    Intent i = new Intent(getApplicationContext(), TapToStartActivity.class);
                    // With FLAG_ACTIVITY_CLEAR_TOP, if TapToStartActivity is already in the task,
                    // the activities above it are closed.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                } else {
                    CustomDialogClass cdd = new CustomDialogClass(Saxplayer_MainActivity.this);
                    // Clears the default dialog window background, so only the dialog layout's own
                    // drawing shows.
                    cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    cdd.show();
                }
            } else {
                CustomDialogClass cdd = new CustomDialogClass(Saxplayer_MainActivity.this);
                cdd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                cdd.show();
            }
    }

}
