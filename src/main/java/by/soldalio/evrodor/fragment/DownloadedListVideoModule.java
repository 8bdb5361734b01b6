/*
 * Lists downloaded videos through a DownloadedMoviePreviewCellProvider placed in a single row, and
 * reloads that provider on every resume. The provider reports its total through a CountHandler,
 * which shows the empty-downloads hint when the count is below one and hides it otherwise.
 */
package by.soldalio.evrodor.fragment;

import android.os.Bundle;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.view.splitlistitem.provider.RowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.SplitListProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.DownloadedMoviePreviewCellProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.MoviePreviewCellProvider;

public class DownloadedListVideoModule extends BaseListVideoModule {

    private DownloadedMoviePreviewCellProvider mCellProvider;

    /**
     * Looks the hint up again if the field is null. With no view yet, the lookup throws; the
     * exception is caught and the method returns without changing anything. A count of 0 shows the
     * hint and 3 hides it.
     */
    private void checkVisiblePurchasedLabel(int totalCount) {
        if (mHintEmptyDownloaded == null) {
            try {
                mHintEmptyDownloaded = getView().findViewById(R.id.hint_empty_downloaded);
            } catch (NullPointerException ignore) {
            }
        }
        if (mHintEmptyDownloaded == null) {
            return;
        }
        if (totalCount < 1) {
            mHintEmptyDownloaded.setVisibility(View.VISIBLE);
        } else {
            mHintEmptyDownloaded.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected SplitListProvider createProvider() {

        DownloadedMoviePreviewCellProvider.CountHandler mCountHandler = new DownloadedMoviePreviewCellProvider.CountHandler() {
            @Override
            public void getCountComplete(int totalCount) {
                checkVisiblePurchasedLabel(totalCount);
            }
        };
        mCellProvider = new DownloadedMoviePreviewCellProvider(getActivity(), this);
        mCellProvider.setCountHandler(mCountHandler);
        mCellProvider.setParentFragment(DownloadedListVideoModule.this);

        RowProvider rowProvider = new RowProvider();
        rowProvider.addCellProvider(mCellProvider,
                getResources().getInteger(R.integer.video_preview_column_count));

        SplitListProvider splitListProvider = new SplitListProvider();
        splitListProvider.addRowProvider(rowProvider);

        return splitListProvider;

    }

    @Override
    protected MoviePreviewCellProvider getMoviePreviewCellProvider() {
        return mCellProvider;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onViewCreated, so the provider exists; the list is fetched again every
        // time the fragment resumes.
        reloadModel();
    }

    private void reloadModel(){
        mCellProvider.reload();
    }


}
