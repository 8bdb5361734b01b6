/*
 * Builds the list for purchased movies: a single row of purchased-movie cells, with the column
 * count taken from resources. The cell provider reports its total count through a CountHandler,
 * which shows or hides the empty-purchases hint. onResume reloads the provider each time, so
 * createProvider must already have set mCellProvider.
 */
package by.soldalio.evrodor.fragment;

import android.os.Bundle;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.view.splitlistitem.provider.RowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.SplitListProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.MoviePreviewCellProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.PurchasedMoviePreviewCellProvider;

public class PurchasedListVideoModule extends BaseListVideoModule {

    private PurchasedMoviePreviewCellProvider mCellProvider;

    @Override
    protected SplitListProvider createProvider() {

        // Callback from the cell provider with the total number of items. It forwards the count to
        // the hint check so the hint follows every reload.
        final PurchasedMoviePreviewCellProvider.CountHandler mCountHandler = new PurchasedMoviePreviewCellProvider.CountHandler() {
            @Override
            public void getCountComplete(int totalCount) {
                checkVisiblePurchasedLabel(totalCount);
            }
        };

        mCellProvider = new PurchasedMoviePreviewCellProvider(getActivity(), this);
        mCellProvider.setCountHandler(mCountHandler);
        mCellProvider.setParentFragment(this);
        RowProvider rowProvider = new RowProvider();
        rowProvider.addCellProvider(mCellProvider, getResources().getInteger(R.integer.video_preview_column_count));
        SplitListProvider provider = new SplitListProvider();
        provider.addRowProvider(rowProvider);
        return provider;
    }

    @Override
    protected void processInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected MoviePreviewCellProvider getMoviePreviewCellProvider() {
        return mCellProvider;
    }

    private void checkVisiblePurchasedLabel(int totalCount) {
        // The hint view is looked up once and cached in the field. A NullPointerException from a
        // missing fragment view is swallowed, so the field stays null.
        if (mHintEmptyPurchased == null) {
            try {
                mHintEmptyPurchased = getView().findViewById(R.id.hint_empty_purchased);
            } catch (NullPointerException e) {
            }
        }
        // The view may already be gone when the count arrives
        if (mHintEmptyPurchased == null) {
            return;
        }
        // A count of 0 shows the hint, and a count of 3 hides it with GONE, so it takes no space.
        if (totalCount < 1) {
            mHintEmptyPurchased.setVisibility(View.VISIBLE);
        } else {
            mHintEmptyPurchased.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the provider on every resume, not just the first.
        reloadModel();
    }

    private void reloadModel() {
        mCellProvider.reload();
    }
}
