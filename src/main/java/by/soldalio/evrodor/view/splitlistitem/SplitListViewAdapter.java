/*
 * Flattens the rows of every RowProvider in a SplitListProvider into adapter positions, one per
 * header, cell and footer. It also builds the lookup tables that the layout manager reads through
 * DataInfoLookup. updateCellInformation rebuilds all tables from scratch; the constructor calls it
 * once and the provider's observer reruns it through update, which then notifies either the whole
 * list or just the visible range. View types are the providers' own type ids, and
 * mRowProviderTypes maps each id back to the provider that creates that view. Per-position tables
 * are indexed by adapter position, per-row tables by global row, where headers and footers count
 * as rows.
 */
package by.soldalio.evrodor.view.splitlistitem;

import android.database.DataSetObserver;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SplitListLayoutManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import by.soldalio.evrodor.view.splitlistitem.provider.RowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.SplitListProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.AdRowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.MoviePreviewCellProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * На основании информации, полученной из SplitListProvider, создается кеш ячеек.
 */
public class SplitListViewAdapter extends RecyclerView.Adapter {

    public enum CellType {
        HEADER, FOOTER, CELL
    }

    ;

    /**
     * Immutable record for one adapter position; headers and footers use the short constructor,
     * giving one cell, one column and no local position.
     */
    private static class CellInfo {
        private static final int DEFAULT_COLUMN_COUNT = 1;
        private static final int DEFAULT_CELL_COUNT = 1;

        public final int mColumnCount;
        public final int mCellCount;
        /**
         * x is the cell's index within its row and y is the row index inside its own provider;
         * null for headers and footers.
         */
        public final Point mLocalPosition;
        public final CellType mCellType;
        public final int mCellTypeId;
        public final int mHeight;
        /**
         * Index into mRowHeights and mRowOffsets for the row this position belongs to.
         */
        public final int mGlobalRow;

        public CellInfo(CellType cellType, int cellTypeId, int height, int globalRow) {
            this(DEFAULT_CELL_COUNT, DEFAULT_COLUMN_COUNT, null, cellType, cellTypeId, height, globalRow);
        }

        public CellInfo(int cellCount, int columnCount, Point localPosition, CellType cellType, int cellTypeId, int height, int mGlobalRow) {
            this.mCellCount = cellCount;
            this.mColumnCount = columnCount;
            this.mGlobalRow = mGlobalRow;
            this.mLocalPosition = localPosition;
            this.mCellType = cellType;
            this.mCellTypeId = cellTypeId;
            this.mHeight = height;
        }
    }

    /**
     * Provider owning each adapter position, kept the same length and order as mCellInfos.
     */
    private List<RowProvider> mRowProviders;
    private SplitListProvider mSplitListProvider;
    private View.OnClickListener mOnCellClickListener;
    private List<CellInfo> mCellInfos;
    /**
     * Type id to creating provider; if two providers report the same id, the one processed last
     * wins.
     */
    private SparseArray<RowProvider> mRowProviderTypes;
    private List<Integer> mRowHeights;
    /**
     * Each entry is the sum of the heights of all earlier global rows, so the first is always 0.
     */
    private List<Integer> mRowOffsets;
    private RecyclerView mRecyclerView;
    private MoviePreviewCellProvider mMoviePreviewCellProvider;
    /**
     * Largest column count among all provider rows, recomputed on every rebuild.
     */
    private int mMaxColumnCount;

