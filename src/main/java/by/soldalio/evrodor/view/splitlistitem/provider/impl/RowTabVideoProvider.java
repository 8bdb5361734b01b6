/*
 * Drives the tabbed part of a single-video screen: a sticky header with description,
 * seasons/episodes, similar and comments tabs, plus the cell providers for whichever tab is
 * selected. Each show method lazily builds its providers once, then hands them to
 * updateCurrentProvider, which swaps them into the underlying RowProvider and notifies the list.
 * The constructor picks the episode list or the season list depending on whether a season id is
 * known. Async count handlers from the episode and season providers then restyle the seasons tab
 * and report to the SeasonsLoadListener. mCurrentTabId remembers the last shown tab, so a newly
 * created header re-highlights it.
 */
package by.soldalio.evrodor.view.splitlistitem.provider.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CustomRecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.fragment.BaseListVideoModule;
import by.soldalio.evrodor.fragment.SingleVideoModule;
import by.soldalio.evrodor.service.net.model.comments.CommentsResult;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.util.AsyncImageLoader;
import by.soldalio.evrodor.view.VideoDescriptionTabView;
import by.soldalio.evrodor.view.splitlistitem.decorator.StickyRecyclerHeadersDecoration;
import by.soldalio.evrodor.view.splitlistitem.provider.CellProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.RowProvider;

