/*
 * Add and remove animations run in two steps. animateAdd and animateRemove end any earlier
 * animation of the holder, let the subclass set the starting state and queue the holder.
 * runPendingAnimations then moves every queued holder into mRunningAnimations and starts its
 * animation. The listeners take the holder out again and report it finished. Moves and changes go
 * to DefaultItemAnimator through super, and isRunning counts both sides, so the final all-finished
 * report waits for both.
 */
package by.soldalio.evrodor.view.splitlistitem.animators;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import by.soldalio.evrodor.view.splitlistitem.animators.internal.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Item animator whose subclasses give the add and remove animations: preAnimate*Impl sets the
 * starting state when the change is queued, animate*Impl starts the animation with a
 * DefaultAddVpaListener or DefaultRemoveVpaListener. Moves and changes animate as in
 * DefaultItemAnimator.
 */
public abstract class BaseItemAnimator extends DefaultItemAnimator {

    /**
     * Holders queued by animateRemove whose animation has not started yet.
     */
    private final List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();
    /**
     * Holders whose add or remove animation is started but not yet reported finished.
     */
    private final List<RecyclerView.ViewHolder> mRunningAnimations = new ArrayList<>();

    protected void preAnimateRemoveImpl(RecyclerView.ViewHolder holder) {
    }

    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
    }

    protected abstract void animateRemoveImpl(RecyclerView.ViewHolder holder);

    protected abstract void animateAddImpl(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Any earlier animation of this holder, queued or running, is ended first, so the new one
        // starts from a settled view.
        endAnimation(holder);
        preAnimateRemoveImpl(holder);
        mPendingRemovals.add(holder);
        // Returning true tells RecyclerView to call runPendingAnimations later.
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        preAnimateAddImpl(holder);
        mPendingAdditions.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        // The queues are copied and cleared before any animation starts, so the code each start
        // calls cannot change the lists being looped over.
        List<RecyclerView.ViewHolder> removals = new ArrayList<>(mPendingRemovals);
        List<RecyclerView.ViewHolder> additions = new ArrayList<>(mPendingAdditions);
        mPendingRemovals.clear();
        mPendingAdditions.clear();
        for (RecyclerView.ViewHolder holder : removals) {
            mRunningAnimations.add(holder);
            animateRemoveImpl(holder);
        }
        for (RecyclerView.ViewHolder holder : additions) {
            mRunningAnimations.add(holder);
            animateAddImpl(holder);
        }
        // Super starts its own queued moves and changes; adds and removes never reach its queues.
        super.runPendingAnimations();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        // A queued holder never started, so no listener will report it; its view is reset and it
        // is reported finished here.
        if (mPendingRemovals.remove(item)) {
            ViewHelper.clear(item.itemView);
            dispatchRemoveFinished(item);
        }
        if (mPendingAdditions.remove(item)) {
            ViewHelper.clear(item.itemView);
            dispatchAddFinished(item);
        }
        // Cancelling a running animation ends it through its listener.
        super.endAnimation(item);
    }

    @Override
    public void endAnimations() {
        // Each pass ends the first queued holder, which takes it out of its queue, so the loop
        // stops once both queues are empty.
        while (!mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty()) {
            endAnimation(!mPendingRemovals.isEmpty() ? mPendingRemovals.get(0) : mPendingAdditions.get(0));
        }
        // A copy is looped over because cancelling can run a listener's onAnimationEnd, which
        // removes the holder from mRunningAnimations.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mRunningAnimations)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        super.endAnimations();
        finishWhenDone();
    }

    @Override
    public boolean isRunning() {
        return !mPendingRemovals.isEmpty() || !mPendingAdditions.isEmpty() || !mRunningAnimations.isEmpty() || super.isRunning();
    }

    private void finishWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Ends one add or remove animation: the view is put back, and the holder is reported done
     * once, whether the animation ended or was cancelled.
     */
    private boolean onAnimationDone(RecyclerView.ViewHolder holder, View view) {
        // The listener is detached first, so a later animation on the same reused view does not
        // call this holder's listener.
        ViewCompat.animate(view).setListener(null);
        ViewHelper.clear(view);
        // remove returns false once the holder is gone, so an end and a cancel cannot report it
        // finished twice.
        return mRunningAnimations.remove(holder);
    }

    protected class DefaultAddVpaListener extends ViewPropertyAnimatorListenerAdapter {

        private final RecyclerView.ViewHolder mViewHolder;

        public DefaultAddVpaListener(RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchAddStarting(mViewHolder);
        }

        @Override
        public void onAnimationEnd(View view) {
            // Only the first end of this holder's animation is reported, and after it the animator
            // checks whether all animations are done.
            if (onAnimationDone(mViewHolder, view)) {
                dispatchAddFinished(mViewHolder);
                finishWhenDone();
            }
        }
    }

    protected class DefaultRemoveVpaListener extends ViewPropertyAnimatorListenerAdapter {

        private final RecyclerView.ViewHolder mViewHolder;

        public DefaultRemoveVpaListener(RecyclerView.ViewHolder holder) {
            mViewHolder = holder;
        }

        @Override
        public void onAnimationStart(View view) {
            dispatchRemoveStarting(mViewHolder);
        }

        @Override
        public void onAnimationEnd(View view) {
            if (onAnimationDone(mViewHolder, view)) {
                dispatchRemoveFinished(mViewHolder);
                finishWhenDone();
            }
        }
    }
}
