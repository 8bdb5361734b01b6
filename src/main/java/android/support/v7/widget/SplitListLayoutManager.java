package android.support.v7.widget;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Lays out rows one under another, as the DataInfoLookup describes them. A row is split into its
 * column count, and its cells take the columns from the left. Scrolls vertically, by pixels.
 */
public class SplitListLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Row and cell layout of the adapter. Headers and footers are rows of one cell.
     */
    public interface DataInfoLookup {
        int getCellCount(int adapterPosition);

        int getColumnCount(int adapterPosition);

        int getMaxColumnCount();

        int getCellHeight(int adapterPosition);

        int getRowCount();

        int getRowHeight(int globalRow);

        int getRowOffset(int globalRow);

        int getRowByCellIndex(int adapterPosition);
    }

    private final Rect mTempRect = new Rect();
    private DataInfoLookup mDataInfoLookup;
    private int mScrollOffset;
    /**
     * Bottom offset the decorations give the last item; it lengthens the scroll range.
     */
    private int mLastItemBottomInset;

    public SplitListLayoutManager(Context context) {
    }

    public void setDataInfoLookup(DataInfoLookup dataInfoLookup) {
        mDataInfoLookup = dataInfoLookup;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mDataInfoLookup == null || state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            mScrollOffset = 0;
            return;
        }
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, getMaxScrollOffset()));
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mDataInfoLookup == null || getChildCount() == 0) {
            return 0;
        }
        int consumed = Math.max(-mScrollOffset, Math.min(dy, getMaxScrollOffset() - mScrollOffset));
        mScrollOffset += consumed;
        detachAndScrapAttachedViews(recycler);
        fill(recycler, state);
        // Views that left the screen are still scrap after a scroll; a layout pass would clear
        // them, a scroll does not.
        List<RecyclerView.ViewHolder> scrap = recycler.getScrapList();
        for (int i = scrap.size() - 1; i >= 0; i--) {
            recycler.recycleView(scrap.get(i).itemView);
        }
        return consumed;
    }

    /**
     * Adds the cells of every row that crosses the visible part, from the first such row down.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The adapter rebuilds its tables before it tells the list, so both counts bound the cells.
        int count = Math.min(state.getItemCount(), getItemCount());
        int top = mScrollOffset;
        int bottom = mScrollOffset + getVerticalSpace();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Row bottoms grow with the position, so the first visible cell is found by halving.
        int low = 0;
        int high = count - 1;
        while (low < high) {
            int middle = (low + high) >>> 1;
            int row = mDataInfoLookup.getRowByCellIndex(middle);
            if (mDataInfoLookup.getRowOffset(row) + mDataInfoLookup.getRowHeight(row) <= top) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        int previousRow = -1;
        int column = 0;
        for (int position = low; position < count; position++) {
            int row = mDataInfoLookup.getRowByCellIndex(position);
            int rowOffset = mDataInfoLookup.getRowOffset(row);
            if (rowOffset >= bottom) {
                break;
            }
            column = (row == previousRow) ? column + 1 : 0;
            previousRow = row;
            int columnCount = Math.max(1, mDataInfoLookup.getColumnCount(position));
            int left = getPaddingLeft() + column * width / columnCount;
            int right = getPaddingLeft() + (column + 1) * width / columnCount;
            int viewTop = getPaddingTop() + rowOffset - mScrollOffset;
            int height = mDataInfoLookup.getCellHeight(position);

            View view = recycler.getViewForPosition(position);
            addView(view);
            view.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(left, viewTop, right, viewTop + height);
            // Decorations are asked for every cell, but only the last item's bottom offset is
            // used: the cells keep the places the lookup gives them.
            calculateItemDecorationsForChild(view, mTempRect);
            if (position == count - 1) {
                mLastItemBottomInset = mTempRect.bottom;
            }
        }
    }

    private int getContentHeight() {
        int rowCount = mDataInfoLookup == null ? 0 : mDataInfoLookup.getRowCount();
        if (rowCount == 0) {
            return 0;
        }
        return mDataInfoLookup.getRowOffset(rowCount - 1) + mDataInfoLookup.getRowHeight(rowCount - 1) + mLastItemBottomInset;
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getMaxScrollOffset() {
        return Math.max(0, getContentHeight() - getVerticalSpace());
    }

    @Override
    public void scrollToPosition(int position) {
        if (mDataInfoLookup != null) {
            mScrollOffset = mDataInfoLookup.getRowOffset(mDataInfoLookup.getRowByCellIndex(position));
            requestLayout();
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int rowOffset = mDataInfoLookup.getRowOffset(mDataInfoLookup.getRowByCellIndex(targetPosition));
        return new PointF(0, rowOffset < mScrollOffset ? -1 : 1);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mScrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getVerticalSpace();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return getContentHeight();
    }
}
