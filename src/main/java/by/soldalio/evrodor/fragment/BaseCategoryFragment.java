/*
 * Category list screens that rebuild their RecyclerView when the free-content filter or the
 * super-user state changes. A change that arrives while the fragment is hidden only sets a flag,
 * and onResumeFromBackStack then does the deferred rebuild. The fragment stays registered on the
 * default EventBus from onCreate to onDestroy.
 */
package by.soldalio.evrodor.fragment;

import android.os.Bundle;
import android.support.v7.widget.SplitListLayoutManager;
import android.view.View;

import by.soldalio.evrodor.eventbus.common.OnSuperUserStateChanged;
import by.soldalio.evrodor.service.net.query.impl.MovieListQuery;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.view.splitlistitem.SplitListViewAdapter;
import by.soldalio.evrodor.view.splitlistitem.provider.SplitListProvider;

import de.greenrobot.event.EventBus;

public abstract class BaseCategoryFragment extends BaseListVideoModule {

    /**
     * Set by a filter change that arrives while hidden; the rebuild on resume still checks whether
     * the filter value really differs.
     */
    private boolean mReCreateList = false;
    private boolean mForceReCreateList = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check avoids a second registration, which greenrobot EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();

        ParamSetting.getInstance(getActivity()).loadCookiesSetting();
        // Favorites are reloaded only when a user id is stored, after the cookie settings have
        // been refreshed.
        if (ParamSetting.getInstance(getActivity()).getUserId() != null) {

            loadFavorites();
        }

        if (mReCreateList) {

            // For example, switching the filter on and then off while hidden leaves isFreeEnabled
            // equal to mPreviousFilterState, so nothing is rebuilt and the flag is just cleared.
            if(mPreviousFilterState != MovieListQuery.isFreeEnabled) {

                reCreateList();
            }

            mReCreateList = false;
        }

        if(mForceReCreateList) {

            reCreateList();
            mForceReCreateList = false;
        }
    }

    /**
     * EventBus finds this subscriber by the onEvent name; it rebuilds at once only when the
     * fragment is visible.
     */
    public void onEvent(MovieListQuery.OnFilterChanged event) {

        if (isVisible()) {

            if(mPreviousFilterState != MovieListQuery.isFreeEnabled) {

                reCreateList();
            }
        } else {

            mReCreateList = true;
        }
    }

    public void onEvent(OnSuperUserStateChanged event) {

        if (isVisible()) {

            reCreateList();
        } else {

            mForceReCreateList = true;
        }
    }

    protected void reCreateList() {

        // Recording the current filter first makes later events carrying the same value skip the
        // rebuild.
        mPreviousFilterState = MovieListQuery.isFreeEnabled;

        final SplitListProvider provider = createProvider();

        mAdapter = new SplitListViewAdapter(provider, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onCellClick(view);
            }
        });

        final SplitListLayoutManager lm = new SplitListLayoutManager(getActivity());
        // The layout manager gets the adapter's data lookup before both are attached to
        // mRecyclerView.
        lm.setDataInfoLookup(mAdapter.getDataInfoLookup());
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(mAdapter);
    }

    public abstract void loadFavorites();
    public abstract void clearFavorites();
    public abstract void showCategoryToast();
}
