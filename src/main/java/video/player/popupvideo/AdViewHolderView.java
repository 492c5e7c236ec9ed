/*
 * Holds the icon and name views of one promoted-app row, looked up once when the row view is
 * created so binding can set them without searching the view tree again.
 */
package video.player.popupvideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** One promoted app of the exit screen's grid (layout adview_listitem_exit). */
public class AdViewHolderView extends RecyclerView.ViewHolder {
    public ImageView appicon;
    public TextView appname;

    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
