/*
 * Shows a pop-up menu anchored to the bottom of the screen for one Track received in the starting
 * Intent. From it the user can delete the media file, view file and metadata details, open the
 * track's channel category, play the track, share the file, or add, move, remove and rename it as
 * a favorite. init reads the Intent extras and decides which rows are visible, and onClick
 * dispatches on the view id. For the five network-gated actions, onClick stores a code in
 * actionAfterAd and, when ads are enabled and one is loaded, shows an interstitial ad. onAdClosed
 * then runs the action matching that code; otherwise the action runs at once. Favorite changes go
 * through MySql on background threads, and the move flow returns through onActivityResult with
 * request code 20.
 */
package video.player.popupvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import video.player.popupvideo.app.MyApp;
import video.player.popupvideo.db.MySql;
import video.player.popupvideo.model.Track;
import video.player.popupvideo.utils.MyImageUtil;
import video.player.popupvideo.utils.MyUtils;

public class Saxplayer_MenuActivitymain extends Activity implements View.OnClickListener {
    /**
     * Prefix of the remove-favorite confirmation message, loaded in init; the message is this
     * text, the track name, then " ?".
     */
    private String deleteBody;
    /**
     * Track read from the EXTRA_TRACK extra, which every action reads. init dereferences it
     * straight away, so the starting Intent must carry one.
     */
    private Track mTrack;
    /**
     * Value of EXTRA_IS_FAVORITE. Together with MyApp.isFavorite it decides whether the favorite
     * rows (move, remove) or the add row are shown.
     */
    private Boolean mIsFavorite;
    private TextView menuAddToFavorite;
    private TextView menuCategory;
    private TextView menuRemoveToFavorite;
    private TextView menuEditFavorite;
    private TextView menuShareLink;
    private TextView moveFavorite;
    private TextView menuInfo;
    private TextView sax_menuDelete;
    private TextView sax_menuOpenVideo;
    private MyImageUtil mMyImageUtil;
    /**
     * When true (EXTRA_IS_FROM_PLAYER), init hides the Open video row.
     */
    private Boolean mIsFromPlayer;
    /**
     * Created in onCreate in every case, but it gets an ad unit, a listener and a load request
     * only when Saxplayer_Const.isActive_adMob is set.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Starts loading the next ad. Because the listener's onAdLoaded does nothing, onClick checks
     * readiness through isLoaded at click time instead.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }
    /**
     * Returns true only when an active network exists, is available and is connected. Any
     * exception while querying is logged and the method returns false.
     */
    public boolean isConnected() {
        boolean connected=false;

        try {
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            connected=  activeNetworkInfo != null && activeNetworkInfo.isAvailable()
                    && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            Log.e("Connectivity Exception", e.getMessage());
        }
        return connected;
    }
    /**
     * Value of EXTRA_FROM_LAST_VIEW, passed on to MyUtils.playVideo unchanged.
     */
    private Boolean mIsFromLastView;
    /**
     * Playlist that MySql.removeFavorite and MySql.renameFavorite act on; it is null when the
     * EXTRA_PLAYLIST_NAME extra is absent.
     */
    private String mPlaylistName;
    // Which menu action to run once the interstitial ad is closed
    int actionAfterAd;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Places the activity window at the bottom of the screen so it looks like a sheet menu.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(R.layout.saxplayer_activity_menu_main);
        // init runs before the ad setup because the ad listener reads mTrack and the other fields
        // it fills.
        init();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
      mInterstitialAd = new InterstitialAd(this);
        if (Saxplayer_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(Saxplayer_Const.ADMOB_INTER_AD);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    // Each branch repeats the direct path that onClick takes for the same code, so
                    // the action happens once the ad is dismissed.
                    if (actionAfterAd == 1) {
                        deleteMedia(mTrack.getName(), mTrack.getPath(),
                                mTrack.getId());
                        requestNewInterstitial();
                    }
                    if (actionAfterAd == 2) {
                        showInfo(mTrack.getName(), mTrack.getPath());
                        requestNewInterstitial();
                    }

                    if (actionAfterAd == 3) {
                        // The category is described by a Track whose id and title are both the
                        // channel title, with type "player"; CategoryActivity_Saxplayer receives
                        // it as EXTRA_TRACK.
                        Track cat = new Track();
                        cat.setId(mTrack.getChannelTitle());
                        cat.setTitle(mTrack.getChannelTitle());
                        cat.setType("player");

                        startActivity(new Intent(Saxplayer_MenuActivitymain.this,
                                CategoryActivity_Saxplayer.class).putExtra(
                                "EXTRA_TRACK", cat));
                        Saxplayer_MenuActivitymain.this.finish();
                        requestNewInterstitial();
                    }
                    if (actionAfterAd == 4) {
                        MyUtils.playVideo(Saxplayer_MenuActivitymain.this, mTrack,mIsFromLastView);
                        Saxplayer_MenuActivitymain.this.finish();
                        requestNewInterstitial();
                    }
                    if (actionAfterAd == 5) {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_STREAM,
                                Uri.parse("file:///" + mTrack.getPath()));
                        if (MyUtils.isCanLaunchIntent(
                                Saxplayer_MenuActivitymain.this, share)) {
                            startActivity(Intent.createChooser(share,
                                    getResources().getString(R.string.share)));
                        } else {
                            Toast.makeText(Saxplayer_MenuActivitymain.this,
                                    R.string.cannot_share, Toast.LENGTH_SHORT)
                                    .show();
                        }
                        // The menu closes whether the chooser opened or the cannot-share toast was
                        // shown.
                        Saxplayer_MenuActivitymain.this.finish();
                        requestNewInterstitial();
                    }
                        // Runs after every close, whatever actionAfterAd holds, so another ad is
                        // being fetched for the next click.
                        requestNewInterstitial();

                }

                @Override
                public void onAdLoaded() {

                }
            });
            // First load, so that an ad can already be ready when the user makes the first click.
            requestNewInterstitial();
        }

    }

    /**
     * Reads the extras into the fields, finds the rows, chooses which ones are visible, and
     * registers this activity as the click listener for each row.
     */
    private void init() {
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        Intent i = getIntent();
        deleteBody = getString(R.string.dialog_delete_from_favorite_body);
        mTrack = i.getParcelableExtra("EXTRA_TRACK");
        mIsFavorite = i.getBooleanExtra("EXTRA_IS_FAVORITE", false);
        mIsFromPlayer = i.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false);
        mIsFromLastView = i.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);
        mPlaylistName = i.getStringExtra("EXTRA_PLAYLIST_NAME");

        menuAddToFavorite = findViewById(R.id.menuAddToFavorite);
        menuRemoveToFavorite = findViewById(R.id.menuRemoveToFavorite);
        menuEditFavorite = findViewById(R.id.menuEditFavorite);
        sax_menuOpenVideo = findViewById(R.id.menuOpenVideo);
        menuShareLink = findViewById(R.id.menuShareLink);
        menuCategory = findViewById(R.id.menuCategory);
        sax_menuDelete = findViewById(R.id.menuDelete);
        menuInfo = findViewById(R.id.menuInfo);
        moveFavorite = findViewById(R.id.moveFavorite);

            menuShareLink.setText(R.string.share);
        // The favorite rows appear when the caller marked the track as a favorite or MyApp already
        // lists it as one.
        if (mIsFavorite || MyApp.getInstance().isFavorite(mTrack)) {
            moveFavorite.setVisibility(View.VISIBLE);
            menuAddToFavorite.setVisibility(View.GONE);
            menuRemoveToFavorite.setVisibility(View.VISIBLE);
            menuEditFavorite.setVisibility(View.VISIBLE);
            // moveFavorite gets a listener only in this branch; in the other branch it is hidden.
            moveFavorite.setOnClickListener(this);
        } else {
            moveFavorite.setVisibility(View.GONE);
            menuAddToFavorite.setVisibility(View.VISIBLE);
            menuRemoveToFavorite.setVisibility(View.GONE);
            // The rename row is visible in both branches.
            menuEditFavorite.setVisibility(View.VISIBLE);
        }

        menuCategory.setOnClickListener(this);
        sax_menuDelete.setOnClickListener(this);
        menuInfo.setOnClickListener(this);
        menuAddToFavorite.setOnClickListener(this);
        menuRemoveToFavorite.setOnClickListener(this);
        menuEditFavorite.setOnClickListener(this);
        menuShareLink.setOnClickListener(this);
        sax_menuOpenVideo.setOnClickListener(this);

        // TextUtils.isEmpty treats null and "" alike, so a track with no channel title hides the
        // category row instead of showing blank text.
        String channelName = mTrack.getChannelTitle();
        if (TextUtils.isEmpty(channelName)) {
            menuCategory.setVisibility(View.GONE);
        } else {
            menuCategory.setVisibility(View.VISIBLE);
            menuCategory.setText(channelName);
        }

        if (mIsFromPlayer) {
            sax_menuOpenVideo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // For delete, info, category, open and share, nothing happens when isConnected returns
        // false. The add, move, remove and rename favorite rows ignore connectivity.
        switch (v.getId()) {
            case R.id.menuDelete:
                actionAfterAd = 1;
                if (isConnected()) {
                    // An empty SplashScreen.video_data (no splash reply) runs the action at once.
                    if (!SplashScreen.video_data.isEmpty() && SplashScreen.video_data.get(0).all_checkad) {
                        // If the ad has not finished loading, the action runs directly, so the
                        // user is not held up waiting for an ad.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            deleteMedia(mTrack.getName(), mTrack.getPath(),
                                    mTrack.getId());
                        }
                    } else {
                        deleteMedia(mTrack.getName(), mTrack.getPath(),
                                mTrack.getId());
                    }
                }
                break;
            case R.id.menuInfo:
                actionAfterAd = 2;
                if (isConnected()) {
                    if (!SplashScreen.video_data.isEmpty() && SplashScreen.video_data.get(0).all_checkad) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            showInfo(mTrack.getName(), mTrack.getPath());

                        }
                    } else {
                        showInfo(mTrack.getName(), mTrack.getPath());
                    }
                }
                break;
            // Opens the track's channel category, using the same Track construction as onAdClosed
            // code 3.
            case R.id.menuCategory:
                actionAfterAd = 3;
                if (isConnected()) {
                    if (!SplashScreen.video_data.isEmpty() && SplashScreen.video_data.get(0).all_checkad) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Track cat = new Track();
                            cat.setId(mTrack.getChannelTitle());
                            cat.setTitle(mTrack.getChannelTitle());
                            cat.setType("player");

                            startActivity(new Intent(this,
                                    CategoryActivity_Saxplayer.class).putExtra(
                                    "EXTRA_TRACK", cat));
                            this.finish();
                        }
                    } else {
                        Track cat = new Track();
                        cat.setId(mTrack.getChannelTitle());
                        cat.setTitle(mTrack.getChannelTitle());
                        cat.setType("player");

                        startActivity(new Intent(this,
                                CategoryActivity_Saxplayer.class).putExtra(
                                "EXTRA_TRACK", cat));
                        this.finish();
                    }
                }
                break;
            // Plays the track and closes the menu.
            case R.id.menuOpenVideo:
                actionAfterAd = 4;
                if (isConnected()) {
                    if (!SplashScreen.video_data.isEmpty() && SplashScreen.video_data.get(0).all_checkad) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            MyUtils.playVideo(this, mTrack,mIsFromLastView);
                            finish();
                        }
                    } else {
                        MyUtils.playVideo(this, mTrack,mIsFromLastView);
                        finish();
                    }
                }
                break;
            // Sends the file through a chooser, or shows a toast when no app can handle the
            // intent; the menu closes in both cases.
            case R.id.menuShareLink:
                actionAfterAd = 5;
                if (isConnected()) {
                    if (!SplashScreen.video_data.isEmpty() && SplashScreen.video_data.get(0).all_checkad) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));
                            if (MyUtils.isCanLaunchIntent(this, share)) {
                                startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                            } else {
                                Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                            }

                            this.finish();
                        }
                    } else {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("video/*");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + mTrack.getPath()));
                        if (MyUtils.isCanLaunchIntent(this, share)) {
                            startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
                        } else {
                            Toast.makeText(this, R.string.cannot_share, Toast.LENGTH_SHORT).show();
                        }
                        this.finish();
                    }
                }
                break;
            case R.id.menuAddToFavorite:
                // Opens the playlist picker with NEW_TASK and CLEAR_TOP flags, then closes this
                // menu right away.
                startActivity(new Intent(this, MoveToPlaylistActivity.class)
                        .putExtra("EXTRA_TRACK", mTrack).setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            case R.id.moveFavorite:
                // Unlike the other actions, the menu stays open here until
                // MoveToOtherPlaylistActivity returns a result with request code 20.
                startActivityForResult(new Intent(this,
                        MoveToOtherPlaylistActivity.class).putExtra(
                        "EXTRA_TRACK", mTrack),
                        20);
                break;
            case R.id.menuRemoveToFavorite:
                removeFavorite(mTrack);
                break;
            case R.id.menuEditFavorite:
                editFavorite(mTrack);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 20 broadcasts ACTION_UPDATE_MAIN_FAVORITE and closes the
        // menu; any other result leaves the menu open.
        if (requestCode == 20) {
            if (resultCode == RESULT_OK) {
                Intent i = new Intent("ACTION_UPDATE_MAIN_FAVORITE");
                sendBroadcast(i);
                finish();
            }
        }
    }

    /**
     * Asks for confirmation first. On OK the favorite row is removed on a new thread and the menu
     * finishes at once, without waiting for the database write.
     */
    private void removeFavorite(final Track track) {
        AlertDialog.Builder al = new AlertDialog.Builder(this);
        al.setTitle(R.string.dialog_delete_from_favorite_title);
        al.setMessage(deleteBody + track.getName() + " ?");
        al.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        MySql.removeFavorite(getApplicationContext(), track, mPlaylistName);
                    }
                }).start();

                finish();
            }
        });
        al.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        al.create().show();
    }

    /**
     * Shows a rename dialog with the current title filled in and the cursor at its end. On OK the
     * trimmed text is saved through MySql.renameFavorite for mPlaylistName.
     */
    private void editFavorite(final Track track) {
        LayoutInflater factory = LayoutInflater.from(this);
        View log = factory.inflate(R.layout.dialog_edit_video, null);
        final EditText inputTitle = log.findViewById(R.id.titleEdit);
        // If the title is null, setText leaves the field empty and the exception from
        // name.length() is swallowed, so the dialog still opens.
        try {
            String name = track.getTitle();
            inputTitle.setText(name);
            inputTitle.setSelection(name.length());
        } catch (Exception e) {
        }

        Builder al = new AlertDialog.Builder(this);
        al.setTitle(R.string.rename);
        al.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String newTitle = inputTitle.getText().toString().trim();
                // A blank or whitespace-only title only shows a toast; the dialog still closes,
                // and the menu stays open with nothing saved.
                if (TextUtils.isEmpty(newTitle)) {
                    Toast.makeText(Saxplayer_MenuActivitymain.this, R.string.empty_field,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The outer thread does nothing but start the inner thread that renames.
                    // finish runs right away and does not wait for either thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    MySql.renameFavorite(
                                            getApplicationContext(), track,
                                            mPlaylistName, newTitle);
                                }
                            }).start();
                        }
                    }).start();
                    finish();
                }
            }
        });
        al.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        al.setView(log);
        al.show();
    }

    /**
     * Confirms deletion with a dialog that shows the title and path. On OK, MySql.removeMedia is
     * called with the id and path; a true result closes the menu, while false or an exception
     * shows a toast and keeps the menu open.
     */
    protected void deleteMedia(String title, final String filePath,
                               final String id) {

        Builder al = new AlertDialog.Builder(this);

        // The title text plus a trailing space serves as both the dialog title and the start of
        // the message.
        String deleteMedia = getString(R.string.dialog_delete_from_media_title)
                + " ";
        al.setTitle(deleteMedia);
        al.setMessage(deleteMedia + title + " ?" + "\n" + filePath);
        final Activity ctx = this;
        al.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    if (MySql.removeMedia(ctx, id, filePath)) {
                        Saxplayer_MenuActivitymain.this.finish();
                    } else {
                        Toast.makeText(ctx, R.string.cannot_delete_file,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(ctx, R.string.cannot_delete_file,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        al.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        al.create().show();
    }

    /**
     * Builds an HTML text of file facts and shows it in a dialog. A null or empty path shows
     * nothing. Each line is a label from MyUtils.getBoldString, ": ", the value and "<br>", and
     * Html.fromHtml renders the result.
     */
    protected void showInfo(final String videoName, String path) {

        if (!TextUtils.isEmpty(path)) {
            StringBuilder sb = new StringBuilder();
            File file = new File(path);
            String fullPath = file.getAbsolutePath();
            MediaMetadataRetriever mRetriever = null;
            try {
                mRetriever = new MediaMetadataRetriever();
                // The retriever works from the file descriptor. The stream is closed as soon as
                // the data source is set, or fails to be.
                FileInputStream inputStream = new FileInputStream(file);
                try {
                    // setDataSource needs a readable file; a missing or unreadable file throws
                    // here and leads to the fallback catch below.
                    mRetriever.setDataSource(inputStream.getFD());
                } finally {
                    inputStream.close();
                }

                String width = mRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // Width and height lines are left out when the file has no such metadata, for
                // example an audio-only file.
                if (!TextUtils.isEmpty(width)) {
                    sb.append(MyUtils.getBoldString(this, R.string.video_width))
                            .append(": ").append(width).append("<br>");
                }
                String height = mRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                if (!TextUtils.isEmpty(height)) {
                    sb.append(MyUtils.getBoldString(this, R.string.video_height))
                            .append(": ").append(height).append("<br>");
                }
                try {
                    // Duration metadata is in milliseconds and is turned into whole seconds; for
                    // example "125000" gives 125 passed to secondsToString. A null or non-numeric
                    // value throws here, and only the duration line is skipped.
                    int durationInt = Integer.valueOf(mRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    sb.append(MyUtils.getBoldString(this, R.string.duration)).append(": ")
                            .append(MyUtils.secondsToString(durationInt / 1000))
                            .append("<br>");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    long sizeFile = file.length();
                    String size = MyUtils.getFileSizeString(sizeFile);
                    sb.append(MyUtils.getBoldString(this, R.string.size)).append(": ")
                            .append(size).append("<br>");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String canread = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ")
                        .append(canread).append("<br>");
                String canwrite = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ")
                        .append(canwrite).append("<br>");
                String canexecute = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ")
                        .append(canexecute).append("<br>");

                // File.lastModified returns 0 when the date is unavailable, so a missing file
                // shows the epoch time formatted in the default locale.
                Date lastModDate = new Date(file.lastModified());
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "d MMM yyyy (HH:mm)", Locale.getDefault());
                String date_modify = sdf.format(lastModDate);
                sb.append(MyUtils.getBoldString(this, R.string.modified)).append(": ")
                        .append(date_modify).append("<br>");

                // getAbsolutePath resolves relative paths against the current directory, so this
                // line is normally present.
                if (!TextUtils.isEmpty(fullPath)) {
                    sb.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ")
                            .append(fullPath).append("<br>");
                }

                Builder al = new AlertDialog.Builder(this);
                al.setTitle("" + videoName);
                al.setMessage(Html.fromHtml(sb.toString()));

                al.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                al.create().show();

            } catch (Exception e) {
                // Metadata could not be read: show only the plain file details
                e.printStackTrace();
                try {
                    long sizeFile = file.length();
                    String size = MyUtils.getFileSizeString(sizeFile);
                    sb.append(MyUtils.getBoldString(this, R.string.size)).append(": ")
                            .append(size).append("<br>");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                String canread = file.canRead() ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_read)).append(": ")
                        .append(canread).append("<br>");
                String canwrite = file.canWrite() ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_write)).append(": ")
                        .append(canwrite).append("<br>");
                String canexecute = file.canExecute() ? getString(R.string.yes) : getString(R.string.no);
                sb.append(MyUtils.getBoldString(this, R.string.can_execute)).append(": ")
                        .append(canexecute).append("<br>");

                Date lastModDate = new Date(file.lastModified());
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "d MMM yyyy (HH:mm)", Locale.getDefault());
                String date_modify = sdf.format(lastModDate);
                sb.append(MyUtils.getBoldString(this, R.string.modified)).append(": ")
                        .append(date_modify).append("<br>");

                if (!TextUtils.isEmpty(fullPath)) {
                    sb.append(MyUtils.getBoldString(this, R.string.fullPath)).append(": ")
                            .append(fullPath).append("<br>");
                }

                Builder al = new AlertDialog.Builder(this);
                al.setTitle("" + videoName);
                al.setMessage(Html.fromHtml(sb.toString()));

                // In this fallback dialog, Close also finishes the menu, whereas the normal dialog
                // above only dismisses itself.
                al.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Saxplayer_MenuActivitymain.this.finish();
                    }
                });
                al.create().show();
            } finally {
                // mRetriever is null only if its constructor threw; otherwise it is released
                // whether or not reading succeeded.
                if (mRetriever != null) {
                    try {
                        mRetriever.release();
                        Log.i("mRetriever", "mRetriever release()");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i("mRetriever", "mRetriever is null");
                }
            }
        }
    }
}
