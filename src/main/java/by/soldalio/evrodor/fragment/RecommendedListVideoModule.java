/*
 * Builds the recommended-movies list from a MovieListQuery with the recommended flag set and a
 * minimum age. It places the cells in an ad-capable row with content ads turned on. The same cell
 * provider is attached to mAdapter after the view is created and again after the list is rebuilt.
 * Favorites are loaded and cleared through that provider.
 */
package by.soldalio.evrodor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.query.impl.MovieListQuery;
import by.soldalio.evrodor.util.CategoryToast;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.view.splitlistitem.provider.RowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.SplitListProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.AdRowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.MoviePreviewCellProvider;

public class RecommendedListVideoModule extends BaseCategoryFragment {

    MoviePreviewCellProvider mMoviePreviewCellProvider;

    @Override
    protected SplitListProvider createProvider() {
        MovieListQuery.Args args = new MovieListQuery.Args();
        args.setRecommended("yes");

        // The plus argument is set only while the free flag on MovieListQuery is on.
        if (MovieListQuery.isFreeEnabled)
            args.setPlus(2);

        args.setClientCtx(10);
        // The stored age is raised to at least 15. A stored 12 becomes 15, and a stored 18 stays
        // 18.
        args.setAge(Math.max(ParamSetting.getInstance(getActivity()).getAge(), 15));

        mMoviePreviewCellProvider = new MoviePreviewCellProvider(getActivity(), args, this);
        mMoviePreviewCellProvider.setParentFragment(getFragment());
        // Content ads are turned on in the cell provider's ad helper, and the row is an
        // AdRowProvider rather than a plain RowProvider.
        mMoviePreviewCellProvider.getAdCellHelper().enableContentAds();
        RowProvider rowProvider = new AdRowProvider(getContext());
        rowProvider.addCellProvider(mMoviePreviewCellProvider, getResources().getInteger(R.integer.video_preview_column_count));
        SplitListProvider provider = new SplitListProvider();
        provider.addRowProvider(rowProvider);
        return provider;
    }

    @Override
    protected void processInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider from createProvider is attached to mAdapter only after super.onViewCreated
        // has run.
        mAdapter.setMoviePreviewCellProvider(mMoviePreviewCellProvider);
    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
    }

    @Override
    protected MoviePreviewCellProvider getMoviePreviewCellProvider() {
        return mMoviePreviewCellProvider;
    }

    @Override
    public void showCategoryToast() {
        CategoryToast.show(getActivity(), R.string.recommended);
    }

    @Override
    public void loadFavorites() {
        // Loading favorites reloads the cells' video info rather than a separate list.
        mMoviePreviewCellProvider.loadVideoInfo();
    }

    @Override
    public void clearFavorites() {
        mMoviePreviewCellProvider.clearFavorites();
    }

    @Override
    protected void reCreateList() {
        super.reCreateList();
        // After the base class rebuilds the list, the same cell provider is attached to mAdapter
        // again, as in onViewCreated.
        mAdapter.setMoviePreviewCellProvider(mMoviePreviewCellProvider);
    }
}