import com.evrodor.android.tracking.events.action.clip.navigation.EventOpenCommentsSubPage;
import com.evrodor.android.tracking.events.action.clip.navigation.EventOpenDescriptionSubPage;
import com.evrodor.android.tracking.events.action.clip.navigation.EventOpenEpisodesSubPage;
import com.evrodor.android.tracking.events.action.clip.navigation.EventOpenSimilarSubPage;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RowTabVideoProvider extends RowProvider {

    /**
     * Episode lists with at least this many entries are split into groups of this size. For
     * example, 23 episodes become groups at offsets 0, 10 and 20.
     */
    public static final int CHILDS_GROUP_LIMIT = 10;

    /**
     * The video-type strings are compared against mVideoType in setVideoType, and SET is forced
     * there whenever a season id is known.
     */
    private static final String SET = "Set";

    private static final String SINGLE = "Single";

    private static final String SET_ELEMENT = "SetElement";

    private CommentsResult mCommentsResult;

    private Context mContext;

    /**
     * createHeaderView stores its first header here and every later one in mHeader2, so
     * setCommentsResult can refresh both.
     */
    private VideoDescriptionTabView mHeader1;

    private VideoDescriptionTabView mHeader2;

    private StickyRecyclerHeadersDecoration mHeaderDecor;

    private View.OnClickListener mOnTabClickListener;

    private SeasonTabListener mSeasonTabListener;

    private AsyncMovieSeasonsCellProvider mSeasonsProvider;

    private AsyncMovieChildsCellProvider mChildsProvider;

    private MovieInfo mMovieInfo;

    private DescriptionMovieCellProvider mDescriptionMovieCellProvider;

    private AddCommentCellProvider mAddCommentCellProvider;

    private AsyncMovieSimilarCellProvider mSimilarProvider;

    private AsyncCommentsCellProvider mCommentsProvider;

    private ViewDivider mTabDescription;

    private ViewDivider mTabSimilars;

    private ViewDivider mTabSeasons;

    private ViewDivider mTabComments;

    /**
     * Holds the providers currently added to the row, so the next swap can remove exactly these
     * before adding new ones.
     */
    private List<CellProvider> mCurrentProviders = new LinkedList<CellProvider>();

    private String mVideoType;

    private final SingleVideoModule mParent;

    private String mSeasonId;

    private String mSeasonName;

    private SingleVideoModule.SeasonsLoadListener mSeasonsLoadListener;

    /**
     * Index order is description 0, seasons 1, similar 2 and comments 3, matching the
     * mCurrentTabId values set by the show methods and the neighbour logic in showTab.
     */
    private ViewDivider[] mTabs = new ViewDivider[4];

    /**
     * This stays -1 until a show method runs. initHandlers only restores a highlight when the
     * value is a valid index.
     */
    private int mCurrentTabId = -1;

    private OnClickListener mOnSeasonsClickListener;

    private final CustomRecyclerView mRecyclerView;

    private Fragment mFragment;

    /**
     * Holds the episode list delivered by the child-count handler. showSeries replaces a null
     * value with an empty list.
     */
    private List<MovieInfo> mVideoList;

    public RowTabVideoProvider(Context context, MovieInfo model, String seasonId, String seasonName,
    		                   CommentsResult comments, SingleVideoModule parent, 
    		                   String videoType, CustomRecyclerView recyclerView,
                               Fragment fragment, OnClickListener onClickListener, SeasonTabListener chlistener,
                               SingleVideoModule.SeasonsLoadListener listener) {
        super();
        mContext = context;
        mMovieInfo = model;
        mCommentsResult = comments;
        mParent = parent;
        mVideoType = videoType;
        mSeasonId = seasonId;
        mSeasonName = seasonName;
        mRecyclerView = recyclerView;
        mFragment = fragment;
        mOnSeasonsClickListener = onClickListener;
        mSeasonTabListener = chlistener;
        mSeasonsLoadListener = listener;
        // The handler must exist before showSeries runs, because initChildsProvider passes
        // mChildsCountHandler to the new provider. Both seasonId and the clip's parent node id are
        // dereferenced here, so neither may be null.
        createChildsCountHandler();
        // When no season id is passed, the clip's parent node id is used as the season, so an
        // episode opened on its own still lists its siblings.
        if (mSeasonId.isEmpty() && !mMovieInfo.getClipParentNodeId().isEmpty()) {
            mSeasonId = mMovieInfo.getClipParentNodeId();
        }
        if (!mSeasonId.isEmpty()) {
            showSeries();
        } else {
            showSeasonList();
        }
    }

    public void setHeaderDecor(StickyRecyclerHeadersDecoration headerDecor) {
        mHeaderDecor = headerDecor;
    }

    AsyncMovieChildsCellProvider.Handler mChildsCountHandler;

    private void createChildsCountHandler() {
        mChildsCountHandler = new AsyncMovieChildsCellProvider.Handler() {

            @Override
            public void getCountComplete(List<MovieInfo> result) {
                // A null or empty result turns the seasons tab label gray, while any episodes turn
                // it white. The listener is then given null, meaning no season list applies.
                mVideoList = result;
                int colorid = R.color.white;
                if (mVideoList == null || mVideoList.size() < 1) {
                    colorid = R.color.gray_divider;
                }
                if (mTabSeasons != null && mTabSeasons.getView() != null) {
                    ((TextView) mTabSeasons.getView()).setTextColor(mContext.getResources().getColor(colorid));
                }
                mSeasonsLoadListener.onSeasonlistLoaded(null);
            }
        };
    }

    @Override
    public int getHeaderTypeId() {
        return R.layout.view_single_video_menu_tab;
    }

    /**
     * This may run more than once for the sticky decoration. Each call rebuilds the tab wrappers
     * through initHandlers, so the mTab fields and mTabs always point at the newest header.
     */
    @Override
    public View createHeaderView() {
        VideoDescriptionTabView header = (VideoDescriptionTabView) View.inflate(mContext,
                R.layout.view_single_video_menu_tab, null);
        if (mHeader1 == null) {
            mHeader1 = header;
        } else {
            mHeader2 = header;
        }
        initHandlers(header);
        if (mCommentsResult != null)
            header.setModel(mCommentsResult);
        return header;
    }

    private void initHandlers(View tabView) {
        // The description tab has no divider view, so its ViewDivider holds null and showTab
        // guards for that.
        mTabDescription = new ViewDivider(tabView.findViewById(R.id.tab_description), null);
        mTabDescription.getView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EvroDorApp.getTracker().reportEvent(new EventOpenDescriptionSubPage().addParamClipId(mMovieInfo.getClipId()));
                // The click listeners read the mTab fields when they fire, so they highlight the
                // tabs of the most recently created header.
                showDescription();
                showTab(mTabDescription);
                onTabClick(v);
            }
        });
        mTabSimilars = new ViewDivider(tabView.findViewById(R.id.tab_similar),
                tabView.findViewById(R.id.tab_similar_divider));
        mTabSimilars.getView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EvroDorApp.getTracker().reportEvent(new EventOpenSimilarSubPage().addParamClipId(mMovieInfo.getClipId()));
                showSimilar();
                showTab(mTabSimilars);
                onTabClick(v);
                if (mSeasonTabListener != null) {
                    mSeasonTabListener.clearSeason();
                }
            }
        });
        mTabSeasons = new ViewDivider(tabView.findViewById(R.id.tab_seasons),
                tabView.findViewById(R.id.tab_seasons_divider));
        // This must follow the creation of mTabSeasons, because setVideoType writes that tab's
        // text and may attach its click listener.
        setVideoType();
        mTabComments = new ViewDivider(tabView.findViewById(R.id.tab_comments),
                tabView.findViewById(R.id.tab_comments_divider));
        mTabComments.getView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EvroDorApp.getTracker().reportEvent(new EventOpenCommentsSubPage().addParamClipId(mMovieInfo.getClipId()));
                showComments();
                showTab(mTabComments);
            }
        });

        mTabs[0] = mTabDescription;
        mTabs[1] = mTabSeasons;
        mTabs[2] = mTabSimilars;
        mTabs[3] = mTabComments;
        // This re-highlights the tab that was selected before this header view existed.
        if (mCurrentTabId != -1 && mCurrentTabId < mTabs.length) {
            showTab(mTabs[mCurrentTabId]);
        }
    }

    private void onTabClick(View v) {
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onClick(v);
        }
    }

    /**
     * The chosen tab turns middle gray with its divider hidden, and every other tab turns dark
     * gray. On a phone layout, the divider of the tab right after the chosen one is also hidden.
     * This works because the loop visits tabs in index order, so nextTab is set before that tab is
     * reached. For example, selecting seasons (index 1) hides the dividers of tabs 1 and 2, while
     * comments keeps its divider.
     */
    private void showTab(ViewDivider newTab) {
        ViewDivider nextTab = null;
        for (int i = 0; i < mTabs.length; i++) {
            ViewDivider tab = mTabs[i];
            if (newTab == tab) {
                tab.getView().setBackgroundColor(mContext.getResources().getColor(R.color.middle_gray));
                if (tab.getDivider() != null)
                    tab.getDivider().setVisibility(View.INVISIBLE);
                if (i == mTabs.length - 1) {
                    nextTab = null;
                } else {
                    nextTab = mTabs[i + 1];
                }
            } else {
                tab.getView().setBackgroundColor(mContext.getResources().getColor(R.color.dark_gray));
                // The device_type string resource decides the layout: only the value "PHONE" uses
                // the neighbour-divider rule, and other devices show every unselected divider.
                if (mContext.getResources().getString(R.string.device_type).equals("PHONE")) {
                    if (nextTab == tab) {
                        if (tab.getDivider() != null)
                            tab.getDivider().setVisibility(View.INVISIBLE);
                    } else {
                        if (tab.getDivider() != null)
                            tab.getDivider().setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tab.getDivider() != null)
                        tab.getDivider().setVisibility(View.VISIBLE);
                }

            }
        }
    }

    /**
     * A known season id overrides the passed type with SET. SINGLE labels the tab "seasons" in
     * gray and attaches no click handler. SET and SET_ELEMENT label it "episodes" and make it
     * clickable. Any other type only sets white text.
     */
    private void setVideoType() {
        if (!mSeasonId.isEmpty()) {
            mVideoType = SET;
        }
        if (SINGLE.equals(mVideoType)) {
            ((TextView) mTabSeasons.getView()).setText(mContext.getResources().getString(R.string.seasons));
            ((TextView) mTabSeasons.getView()).setTextColor(mContext.getResources().getColor(R.color.gray_divider));
        } else {
            ((TextView) mTabSeasons.getView()).setTextColor(mContext.getResources().getColor(R.color.white));
        }
        if (SET_ELEMENT.equals(mVideoType)) {
            ((TextView) mTabSeasons.getView()).setText(mContext.getResources().getString(R.string.episodes));
            initTabSerial();
        }
        if (SET.equals(mVideoType)) {
            initTabSerial();
            ((TextView) mTabSeasons.getView()).setText(mContext.getResources().getString(R.string.episodes));
        }
    }

    private void initTabSerial() {
        mTabSeasons.getView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                EvroDorApp.getTracker().reportEvent(new EventOpenEpisodesSubPage().addParamClipId(mMovieInfo.getClipId()));
                showChildsTab(v);
                if (mSeasonTabListener != null) {
                    // The listener is told about the season even when showChildsTab skipped
                    // switching because no episodes were loaded.
                    mSeasonTabListener.setSeason(mSeasonId, mSeasonName);
                }
            }
        });
    }

    /**
     * With a season id, the view switches only once a non-empty episode list has arrived, and
     * otherwise the click has no visible effect. Without a season id, the season list is shown.
     */
    private void showChildsTab(View v) {
        if (!mSeasonId.isEmpty()) {
            if (mVideoList != null && mVideoList.size() > 0) {
                showSeries();
                showTab(mTabSeasons);
                onTabClick(v);
            }
        } else {
            showSeasonList();
            showTab(mTabSeasons);
            onTabClick(v);
        }
    }

    public void showDescription() {
        if (mDescriptionMovieCellProvider == null) {
            mDescriptionMovieCellProvider = new DescriptionMovieCellProvider(mContext, this, mFragment);
            // The season name is passed only when the clip has no parent node of its own but a
            // season id is known, that is, when the season came from the caller rather than from
            // the clip.
            if ((mMovieInfo.getClipParentNodeId() == null || mMovieInfo.getClipParentNodeId().isEmpty())
                    && !mSeasonId.isEmpty()) {
                mDescriptionMovieCellProvider.setSeasonName(mSeasonName);
            }
            mDescriptionMovieCellProvider.setModel(mMovieInfo);
        }
        List<CellProvider> newProviders = new LinkedList<CellProvider>();
        newProviders.add(mDescriptionMovieCellProvider);
        updateCurrentProvider(newProviders);
        mCurrentTabId = 0;
    }
    
    /**
     * The shared provider starts at offset 0 and covers the whole season. Only this instance gets
     * mChildsCountHandler, so only it reports the loaded episode list back.
     */
    private void initChildsProvider() {
        mChildsProvider = new AsyncMovieChildsCellProvider(mContext, mSeasonId, mSeasonName, 0, mFragment);
        mChildsProvider.setParentFragment(mParent);
        mChildsProvider.setChildsCountHandler(mChildsCountHandler);
        mChildsProvider.setMovieInfo(mMovieInfo);
    }
    
    /**
     * With fewer than CHILDS_GROUP_LIMIT episodes, the shared provider shows them all, with its
     * size set to the count. Otherwise the list is split into groups, each made of a header, a
     * child provider preloaded with its slice, and a footer. Because mVideoList starts empty, the
     * first call always takes the single-provider branch with size 0.
     */
    public void showSeries() {
        if (mVideoList == null) {
            mVideoList = new ArrayList<MovieInfo>();
        }
        int totalSeriesCount = mVideoList.size();
        if( mChildsProvider == null ) {
            initChildsProvider();
        }
        List<CellProvider> newProviders = new LinkedList<CellProvider>();
        AsyncImageLoader.getInstance(mContext).clearMemoryCache();
        if (totalSeriesCount < CHILDS_GROUP_LIMIT) {
            mChildsProvider.setSize(totalSeriesCount);
            newProviders.add(mChildsProvider);
            updateCurrentProvider(newProviders);
            mCurrentTabId = 1;
        } else {
            // This rounds up. For example, 23 / 10 = 2 with remainder 3, giving 3 groups, and the
            // last group takes indices 20 to 22.
            int seriesGroupCount = totalSeriesCount / CHILDS_GROUP_LIMIT;
            if (totalSeriesCount % CHILDS_GROUP_LIMIT > 0) {
                seriesGroupCount++;
            }
            for (int i = 0; i < seriesGroupCount; i++) {
                int offset = i * CHILDS_GROUP_LIMIT;
                AsyncMovieChildsCellProvider childsProvider = new AsyncMovieChildsCellProvider(mContext, mSeasonId,
                        mSeasonName, offset, mFragment);
                childsProvider.setParentFragment(mParent);
                childsProvider.setMovieInfo(mMovieInfo);
                List<MovieInfo> videoList = new ArrayList<MovieInfo>();
                for (int j = 0; j < CHILDS_GROUP_LIMIT; j++) {
                    int index = j + i * CHILDS_GROUP_LIMIT;
                    // The guard keeps a partial last group from reading past the end of the list.
                    if (index < mVideoList.size()) {
                        videoList.add(mVideoList.get(index));
                    }
                }
                childsProvider.setModels(videoList);
                SeriesGroupCellProvider seriesGroupProvider = new SeriesGroupCellProvider(mContext, offset, totalSeriesCount, mFragment);
                SeriesGroupFooterCellProvider seriesGroupFooterProvider = new SeriesGroupFooterCellProvider(mContext, mFragment);
                // The group header and footer follow the child provider's resizes, and clicks on
                // either are routed to the child provider's group click listener.
                childsProvider.addOnResizeListener(seriesGroupProvider.getOnResizeListener());
                childsProvider.addOnResizeListener(seriesGroupFooterProvider.getOnResizeListener());
                seriesGroupProvider.setOnItemClickListener(childsProvider.getOnGroupClickListener());
                seriesGroupFooterProvider.setOnItemClickListener(childsProvider.getOnGroupClickListener());
                newProviders.add(seriesGroupProvider);
                newProviders.add(childsProvider);
                newProviders.add(seriesGroupFooterProvider);
            }
            mCurrentTabId = 1;
            updateCurrentProvider(newProviders);
        }
    }

    private void showSeasonList() {
        if (mSeasonsProvider == null) {
            mSeasonsProvider = new AsyncMovieSeasonsCellProvider(mContext, mFragment);
            mSeasonsProvider.setParentFragment(mParent);
            mSeasonsProvider.setSeasonsCountHandler(new AsyncMovieSeasonsCellProvider.SeasonsHandler() {

                @Override
                public void getCountComplete(int result, List<MovieInfo> seasons) {
                    // A count of zero or less means the clip has no seasons. The clip's own id
                    // then becomes the season id, and the shared episode provider is rebuilt for
                    // it so episodes can load. Otherwise the tab is relabelled "seasons" and the
                    // season list is passed on.
                    if (result <= 0) {
                        mSeasonId = mMovieInfo.getClipId().toString();
                        initChildsProvider();
                        mSeasonsLoadListener.onSeasonlistLoaded(null);
                    } else {

                        if (mTabSeasons != null) {
                            ((TextView) mTabSeasons.getView()).setText(mContext.getResources().getString(R.string.seasons));
                        }
                        mSeasonsLoadListener.onSeasonlistLoaded(seasons);
                    }
                }
            });
            mSeasonsProvider.setOnSeasonsClickListener(mOnSeasonsClickListener);
            mSeasonsProvider.setMovieInfo(this.mMovieInfo);
        }
        List<CellProvider> newProviders = new LinkedList<CellProvider>();
        newProviders.add(mSeasonsProvider);
        updateCurrentProvider(newProviders);
        mCurrentTabId = 1;
        updateCurrentProvider(newProviders);
    }

    public void showSimilar() {
        if (mSimilarProvider == null) {
            mSimilarProvider = new AsyncMovieSimilarCellProvider(mContext, mFragment);
            mSimilarProvider.setParentFragment(mParent);
            mSimilarProvider.setClipId(mMovieInfo.getClipId());
        }
        List<CellProvider> newProviders = new LinkedList<CellProvider>();
        newProviders.add(mSimilarProvider);
        updateCurrentProvider(newProviders);
        mCurrentTabId = 2;
    }

    public void showComments() {
        getCommentsProvider();
        if (mAddCommentCellProvider == null) {
            // The add-comment cell and the comments list share the clip topic as their comment
            // tree id, and the add cell is placed above the list.
            mAddCommentCellProvider = new AddCommentCellProvider(mContext, this, mParent, mMovieInfo);
            mAddCommentCellProvider.setCommentsTreeId(mMovieInfo.getClipTopic());
        }
        List<CellProvider> newProviders = new LinkedList<CellProvider>();
        newProviders.add(mAddCommentCellProvider);
        newProviders.add(mCommentsProvider);
        updateCurrentProvider(newProviders);
        mCurrentTabId = 3;
    }

    /**
     * Old providers are removed before new ones are added. The similar provider and every episode
     * provider, including per-group ones, use the grid column count from resources, while all
     * others take the single-argument add. The tracking list is then replaced, so the next call
     * removes exactly these.
     */
    private void updateCurrentProvider(List<CellProvider> newProvider) {

        for (CellProvider provider : mCurrentProviders) {
            removeCellProvider(provider);
        }
        for (CellProvider provider : newProvider) {
            if (provider == mSimilarProvider || provider instanceof AsyncMovieChildsCellProvider) {
                addCellProvider(provider, mContext.getResources().getInteger(R.integer.video_preview_column_count));
            } else {
                addCellProvider(provider);
            }
        }
        mCurrentProviders.clear();
        mCurrentProviders.addAll(newProvider);
        notifyDataSetChanged();
    }

    @Override
    public int getHeaderHeight() {
        // The header height comes from the menu_height dimension, truncated to whole pixels.
        return (int) mContext.getResources().getDimension(R.dimen.menu_height);
    }

    /**
     * Both stored headers are refreshed, and the sticky decoration is told to invalidate its
     * headers so the new comment data appears in the pinned copy too.
     */
    public void setCommentsResult(CommentsResult result) {
        mCommentsResult = result;
        if (mHeader1 != null) {
            mHeader1.setModel(mCommentsResult);
        }
        if (mHeader2 != null) {
            mHeader2.setModel(mCommentsResult);
        }
        if (mHeaderDecor != null) {
            mHeaderDecor.invalidateHeaders();
        }
    }

    /**
     * The provider is created lazily on first use and registered with the parent once, so it
     * receives add-comment events. showComments relies on this to fill mCommentsProvider.
     */
    public AsyncCommentsCellProvider getCommentsProvider() {
        if (mCommentsProvider == null) {
            mCommentsProvider = new AsyncCommentsCellProvider(mContext, this, mParent);
            mCommentsProvider.setCommentTreeId(mMovieInfo.getClipTopic());
            mParent.registerAddCommentListener(mCommentsProvider);
        }
        return mCommentsProvider;
    }

    public void setTabClickListener(OnClickListener clickListener) {
        this.mOnTabClickListener = clickListener;
    }

    /**
     * Pairs a tab view with the divider drawn beside it. The divider may be null.
     */
    private static class ViewDivider {

        View view;

        View divider;

        private ViewDivider(View view, View divider) {
            this.view = view;
            this.divider = divider;
        }

        public View getView() {
            return view;
        }

        public View getDivider() {
            return divider;
        }
    }

    /**
     * setSeason is called when the episodes tab is clicked, and clearSeason when the similar tab
     * is clicked.
     */
    public interface SeasonTabListener {

        void setSeason(String seasonId, String seasonName);

        void clearSeason();

    }

    public CustomRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * The mode goes to the comments, similar and shared episode providers that exist so far, and
     * null ones are skipped.
     */
    public void setMode(BaseListVideoModule.Mode mode) {
        if(mCommentsProvider != null)
            mCommentsProvider.setMode(mode);
        if(mSimilarProvider != null)
            mSimilarProvider.setMode(mode);
        if(mChildsProvider != null)
            mChildsProvider.setMode(mode);
    }
}
