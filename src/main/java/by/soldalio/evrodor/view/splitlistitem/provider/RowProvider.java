package by.soldalio.evrodor.view.splitlistitem.provider;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Класс-поставщик данных формирования строку ряда. Аналог Adapter.
 * Каждый CellProvider может иметь количество одновременно отображаемых
 * итемов, что формирует набор колонок в строке данных.
 * <code>
 *     RowProvider provider = new RowProvider();
 *     provider.addCellProvider(cellProvider, 2); // 2 колонки
 * </code>
 */
public class RowProvider {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    private final List<CellProvider> mCellProviders = new ArrayList<CellProvider>();
    /**
     * mRowCellProviderCache and mLocalRowIndexCache are parallel lists indexed by global row. Both
     * always have mRowCountCache entries once updateCacheInformation runs.
     */
    private final List<CellProvider> mRowCellProviderCache = new ArrayList<CellProvider>();
    private final List<Integer> mLocalRowIndexCache = new ArrayList<Integer>();
    private final Map<CellProvider, Integer> mCellProviderColumnCount = new HashMap<CellProvider, Integer>();
    /**
     * The key is the type id. A later provider of the same class replaces the earlier entry, and
     * removing one keeps the latest remaining provider with that type id.
     */
    private final SparseArray<CellProvider> mViewTypeCellProvider = new SparseArray<CellProvider>();
    private int mRowCountCache;

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any cell provider change rebuilds every row cache, not only the rows of that
            // provider.
            invalidate();
        }
    };

    /**
     * Добавить поставщика данных для итема ряда.
     * @param cellProvider
     */
    public void addCellProvider(CellProvider cellProvider) {
        addCellProvider(cellProvider, 1);
    }

    /**
     * Удаление поставщика данных для итема ряда.
     * @param cellProvider
     */
    public void removeCellProvider(CellProvider cellProvider) {
        cellProvider.unregisterDataSetObserver(mDataSetObserver);
        mCellProviders.remove(cellProvider);
        mCellProviderColumnCount.remove(cellProvider);
        mViewTypeCellProvider.remove(cellProvider.getTypeId());
        for (CellProvider provider : mCellProviders) {
            if (provider.getTypeId() == cellProvider.getTypeId()) {
                mViewTypeCellProvider.put(provider.getTypeId(), provider);
            }
        }
        invalidate();
    }

    /**
     * Существует возможность добавлять разные типы итемов, цель минимизировать
     * количество кешируемых тип view ноды.
     */
    public void addCellProvider(CellProvider cellProvider, int columnCount) {
        cellProvider.registerDataSetObserver(mDataSetObserver);
        mCellProviders.add(cellProvider);
        mCellProviderColumnCount.put(cellProvider, columnCount);
        mViewTypeCellProvider.append(cellProvider.getTypeId(), cellProvider);
        invalidate();
    }

    /**
     * Caches are rebuilt before observers are notified, so they read the new row counts.
     */
    protected final void invalidate() {
        updateCacheInformation();
        notifyDataSetChanged();
        notifyHeaderChanged();
    }

    protected void notifyHeaderChanged() {
    }

    /**
     * подсчет рядов в целом исходя из выставленных итемов для каждого ряда.
     */
    public final void updateCacheInformation() {
        // Rows are laid out provider by provider, in the order they were added. For example,
        // providers with 3 and 2 rows give global rows 0–2 for the first provider and rows 3–4 for
        // the second.
        mRowCountCache = 0;
        mRowCellProviderCache.clear();
        mLocalRowIndexCache.clear();
        for (CellProvider provider : mCellProviders) {
            int rowInProviderCount = getCellProviderRowCount(provider);
            mRowCountCache += rowInProviderCount;
            for (int row = 0; row < rowInProviderCount; row++) {
                mRowCellProviderCache.add(provider);
                mLocalRowIndexCache.add(row);
            }
        }
    }

    private final int getCellProviderRowCount(CellProvider provider) {
        // Rounds up, so a partial last row still counts. For example, 5 items in 2 columns give 3
        // rows, and 0 items give none. The provider must be registered, or unboxing its column
        // count fails.
        return (int) Math.ceil((double)provider.size() / mCellProviderColumnCount.get(provider));
    }

    /**
     * @return количетво рядов в целом
     */
    public final int getRowCount() {
        return mRowCountCache;
    }

    /**
     * Получить высоту ряда. исходя из высоты итемов текущего ряда,
     * вычисляет максимальное значение.
     * @param rowIndex
     * @return высота ряда
     */
    public final int getRowHeight(int rowIndex) {
        // Every existing row has at least one cell, so MIN_VALUE is always replaced.
        int maxRowHeight = Integer.MIN_VALUE;
        CellProvider provider = mRowCellProviderCache.get(rowIndex);
        int viewIndex = getViewIndex(rowIndex, 0);
        for (int i = 0, cellCount = getCellCount(rowIndex); i < cellCount; i++) {
            int height = provider.getCellHeight(viewIndex + i);
            maxRowHeight = Math.max(maxRowHeight, height);
        }
        return maxRowHeight;
    }

    /**
     * @param rowIndex
     * @return количество колончик в ряде
     */
    public final int getColCount(int rowIndex) {
        return mCellProviderColumnCount.get(mRowCellProviderCache.get(rowIndex));
    }

    /**
     * @param rowIndex строки ряда
     * @return количетво данных ряда
     */
    public final int getCellCount(int rowIndex) {
        int localRowIndex = mLocalRowIndexCache.get(rowIndex);
        CellProvider cellProvider = mRowCellProviderCache.get(rowIndex);
        int columnCount = mCellProviderColumnCount.get(cellProvider);
        // Only the last row of a provider can be short. For example, 5 items in 2 columns leave 1
        // cell, while 6 items fill the row with 2.
        if (localRowIndex == getCellProviderRowCount(cellProvider) - 1) {
            int size = cellProvider.size();
            int cellCount = size % columnCount;
            if (cellCount != 0) {
                return cellCount;
            }
        }
        return columnCount;
    }

    /**
       @param rowIndex  строки ряда
       @param colIndex  графы ряда
       @return номер итема в поставщике данных ряда
     */
    protected int getViewIndex(int rowIndex, int colIndex) {
        int localRowIndex = mLocalRowIndexCache.get(rowIndex);
        int columnCount = getColCount(rowIndex);
        // For example, local row 1 with 3 columns and column 2 gives item 5 in the provider.
        return localRowIndex * columnCount + colIndex;
    }

    /**
     * @param rowIndex  строки ряда
     * @return тип view-ноды, зависящий от поставщика данных ряда
     */
    public int getCellTypeId(int rowIndex) {
        return mRowCellProviderCache.get(rowIndex).getTypeId();
    }
    
    /**
     * Созданный итем view ряда.
     * @param cellTypeId - тип итема ряда
     * @return созданный итем view-ноды
     */
    public View createCellView(int cellTypeId) {
        // A cell view is created by whichever provider is stored under this type id.
        return mViewTypeCellProvider.get(cellTypeId).createCell();
    }

    public void prepareCellView(View cellView, int rowIndex, int colIndex) {
        int viewIindex = getViewIndex(rowIndex, colIndex);
        mRowCellProviderCache.get(rowIndex).prepareView(cellView, viewIindex);
    }

    /**
     * @return header type view-ноды - по умолчанию 0
     */
    public int getHeaderTypeId() {
        return 0;
    }

    /**
     * @return высоту хедера - по умолчанию 0
     */
    public int getHeaderHeight() {
        return 0;
    }

    /**
     * @return новый header view, по умолчанию null
     */
    public View createHeaderView() {
        return null;
    }
    /**
     * @return footer type view-ноды - по умолчанию 0
     */
    public int getFooterTypeId() {
        return 0;
    }
    /**
     * @return высоту футера - по умолчанию 0
     */
    public int getFooterHeight() {
        return 0;
    }

    /**
     * @return новый footer view, по умолчанию null
     */
    public View createFooterView() {
        return null;
    }

    final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * @see android.widget.BaseAdapter#notifyDataSetChanged()
     */
    protected final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}
