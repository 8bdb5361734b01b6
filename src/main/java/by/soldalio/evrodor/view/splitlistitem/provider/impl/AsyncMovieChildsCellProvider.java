/*
 * Loads the episodes under a parent movie or season and exposes them as video preview cells that
 * can be collapsed or expanded. setMovieInfo() cancels pending queries and calls loadData(), which
 * runs doLoad(). doLoad() picks the node id to query, fetches the child list, copies the parent's
 * metadata onto each child, and reports the list to the count handler. It then starts three
 * one-time side queries (watch history, favorites, paid titles) that flag matching episodes as
 * seen, favorite or playable. The group click listener switches the visible size between 0 and the
 * full model count and notifies the resize listeners.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.service.FavoriteService;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.model.video.list.SeriesList;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.ChildsListQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesListQuery;
import by.soldalio.evrodor.service.net.query.impl.PersonalHistoryQuery;
import by.soldalio.evrodor.util.MovieNameUtil;
import by.soldalio.evrodor.view.SeriesGroupView;
import by.soldalio.evrodor.view.VideoPreview;

import java.util.ArrayList;
import java.util.List;

public class AsyncMovieChildsCellProvider extends BaseAsyncMoviePreviewCellProvider {

    /**
     * Same value as the base constant. The constructor starts mSize at 0 rather than -1, so size()
     * only starts a load after reload() or setSize(-1) puts the size back to -1.
     */
    private static final int INVALID_SIZE = -1;

    /**
     * Index of the first episode. It is sent as the query offset when no count handler is set, and
     * checkSeriesName() numbers generated names from mOffset + 1.
     */
    private int mOffset = 0;
    private String mSeasonId;
    private String mSeasonName;
    private SeriesGroupView.OnGroupClickListener mOnGroupClickListener;
    private MovieInfo mParentMovieInfo;
    private Handler mChildsCountHandler;
    /**
     * The history, favorites and paid lists act as caches: null means not fetched yet, so each
     * side query is sent at most once per provider instance.
     */
    private List<MovieInfo> mHistory;
    private List<MovieInfo> mFavoritesFilms;
    private List<MovieInfo> mPayFilms;
    private List<OnResizeListener> mResizeListenersList;
    /**
     * Node id used by executeChildsMovieListQuery(); doLoad() chooses it and addData() stamps it
     * onto every child as its parent node id.
     */
    private String mCid;

    public interface OnResizeListener {
        void onResize(boolean enable);
    }

    public abstract static class Handler {
        public abstract void getCountComplete(List<MovieInfo> mModels);
    }

    public AsyncMovieChildsCellProvider(final Context context, final String seasonId, final String seasonName, int offset, Fragment parentFragment) {
        super(context, parentFragment);
        mOffset = offset;
        mSeasonId = seasonId;
        mSeasonName = seasonName;
        // Starting at 0 keeps the group collapsed and stops size() from triggering a load; data
        // arrives only through setMovieInfo().
        mSize = 0;
        mModels.clear();
        mResizeListenersList = new ArrayList<>();
        mOnGroupClickListener = new SeriesGroupView.OnGroupClickListener() {
            @Override
            public void onClick(boolean enable) {
                // Expanding shows every loaded model and collapsing shows none. With no models
                // loaded, the listeners are told the group is collapsed whatever was clicked.
                if( mModels != null && mModels.size() >= 1 ) {
                    mSize = 0;

                    if( enable ) {
                        mSize = mModels.size();
                    }

                    notifyDataSetChanged();

                    onResize(enable);
                } else {
                    onResize(false);
                }

            }
        };
    }

    @Override
    public int size() {
        if (mSize == INVALID_SIZE) {
            loadData();
            return 0;
        }
        return mSize;
    }

    public void setSize(int value) {
        mSize = value;
    }

    public void setModels(List<MovieInfo> models) {
        mModels.clear();
        mModels.addAll(models);
        notifyDataSetChanged();
    }

    public void addOnResizeListener(OnResizeListener listener) {
        if( mResizeListenersList == null ) {
            mResizeListenersList = new ArrayList<>();
        }

        if( listener != null ) {
            mResizeListenersList.add(listener);
        }
    }

    /**
     * Passes the expanded or collapsed state to every registered listener. If the list is null it
     * is created and nobody is notified.
     */
    private void onResize(boolean enable) {
        if( mResizeListenersList == null ) {
            mResizeListenersList = new ArrayList<>();
        } else {
            for(OnResizeListener listener: mResizeListenersList) {
                listener.onResize(enable);
            }
        }
    }

    public SeriesGroupView.OnGroupClickListener getOnGroupClickListener() {
        return mOnGroupClickListener;
    }

    public void setMovieInfo(MovieInfo movieInfo) {
        mParentMovieInfo = movieInfo;
        // Cancelling the fragment's pending tasks and clearing mLoadingData lets loadData() start
        // a fresh request instead of being blocked by a request for the previous movie.
        QueryService.cancelTasks(mFragment);
        mLoadingData = false;

        loadData();
    }

    public void setChildsCountHandler(Handler handler) {
        mChildsCountHandler = handler;
    }

    @Override
    public void prepareView(View view, int position) {
        // position must be inside mModels; unlike the base class, this method does not fall back
        // to a null model.
        MovieInfo model = mModels.get(position);

        model.setInFavorites(FavoriteService.getInstance().isInFavorites(model.getClipId()));

        // A clip can be played if it is free or PayService already lists it as paid, so rows stay
        // correct after loadPayInfo() has filled PayService.
        model.setPlayActive( model.isFreePlay() || PayService.getInstance().isInPay(model) );

        ((VideoPreview)view).setVisibilityGenres(View.GONE);
        ((VideoPreview)view).setBuyFilmHandler(mBuyFilmHandler);
        ((VideoPreview)view).setPlayImageVisible(false);
        ((VideoPreview)view).setParentFragment(mParentFragment);
        ((VideoPreview)view).setVisibilityTopInfoPanel(View.VISIBLE);
        ((VideoPreview)view).setVisibilityPlayButton(View.GONE);

        super.prepareView(view, position );
    }

    /**
     * Marks models whose clip id appears in the watch history as seen. The first request asks for
     * 100 entries. If the reported total is larger, the same handler asks again with limit =
     * total, and that response passes the check. Example: total 130 and 100 returned gives a
     * second request with limit 130.
     */
    protected void doLoadHistory() {
        if( mHistory == null ) {
            ServerQuery.Handler<VideoList> handler = new ServerQuery.Handler<VideoList>() {
                @Override
                public void onResponse(VideoList response) {
                    int moviesTotal = response.getTotalCount().intValue();
                    int moviesInResponse = response.getVideoList().size();

                    if (moviesTotal <= moviesInResponse) {
                        mHistory = response.getVideoList();

                        boolean isDataModified = false;
                        for(MovieInfo movieInfo : mModels) {
                            // Seen is cleared before matching, so clips missing from the history
                            // end up unseen. Only a match sets isDataModified and triggers a
                            // redraw.
                            movieInfo.setSeen(false);
                            for(MovieInfo movieInfoHistory : mHistory) {
                                if( movieInfo.getClipId().equals(movieInfoHistory.getClipId()) ) {
                                    movieInfo.setSeen(true);
                                    isDataModified = true;
                                    break;
                                }
                            }
                        }

                        if( isDataModified ) {
                            notifyDataSetChanged();
                        }
                    } else {
                        executeLoadHistoryQuery( this, moviesTotal );
                    }
                }
            };

            final int MAX_ITEMS_LIMIT = 100;
            executeLoadHistoryQuery( handler, MAX_ITEMS_LIMIT );
        }
    }

    private void executeLoadHistoryQuery(ServerQuery.Handler<VideoList> handler, int limit) {
        PersonalHistoryQuery.Args args = new PersonalHistoryQuery.Args();
        args.setHandler(handler);
        args.setLimit(limit);
        QueryService.getInstance().queryHistory(getContext(), this, args);
    }

    private void loadVideoInfo() {
        // Marks models found in the server favorites list and copies each match into
        // FavoriteService, so later prepareView() calls read the flag from there.
        if( mFavoritesFilms == null  ) {
            FavoritesListQuery.Args args = new FavoritesListQuery.Args();
            args.setHandler(new ServerQuery.Handler<VideoList>() {
                @Override
                public void onResponse(VideoList videoList) {
                    mFavoritesFilms = videoList.getVideoList();

                    boolean isDataModified = false;
                    for(MovieInfo movieInfo : mModels) {
                        for(MovieInfo movieInfoFavorites : mFavoritesFilms) {
                            if( movieInfo.getClipId().equals(movieInfoFavorites.getClipId()) ) {
                                movieInfo.setInFavorites(true);
                                FavoriteService.getInstance().updateFavorites(movieInfo.getClipId(), movieInfo.isInFavorites());
                                isDataModified = true;
                                break;
                            }
                        }
                    }

                    if( isDataModified ) {
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(ServerQuery.Error error) {
                    mLoadingData = false;
                }
            });

            QueryService.getInstance().queryFavoritesList( getContext(), this, args );
        }
    }

    private void loadPayInfo() {
        if( mPayFilms == null ) {
            FavoritesListQuery.Args args = new FavoritesListQuery.Args();
            // The same favorites query, filtered to "tvod", returns the titles the user has paid
            // for.
            args.setFilter("tvod");
            args.setHandler(new ServerQuery.Handler<VideoList>() {
                @Override
                public void onResponse(VideoList videoList) {
                    mPayFilms = videoList.getVideoList();

                    boolean isDataModified = false;
                    for (MovieInfo movieInfo : mModels) {
                        // Free clips are marked playable without a lookup, but only paid matches
                        // set isDataModified.
                        if( movieInfo.isFreePlay() ) {
                            movieInfo.setPlayActive(true);
                        } else{
                            for (MovieInfo movieInfoFavorites : mPayFilms) {
                                if (movieInfo.getClipId().equals(movieInfoFavorites.getClipId())) {
                                    movieInfo.setPlayActive(true);
                                    isDataModified = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Every paid clip is recorded in PayService, including clips not in this list,
                    // so prepareView() can later mark them playable.
                    for (MovieInfo movieInfo : mPayFilms) {
                        PayService.getInstance().updatePay(movieInfo.getClipId(), true);
                    }

                    if (isDataModified) {
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(ServerQuery.Error error) {
                    mLoadingData = false;
                }
            });

            QueryService.getInstance().queryPaidList(getContext(), this, args);

            EvroDorApiAdapter.getApi().getUserProducts(EvroDorApiAdapter.getAuthCookie(mContext)).enqueue(mUserTariffsCallback);
        }
    }

    @Override
    protected void doLoad() {

        mCid = "";

        if( mParentMovieInfo.getClipParentNodeId() != null && !mParentMovieInfo.getClipParentNodeId().isEmpty() ) {
            mCid = mParentMovieInfo.getClipParentNodeId();
        }

        if( mCid.isEmpty() ) {
            mCid = mParentMovieInfo.getClipId().toString();
        }

        if( !mSeasonId.isEmpty() ) {
            mCid = mSeasonId;
        }

        ServerQuery.Handler<SeriesList> handler = new ServerQuery.Handler<SeriesList>() {
            @Override
            public void onResponse(SeriesList response) {
                // The response is used only when a count handler is set.
                if( mChildsCountHandler != null) {
                    int moviesTotal = response.getTotalCount().intValue();
                    int moviesInResponse = response.getVideoList().size();

                    // Paging works as in doLoadHistory(). The first request asks for 30 children;
                    // if the total is larger, the query is repeated with limit = total. Example:
                    // total 45 and 30 returned leads to a second request with limit 45.
                    if (moviesTotal <= moviesInResponse) {
                        checkSeriesName(response);

                        // addData() and checkSeriesName() change the response objects before they
                        // are copied into mModels, so the rows show the inherited fields and
                        // generated names.
                        addData(response, response.getTotalCount().intValue());

                        mModels.clear();
                        mModels.addAll(response.getVideoList());
                        mSize = mModels.size();

                        // The side queries run after mModels is filled, because their handlers
                        // match against the current models.
                        doLoadHistory();

                        loadVideoInfo();

                        loadPayInfo();

                        if (mChildsCountHandler != null) {
                            mChildsCountHandler.getCountComplete(mModels);
                        }

                        mLoadingData = false;
                        notifyDataSetChanged();
                    } else {
                        executeChildsMovieListQuery(this, moviesTotal);
                    }
                }
            }

            @Override
            public void onError(ServerQuery.Error error) {
                mLoadingData = false;
            }
        };

        final int MAX_ITEMS_LIMIT = 30;
        executeChildsMovieListQuery( handler, MAX_ITEMS_LIMIT );
    }

    private void executeChildsMovieListQuery( ServerQuery.Handler<SeriesList> handler, int limit ) {
        ChildsListQuery.Args args = new ChildsListQuery.Args(mCid);
        args.setLimit(limit);

        // Without a count handler, the query asks for the 10 children starting at mOffset instead
        // of the limit passed in.
        if( mChildsCountHandler == null ) {
            args.setOffset(mOffset);
            args.setLimit(10);
        }

        args.handler = handler;
        QueryService.getInstance().queryChildsMovieList(getContext(), this, args);
    }

    /**
     * Names are generated only when the first child has an empty name. Every child is then renamed
     * from the season name and a running number. Example: mOffset 10 gives episodes 11, 12, 13 and
     * so on.
     */
    private void checkSeriesName(SeriesList response) {
        if( response != null && response.getVideoList().size() >= 1) {
            String seriesText = response.getVideoList().get(0).getClipName();

            if( seriesText.equals("") ) {
                int seriesPosition = mOffset + 1;

                for(MovieInfo movieInfo : response.getVideoList() ) {
                    movieInfo.setClipName( MovieNameUtil.getSeriesMovieName( mContext, mSeasonName, movieInfo, seriesPosition) );
                    seriesPosition++;
                }
            }
        }
    }

    /**
     * Each child takes the parent's years, people, genres, countries and categories, and its
     * parent link goes to the top-level parent when the parent has one. The year display is
     * switched off for every child.
     */
    private void addData(SeriesList response, int videoListSize) {
        for (MovieInfo movieInfo : response.getVideoList()) {
            movieInfo.setYears( mParentMovieInfo.getYears() );
            movieInfo.setActors( mParentMovieInfo.getActors() );
            movieInfo.setDirectors(mParentMovieInfo.getDirectors());
            movieInfo.setClipParentNodeId(mCid.toString());
            movieInfo.setGenres(mParentMovieInfo.getGenres());
            movieInfo.setCountries(mParentMovieInfo.getCountries());
            movieInfo.setCategories(mParentMovieInfo.getCategories());
            movieInfo.setNoYear(true);
            movieInfo.setParent(mParentMovieInfo.getParent() == null ? mParentMovieInfo : mParentMovieInfo.getParent());

            // The parent's duration is split evenly over the reported total. Example: 6000 over 4
            // children gives 1500 each. The loop body never runs for an empty list, so a total of
            // 0 never reaches the division.
            long clipDuration = mParentMovieInfo.getClipDuration() / videoListSize;

            if (isChildSeries()) {
                clipDuration = mParentMovieInfo.getClipDuration();
            }

            movieInfo.setClipDuration(clipDuration);
        }
    }

    /**
     * True when the parent's non-empty parent node id equals mSeasonId, ignoring case. In that
     * case each child keeps the full parent duration.
     */
    private boolean isChildSeries() {
        return mParentMovieInfo.getClipParentNodeId() != null && !mParentMovieInfo.getClipParentNodeId().isEmpty() && mParentMovieInfo.getClipParentNodeId().equalsIgnoreCase(mSeasonId);
    }

}
