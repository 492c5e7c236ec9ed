/*
 * Shows an exit screen with a three-column grid of promoted apps taken from MyApp.arrAdDataStart,
 * and opens an app's store page when its tile is tapped. During onCreate it may add an AdMob or a
 * Facebook banner, depending on the first SplashScreen.video_data entry. When
 * Saxplayer_Const.isActive_adMob is set, it also prepares a HeliInitAd and a HeliAdDialog. The ad
 * request itself goes out from onResume, so the listener set in onCreate is already in place when
 * the reply arrives, and a non-empty reply shows the interstitial. Pressing back opens a bottom
 * sheet that either closes the whole task or goes to TapToStartActivity.
 */
package video.player.popupvideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.heliinteradlib.HeliAdDialog;
import com.example.heliinteradlib.HeliInitAd;
import com.example.heliinteradlib.InterItems;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import video.player.popupvideo.app.MyApp;

public class AdViewExitActivity extends Activity {
    HeliInitAd hAd;
    private HeliAdDialog hAdDialog;
    private Context mContext;
    private int success;
    AsyncHttpClient client_trending = new AsyncHttpClient();
    RecyclerView ad_recycle_view_treding, ad_exit_recycle_view;
    public static ArrayList<AdDataTrending> arrTrendingApps = new ArrayList<>();

    ImageView btnYes,btnNo;
    /**
     * Adds an AdMob banner to R.id.l_adview, but only when Saxplayer_Const.ADMOB_FETCH_IDS is set.
     * Any exception, such as a missing container, is swallowed, and the screen then has no banner.
     */
    public void loadbanner() {
        try {
            if (Saxplayer_Const.ADMOB_FETCH_IDS) {
                AdView mAdView = new AdView(getApplicationContext());
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.setAdUnitId(Saxplayer_Const.ADMOB_BANNER_AD);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.loadAd(adRequest);
                LinearLayout ll = findViewById(R.id.l_adview);
                ll.addView(mAdView);
            }
        } catch (Exception e) {
        }
    }

    public void loadfbbanner() {
        try {
            RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);
            // The Facebook unit id comes from the first SplashScreen.video_data entry. An empty
            // list throws here, the exception is caught, and no banner is added.
            com.facebook.ads.AdView bannerAdView = new com.facebook.ads.AdView(this, SplashScreen.video_data.get(0).fb_bannerad, com.facebook.ads.AdSize.BANNER_320_50);
            adViewContainer.addView(bannerAdView);
            bannerAdView.loadAd();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit);
        mContext = this;
        // The grid is built only when promoted apps were already loaded. Otherwise the
        // RecyclerView is left without an adapter.
        if (MyApp.arrAdDataStart != null && MyApp.arrAdDataStart.size() > 0)
            showAd();
        try {
            MyApp mApp = (MyApp) getApplication();
            mApp.setStartAdListener(new MyApp.StartAdListener() {
                @Override
                public void onStartAdError() {

                }

                @Override
                public void onStartAdLoaded() {

                }
            });
        } catch (Exception e) {

        }

        // An empty SplashScreen.video_data (no splash reply) shows no banner.
        // check_ad picks the network: "admob" or "fb"; any other value shows no banner.
        if ((!SplashScreen.video_data.isEmpty() && SplashScreen.video_data.get(0).all_checkad && Saxplayer_Const.isActive_adMob)) {

            if (SplashScreen.video_data.get(0).check_ad.equals("admob"))
                loadbanner();
            else if (SplashScreen.video_data.get(0).check_ad.equals("fb"))
                loadfbbanner();
        }


