package by.soldalio.evrodor.view.splitlistitem.decorator;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import by.soldalio.evrodor.view.splitlistitem.SplitListViewAdapter;

/**
 * Pins the header of the row provider that owns the top cell to the top of the list, once the
 * provider's own header row has scrolled above it. The next provider's header row pushes it up.
 * Header views come from the adapter (RowProvider.createHeaderView) and are cached by header id.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final SplitListViewAdapter mAdapter;
    private final SparseArray<View> mHeaderViews = new SparseArray<>();
    /**
     * Where each header was drawn last, by the adapter position it was drawn for.
     */
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();
    private RecyclerView mRecyclerView;

    public StickyRecyclerHeadersDecoration(SplitListViewAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        mRecyclerView = parent;
        mHeaderRects.clear();
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int headerId = mAdapter.getHeaderId(position);
        // The header row itself still shows from its top, so nothing needs pinning.
        if (headerId == -1 || (mAdapter.getItemViewType(position) == headerId && first.getTop() >= 0)) {
            return;
        }
        View header = getHeaderView(parent, position);
        int top = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            int childHeaderId = mAdapter.getHeaderId(childPosition);
            if (childHeaderId != -1 && childHeaderId != headerId && mAdapter.getItemViewType(childPosition) == childHeaderId) {
                top = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        Rect rect = new Rect(parent.getPaddingLeft(), top, parent.getPaddingLeft() + header.getWidth(), top + header.getHeight());
        mHeaderRects.put(position, rect);
        canvas.save();
        canvas.translate(rect.left, rect.top);
        header.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the cached header view for the provider of the given position, creating it and
     * laying it out to the list width and the header row's height when needed.
     */
    public View getHeaderView(RecyclerView parent, int position) {
        int headerId = mAdapter.getHeaderId(position);
        View header = mHeaderViews.get(headerId);
        if (header == null) {
            // The header type id is also the view type the adapter creates the header row with.
            header = mAdapter.onCreateViewHolder(parent, headerId).itemView;
            mHeaderViews.put(headerId, header);
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (header.isLayoutRequested() || header.getWidth() != width) {
            int height = mAdapter.getDataInfoLookup().getCellHeight(mAdapter.indexOf(headerId, 0));
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }

    /**
     * Returns the position whose pinned header was drawn under the point, or -1.
     */
    public int findHeaderPositionUnder(int x, int y) {
        for (int i = 0; i < mHeaderRects.size(); i++) {
            if (mHeaderRects.valueAt(i).contains(x, y)) {
                return mHeaderRects.keyAt(i);
            }
        }
        return -1;
    }

    public Rect getHeaderRect(int position) {
        return mHeaderRects.get(position);
    }

    /**
     * The cached header views are laid out and drawn again, for when their content changed.
     */
    public void invalidateHeaders() {
        for (int i = 0; i < mHeaderViews.size(); i++) {
            mHeaderViews.valueAt(i).requestLayout();
        }
        if (mRecyclerView != null) {
            mRecyclerView.invalidate();
        }
    }
}
