/*
 * Supplies search-result cells. Each reply replaces the models with the videos of every returned
 * group, flattened in group order. It then refreshes the attached SplitListViewAdapter and reports
 * the count to an optional CountHandler. setSearchQuery cancels the fragment's pending queries and
 * starts a new load. clearSearch sets a stop flag, so a reply that still arrives is dropped, and
 * empties the list. The adapter must be set before a reply arrives, because the handler uses it
 * without a null check.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl.async;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.search.SearchGroupList;
import by.soldalio.evrodor.service.net.model.search.SearchSplitList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.SearchSplitVideoQuery;
import by.soldalio.evrodor.view.VideoPreview;
import by.soldalio.evrodor.view.splitlistitem.SplitListViewAdapter;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.BaseAsyncMoviePreviewCellProvider;

import java.util.ArrayList;
import java.util.List;

public class MovieSearchCellProvider extends BaseAsyncMoviePreviewCellProvider {

    /**
     * Set by clearSearch and cleared by setSearchQuery; while it is set, search replies are
     * ignored.
     */
    private boolean mStopSearch = false;
    private String mSearchQuery = null;
    private CountHandler mCountHandler;
    private SplitListViewAdapter _adapter;

    public void setAdapter(SplitListViewAdapter adapter) {
        _adapter = adapter;
    }

    public SplitListViewAdapter getAdapter() {
        return _adapter;
    }

    public MovieSearchCellProvider(Context context, Fragment fragment) {
        super(context, fragment);
    }

    @Override
    public void prepareView(View view, int index) {
        super.prepareView(view, index);
        ((VideoPreview) view).refitText();
        ((VideoPreview) view).setBuyFilmHandler(mBuyFilmHandler);
    }

    @Override
    public int size() {
        // The count is just the models held; search results are not paged.
        return mModels.size();
    }

    public void setSearchQuery(String searchString) {
        mStopSearch = false;
        mSearchQuery = searchString;
        // Cancels queries still running for the fragment, so an older search cannot overwrite the
        // new one, then clears the loading flag before loading again.
        QueryService.cancelTasks(mFragment);
        mLoadingData = false;
        loadData();
    }

    @Override
    protected void doLoad() {
        SearchSplitVideoQuery.Args args = new SearchSplitVideoQuery.Args(mSearchQuery);
        args.setHandler(new ServerQuery.Handler<SearchSplitList>() {
            @Override
            public void onResponse(SearchSplitList response) {
                if (!mStopSearch) {

                    List<SearchGroupList> searchList = new ArrayList<>();

                    // A null reply or null group list leaves an empty result, which still clears
                    // the old models below.
                    if (response != null && response.getSearchGroupList() != null) {
                        searchList = response.getSearchGroupList();
                    }

                    // Results replace the previous ones rather than being appended.
                    mModels.clear();

                    for (SearchGroupList item : searchList) {
                        mModels.addAll(item.getVideoList());
                    }
                    mSize = mModels.size();

                    // The adapter's row cache and cell data are rebuilt before notifying it, so
                    // the new size is seen.
                    _adapter.updateRowProvidersCache();
                    _adapter.updateCellInformation();
                    _adapter.update();

                    _adapter.notifyDataSetChanged();

                    // The count is the total of videos across all groups, taken after the list is
                    // replaced.
                    if (mCountHandler != null)
                        mCountHandler.getCountComplete(size());
                }
            }

            @Override
            public void onError(ServerQuery.Error error) {
                // Only the error path clears the loading flag here.
                mLoadingData = false;
            }
        });
        QueryService.getInstance().searchVideo(getContext(), mFragment, args);

    }

    public void setCountHandler(CountHandler handler) {
        mCountHandler = handler;
    }

    public void clearSearch() {
        mStopSearch = true;
        QueryService.cancelTasks(mFragment);
        // Emptied models and a size of zero make the list show nothing until the next search.
        mModels.clear();
        mSize = mModels.size();
        notifyDataSetChanged();
    }

    /**
     * Callback that receives the number of results after each search reply.
     */
    public static abstract class CountHandler {
        public abstract void getCountComplete(int count);
    }
}
