/*
 * Shows a single comment in one CommentView, which is kept and reused across rebuilds, and records
 * the decorator rect and the view rect used to resolve taps. ChildrenCommentDecoration reads
 * getDecoratorRect to size and place itself below this one. Of the click callbacks, only adding a
 * comment does anything; content and glass clicks are ignored.
 */
package by.soldalio.evrodor.view.splitlistitem.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CustomRecyclerView;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.model.comments.Comment;
import by.soldalio.evrodor.view.CommentView;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.AsyncCommentsCellProvider;

public class ParentCommentDecoration extends BaseCommentDecoration {

    CommentView mCommentView;

    public ParentCommentDecoration(Context context, Comment rootComment,
            Comment parentComment,
            Rect rootCommentRect,
            Integer offset,
            AsyncCommentsCellProvider.CommentListener commentListener,
            Fragment parent,
            Long commentsTreeId,
            CustomRecyclerView recyclerView, int bottomSize) {
        super(context, rootComment, parentComment, rootCommentRect, offset, commentListener, parent,
                commentsTreeId, recyclerView, bottomSize);
    }

    @Override
    protected View createDecorator(Comment model) {
        // The view is inflated only once; later calls bind the new model to the same instance.
        if(mCommentView == null ){
            mCommentView = (CommentView) View.inflate(mContext, R.layout.fragment_comment, null);
        }
        model.setEnabled(mEnabled);
        mCommentView.setModel(model);

        initHandler(model, mCommentView);
        // This rect is what getDecoratorRect returns, so it stays null until the first
        // createDecorator call.
        mDecoratorRect = initView(mRecyclerView, mCommentView);

        mRects.clear();
        // Cleared first so the map holds exactly one entry, for the reused view.
        mRects.put(mCommentView, createCommentViewRect(mCommentView));

        return mCommentView;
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

            }
        });

    }

    public Rect getDecoratorRect() {
        return mDecoratorRect;
    }


}
