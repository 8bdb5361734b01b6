/*
 * Keeps a stack of nested comment-reply levels, each drawn over a recycler view as a pair of item
 * decorations. Pushing a level disables the level below it, or the main comments provider at the
 * first level, adds the new pair, and refreshes the list. Popping starts a slide animation on the
 * top level's children decoration. The pair is removed only when that animation ends, and then the
 * level beneath is re-enabled, or the comments provider once the stack is empty. The stack is
 * shared with the touch listener built in the constructor, which also gets a reference to this
 * helper.
 */
package by.soldalio.evrodor.view.splitlistitem;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CustomRecyclerView;

import by.soldalio.evrodor.service.net.model.comments.Comment;
import by.soldalio.evrodor.view.splitlistitem.decorator.ChildrenCommentDecoration;
import by.soldalio.evrodor.view.splitlistitem.decorator.ParentCommentDecoration;
import by.soldalio.evrodor.view.splitlistitem.decorator.StickyRecyclerHeadersDecoration;
import by.soldalio.evrodor.view.splitlistitem.listener.CommentTouchListener;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.AsyncCommentsCellProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.RowTabVideoProvider;

import java.util.List;
import java.util.Stack;

public class CommentDecorationHelper {

    /**
     * Slide length in milliseconds, as passed to ValueAnimator.setDuration.
     */
    private static final int DURATION = 500;
    /**
     * Sign applied to the animated fraction; set by each pop, e.g. -1 makes the offset run from 0
     * to -1 instead of 0 to 1.
     */
    private int mDirection;
    private CommentTouchListener mTouchListener;
    /**
     * True from animation start to end; it blocks new pops and makes popSubCommentStack return
     * early.
     */
    private boolean mAnimationStart = false;
    private RowTabVideoProvider mRowTabVideoProvider;
    /**
     * One entry per open nested level, with the top entry being the only enabled one; the same
     * instance is handed to the touch listener.
     */
    private Stack<DecorationEntityPair> mStack = new Stack<>();
    private Fragment mParentFragment;
    private CustomRecyclerView mRecyclerView;
    private Context mContext;
    private SlideAnimation mAnimator;

    public CommentDecorationHelper(Context context, CustomRecyclerView recyclerView,
                                   RowTabVideoProvider rowTabVideoProvider, Fragment parentFragment, StickyRecyclerHeadersDecoration stickyParent) {
        mContext = context;
        mRecyclerView = recyclerView;
        // The listener receives this very stack and helper, so it sees every push and pop without
        // copies.
        mTouchListener = new CommentTouchListener(mRecyclerView, mStack, this,stickyParent);
        mRecyclerView.addOnItemTouchListener(mTouchListener);
        mRowTabVideoProvider = rowTabVideoProvider;
        mParentFragment = parentFragment;
        // The animator must exist before any pop, since popSubCommentDecorator starts it
        // unconditionally.
        initAnimation();
    }

    private void initAnimation() {
        mAnimator = new SlideAnimation(DURATION, 0f, 1f);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Skips updates once the stack has been emptied, e.g. by clearCommentDecorators
                // while a slide is still running.
                if (!mStack.isEmpty()) {
                    float value = (float) animation.getAnimatedValue();
                    // Offset equals direction times fraction, so halfway through with direction 1
                    // it is 0.5; the invalidate forces decorations to redraw with it.
                    mAnimator.getDecoration().setSlideOffset(mDirection * value);
                    mRecyclerView.invalidate();
                }
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationStart = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag must be cleared first, because popSubCommentStack returns immediately
                // while it is still set.
                mAnimationStart = false;
                popSubCommentStack();
            }

            // ValueAnimator still calls onAnimationEnd after a cancel, so a cancelled slide pops
            // the level as well.
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public boolean isAnimationStart() {
        return mAnimationStart;
    }

    /**
     * Does nothing when parentComment has no replies or when its message id equals the one already
     * on top, so repeated taps do not stack duplicates; otherwise the current top is disabled
     * before the new level is built.
     */
    public void pushSubCommentStack(Comment rootComment, Comment parentComment, int offset, AsyncCommentsCellProvider.CommentListener commentListener, Long commentTreeId, Rect rootCommentRect, int bottomSize) {
        if (!parentComment.getChildMessages().isEmpty()) {
            if (!mStack.isEmpty()) {
                if (parentComment.getMMessageId().equals(mStack.peek().getModel().getMMessageId()))
                    return;
                else
                    mStack.peek().setEnabled(false);
            }
            mRowTabVideoProvider.getCommentsProvider().setEnabled(false);
            ParentCommentDecoration parentDecorator = new ParentCommentDecoration(mContext, rootComment, parentComment, rootCommentRect, offset, commentListener, mParentFragment, commentTreeId, mRecyclerView, bottomSize);
            ChildrenCommentDecoration childDecorator = new ChildrenCommentDecoration(mContext, rootComment, parentComment, rootCommentRect, offset, commentListener, mParentFragment, commentTreeId, mRecyclerView, parentDecorator, bottomSize);
            // Both decorations go in at index twice the current depth, child first, so the parent
            // inserted at the same index ends up ahead of it; at depth 1 both land at index 2.
            mRecyclerView.addItemDecoration(childDecorator, mStack.size() * 2 );
            mRecyclerView.addItemDecoration(parentDecorator, mStack.size() * 2 );
            mStack.push(new DecorationEntityPair(parentDecorator, childDecorator, parentComment));
            // A full rebind plus invalidate makes the list redraw with the comments provider now
            // disabled.
            mRecyclerView.getAdapter().notifyDataSetChanged();
            mRecyclerView.invalidate();
        }
    }

