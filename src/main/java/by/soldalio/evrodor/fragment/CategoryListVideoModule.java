/*
 * Lists the videos of one catalog category. The catalog id comes in through loadModel and survives
 * recreation through the saved instance state. createProvider turns that id and the free-content
 * filter into MovieListQuery arguments sorted by "last". It then wraps one
 * MoviePreviewCellProvider in a single-row SplitListProvider whose column count comes from
 * resources. Favorites calls and back-stack mode changes reach that same provider, and the
 * category toast is chosen from the same id.
 */
package by.soldalio.evrodor.fragment;

import android.os.Bundle;
import android.view.View;

import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.gui.GuiGenerator;
import by.soldalio.evrodor.service.net.Handler;
import by.soldalio.evrodor.service.net.query.impl.MovieListQuery;
import by.soldalio.evrodor.util.CategoryToast;
import by.soldalio.evrodor.view.VideoPreview;
import by.soldalio.evrodor.view.splitlistitem.provider.RowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.SplitListProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.MoviePreviewCellProvider;

import com.evrodor.android.tracking.events.action.clip.navigation.EventOpenClipDescriptionPage;

import java.util.HashMap;
import java.util.Map;

public class CategoryListVideoModule extends BaseCategoryFragment {

    public static final int CATEGORY_FILMS = 71;
    public static final int CATEGORY_SERIALS = 675;
    public static final int CATEGORY_MULT = 678;
    public static final int CATEGORY_AMEDIATEKA = 33087;

    private static final int[] CATEGORY_IDS = new int[]{
            CATEGORY_FILMS,
            CATEGORY_SERIALS,
            CATEGORY_MULT,
            CATEGORY_AMEDIATEKA
    };

    /**
     * Scans the four known category ids and returns true only on an exact match; for example,
     * CATEGORY_SERIALS passes and any other value fails.
     */
    public static boolean isProperCategoryId(int categoryId) {
        boolean isProper = false;
        for (int i = 0; i < CATEGORY_IDS.length; i++) {
            if (CATEGORY_IDS[i] == categoryId) {
                isProper = true;
                break;
            }
        }
        return isProper;
    }

    @Override
    public void onCellClick(View cellView) {
        if (cellView instanceof VideoPreview) {

            Long clipId = ((VideoPreview) cellView).getModel().getClipId();

            Bundle bundle = new Bundle();
            bundle.putLong("VIDEO_ID", clipId);

            Map<String, Object> models = new HashMap<String, Object>();
            models.put("VIDEO_DESCRIPTION_INFO",
                    ((VideoPreview) cellView).getModel());

            EvroDorApp.getTracker().reportEvent(
                    new EventOpenClipDescriptionPage().addParamClipId(clipId)
            );

            ((MainActivity) getActivity()).getModulePlaceManager()
                    .startNewModule(GuiGenerator.GuiType.VIDEO_VIEW_FRAGMENT, bundle, false, true, models);
        }
    }

    public static final String PARAM_CATALOG_ID = "catalogId";
    private static final int INVALID_CATALOG_ID = -1;

    private int mCatalogId;


    /**
     * Saving the id lets processInstanceState restore it after recreation, before onViewCreated
     * builds the provider.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(PARAM_CATALOG_ID, mCatalogId);
        super.onSaveInstanceState(outState);
    }


    private MoviePreviewCellProvider mMoviePreviewCellProvider;

    @Override
    protected void processInstanceState(Bundle savedInstanceState) {
        // With no saved state the field keeps the value loadModel set; a saved bundle without the
        // key gives INVALID_CATALOG_ID.
        if (savedInstanceState != null) {
            mCatalogId = savedInstanceState.getInt(PARAM_CATALOG_ID, INVALID_CATALOG_ID);
        }
    }


    @Override
    protected SplitListProvider createProvider() {
        final MovieListQuery.Args args = new MovieListQuery.Args();
        // With the free filter on, plus is set to 2; otherwise it stays unset.
        if (MovieListQuery.isFreeEnabled) {
            args.setPlus(2);
        }

        if (mCatalogId != INVALID_CATALOG_ID) {
            args.setCategory(mCatalogId);
        }

        // Each of the four known categories gets its own client-context value; any other id leaves
        // it unset.
        switch (mCatalogId) {
            case CATEGORY_MULT:
                args.setClientCtx(4);
                break;
            case CATEGORY_FILMS:
                args.setClientCtx(2);
                break;
            case CATEGORY_SERIALS:
                args.setClientCtx(3);
                break;
            case CATEGORY_AMEDIATEKA:
                args.setClientCtx(13);
                break;
        }

        args.setSort("last");

        // Kept in a field so mode changes, download events and favorites calls reach the same
        // provider the list uses.
        mMoviePreviewCellProvider = new MoviePreviewCellProvider(getActivity(), args, this);
        mMoviePreviewCellProvider.setParentFragment(getFragment());

        RowProvider rowProvider = new RowProvider();
        // A single row provider whose cells per row come from the video_preview_column_count
        // resource.
        rowProvider.addCellProvider(mMoviePreviewCellProvider,
                getResources().getInteger(R.integer.video_preview_column_count));

        SplitListProvider splitListProvider = new SplitListProvider();
        splitListProvider.addRowProvider(rowProvider);
        return splitListProvider;
    }


    /**
     * Success is reported before the catalog id is read from the bundle; createProvider reads the
     * stored id.
     */
    @Override
    public void loadModel(Bundle bundle, Handler<Void> handler) {
        handler.onSuccess(null);
        if (bundle != null) {
            mCatalogId = bundle.getInt(PARAM_CATALOG_ID, INVALID_CATALOG_ID);
        }
    }


    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
    }

    @Override
    public MoviePreviewCellProvider getMoviePreviewCellProvider() {
        return mMoviePreviewCellProvider;
    }

    /**
     * Maps the four known categories to their string resources; for any other id the toast gets
     * -1.
     */
    @Override
    public void showCategoryToast() {
        int id = -1;
        switch (mCatalogId) {
            case CATEGORY_MULT:
                id = R.string.mult;
                break;
            case CATEGORY_FILMS:
                id = R.string.films;
                break;
            case CATEGORY_SERIALS:
                id = R.string.serials;
                break;
            case CATEGORY_AMEDIATEKA:
                id = R.string.amediateka;
                break;
        }
        CategoryToast.show(getActivity(), id);
    }

    /**
     * Both favorites methods delegate to the provider, so they need createProvider to have run.
     */
    @Override
    public void clearFavorites() {
        mMoviePreviewCellProvider.clearFavorites();
    }

    @Override
    public void loadFavorites() {
        mMoviePreviewCellProvider.loadVideoInfo();
    }
}
