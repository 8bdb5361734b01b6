/*
 * Shows movies similar to one clip as preview cells. setClipId() cancels pending queries and loads
 * at once through loadData(). doLoad() asks for up to 50 items and, if the total is larger,
 * repeats the query with limit = total, then replaces mModels and redraws. size() also starts a
 * load while the size is still -1.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.support.v4.app.Fragment;

import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.SimilarMovieListQuery;

public class AsyncMovieSimilarCellProvider extends BaseAsyncMoviePreviewCellProvider {

    /**
     * The clip whose similar movies are queried; it must be set before doLoad() runs.
     */
    private Long mClipId;

    public AsyncMovieSimilarCellProvider(Context context, Fragment parentFragment) {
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

    public void setClipId(Long id) {
        mClipId = id;
        QueryService.cancelTasks(mFragment);
        mLoadingData = false;
        loadData();
    }

    @Override
    protected void doLoad() {
        ServerQuery.Handler<VideoList> handler = new ServerQuery.Handler<VideoList>() {
            @Override
            public void onResponse(VideoList response) {
                // moviesTotal is a boxed Integer, so the comparison below unboxes it.
                Integer moviesTotal = response.getTotalCount();
                int moviesInResponse = response.getVideoList().size();

                // Example: total 70 and 50 returned gives a second request with limit 70 from the
                // same handler.
                if (moviesTotal <= moviesInResponse) {
                    mModels.clear();
                    mModels.addAll(response.getVideoList());
                    mSize = mModels.size();

                    notifyDataSetChanged();
                    // The loading flag is cleared only after the redraw, so a load requested
                    // during notifyDataSetChanged() is ignored.
                    mLoadingData = false;
                } else {
                    executeSimilarMovieListQuery( this, moviesTotal.intValue() );
                }
            }

            @Override
            public void onError(ServerQuery.Error error) {
                mLoadingData = false;
            }
        };

        final int MAX_ITEMS_LIMIT = 50;
        executeSimilarMovieListQuery(handler, MAX_ITEMS_LIMIT);
    }

    private void executeSimilarMovieListQuery(ServerQuery.Handler<VideoList> handler, int itemsLimit) {
        SimilarMovieListQuery.Args args = new SimilarMovieListQuery.Args(mClipId);
        args.setLimit(itemsLimit);
        args.handler = handler;
        QueryService.getInstance().querySimilarMovieList( getContext(), mFragment, args );
    }

}
