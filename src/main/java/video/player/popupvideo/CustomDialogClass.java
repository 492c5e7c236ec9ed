/*
 * Confirms quitting in a dialog: btn_yes finishes the owning activity and btn_no just closes the
 * dialog. A native ad area stays hidden until HeliInitAd reports at least one item. It then shows
 * the first item's image and, on tap, passes that item's banner package to AdClickNative.
 */
package video.player.popupvideo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.heliinteradlib.HeliInitAd;
import com.example.heliinteradlib.InterItems;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomDialogClass extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public Dialog d;
    public Button yes, no;
    HeliInitAd hAd;
    private String native_pkg;
    private ImageView helinative;
    /**
     * Set only once an ad item arrives. It keeps taps on the image from sending a null package
     * before then.
     */
    private boolean isAdLoaded;

    public CustomDialogClass(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        yes = findViewById(R.id.btn_yes);
        no = findViewById(R.id.btn_no);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        helinative= findViewById(R.id.heli_native);
       final LinearLayout nativeAdLayout = findViewById(R.id.nativad_hels);
        nativeAdLayout.setVisibility(View.GONE);
        try {
            hAd = new HeliInitAd(activity);
            // The listener is registered before HeliLoadAd is called, so a reply cannot arrive
            // before anything is listening.
            hAd.setHeliInterAdListener(new HeliInitAd.HeliInterAdListener() {
                @Override
                public void onInterAdLoaded(ArrayList<InterItems> items) {
                    if (!items.isEmpty()){
                        isAdLoaded =true;
                        nativeAdLayout.setVisibility(View.VISIBLE);
                        // Only the first returned item is used, for both the image and the
                        // package.
                        Picasso.with(getContext()).load(items.get(0).getApp_img_native()).into(helinative);
                        native_pkg=items.get(0).getBanner_package();
                    }
                }

                @Override
                public void onInterAdError(String ex) {

                }

                @Override
                public void onInterAdReady(String message) {

                }
            });
            hAd.HeliLoadAd(activity, "video.player.popupvideo");

            helinative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAdLoaded)
                    hAd.AdClickNative(native_pkg);
                }
            });
        }catch (Exception e)
        {

        }
    }

    /**
     * Every click ends with dismiss after the switch, so the dialog closes even when btn_yes has
     * already finished the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yes:
                activity.finish();
                break;
            case R.id.btn_no:
                dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }
}
