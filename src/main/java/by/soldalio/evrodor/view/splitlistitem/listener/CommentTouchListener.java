/*
 * Feeds every touch on a RecyclerView to a GestureDetector and turns single taps into clicks on
 * sticky headers or on views of the topmost comment decoration pair. Horizontal drags over that
 * pair instead pop the sub-comment decoration. The stack of pairs is shared with the decoration
 * helper and is only peeked here. Tap handling and scroll handling share state: onDown resets the
 * drag totals, onScroll adds to them, and a tap counts as a decoration click only while the X
 * total is still zero.
 */
package by.soldalio.evrodor.view.splitlistitem.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import by.soldalio.evrodor.view.splitlistitem.CommentDecorationHelper;
import by.soldalio.evrodor.view.splitlistitem.decorator.StickyRecyclerHeadersDecoration;

import java.util.Stack;

/**
 * OnItemTouchListener that handles taps on sticky headers and comment decorations,
 * and horizontal swipes that close sub-comment decorations.
 */
public class CommentTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnHeaderClickListener {
        void onHeaderClick(View header, int position);
    }

    private final GestureDetector mTapDetector;
    private final Rect mTempRect = new Rect();
    private final RecyclerView mRecyclerView;
    private final StickyRecyclerHeadersDecoration mDecor;
    private OnHeaderClickListener mOnHeaderClickListener;
    /**
     * The top of the stack is the pair whose rects are hit-tested for drags and taps.
     */
    private final Stack<CommentDecorationHelper.DecorationEntityPair> mStack;
    private CommentDecorationHelper mCommentDecoratorHelper;

    public CommentTouchListener(RecyclerView recyclerView,
            Stack<CommentDecorationHelper.DecorationEntityPair> decorations,
            CommentDecorationHelper commentDecorationHelper,
            StickyRecyclerHeadersDecoration decor) {
        mTapDetector = new GestureDetector(recyclerView.getContext(), new SingleTapDetector());
        mRecyclerView = recyclerView;
        mStack = decorations;
        mCommentDecoratorHelper = commentDecorationHelper;
        mDecor = decor;

    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        mOnHeaderClickListener = listener;
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // Whatever the detector's callback returns decides interception; true hands the rest of
        // the gesture to the empty onTouchEvent, so handled taps are not passed on to child views.
        return mTapDetector.onTouchEvent(e);
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private class SingleTapDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * mXOffset is the signed horizontal drag total (distanceX is subtracted, so rightward
         * movement is positive), mYOffset sums absolute vertical movement, and mDirection holds
         * the sign passed to the pop.
         */
        float mXOffset = 0;
        float mYOffset = 0;
        int mDirection = 1;
        @Override
        public boolean onScroll(MotionEvent e1,
                                MotionEvent e2,
                                float distanceX,
                                float distanceY) {
            if(mStack.isEmpty())
                return super.onScroll(e1, e2, distanceX, distanceY);

            CommentDecorationHelper.DecorationEntityPair lastDecorationEntryPair = mStack.peek();
            Rect rect = lastDecorationEntryPair.getChildrenCommentDecoration()
                    .getActualDecoratorRect();

            // Only drags that began inside the topmost pair's combined rect count; the rect is
            // null when either decoration has no rect yet.
            if(rect != null && rect.contains((int) e1.getX(), (int) e1.getY())) {
                mXOffset -= distanceX;
                mYOffset += Math.abs(distanceY);

                // Example: a 45 px leftward drag with 10 px of vertical drift gives mXOffset -45
                // and mYOffset 10, which passes both limits and pops with direction -1. Once
                // vertical drift exceeds 20, no pop happens in that gesture, because mYOffset only
                // grows until the next onDown.
                if(Math.abs(mXOffset) < 40 || mYOffset > 20 ) {
                    return super.onScroll(e1, e2, distanceX, distanceY);
                }
                else if(!mCommentDecoratorHelper.isAnimationStart()){
                    if(mXOffset < 0)
                        mDirection = -1;
                    else
                        mDirection = 1;
                    mCommentDecoratorHelper.popSubCommentDecorator(true, mDirection);
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Each new gesture starts with zero drag totals, which the tap check in onSingleTapUp
            // depends on.
            mXOffset = 0;
            mYOffset = 0;
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true reports double taps as handled, so the detector's result causes them
            // to be intercepted.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // -1 means no sticky header lies under the tap.
            int position = mDecor.findHeaderPositionUnder((int) e.getX(), (int) e.getY());
            boolean result = false;
            if (position != -1) {
                View headerView = mDecor.getHeaderView(mRecyclerView, position);
                if (mOnHeaderClickListener != null) {
                    mOnHeaderClickListener.onHeaderClick(headerView, position);
                }
                mRecyclerView.playSoundEffect(SoundEffectConstants.CLICK);

                // getHitRect gives coordinates relative to the header, and adding the header
                // rect's top moves them vertically into RecyclerView coordinates. The first child
                // that contains the point gets the click, and the header itself is then not
                // clicked.
                if (headerView instanceof ViewGroup) {
                    ViewGroup headerViewGroup = (ViewGroup) headerView;
                    Rect parentRect = mDecor.getHeaderRect(position);
                    for (int i = 0; i < headerViewGroup.getChildCount(); i++) {
                        View childView = headerViewGroup.getChildAt(i);
                        childView.getHitRect(mTempRect);
                        mTempRect.top += parentRect.top;
                        mTempRect.bottom += parentRect.top;

                        if (mTempRect.contains((int) e.getX(), (int) e.getY())) {
                            childView.performClick();
                            // Reset comment decorators after a header click.
                            mCommentDecoratorHelper.clearCommentDecorators();
                            return true;
                        }
                    }
                }
                // Reached when no child matched or the header is not a ViewGroup; the header view
                // itself takes the click.
                headerView.performClick();

                // Reset comment decorators after a header click.
                mCommentDecoratorHelper.clearCommentDecorators();
                result = true;

            }else if(mXOffset == 0 && !mCommentDecoratorHelper.isAnimationStart()) {

                // With no open decoration there is nothing to hit, so the tap is not intercepted.
                if(mStack.isEmpty())
                    return false;
                else {
                    CommentDecorationHelper.DecorationEntityPair lastDecorationEntryPair = mStack
                            .peek();
                    // The parent decoration is checked first, and the children decoration is tried
                    // only when no parent view lies under the point.
                    View childView = lastDecorationEntryPair.getParentCommentDecoration()
                            .findViewPositionUnder((int) e.getX(), (int) e.getY());
                    if (childView != null) {
                        childView.performClick();
                        result = true;
                    } else {
                        childView = lastDecorationEntryPair.getChildrenCommentDecoration()
                                .findViewPositionUnder((int) e.getX(), (int) e.getY());
                        if (childView != null) {
                            childView.performClick();
                            result = true;
                        }
                    }
                }

            }
            return result;
        }
    }
}