    public void popSubCommentDecorator() {
        popSubCommentDecorator(true, 1);
    }

    /**
     * Ignored while a slide runs or when nothing is open; the actual removal happens later, in
     * onAnimationEnd.
     */
    public void popSubCommentDecorator(boolean animated, int direction) {
        if (mAnimationStart || mStack.isEmpty())
            return;
        mDirection = direction;
        if (animated) {
            DecorationEntityPair lastDecorationEntryPair = mStack.peek();
            // Only the children decoration is slid; the parent decoration stays put until both are
            // removed.
            mAnimator.setDecoration(lastDecorationEntryPair.getChildrenCommentDecoration());
            mAnimator.start();
        }
    }

    /**
     * Removes the top pair and then re-enables either the next level down or, when none remains,
     * the comments provider with a full rebind.
     */
    private void popSubCommentStack() {
        if (mAnimationStart)
            return;
        if (!mStack.isEmpty()) {
            DecorationEntityPair currentDecorators = mStack.pop();
            mRecyclerView.removeItemDecoration(currentDecorators.getChildrenCommentDecoration());
            mRecyclerView.removeItemDecoration(currentDecorators.getParentCommentDecoration());
            mRecyclerView.invalidate();
        }
        if (!mStack.isEmpty()) {
            mStack.peek().setEnabled(true);
        } else {
            mRowTabVideoProvider.getCommentsProvider().setEnabled(true);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        mRecyclerView.postInvalidate();
    }

    /**
     * Closes every level at once with no animation, restoring the comments provider only if
     * something was open.
     */
    public void clearCommentDecorators() {
        if (mStack.isEmpty()) {
            return;
        }
        while (!mStack.isEmpty()) {
            DecorationEntityPair pair = mStack.pop();
            mRecyclerView.removeItemDecoration(pair.getChildrenCommentDecoration());
            mRecyclerView.removeItemDecoration(pair.getParentCommentDecoration());
        }
        if (mStack.isEmpty()) {
            mRowTabVideoProvider.getCommentsProvider().setEnabled(true);
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        mRecyclerView.invalidate();
    }

    /**
     * Only the top level receives the new models; lower, disabled levels keep their old data.
     */
    public void updateCommentDecorator(List<Comment> models) {
        if (!mStack.isEmpty()) {
            DecorationEntityPair pair = mStack.peek();
            pair.getChildrenCommentDecoration().updateDecorator(models);
            pair.getParentCommentDecoration().updateDecorator(models);
        }
    }

    /**
     * Ties one level's two decorations to the comment whose replies they show; the comment's
     * message id drives the duplicate check in pushSubCommentStack.
     */
    public static class DecorationEntityPair {
        private ParentCommentDecoration mParentCommentDecoration;
        private ChildrenCommentDecoration mChildrenCommentDecoration;
        private Comment mModel;

        private DecorationEntityPair(ParentCommentDecoration parentCommentDecoration, ChildrenCommentDecoration childrenCommentDecoration, Comment mModel) {
            mParentCommentDecoration = parentCommentDecoration;
            mChildrenCommentDecoration = childrenCommentDecoration;
            this.mModel = mModel;
        }

        public ParentCommentDecoration getParentCommentDecoration() {
            return mParentCommentDecoration;
        }

        public ChildrenCommentDecoration getChildrenCommentDecoration() {
            return mChildrenCommentDecoration;
        }

        public void setEnabled(boolean isEnabled) {
            mParentCommentDecoration.setEnabled(isEnabled);
            mChildrenCommentDecoration.setEnabled(isEnabled);
        }

        public Comment getModel() {
            return mModel;
        }
    }


    /**
     * Reusable ValueAnimator that also carries the children decoration it moves; the target is
     * swapped before each start.
     */
    private class SlideAnimation extends ValueAnimator {

        private ChildrenCommentDecoration mDecoration;

        public void setDecoration(ChildrenCommentDecoration decorator) {
            mDecoration = decorator;
        }

        public ChildrenCommentDecoration getDecoration() {
            return mDecoration;
        }

        /**
         * The values given here become the animated range, 0 to 1 as built in initAnimation.
         */
        public SlideAnimation(long duration, float... values) {
            setFloatValues(values);
            setDuration(duration);
        }
    }
}
