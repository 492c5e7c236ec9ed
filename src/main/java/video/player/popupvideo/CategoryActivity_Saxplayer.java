/*
 * Shows the media of one category. The Track passed as EXTRA_TRACK supplies the title text and the
 * category id, and that id is handed to a MediaByCategory fragment placed in R.id.main. Tapping
 * the title image closes the screen.
 */
package video.player.popupvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import video.player.popupvideo.fragment.MediaByCategory;
import video.player.popupvideo.model.Track;

public class CategoryActivity_Saxplayer extends Saxplayer_BaseActivity implements View.OnClickListener {
    private Track mTrack;
    private Intent mIntent;
    private TextView mTitle;
    private ImageView mTitleImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saxplayer_activity_new_window);
        mIntent = getIntent();
        // The launching intent must carry a Track under EXTRA_TRACK. Without one, mTrack is null
        // and the getName call below throws.
        mTrack = mIntent.getParcelableExtra("EXTRA_TRACK");
        mTitle = findViewById(R.id.title);
        mTitleImage = findViewById(R.id.titleImage);
        mTitleImage.setOnClickListener(this);
        mTitle.setText(mTrack.getName());
        changePage(MediaByCategory.newInstance(mTrack.getId()));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleImage:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * A null page is ignored. replace keeps one fragment in R.id.main, and because nothing goes on
     * the back stack, back finishes the activity.
     */
    @Override
    protected void changePage(Fragment page) {
        if (page == null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main, page).commit();
    }
}
