/*
 * Watches the touches on a RecyclerView and moves one row at a time sideways. A down event records
 * the row under the finger and asks the callbacks which directions it may go. Move events that
 * stay within the touch slop, go mostly up or down, or point the wrong way leave the gesture to
 * the list. Otherwise the row follows the finger and fades. On up or cancel finishSwipe slides the
 * row out or back and calls onDismiss or onResetMotion. The down, direction and swiping fields
 * carry one gesture from event to event.
 */
package by.soldalio.evrodor.view.splitlistitem.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Collections;
import java.util.List;

/**
 * Lets a list row be swiped sideways, in the directions the callbacks allow for it. A row dragged
 * past a third of its width slides out and is reported to onDismiss; a shorter drag slides back.
 */
public class SwipeToDismissTouchListener_ implements RecyclerView.OnItemTouchListener {

    public enum SwipeDirection {
        NONE, LEFT, RIGHT, BOTH
    }

    public interface DismissCallbacks {
        SwipeDirection dismissDirection(int position, View view);

        void onDismiss(RecyclerView view, List<PendingDismissData> dismissData);

        void onResetMotion();

        void onTouchDown();
    }

    public static class PendingDismissData {
        public final int mPosition;
        public final View mView;

        public PendingDismissData(int position, View view) {
            mPosition = position;
            mView = view;
        }
    }

    private final RecyclerView mRecyclerView;
    private final DismissCallbacks mCallbacks;
    /**
     * Distance in pixels a finger may move before it counts as a drag.
     */
    private final int mSlop;
    private final long mAnimationTime;
    private boolean mEnabled = true;
    private View mDownView;
    private int mDownPosition;
    private float mDownX;
    private float mDownY;
    /**
     * Directions still allowed for the current gesture; NONE makes every later move of the gesture
     * be ignored.
     */
    private SwipeDirection mDirection = SwipeDirection.NONE;
    private boolean mSwiping;

    public SwipeToDismissTouchListener_(RecyclerView recyclerView, DismissCallbacks callbacks) {
        mRecyclerView = recyclerView;
        mCallbacks = callbacks;
        mSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        mAnimationTime = recyclerView.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Returning true makes the list pass the rest of the gesture to onTouchEvent instead of
        // scrolling.
        return handleTouch(e);
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        handleTouch(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Returns true while a row is being swiped, so the list hands the gesture over.
     */
    private boolean handleTouch(MotionEvent e) {
        if (!mEnabled) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mSwiping = false;
                mDirection = SwipeDirection.NONE;
                // With no row under the finger the direction stays NONE, so the whole gesture is
                // ignored.
                mDownView = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                if (mDownView != null) {
                    mDownX = e.getRawX();
                    mDownY = e.getRawY();
                    mDownPosition = mRecyclerView.getChildPosition(mDownView);
                    mDirection = mCallbacks.dismissDirection(mDownPosition, mDownView);
                }
                // Called on every down, even when no row was hit or swiping is not allowed.
                mCallbacks.onTouchDown();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDirection == SwipeDirection.NONE) {
                    return false;
                }
                // Raw screen coordinates are used, so moving the row does not change the measured
                // drag.
                float deltaX = e.getRawX() - mDownX;
                if (!mSwiping) {
                    float deltaY = Math.abs(e.getRawY() - mDownY);
                    // A gesture that goes up or down first is left to the list's scrolling.
                    if (deltaY > mSlop && deltaY > Math.abs(deltaX)) {
                        mDirection = SwipeDirection.NONE;
                        return false;
                    }
                    // A drag in a direction the row does not allow never starts a swipe, but the
                    // gesture may still turn into one if it turns around.
                    if (Math.abs(deltaX) <= mSlop || !isAllowed(deltaX)) {
                        return false;
                    }
                    mSwiping = true;
                    // Stops the list's parent from taking the gesture over while the row is being
                    // swiped.
                    mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                }
                mDownView.setTranslationX(deltaX);
                // The row fades with distance: for a width of 300, a drag of 150 gives alpha 0.5,
                // and a drag past the full width stays at 0.
                mDownView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / mDownView.getWidth()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mSwiping) {
                    mDirection = SwipeDirection.NONE;
                    return false;
                }
                mSwiping = false;
                float endX = e.getRawX() - mDownX;
                // Only a lift dismisses, never a cancel; for a width of 300 the limit is 300 / 3 =
                // 100, so a drag of -120 dismisses a row that allows LEFT or BOTH.
                boolean dismiss = e.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(endX) > mDownView.getWidth() / 3 && isAllowed(endX);
                mDirection = SwipeDirection.NONE;
                finishSwipe(mDownView, mDownPosition, dismiss ? Math.signum(endX) : 0);
                return true;
        }
        return false;
    }

    private boolean isAllowed(float deltaX) {
        // NONE allows nothing, BOTH allows either sign, RIGHT allows only positive drags and LEFT
        // only negative ones.
        return mDirection == SwipeDirection.BOTH
                || (mDirection == SwipeDirection.RIGHT ? deltaX > 0 : mDirection == SwipeDirection.LEFT && deltaX < 0);
    }

    /**
     * Slides the row out to the side (sign -1 or 1) and reports it, or back in place (sign 0).
     * The row is put back in place afterwards either way, so it can be reused.
     */
    private void finishSwipe(final View view, final int position, final float sign) {
        // With sign 1 or -1 the row slides a full width out and fades to 0; with 0 it returns to 0
        // and alpha 1.
        view.animate().translationX(sign * view.getWidth()).alpha(sign == 0 ? 1 : 0)
                .setDuration(mAnimationTime).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        if (sign != 0) {
                            // The callback gets the row still slid out; it is put back in place
                            // only after the callback returns.
                            mCallbacks.onDismiss(mRecyclerView, Collections.singletonList(new PendingDismissData(position, view)));
                        } else {
                            mCallbacks.onResetMotion();
                        }
                        view.setTranslationX(0);
                        view.setAlpha(1);
                    }
                });
    }
}
