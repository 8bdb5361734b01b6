/*
 * Draws an overlay view for a parent comment on top of a CustomRecyclerView, anchored below a root
 * comment's rectangle and scrolled with the list through getCurrentY. Subclasses build that view
 * in createDecorator. onDrawOver creates it lazily and draws it on every frame. getItemOffsets
 * pads the bottom of the last adapter item so the list can scroll far enough to reveal the whole
 * overlay. findViewPositionUnder hit-tests touches against the rectangles stored in mRects.
 * addComment opens the comment dialog or a sign-in prompt, depending on stored credentials.
 */
package by.soldalio.evrodor.view.splitlistitem.decorator;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CustomRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.model.comments.Comment;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.view.CommentView;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.AsyncCommentsCellProvider;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseCommentDecoration extends RecyclerView.ItemDecoration {

    public static final int INVALID_Y_POSITION = -1;

    protected Context mContext;
    protected View mDecorator;
    protected Rect mDecoratorRect;
    protected CustomRecyclerView mRecyclerView;
    /**
     * Vertical gap, in pixels, between the bottom of the parent area and the top of the overlay.
     */
    protected final Integer mOffset;
    /**
     * Keyed by view and filled by subclasses. findViewPositionUnder reads these rectangles
     * relative to the overlay's top.
     */
    protected Map<View, CommentViewRect> mRects;
    private int mDecoratorHeight;
    private List<Comment> mModels;
    protected Comment mParentComment;
    protected Comment mRootComment;
    /**
     * Root comment top in scrolled-content coordinates; the current scroll Y is subtracted from it
     * to get the on-screen position.
     */
    protected int mRootContentYPosition = INVALID_Y_POSITION;
    protected int mRootContentHeight = 0;
    protected Rect mRootCommentRect;
    /**
     * Extra bottom padding for the last item. It stays null until the decorator exists and has
     * been measured.
     */
    private Integer mDif;
    protected boolean mEnabled = true;
    protected AsyncCommentsCellProvider.CommentListener mCommentListener;
    protected final Fragment mParentFragment;
    protected Long mCommentsTreeId;
    private int mBottomSize;

    public BaseCommentDecoration(Context context, Comment rootComment, Comment parentComment,
                                 Rect rootContentRect,
                                 Integer offset,
                                 AsyncCommentsCellProvider.CommentListener commentListener,
                                 Fragment parent, Long commentsTreeId, CustomRecyclerView recyclerView, int bottomSize) {
        mRects = new HashMap<>();
        mModels = new LinkedList<>();
        mRootComment = rootComment;
        mContext = context;
        mParentComment = parentComment;
        mOffset = offset;
        mCommentListener = commentListener;
        mParentFragment = parent;
        mCommentsTreeId = commentsTreeId;
        mRootCommentRect = rootContentRect;
        mRecyclerView = recyclerView;
        mBottomSize = bottomSize;
        initOffsets();
    }

    private void initOffsets() {
        // Only the root's top and height are kept; its horizontal bounds are not used.
        mRootContentYPosition = mRootCommentRect.top;
        mRootContentHeight = mRootCommentRect.height();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Keeps the latest list reference, so the list must be a CustomRecyclerView or this cast
        // throws.
        mRecyclerView = (CustomRecyclerView) parent;
        int itemPosition = parent.getChildPosition(view);
        int lastItemPosition = parent.getAdapter().getItemCount() - 1;
        calculateBottomOffset();
        if (itemPosition == lastItemPosition && mDif != null) {
            // Math.max means a negative or small mDif never shrinks padding the item already has.
            outRect.bottom = Math.max(outRect.bottom, mDif);
        }
    }


    private void calculateBottomOffset() {
        if (mDif == null && mDecorator != null) {
            mDecoratorHeight = mDecorator.getMeasuredHeight();
            // Example: parent height 0, offset 40, decorator 300 and bottom size 200 give 140 px
            // of padding. Once set, it is changed only by updateDecorator.
            mDif = getParentHeight() + mOffset + mDecoratorHeight - getBottomSize();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // While mDif is still unknown and the last adapter item is on screen, the list's
        // redrawDecorations is called, because that item is the one that receives the padding.
        if (mDif == null && parent.getChildCount() > 0) {
            int itemPosition = parent.getChildPosition(parent.getChildAt(parent.getChildCount() - 1));
            int lastItemPosition = parent.getAdapter().getItemCount() - 1;
            if (itemPosition == lastItemPosition) {
                mRecyclerView.redrawDecorations();
            }
        }
        if (mDecorator == null) {
            mDecorator = createDecorator(mParentComment);
        }
        drawDecorator(canvas);
    }

    protected void drawDecorator(Canvas canvas) {
        mDecorator.invalidate();

        // getTranslationX is a fraction of the overlay's width; the base returns 0, so there is no
        // shift.
        int translationX = (int) (mDecorator.getMeasuredWidth() * getTranslationX());

        int rootYOffset = mRootContentYPosition - mRecyclerView.getCurrentY();
        // Example: root Y 500, scroll Y 300, parent height 0 and offset 20 put the overlay 220 px
        // below the list's top.
        int localOffset = getParentHeight() + rootYOffset + mOffset;
        // draw only while the decorator is at least partly visible
        if (mDecorator.getMeasuredHeight() + localOffset >= 0 && localOffset <= mRecyclerView.getHeight()) {
            canvas.save();
            canvas.translate(translationX, getParentHeight() + rootYOffset + mOffset);
            mDecorator.draw(canvas);
            canvas.restore();
        }
    }

    public void updateDecorator(List<Comment> models) {
        mModels = models;
        if (mRecyclerView != null && mParentComment != null) {
            // Looks up the parent again by message id in the new models, so the overlay reflects
            // fresh data for the same comment.
            mParentComment = findCommentInModel(mParentComment.getMMessageId());
            mDecorator = createDecorator(mParentComment);
            // Keeps the padding in step with the new overlay height: growing from 300 to 350 px
            // adds 50. mDif must already be set here, because += unboxes it.
            mDif += mDecorator.getMeasuredHeight() - mDecoratorHeight;
            mDecoratorHeight = mDecorator.getMeasuredHeight();
        }
    }

    protected float getTranslationX() {
        return 0;
    }

    private Comment findCommentInModel(Long id) {
        Comment res = null;
        // Checks each top-level comment and then its subtree before moving on, so the first match
        // found depth-first wins. An empty list yields null.
        for (Comment model : mModels) {
            res = model;
            if (model.getMMessageId().equals(id)) {
                break;
            } else {
                res = findChild(id, model);
            }
            if (res != null) {
                break;
            }
        }
        return res;
    }


    Comment findChild(Long id, Comment model) {
        Comment res = model;
        // Pre-order search: the node itself first, then each child recursively. Each visited
        // comment's child list is iterated, so it must be non-null.
        if (!model.getMMessageId().equals(id)) {
            res = null;
            for (Comment child : model.getChildMessages()) {
                Comment comment = findChild(id, child);
                if (comment != null) {
                    res = comment;
                    break;
                }
            }
        }
        return res;
    }

    protected Rect makeRect(View view) {
        // Bounds of the view in its own parent's coordinates, taken from its last layout.
        Rect tmp = new Rect();
        tmp.top = view.getTop();
        tmp.bottom = view.getBottom();
        tmp.left = view.getLeft();
        tmp.right = view.getRight();
        return tmp;
    }

    protected Rect makeRect(View view, View parent) {
        View tmpView = (View) view.getParent();
        int rectLeft = view.getLeft();
        int rectTop = view.getTop();

        // Adds each ancestor's left and top until parent is reached (parent's own offset is
        // excluded). Example: a button at top 10 inside a layout at top 30 gives top 40.
        while (tmpView != null && tmpView != parent) {
            rectLeft += tmpView.getLeft();
            rectTop += tmpView.getTop();
            tmpView = (View) tmpView.getParent();
        }
        Rect tmp = new Rect();
        tmp.top = rectTop;
        // The size comes from the measured size rather than from layout bounds.
        tmp.bottom = rectTop + view.getMeasuredHeight();
        tmp.left = rectLeft;
        tmp.right = rectLeft + view.getMeasuredWidth();
        return tmp;
    }



    protected abstract View createDecorator(Comment parent);

    protected CommentViewRect createCommentViewRect(CommentView commentView) {
        CommentViewRect rect = new CommentViewRect(commentView);
        return rect;
    }




    public class CommentViewRect {
        ViewRect mCommentViewRect;
        ViewRect mAddComment;

        public CommentViewRect(CommentView view) {
            View addComment = view.getAddCommentBtn();
            View content = view.getContent();
            // The stored view is the content view, but its rectangle covers the whole CommentView.
            // The add button's rectangle is relative to the content view.
            mCommentViewRect = new ViewRect(content, makeRect(view));
            mAddComment = new ViewRect(addComment, makeRect(addComment, content));
        }
    }

    public static class ViewRect {
        View view;
        Rect rect;

        public ViewRect(View view, Rect rect) {
            this.view = view;
            this.rect = rect;
        }
    }

    protected Rect initView(RecyclerView recyclerView, View view) {

        if (view.getLayoutParams() == null) {
            // Layout params are required by getChildMeasureSpec below; a view without them is
            // treated as full width and wrap-content height.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
        // Unspecified height lets the view take its full natural height, even if that is taller
        // than the list.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        // Lays the view out at the origin so it can be drawn onto a canvas without being attached
        // to the list. The result is its rectangle at (0, 0).
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return makeRect(view);
    }

    public View findViewPositionUnder(int x, int y) {
        View res = null;
        // Returns null until a subclass has set mDecoratorRect and the root position is known.
        if (mRootContentYPosition == INVALID_Y_POSITION || mDecoratorRect == null) {
            return res;
        }
        // find main view
        Rect decoratorRect = new Rect(mDecoratorRect);
        int rootYOffset = mRootContentYPosition - mRecyclerView.getCurrentY();
        // Moves the overlay rectangle to the same vertical spot drawDecorator uses. Horizontal
        // bounds are used unshifted.
        decoratorRect.top = getParentHeight() + rootYOffset + mOffset;
        decoratorRect.bottom = decoratorRect.top + mDecoratorRect.height();
        if (!decoratorRect.contains(x, y)) {
            return res;
        }
        // HashMap order is unspecified, so if rectangles overlap, any one of the matching entries
        // may be returned.
        for (CommentViewRect item : mRects.values()) {
            Rect rect = new Rect(item.mCommentViewRect.rect);
            // Example: overlay top 220 and a comment rectangle at top 100 with height 80 test Y
            // from 320 to 400. An add button at top 50 within it starts at 370.
            rect.top += decoratorRect.top;
            rect.bottom = rect.top + item.mCommentViewRect.rect.height();
            Rect addCommentRect = new Rect(item.mAddComment.rect);
            addCommentRect.top += rect.top;
            addCommentRect.bottom = addCommentRect.top + item.mAddComment.rect.height();
            if (rect.contains(x, y)) {
                if (addCommentRect.contains(x, y)) {
                    res = item.mAddComment.view;
                } else {
                    res = item.mCommentViewRect.view;
                }
                break;
            }
        }
        return res;
    }

    protected int getParentHeight() {
        // Base height of the parent area is zero; subclasses override it to place the overlay
        // lower.
        return 0;
    }

    public int getBottomSize() {
        return mBottomSize;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        if (mRecyclerView != null && mParentComment != null) {
            // Rebuilds the overlay so the new flag takes effect, but only after a list and a
            // parent comment are known.
            mDecorator = createDecorator(mParentComment);
        }
    }

    protected void addComment(Comment parent) {
        ParamSetting param = ParamSetting.getInstance(mContext);
        // Reloads stored cookie settings first, so the credential check sees current values.
        param.loadCookiesSetting();
        if (param.getUserId() != null && param.getVLogSsId() != null) {
            // A user id and a session id must both be present; mContext must be a FragmentActivity
            // for either dialog to open.
            DialogUtil.showDialogComment(((FragmentActivity) mContext).getSupportFragmentManager(), mParentFragment, mCommentsTreeId, parent.getMMessageId());
        } else {
            Resources res = mContext.getResources();
            // Without credentials, a selection dialog explains that posting requires
            // authorization.
            DialogUtil.showCustomDialogSelection(res.getString(R.string.dialog_no_autorization_comment_post),
                    res.getString(R.string.ok), res.getString(R.string.cancel),
                    ((FragmentActivity) mContext).getSupportFragmentManager(), mParentFragment, null, null);
        }
    }

    protected abstract void initHandler(Comment model, CommentView commentView);
}
