/*
 * Lists the seasons of one movie as season cells. setMovieInfo() cancels pending queries and
 * resets the size to -1, so the next size() call starts doLoad(). doLoad() fetches the seasons,
 * re-requesting with the full total when the first page is short, then fills mModels, reports the
 * count to the seasons handler and redraws. prepareView() gives each season the parent movie's
 * name.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.model.video.list.SeasonsList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.SeasonsListQuery;
import by.soldalio.evrodor.view.SeasonView;

import java.util.List;

public class AsyncMovieSeasonsCellProvider extends BaseAsyncMoviePreviewCellProvider {

    /**
     * Same value as the base constant; size() treats it as "not loaded yet".
     */
    private static final int INVALID_SIZE = -1;

    private View.OnClickListener mOnSeasonsClickListener;
    private SeasonsHandler mSeasonsCountHandler;
    private MovieInfo mMovieInfo;

    public static abstract class SeasonsHandler {
        public abstract void getCountComplete(int count, List<MovieInfo> models);
    }

    public AsyncMovieSeasonsCellProvider(Context context, Fragment parentFragment) {
        super( context, parentFragment );
        mSize = INVALID_SIZE;
    }

    @Override
    public int size() {
        if (mSize == INVALID_SIZE) {
            loadData();
            return 0;
        }
        return mSize;
    }

    public void setOnSeasonsClickListener(View.OnClickListener onClickListener) {
        mOnSeasonsClickListener = onClickListener;
    }

    /**
     * Nothing is loaded here. The reset to INVALID_SIZE makes the next size() call fetch the
     * seasons for the new movie.
     */
    public void setMovieInfo(MovieInfo movieInfo) {
        mMovieInfo = movieInfo;
        QueryService.cancelTasks(mFragment);
        mLoadingData = false;
        mModels.clear();
        mSize = INVALID_SIZE;
    }

    public void setSeasonsCountHandler(SeasonsHandler handler) {
        mSeasonsCountHandler =  handler;
    }

    @Override
    public void prepareView(View view, int position) {
        // When the row has no model yet, a load is started and the view gets a null model.
        MovieInfo model = mModels.size() > position ? mModels.get(position) : null;

        if (model == null) {
            loadData();
        } else {
            model.setClipName(mMovieInfo.getClipName());
        }

        ((SeasonView)view).setModel(model);
        ((SeasonView)view).setOnClickListener(mOnSeasonsClickListener);
    }

    @Override
    protected void doLoad() {
        ServerQuery.Handler<SeasonsList> handler = new ServerQuery.Handler<SeasonsList>() {
            @Override
            public void onResponse(SeasonsList response) {

                // The first request asks for 20 seasons; if the total is larger, the same handler
                // asks again with limit = total. Example: total 25 and 20 returned gives a second
                // request with limit 25.
                int moviesTotal = response.getTotalCount().intValue();
                int moviesInResponse = response.getVideoList().size();

                if (moviesTotal <= moviesInResponse) {
                    mLoadingData = false;

                    mModels.clear();

                    if (response != null && response.getVideoList() != null) {
                        mModels.addAll(response.getVideoList());
                    }

                    mSize = mModels.size();

                    if (mSeasonsCountHandler != null) {
                        // The handler receives null instead of an empty list when the movie has no
                        // seasons.
                        mSeasonsCountHandler.getCountComplete(mModels.size(), mModels.size() > 0 ? mModels : null);
                    }

                    notifyDataSetChanged();
                } else {
                    executeSeasonsMoviewlistQuery(this, moviesTotal);
                }
            }

            @Override
            public void onError(ServerQuery.Error error) {
                mLoadingData = false;
            }
        };

        final int MAX_ITEMS_LIMIT = 20;
        executeSeasonsMoviewlistQuery(handler, MAX_ITEMS_LIMIT);
    }

    private void executeSeasonsMoviewlistQuery(ServerQuery.Handler<SeasonsList> handler, int limit) {
        SeasonsListQuery.Args args = new SeasonsListQuery.Args(mMovieInfo.getClipId());
        args.setLimit(limit);
        args.handler = handler;
        QueryService.getInstance().querySeasonsMovieList(getContext(), mFragment, args);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_season_item;
    }

    @Override
    public int getCellHeight(int position) {
        // Every season row has the fixed menu height, whatever its position.
        return (int) mContext.getResources().getDimension(R.dimen.menu_height);
    }
}