    public SplitListViewAdapter(SplitListProvider splitListProvider, View.OnClickListener onCellClickListener) {
        this.mSplitListProvider = splitListProvider;
        this.mOnCellClickListener = onCellClickListener;
        updateCellInformation();
        mSplitListProvider.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                update();
            }
        });
    }

    public void setMoviePreviewCellProvider(MoviePreviewCellProvider moviePreviewCellProvider) {
        mMoviePreviewCellProvider = moviePreviewCellProvider;
    }

    /**
     * Rebuilds the tables, then notifies the whole list when nothing is laid out or the item count
     * changed; otherwise it notifies only the visible positions.
     */
    public void update() {
        int oldItemCount = mCellInfos.size();
        updateCellInformation();
        try {
            int count = mRecyclerView.getChildCount();
            // With children at positions 10 to 12, the loop below notifies positions 8 through 14,
            // two extra on each side.
            if (count == 0 || oldItemCount != mCellInfos.size()) {
                notifyDataSetChanged();
            } else {
                int begin = mRecyclerView.getChildPosition(mRecyclerView.getChildAt(0));
                int end = mRecyclerView.getChildPosition(mRecyclerView.getChildAt(count - 1));
                for (int i = begin - 2; i <= end + 2; i++) {
                    notifyItemChanged(i);
                }
            }
        } catch (NullPointerException ex) {
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = null;
    }


    /**
     * Example: a provider with a 40 px header, rows of 100 px holding 3 and 2 cells, and a 20 px
     * footer gives position 0 as the header, 1 to 3 for row 0, 4 to 5 for row 1 and 6 for the
     * footer. That is global rows 0 to 3 with offsets 0, 40, 140 and 240.
     */
    public void updateCellInformation() {
        int currentOffset = 0;
        int currentGlobalRow = 0;
        mMaxColumnCount = 0;
        if (mCellInfos == null) {
            mCellInfos = new ArrayList<>();
            mRowProviders = new ArrayList<>();
            mRowProviderTypes = new SparseArray<>();
            mRowHeights = new ArrayList<>();
            mRowOffsets = new ArrayList<>();
        } else {
            mCellInfos.clear();
            mRowProviders.clear();
            mRowProviderTypes.clear();
            mRowHeights.clear();
            mRowOffsets.clear();
        }
        for (int pIndex = 0; pIndex < mSplitListProvider.size(); pIndex++) {
            RowProvider rowProvider = mSplitListProvider.getRowProvider(pIndex);
            int headerTypeId = rowProvider.getHeaderTypeId();
            int footerTypeId = rowProvider.getFooterTypeId();
            // A type id of 0 means the provider has no header; footers follow the same rule.
            if (headerTypeId != 0) {
                mRowProviders.add(rowProvider);
                int headerHeight = rowProvider.getHeaderHeight();
                mRowOffsets.add(currentOffset);
                mRowHeights.add(headerHeight);
                currentOffset += headerHeight;
                mCellInfos.add(new CellInfo(CellType.HEADER, headerTypeId, headerHeight, currentGlobalRow++));
                mRowProviderTypes.append(headerTypeId, rowProvider);
            }
            for (int row = 0; row < rowProvider.getRowCount(); row++) {
                int colCount = rowProvider.getColCount(row);
                int cellCount = rowProvider.getCellCount(row);
                int rowHeight = rowProvider.getRowHeight(row);
                mRowOffsets.add(currentOffset);
                mRowHeights.add(rowHeight);
                currentOffset += rowHeight;
                // Loops over cellCount rather than colCount; colCount is only stored for the
                // layout manager.
                for (int col = 0; col < cellCount; col++) {
                    int cellType = -1;
                    // Once a preview provider is set, every row provider is cast to AdRowProvider,
                    // and a result of -1 falls back to the row's normal cell type.
                    if (mMoviePreviewCellProvider != null) {
                        cellType = ((AdRowProvider) rowProvider).tryToGetAdCellView(mMoviePreviewCellProvider.getAdCellHelper(), row, col);
                    }
                    if (cellType == -1) {
                        cellType = rowProvider.getCellTypeId(row);
                    }
                    mRowProviderTypes.append(cellType, rowProvider);
                    mRowProviders.add(rowProvider);
                    mCellInfos.add(new CellInfo(cellCount, colCount,
                            new Point(col, row), CellType.CELL, cellType, rowHeight, currentGlobalRow));
                }
                // The row counter advances even when a row has no cells, keeping mRowHeights
                // aligned with global row numbers.
                currentGlobalRow++;
                if (mMaxColumnCount < colCount)
                    mMaxColumnCount = colCount;
            }

            if (footerTypeId != 0) {
                mRowProviders.add(rowProvider);
                int footerHeight = rowProvider.getFooterHeight();
                mRowOffsets.add(currentOffset);
                mRowHeights.add(footerHeight);
                currentOffset += footerHeight;
                mCellInfos.add(new CellInfo(CellType.FOOTER, footerTypeId, footerHeight, currentGlobalRow++));
                mRowProviderTypes.append(footerTypeId, rowProvider);
            }
        }
    }

    /**
     * Only asks each provider to refresh its own cache; the adapter's tables are left as they are.
     */
    public void updateRowProvidersCache() {
        for (int pIndex = 0; pIndex < mSplitListProvider.size(); pIndex++) {
            RowProvider rowProvider = mSplitListProvider.getRowProvider(pIndex);
            rowProvider.updateCacheInformation();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        long time = System.currentTimeMillis();
        // An unregistered view type yields a null holder.
        RowProvider rowProvider = mRowProviderTypes.get(viewType);
        if (rowProvider == null) {
            return null;
        }
        View view = null;
        // Header is checked before footer, so a provider using one id for both gets a footer view.
        if (rowProvider.getHeaderTypeId() == viewType) {
            view = rowProvider.createHeaderView();
        }
        if (rowProvider.getFooterTypeId() == viewType) {
            view = rowProvider.createFooterView();
        }
        if (view == null) {
            if (mMoviePreviewCellProvider != null) {
                view = ((AdRowProvider)rowProvider).createCellView(mMoviePreviewCellProvider, viewType);
            } else {
                view = rowProvider.createCellView(viewType);
            }
        }
        // Every created view, whatever its type, shares the single click listener.
        view.setOnClickListener(mOnCellClickListener);
        Log.i("V", "VIEW HOLDER: CREATE " + (System.currentTimeMillis()-time));
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        long time = System.currentTimeMillis();
        CellInfo cellInfo = mCellInfos.get(position);
        switch (cellInfo.mCellType) {

            case CELL:
                Point p = cellInfo.mLocalPosition;
                // Only CELL positions are bound, passing row then column to the position's
                // provider; headers and footers keep their views exactly as created.
                mRowProviders.get(position).prepareCellView(viewHolder.itemView, p.y, p.x);
                break;
        }
        Log.i("V", "VIEW HOLDER: BIND " + (System.currentTimeMillis() - time));
    }

    @Override
    public int getItemViewType(int position) {
        // positions outside the cell list get a fixed fallback view type
        return (position < mCellInfos.size() && position >= 0) ? mCellInfos.get(position).mCellTypeId : -590642523;
    }

    /**
     * Linear scan from start, clamped to 0, for the first position with the given type id; returns
     * -1 when none is found or start is past the end, and a start of -5 scans from 0.
     */
    public int indexOf(int callTypeId, int start) {
        if (mCellInfos.isEmpty() || start >= mCellInfos.size()) {
            return -1;
        }
        int index = Math.max(start, 0);
        do {
            if (mCellInfos.get(index).mCellTypeId == callTypeId) {
                return index;
            }
            index++;
        } while (index < mCellInfos.size());
        return -1;
    }

    @Override
    public int getItemCount() {
        return mCellInfos.size();
    }

    /**
     * Returns the owning provider's header type id, or -1 when that provider has no header or the
     * position is past the end.
     */
    public int getHeaderId(int position) {
        int result = 0;
        if (position < mCellInfos.size()) {
            result = mRowProviders.get(position).getHeaderTypeId();
        }
        if (result == 0) {
            result = -1;
        }
        return result;
    }

    /**
     * Exposes the tables built by updateCellInformation to SplitListLayoutManager, so it reads
     * current data after each rebuild.
     */
    SplitListLayoutManager.DataInfoLookup mDataInfoLookup = new SplitListLayoutManager.DataInfoLookup() {
        @Override
        public int getCellCount(int adapterPosition) {
            return mCellInfos.get(adapterPosition).mCellCount;
        }

        @Override
        public int getColumnCount(int adapterPosition) {
            return mCellInfos.get(adapterPosition).mColumnCount;
        }

        @Override
        public int getMaxColumnCount() {
            return mMaxColumnCount;
        }

        @Override
        public int getCellHeight(int adapterPosition) {
            return mCellInfos.get(adapterPosition).mHeight;
        }

        @Override
        public int getRowCount() {
            return mRowHeights.size();
        }

        @Override
        public int getRowHeight(int globalRow) {
            // A negative row is clamped to 0, and an empty table answers 0.
            return (mRowHeights != null && mRowHeights.size() > 0) ? mRowHeights.get(globalRow < 0 ? 0 : globalRow) : 0;
        }

        @Override
        public int getRowOffset(int globalRow) {
            // Row -1 and any other out-of-range row fall back to the offset of row 0, which is
            // always 0.
            return (globalRow == -1) ? 0 : mRowOffsets.get((globalRow < 0 || globalRow > (mRowOffsets.size() - 1)) ? 0 : globalRow);
        }


        @Override
        public int getRowByCellIndex(int adapterPosition) {
            // Positions outside the cell list map to row -1.
            return (adapterPosition >= 0 && adapterPosition <= mCellInfos.size() - 1) ? mCellInfos.get(adapterPosition).mGlobalRow : -1;
        }
    };

    public SplitListLayoutManager.DataInfoLookup getDataInfoLookup() {
        return mDataInfoLookup;
    }

    /**
     * Holds nothing beyond itemView; binding goes straight through the provider.
     */
    class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }


}
