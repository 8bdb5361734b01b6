/*
 * Supplies movie preview cells for a paged list. doLoad asks the query service for a page at an
 * offset equal to the models already held, and the handler appends each page. The handler keeps
 * requesting pages until enough models lie past the furthest index a view has asked for. After
 * each page, loadVideoInfo fetches the user's favorites and paid titles if they are not yet held,
 * flags matching models and records them in FavoriteService and PayService. When content ads are
 * enabled, ad cells share the index space with titles, so prepareView and size convert between
 * cell positions and model positions through AdCellHelper.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl.async;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.helper.AdCellHelper;
import by.soldalio.evrodor.service.FavoriteService;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesListQuery;
import by.soldalio.evrodor.service.net.query.impl.MovieListQuery;
import by.soldalio.evrodor.view.VideoPreview;
import by.soldalio.evrodor.view.VideoPreviewAdCell;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.BaseAsyncMoviePreviewCellProvider;

import java.util.List;

public class MoviePreviewCellProvider extends BaseAsyncMoviePreviewCellProvider {

    /**
     * Null until the paid-list reply arrives, and reset by clearFavorites; while it is null,
     * loadPayInfo queries the list again.
     */
    private List<MovieInfo> mPayFilms;
    /**
     * Null until the favorites reply arrives, and reset by clearFavorites; while it is null,
     * loadFavorites queries again.
     */
    private List<MovieInfo> mFavoritesFilms;

    private AdCellHelper mAdCellHelper;

    protected MovieListQuery.Args mBaseArgs;
    protected ServerQuery.Handler<VideoList> mHandler;


    /**
     * Matches models to paid titles by clip id in a nested loop, so the cost grows with loaded
     * models times paid titles.
     */
    private ServerQuery.Handler<VideoList> paidListHandler = new ServerQuery.Handler<VideoList>() {
        @Override
        public void onResponse(VideoList response) {
            mPayFilms = response.getVideoList();
            boolean isDataChanged = false;
            for (MovieInfo model : mModels) {
                // Free titles are flagged playable but do not set isDataChanged, so on their own
                // they cause no refresh.
                if (model.isFreePlay()) {
                    model.setPlayActive(true);
                    continue;
                }
                for (MovieInfo payFilm : mPayFilms) {
                    if (model.getClipId().equals(payFilm.getClipId())) {
                        model.setPlayActive(true);
                        isDataChanged = true;
                        break;
                    }
                }
            }
            // Each paid clip is recorded in PayService, including clips not yet loaded into
            // mModels.
            for (MovieInfo payFilm : mPayFilms) {
                PayService.getInstance().updatePay(payFilm.getClipId(), true);
            }
            if (isDataChanged) {
                notifyDataSetChanged();
            }
        }

        // Errors are ignored; mPayFilms stays null, so the next loadVideoInfo asks again.
        @Override
        public void onError(ServerQuery.Error error) {

        }
    };

    public MoviePreviewCellProvider(Context context, MovieListQuery.Args args, Fragment fragment) {
        super(context, fragment);
        // -1 means the total is not yet known; size() reports 0 and starts a load until the first
        // page sets it.
        mSize = -1;
        mBaseArgs = args;
        mAdCellHelper = new AdCellHelper(context, this);

        // One handler serves every page request that doLoad builds.
        mHandler = new ServerQuery.Handler<VideoList>() {
            @Override
            public void onResponse(VideoList response) {
                mSize = response.getTotalCount();
                // Pages are appended in arrival order; the offset each request used was
                // mModels.size() when it was sent.
                mModels.addAll(response.getVideoList());

                loadVideoInfo();
                onDataLoaded();

                mLoadingData = false;

                // keep loading until enough models lie beyond the last requested index, or all
                // are loaded
                boolean isTablet = (mContext.getString(R.string.device_type).equals("TABLET"));
                // On a phone with mMaxRequestIndex 18, 20 models give 18 < 18, which is false, so
                // another page is loaded; 21 models give 18 < 19 and the loop stops. Tablets keep
                // a margin of 4 instead of 2.
                boolean dataLoaded = mMaxRequestIndex < mModels.size() - (isTablet ? 4 : 2)
                        || mModels.size() >= mSize;

                if (dataLoaded) {
                    Log.d("AdCellHelper", "Notify data set changed after load data");
                    notifyDataSetChanged();
                } else {
                    loadData();
                }
            }

            @Override
            public void onError(ServerQuery.Error error) {
                // No retry follows an error; a later size call or a prepareView that finds no
                // model asks again.
                mLoadingData = false;
            }
        };
    }

    public MoviePreviewCellProvider(Context context, Fragment fragment) {
        this(context, new MovieListQuery.Args(), fragment);
    }

    public AdCellHelper getAdCellHelper() {
        return mAdCellHelper;
    }

    @Override
    public void prepareView(View view, int index) {
        // Ad cells are filled by the helper. For other cells, index is a cell position, reduced by
        // the ads placed before it to get the model index.
        if (view instanceof VideoPreviewAdCell) {
            mAdCellHelper.bindAdToView(view, index);
        } else {
            if (mAdCellHelper.isContentAdsEnabled())
                index -= mAdCellHelper.getModelCounterDecrement(index);

            // Records the furthest model index shown, which the page handler compares against to
            // decide whether to keep loading.
            mMaxRequestIndex = Math.max(index, mMaxRequestIndex);
            MovieInfo model;
            if (mModels.size() > index) {
                model = mModels.get(index);
            } else {
                model = null;
            }
            Log.d("AdCellHelper", "prepareView . index = " + index);
            // A cell beyond the loaded models gets a null model and triggers loading of the next
            // page.
            if (model == null) {
                loadData();
            }
            ((VideoPreview) view).setMode(getMode());
            ((VideoPreview) view).setModel(model);
            ((VideoPreview) view).setParentFragment(mParentFragment);
            ((VideoPreview) view).setBuyFilmHandler(mBuyFilmHandler);
        }
    }

    /**
     * Hook run after each page, before the refresh; it does nothing here and subclasses override
     * it.
     */
    protected void onDataLoaded() {

    }

    /**
     * Forces the next loadVideoInfo to query both lists again.
     */
    public void clearFavorites() {
        mFavoritesFilms = null;
        mPayFilms = null;
    }

    public void loadVideoInfo() {
        loadFavorites();
        loadPayInfo();
    }

    public void loadFavorites() {
        if (mFavoritesFilms == null) {
            ServerQuery.Handler<VideoList> handler = new ServerQuery.Handler<VideoList>() {
                private boolean mRequeried;

                @Override
                public void onResponse(VideoList response) {
                    int total = response.getTotalCount();
                    // The first request asks for 50. If the total is larger, one more request is
                    // sent with the limit set to the total, for example 120. mRequeried stops a
                    // third request.
                    if (total <= 50 || mRequeried) {
                        mFavoritesFilms = response.getVideoList();
                        boolean isDataChanged = false;
                        for (MovieInfo model : mModels) {
                            for (MovieInfo favoriteFilm : mFavoritesFilms) {
                                if (model.getClipId().equals(favoriteFilm.getClipId())) {
                                    model.setInFavorites(true);
                                    FavoriteService.getInstance().updateFavorites(model.getClipId(), model.isInFavorites());
                                    isDataChanged = true;
                                }
                            }
                        }
                        if (isDataChanged) {
                            notifyDataSetChanged();
                        }
                    } else {
                        mRequeried = true;
                        executeFavoritesListQuery(this, total);
                    }
                }

                @Override
                public void onError(ServerQuery.Error error) {

                }
            };
            // Starts with a limit of 50; the handler above decides whether to widen it.
            executeFavoritesListQuery(handler, 50);
        }
    }

    private void executeFavoritesListQuery(ServerQuery.Handler<VideoList> handler, int limit) {
        FavoritesListQuery.Args args = new FavoritesListQuery.Args();
        args.setHandler(handler);
        args.setLimit(limit);

        QueryService.getInstance().queryFavoritesList(getContext(), mFragment, args);
    }

    private void loadPayInfo() {
        if (mPayFilms == null) {
            FavoritesListQuery.Args args = new FavoritesListQuery.Args();
            args.setHandler(paidListHandler);
            args.setFilter("tvod");
            QueryService.getInstance().queryPaidList(getContext(), mFragment, args);

            // Besides the paid list, the user's products are requested, and the inherited callback
            // handles the reply.
            EvroDorApiAdapter.getApi().getUserProducts(EvroDorApiAdapter.getAuthCookie(mContext)).enqueue(mUserTariffsCallback);
        }
    }

    @Override
    public int size() {
        // Total unknown: starts a load and reports no cells yet.
        if (mSize == -1) {
            loadData();
            return 0;
        }
        // Ad cells sit among the titles, so the count grows until it holds every title after them.
        int size = mSize;
        if (mAdCellHelper.isContentAdsEnabled())
            while (size - mAdCellHelper.getModelCounterDecrement(size) < mSize)
                size++;
        return size;
    }

    @Override
    protected void doLoad() {
        MovieListQuery.Args args = new MovieListQuery.Args();
        // The offset continues from the models already held, so each reply fills the next gap.
        args.setOffset(mModels.size());
        args.handler = mHandler;
        // A fresh Args is built per request; only the filters are copied from the constructor's
        // args, so the base args are never changed.
        args.setCategory(mBaseArgs.getCategory());
        args.setAge(mBaseArgs.getAge());
        args.setPlus(mBaseArgs.getPlus());
        args.setRecommended(mBaseArgs.getRecommended());
        args.setClientCtx(mBaseArgs.getClientCtx());
        args.setSort(mBaseArgs.getSort());
        QueryService.getInstance().queryMovieList(getContext(), mFragment, args);
    }

}
