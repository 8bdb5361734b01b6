/*
 * Runs item add and remove animations for the split list and refreshes the adapter once each
 * animation ends. Removal slides the item right by the root view's width. Addition starts the item
 * that far to the right and slides it back to rest. Both end listeners post their adapter work
 * through a Handler instead of running it inside the animation callback. The add path also
 * rebuilds the adapter's caches before a full data change, then notifies any listener set through
 * setListener.
 */
package by.soldalio.evrodor.view.splitlistitem.animators;

import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import by.soldalio.evrodor.view.splitlistitem.SplitListViewAdapter;

public class SlideInLeftAnimator extends BaseItemAnimator {

    private SplitListViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Optional callback, invoked only after an add animation has finished and the adapter has been
     * refreshed.
     */
    private ViewPropertyAnimatorListener mListener;

    public SlideInLeftAnimator(SplitListViewAdapter adapter, RecyclerView recyclerView) {
        mAdapter = adapter;
        mRecyclerView = recyclerView;
        // Add animations last 150 ms; the remove duration is left at whatever the base animator
        // holds.
        setAddDuration(150);
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        // Moving right by the full root width takes the item completely off screen before the base
        // remove listener runs.
        ViewCompat.animate(holder.itemView)
                .translationX(holder.itemView.getRootView().getWidth())
                .setDuration(getRemoveDuration())
                .setListener(new DefaultRemoveVpaListener_(holder))
                .start();
    }

    @Override
    protected void preAnimateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // Clears any leftover horizontal offset, so the remove slide always starts from the item's
        // resting place.
        ViewCompat.setTranslationX(holder.itemView, 0);
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // Parks the item one root width to the right, off screen, so animateAddImpl can slide it
        // back to 0.
        ViewCompat.setTranslationX(holder.itemView, holder.itemView.getRootView().getWidth());
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .translationX(0)
                .setDuration(getAddDuration())
                .setListener(new DefaultAddVpaListener_(holder))
                .start();
    }

    public void setListener(ViewPropertyAnimatorListener listener) {
        mListener = listener;
    }

    protected class DefaultRemoveVpaListener_ extends DefaultRemoveVpaListener {

        public DefaultRemoveVpaListener_(RecyclerView.ViewHolder holder) {
            super(holder);
        }

        @Override
        public void onAnimationEnd(View view) {
            super.onAnimationEnd(view);

            // A zero-delay post still defers the refresh to a later pass of the looper, after the
            // current animation callback has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int childCount = mRecyclerView.getChildCount();
                    if (childCount == 0) {
                        mAdapter.notifyDataSetChanged();
                    } else {
                        int firstPosition = mRecyclerView.getChildPosition(mRecyclerView.getChildAt(0));
                        int lastPosition = mRecyclerView.getChildPosition(mRecyclerView.getChildAt(childCount - 1));

                        // Rebinds the visible range plus one position on each side; with visible
                        // positions 3..7 it notifies 2 through 8.
                        for (int i = firstPosition - 1; i <= lastPosition + 1; i++) {
                            mAdapter.notifyItemChanged(i);
                        }
                        mRecyclerView.setEnabled(true);
                    }
                }
            }, 0);
        }
    }

    protected class DefaultAddVpaListener_ extends DefaultAddVpaListener {

        public DefaultAddVpaListener_(RecyclerView.ViewHolder holder) {
            super(holder);
        }

        @Override
        public void onAnimationEnd(final View view) {
            super.onAnimationEnd(view);
            // Waits 20 ms, then rebuilds the row-provider and cell caches before
            // notifyDataSetChanged so that rebinding sees the new layout data, and only then tells
            // mListener.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateRowProvidersCache();
                    mAdapter.updateCellInformation();
                    mAdapter.notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onAnimationEnd(view);
                    }
                }
            }, 20);
        }
    }
}