        if (Saxplayer_Const.isActive_adMob) {
            try {
                // hAd is set only inside this branch. That is why onResume checks it for null
                // before asking for an ad.
                hAd = new HeliInitAd(getApplicationContext());
                hAdDialog = new HeliAdDialog(AdViewExitActivity.this);

                if (Saxplayer_Const.isActive_adMob) {
                    hAd.setHeliInterAdListener(new HeliInitAd.HeliInterAdListener() {
                        @Override
                        public void onInterAdLoaded(ArrayList<InterItems> items) {
                            // An empty item list means there is nothing to show, so the dialog
                            // stays hidden.
                            if (!items.isEmpty()) {
                                hAdDialog.showHeliInter();
                            }

                        }

                        @Override
                        public void onInterAdError(String ex) {
                        }

                        @Override
                        public void onInterAdReady(String message) {
                        }
                    });
                }

                hAdDialog.setHeliAdDismissListener(new HeliAdDialog.HeliAdDismissListener() {
                    public void onInterDismiss(String msg) {

                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                            }
                        }, 1500);
                    }
                });
            } catch (Exception e) {

            }

        }
    }

    /**
     * Freezing the layout stops the grid from scrolling or re-laying out. The grid is therefore
     * sized once for the full list.
     */
    private void showAd() {
        ad_exit_recycle_view = findViewById(R.id.ad_inter_recycle_view);
        ad_exit_recycle_view.setHasFixedSize(true);
        ad_exit_recycle_view.setLayoutFrozen(true);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 3);
        mGridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ad_exit_recycle_view.setLayoutManager(mGridLayoutManager);
        ad_exit_recycle_view.setAdapter(new AdViewAdapter(mContext));

        ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The click position indexes the same MyApp.arrAdDataStart list that the adapter
                // binds from. Tiles and store targets stay aligned only while that list is
                // unchanged.
                gotoAppStore(MyApp.arrAdDataStart.get(position).getApp_name(), MyApp.arrAdDataStart.get(position).getPackage_name());
            }
        });
    }

    private void gotoAppStore(String type, String packageName) {

        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            mContext.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Plain holder for one promoted app. Fields start as empty strings, so the getters return ""
     * rather than null until a setter is called.
     */
    public static class AdDataTrending {
        public String app_name = "";
        String package_name = "";
        String app_icon = "";

        public String getApp_name() {
            return app_name;
        }

        public void setApp_name(String app_name) {
            this.app_name = app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public void setPackage_name(String package_name) {
            this.package_name = package_name;
        }

        public String getApp_icon() {
            return app_icon;
        }

        public void setApp_icon(String app_icon) {
            this.app_icon = app_icon;
        }
    }

    /**
     * Binds each tile straight from MyApp.arrAdDataStart by position. getItemCount uses that
     * list's size, so the list must not be null once the adapter is attached.
     */
    public class AdViewAdapter extends RecyclerView.Adapter<AdViewHolderView> {
        Context context;

        AdViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        public AdViewHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.adview_listitem_exit, parent, false);
            return new AdViewHolderView(itemView);
        }

        @Override
        public void onBindViewHolder(AdViewHolderView holder, int position) {

            try {
                // An icon load failure is caught, so the app name below is still set.
                Picasso.with(AdViewExitActivity.this).load(MyApp.arrAdDataStart.get(position).getApp_icon()).into(holder.appicon);
            } catch (Exception e) {
            }

            holder.appname.setText(MyApp.arrAdDataStart.get(position).getApp_name());
            holder.appname.setTextSize(11);
            // Selecting the TextView is what lets a marquee-ellipsized name scroll.
            holder.appname.setSelected(true);
        }

        @Override
        public int getItemCount() {
            return MyApp.arrAdDataStart.size();
        }
    }

    /**
     * Replaces the default back behaviour, so back never simply closes this screen.
     */
    @Override
    public void onBackPressed() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog,null);
        mBottomSheetDialog.setContentView(dialogView);
        // The sheet cannot be cancelled, so only the two buttons can close it.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.show();

        ImageView btnYes = dialogView.findViewById(R.id.exit_yes);
        ImageView btnNo = dialogView.findViewById(R.id.exit_no);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity.
                finishAffinity();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                // This activity is not finished here, so it stays on the back stack under
                // TapToStartActivity.
                Intent tap_to_start = new Intent(AdViewExitActivity.this, TapToStartActivity.class);
                startActivity(tap_to_start);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // hAd is only created when ads are active
        if (hAd != null) {
            // Runs on every resume, so returning to this screen asks for a fresh interstitial each
            // time.
            hAd.HeliLoadAd(getApplicationContext(), "video.player.popupvideo");
        }
    }
}
