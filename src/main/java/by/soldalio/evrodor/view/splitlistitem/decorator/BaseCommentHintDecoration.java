/*
 * Draws an inflated hint layout over a CustomRecyclerView. It is anchored to the first visible
 * CommentView whose model has exactly one child message. getItemOffsets stores the list and pads
 * the last item, while onDrawOver records the anchor's position in scrolled-content coordinates
 * the first time it is found and creates the hint there. Later frames redraw the hint at that
 * position minus the current scroll. Clicks on the inflated layout are forwarded to whatever
 * listener setOnClickListener last stored.
 */
package by.soldalio.evrodor.view.splitlistitem.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.CustomRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.view.CommentView;
import by.soldalio.evrodor.view.splitlistitem.SplitListViewAdapter;

public class BaseCommentHintDecoration extends RecyclerView.ItemDecoration {

    private static final int INVALID_Y_POSITION = -1;
    protected Context mContext;
    protected View mDecorator;
    protected CustomRecyclerView mRecyclerView;

    /**
     * Vertical distance, in pixels, from the anchor comment's top to the hint.
     */
    protected final Integer mOffset;
    protected int rootContentYPosition = INVALID_Y_POSITION;
    /**
     * Bottom of the last item in scrolled-content coordinates, refreshed each time the last item
     * is measured.
     */
    protected int rootBottomYPosition = INVALID_Y_POSITION;

    protected int rootContentHeight = 0;
    protected int rootContentWidth = 0;

    private Integer mDif;
    private Integer mBottomSize;
    private View.OnClickListener mOnClickListener;
    private int mResId = -1;


    public BaseCommentHintDecoration(Context context, Integer offset, int res) {
        mContext = context;
        mOffset = offset;
        mResId = res;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        mRecyclerView = (CustomRecyclerView) parent;
        int itemPosition = parent.getChildPosition(view);
        int lastItemPosition = parent.getAdapter().getItemCount() - 1;
        // init bottom position
        if (itemPosition == lastItemPosition) {
            // Adding the scroll Y turns the on-screen bottom into a content coordinate.
            rootBottomYPosition = mRecyclerView.getCurrentY() + view.getBottom();
        }

        if (mDif == null) {
            // Stays null until onDrawOver has created the decorator, so the first offset passes
            // add no padding.
            calculateBottomOffset(parent);
        }
        if (itemPosition == lastItemPosition && mDif != null) {
            outRect.bottom = Math.max(outRect.bottom, mDif);
        }
    }


    private void calculateBottomOffset(RecyclerView parent) {
        View rootCommentView = getRootCommentView(parent);
        if (rootCommentView != null && mBottomSize == null && mDecorator != null) {
            int viewPosition = parent.getChildPosition(rootCommentView);
            int height = 0;
            // Sums cell heights from the anchor's adapter position to the end, which requires a
            // SplitListViewAdapter. Example: heights 100, 120 and 80 give 300.
            for (int i = viewPosition; i < parent.getAdapter().getItemCount(); i++) {
                height += ((SplitListViewAdapter) parent.getAdapter()).getDataInfoLookup().getCellHeight(i);
            }
            mBottomSize = height;
            // Example: anchor height 150, offset 20, hint 200 and bottom size 300 give 70 px of
            // padding for the last item. It is computed only once.
            mDif = getParentHeight() + mOffset + mDecorator.getMeasuredHeight() - mBottomSize;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn until getItemOffsets has stored the list.
        if (mRecyclerView == null) {
            return;
        }
        // The anchor is searched for on every frame until found. After that its recorded position
        // is reused, even if the view scrolls off screen.
        if (rootContentYPosition == INVALID_Y_POSITION) {
            View rootCommentView = getRootCommentView(parent);
            if (rootCommentView == null) {
                return;
            }
            mDecorator = createDecorator();
            rootContentYPosition = mRecyclerView.getCurrentY() + rootCommentView.getTop();
            rootContentHeight = rootCommentView.getMeasuredHeight();
            rootContentWidth = rootCommentView.getMeasuredWidth();

            // update decoration
            int itemPosition = parent.getChildPosition(parent.getChildAt(parent.getChildCount() - 1));
            int lastItemPosition = parent.getAdapter().getItemCount() - 1;
            if (itemPosition == lastItemPosition) {
                // The last item is on screen, so a decoration pass is requested and getItemOffsets
                // can now compute the padding.
                mRecyclerView.redrawDecorations();
            }
        }
        drawDecorator(canvas, parent, state);
    }


    protected void drawDecorator(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDecorator != null) {
            mDecorator.invalidate();
            // Shifts the hint right by two logo widths.
            int translationX = getLogoWidth() * 2;

            int rootYOffset = rootContentYPosition - ((CustomRecyclerView) parent).getCurrentY();
            canvas.save();
            // Unlike the content Y, this ignores the anchor's height, so the hint sits offset
            // pixels below the anchor's top. There is no visibility check before drawing.
            canvas.translate(translationX, mOffset + rootYOffset);
            mDecorator.draw(canvas);
            canvas.restore();
        }
    }

    protected View getRootCommentView(RecyclerView recyclerView) {
        View res = null;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            res = recyclerView.getChildAt(i);
            if (!(res instanceof CommentView) ||
                    ((CommentView) res).getModel() == null ||
                    ((CommentView) res).getModel().getChildMessages() == null) {
                // The scan stops at the first child that is not a CommentView with a model and a
                // child list, even if a match follows it.
                return null;
            }
            if (res instanceof CommentView && ((CommentView) res).getModel().getChildMessages().size() == 1) {
                return res;
            }
        }
        return null;
    }

    protected View createDecorator() {
        RelativeLayout relativeLayout = null;
        if (mRecyclerView != null) {
            // The layout's root must be a RelativeLayout, or this cast throws.
            relativeLayout = (RelativeLayout) View.inflate(mContext, mResId, null);
            initView(mRecyclerView, relativeLayout);
            // These WRAP_CONTENT params are set after measuring, so the current size stays at list
            // width until the view is measured again.
            relativeLayout.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relativeLayout.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it can be set or replaced after the
                    // hint exists.
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(view);
                    }
                }
            });
        }
        return relativeLayout;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    protected int getParentHeight() {
        return rootContentHeight;
    }

    protected int getParentWidth() {
        return rootContentWidth;
    }

    protected int getLogoWidth() {
        // The dimension resource in pixels, truncated to an int.
        return (int) (mContext.getResources().getDimension(R.dimen.comment_image_width_height));
    }

    protected Rect initView(RecyclerView recyclerView, View view) {
        if (recyclerView == null) {
            // Returns null without measuring when no list is known yet.
            return null;
        }
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getHeight(), View.MeasureSpec.UNSPECIFIED);
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return makeRect(view);
    }

    protected Rect makeRect(View view) {
        Rect tmp = new Rect();
        tmp.top = view.getTop();
        tmp.bottom = view.getBottom();
        tmp.left = view.getLeft();
        tmp.right = view.getRight();
        return tmp;
    }
}
