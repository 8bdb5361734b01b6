/*
 * Builds one decoration view that stacks a CommentView for each child message of a parent comment,
 * and records a rect for each view so taps can be matched to it. It is tied to a
 * ParentCommentDecoration: the parent's rect supplies the reported parent height and anchors the
 * combined rect returned by getActualDecoratorRect, so the parent must have built its decorator
 * first. Horizontal translation is the slide offset set from outside. Tapping a child's content
 * reports that comment to the listener, with a vertical offset measured to the bottom of the
 * tapped view.
 */
package by.soldalio.evrodor.view.splitlistitem.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CustomRecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.model.comments.Comment;
import by.soldalio.evrodor.view.CommentView;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.AsyncCommentsCellProvider;

import java.util.ArrayList;
import java.util.List;

public class ChildrenCommentDecoration extends BaseCommentDecoration {

    /**
     * Returned as the translation X; it stays 0 until setSlideOffset is called.
     */
    private float mSlideOffset;

    ParentCommentDecoration mParentCommentDecoration;

    public ChildrenCommentDecoration(Context context, Comment rootComment,
            Comment parentComment, Rect rootCommentRect,
            Integer offset,
            AsyncCommentsCellProvider.CommentListener commentListener,
            Fragment parent,
            Long commentsTreeId,
            CustomRecyclerView recyclerView,
            ParentCommentDecoration parentCommentDecoration, int bottomSize) {
        super(context, rootComment, parentComment, rootCommentRect, offset, commentListener, parent,
                commentsTreeId, recyclerView, bottomSize);
        mParentCommentDecoration = parentCommentDecoration;
    }

    @Override
    protected View createDecorator(Comment parentComment) {
        LinearLayout detail = (LinearLayout) View.inflate(mContext, R.layout.fragment_inner_comment, null);
        List<CommentView> views = new ArrayList<>();
        for (Comment innerComment : parentComment.getChildMessages()) {
            CommentView childView = (CommentView) View.inflate(mContext, R.layout.fragment_comment, null);
            detail.addView(childView);
            // Each child takes this decoration's enabled flag before it is bound, so the view is
            // built with that state.
            innerComment.setEnabled(mEnabled);
            childView.setModel(innerComment);

            initHandler(innerComment, childView);
            views.add(childView);
        }

        // mRects is cleared before it is refilled so it holds only the views of this build, and
        // each entry is created after initView has run on the whole container.
        mDecoratorRect = initView(mRecyclerView, detail);

        mRects.clear();
        for(CommentView view : views) {
            mRects.put(view, createCommentViewRect(view));
        }

        return detail;
    }

    @Override
    protected void initHandler(Comment model, CommentView cView) {
        cView.setCommentClickHandler(new CommentView.CommentViewClickHandler() {
            @Override
            public void onAddCommentClick(Comment comment) {
                addComment(comment);
            }

            @Override
            public void onGlassClick(Comment comment) {
            }

            @Override
            public void onContentClick(final Comment comment, final CommentView cView, CommentView parentView) {
                // Relies on cView having an entry in mRects, which createDecorator adds for every
                // child view; for example, mOffset 300 and a view rect bottom of 120 give an
                // offset of 420.
                mCommentListener.onShowComment(mRootComment, comment, mOffset
                        + mRects.get(cView).mCommentViewRect.rect.bottom, mCommentsTreeId,
                        mRootCommentRect, getBottomSize());
            }
        });
    }

    @Override
    protected int getParentHeight() {
        // Reads the parent decoration's rect, so the parent's createDecorator must already have
        // run.
        return mParentCommentDecoration.getDecoratorRect().height();
    }

    @Override
    protected float getTranslationX() {
        return mSlideOffset;
    }

    public void setSlideOffset(float offset) {
        mSlideOffset = offset;
    }

    /**
     * Returns the parent and child decorations as one rect in current scroll coordinates, or null
     * if either rect is missing. Example: parent rect top 0 and height 100, child height 200,
     * mOffset 50, mRootContentYPosition 400 and current Y 300 give rootYOffset 100, so top is 150
     * and bottom is 450.
     */
    public Rect getActualDecoratorRect() {
        if(mParentCommentDecoration.getDecoratorRect() != null && mDecoratorRect != null ) {
            Rect result = new Rect(mParentCommentDecoration.getDecoratorRect());
            int rootYOffset = mRootContentYPosition - mRecyclerView.getCurrentY();
            result.top += mOffset + rootYOffset;
            result.bottom = result.top
                    + mParentCommentDecoration.getDecoratorRect().height() + mDecoratorRect.height();
            return result;
        }
        else
            return null;
    }

}
