package by.soldalio.evrodor.view.splitlistitem.provider;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Поствик данных необходимых для SplitListItem
 * Цель составить поставщика данных попутно добавляя/удаляя определенные
 * компоненты ориентированные на тип данных CellProvider
 * <code>
 *     SplitListProvider provider = new SplitListProvider();
 *     RowProvider rowProvider = new RowProvider();
 *     provider.addRowProvider(rowProvider);
 * </code>
 */
public class SplitListProvider {
    /**
     * Top-level source for SplitListItem. It holds the row providers and forwards their change
     * notifications to its own observers.
     */
    private final DataSetObservable mDataSetObservable = new DataSetObservable();
    private List<RowProvider> mRowProviders = new ArrayList<RowProvider>();
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A change in any row provider is reported upward as a change of the whole list.
            notifyDataSetChanged();
        }
    };

    public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    protected final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public void reloadData() {
        // Only notifies listeners. Row caches are not rebuilt here.
        notifyDataSetChanged();
    }

    /**
     * Обновить все на списке добавляем поставщика данных разметки ряда.
     * Завязавли слушатель на изменения в поставщика данных - для авто обновление
     * @param rowProvider  текущего ряда
     */
    public void addRowProvider(RowProvider rowProvider) {
        mRowProviders.add(rowProvider);
        // Registering the same row provider twice makes DataSetObservable throw
        // IllegalStateException, after the provider has already been added to the list.
        rowProvider.registerDataSetObserver(mDataSetObserver);
        notifyDataSetChanged();
    }

    /**
     * Удаляем поставщика данных разметки ряда и отпускаем обсервер
     * @param rowProvider  текущего ряда
     */
    public void removeRowProvider(RowProvider rowProvider) {
        mRowProviders.remove(rowProvider);
        // Unregistering a provider that was never added makes DataSetObservable throw
        // IllegalStateException.
        rowProvider.unregisterDataSetObserver(mDataSetObserver);
        notifyDataSetChanged();
    }

    /**
     * @return количество об'єктов рядов
     */
    public int size() {
        return mRowProviders.size();
    }

    /**
     * @param rowIndex  текущего ряда
     * @return об'єкт  ряда текущего ряда
     */
    public RowProvider getRowProvider(int rowIndex) {
        return mRowProviders.get(rowIndex);
    }
}
