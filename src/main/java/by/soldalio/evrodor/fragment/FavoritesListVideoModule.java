/*
 * Lists favorite videos through a FavoritesMoviePreviewCellProvider in a single row and reloads it
 * on every resume. The provider's count callback toggles the favorites empty-search hint: shown
 * for a total below one, hidden otherwise.
 */
package by.soldalio.evrodor.fragment;

import android.os.Bundle;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.view.splitlistitem.provider.RowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.SplitListProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.FavoritesMoviePreviewCellProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.MoviePreviewCellProvider;

public class FavoritesListVideoModule extends BaseListVideoModule {

    private FavoritesMoviePreviewCellProvider mCellProvider;


    /**
     * Has no lookup fallback; the base class must have found hintFavoritesEmptySearchView in
     * onViewCreated.
     */
    private void checkVisibleEmptySearchView(int totalCount) {
        if (totalCount < 1) {
            mHintFavoritesEmptySearchView.setVisibility(View.VISIBLE);
        } else {
            mHintFavoritesEmptySearchView.setVisibility(View.GONE);
        }
    }


    @Override
    protected void processInstanceState(Bundle savedInstanceState) {
    }

    @Override
    protected SplitListProvider createProvider() {

        // The provider calls this with its total once counting finishes; a total of 0 shows the
        // hint.
        FavoritesMoviePreviewCellProvider.CountHandler mCountHandler = new FavoritesMoviePreviewCellProvider.CountHandler() {
            @Override
            public void getCountComplete(int totalCount) {
                checkVisibleEmptySearchView(totalCount);
            }
        };
        mCellProvider = new FavoritesMoviePreviewCellProvider(getActivity(), this);
        mCellProvider.setCountHandler(mCountHandler);
        mCellProvider.setParentFragment(FavoritesListVideoModule.this);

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
        // Runs after onViewCreated, so the provider exists; every resume fetches the favorites
        // again.
        reloadModel();
    }


    private void reloadModel(){
        mCellProvider.reload();
    }


}
