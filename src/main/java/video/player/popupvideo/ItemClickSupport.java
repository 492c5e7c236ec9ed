/*
 * Attaches to one RecyclerView and reports taps on its rows: each child view gets one shared click
 * listener when it attaches to the window, and that listener turns the tapped view into its
 * adapter position before calling the registered callback.
 */
package video.player.popupvideo;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item taps for a RecyclerView: every attached child gets a click listener that reports the
 * child's adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that arrive before a callback is set are dropped.
            if (mOnItemClickListener == null) {
                return;
            }
            int position = mRecyclerView.getChildAdapterPosition(v);
            // A child that is being removed, or whose adapter data has just changed, has no
            // position yet, and a tap on it is ignored.
            if (position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClicked(mRecyclerView, position, v);
            }
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Set again on every attach, so recycled views always carry the same listener.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        return this;
    }
}
