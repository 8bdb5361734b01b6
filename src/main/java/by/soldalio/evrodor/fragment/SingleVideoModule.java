/*
 * Shows one video's detail page as a single split list. The first row holds the movie cell, and
 * the second row is RowTabVideoProvider's tab row, which opens on the description. The model comes
 * from setModel or from a saved bundle before onViewCreated builds the list, and mMovieInfo is
 * dereferenced there, so it must be set by then. loadModel fetches comments after a short delay
 * and hands them to the tab provider, retrying once if that provider does not exist yet. Clicks on
 * previews or seasons open a new VIDEO_VIEW_FRAGMENT module through MainActivity's place manager.
 * Dialog results post comments or open authorization, and EventBus download events refresh the
 * adapter.
 */
package by.soldalio.evrodor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CustomRecyclerView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SplitListLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import by.soldalio.evrodor.AuthorizationActivity;
import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.fragment.dialog.DialogComment;
import by.soldalio.evrodor.fragment.dialog.DialogSelection;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.download.bus.OnMovieDownloadStatusChanged;
import by.soldalio.evrodor.gui.GuiGenerator;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.service.net.Handler;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.comments.Comment;
import by.soldalio.evrodor.service.net.model.comments.CommentsResult;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.CommentsListQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesListQuery;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.view.CommentView;
import by.soldalio.evrodor.view.SeasonView;
import by.soldalio.evrodor.view.VideoPreview;
import by.soldalio.evrodor.view.splitlistitem.CommentDecorationHelper;
import by.soldalio.evrodor.view.splitlistitem.SplitListViewAdapter;
import by.soldalio.evrodor.view.splitlistitem.animators.SlideInLeftAnimator;
import by.soldalio.evrodor.view.splitlistitem.decorator.HideCommentHintDecoration;
import by.soldalio.evrodor.view.splitlistitem.decorator.ReplyCommentHintDecoration;
import by.soldalio.evrodor.view.splitlistitem.decorator.StickyRecyclerHeadersDecoration;
import by.soldalio.evrodor.view.splitlistitem.listener.SwipeToDismissTouchListener_;
import by.soldalio.evrodor.view.splitlistitem.provider.RowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.SplitListProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.AsyncCommentsCellProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.RowTabVideoProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.SingleMovieCellProvider;

import com.evrodor.android.tracking.events.action.clip.EventClipPostedComment;
import com.evrodor.android.tracking.events.action.clip.navigation.EventOpenClipDescriptionPage;
import com.evrodor.android.tracking.events.navigation.EventOpenAuthorizationPage;
import com.evrodor.android.tracking.events.request.EventAuthRequestDeclined;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SingleVideoModule extends BaseFragment {

    /**
     * VIDEO_ID goes into the Bundle passed to startNewModule, while the other three keys are read
     * from the parameter map in setModel; SEASON_ID and SEASON_NAME are also reused as saved-state
     * keys.
     */
    public static final String VIDEO_ID = "VIDEO_ID";
    public static final String SEASON_ID = "SEASON_ID";
    public static final String SEASON_NAME = "SEASON_NAME";
    public static final String VIDEO_DESCRIPTION_INFO = "VIDEO_DESCRIPTION_INFO";
    /**
     * Saved-state key only; setModel never reads it.
     */
    private static final String MOVIE_INFO = "MOVIE_INFO";
    private MovieInfo mMovieInfo;
    private CustomRecyclerView mRecyclerView;
    private SplitListViewAdapter mAdapter;
    private StickyRecyclerHeadersDecoration mHeadersDecor;
    private RowTabVideoProvider mTabVideoProvider;
    private ShowModule mActivity;
    private String mSeasonId;
    /**
     * Empty means no season is selected; clearSeason and a restore without a saved value both
     * reset it to "".
     */
    private String mSeasonName = "";
    /**
     * Filled by loadModel's response, so it may still be null when onViewCreated passes it to the
     * tab provider.
     */
    private CommentsResult mCommentResult;
    private View.OnClickListener mOnSeasonsClickListener;
    private SeasonsLoadListener mSeasonsLoadListener;
    private RowTabVideoProvider.SeasonTabListener mSeasonTabListener;
    SingleMovieCellProvider mSingleMovieCellProvider;
    /**
     * Set by registerAddCommentListener; onActivityResult calls it with no null check, so it must
     * be registered before a comment result arrives.
     */
    AddCommentListener mAddCommentListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime rather than the view's, so onEventMainThread
        // can fire before onViewCreated or after the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_single_video, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets onViewCreated rebuild the same movie and season after recreation without another
        // setModel call.
        outState.putParcelable(MOVIE_INFO, mMovieInfo);
        outState.putString(SEASON_ID, mSeasonId);
        outState.putString(SEASON_NAME, mSeasonName);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A restored bundle overrides whatever setModel stored; missing season keys fall back to
        // "".
        if (savedInstanceState != null){
            MovieInfo movieInfo = savedInstanceState.getParcelable(MOVIE_INFO);
            mSeasonId = savedInstanceState.getString(SEASON_ID, "");
            mSeasonName = savedInstanceState.getString(SEASON_NAME, "");
            mMovieInfo = movieInfo;
        }

        mRecyclerView = (CustomRecyclerView) view.findViewById(R.id.recycler_view);

        // Kept final because its data lookup can only be attached after the adapter exists,
        // further down.
        final SplitListLayoutManager lm = new SplitListLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(lm);

        SplitListProvider provider = new SplitListProvider();

        // Must be created before loadPay runs, because loadPay enqueues this provider's tariffs
        // callback and paidListHandler later notifies it.
        mSingleMovieCellProvider = new SingleMovieCellProvider(getActivity(), this);
        mSingleMovieCellProvider.setModel(mMovieInfo, getFragment());

        // The paid-film cache is filled only when PayService reports it empty, so later pages
        // reuse it.
        if(PayService.getInstance().isEmpty()){
            loadPay();
        }

        RowProvider rowProvider = new RowProvider();
        rowProvider.addCellProvider(mSingleMovieCellProvider);

        provider.addRowProvider(rowProvider);

        // These three calls must come before the RowTabVideoProvider constructor, which receives
        // the listener fields by value; calling them later would pass nulls.
        setOnSeasonItemClick();
        setSeasonTabListener();
        setSeasonLoadListener();
        mTabVideoProvider = new RowTabVideoProvider(getActivity(), mMovieInfo, mSeasonId, mSeasonName, mCommentResult, this, mMovieInfo.getClipTypesType(), mRecyclerView, this, mOnSeasonsClickListener, mSeasonTabListener, mSeasonsLoadListener);
        mTabVideoProvider.showDescription();
        provider.addRowProvider(mTabVideoProvider);

        mAdapter = new SplitListViewAdapter(provider, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoItemClick(v);
            }
        });

        // The split layout manager positions cells through the adapter's lookup, so it must be set
        // before the adapter is attached and laid out.
        lm.setDataInfoLookup(mAdapter.getDataInfoLookup());

        mHeadersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mTabVideoProvider.setHeaderDecor(mHeadersDecor);
        mRecyclerView.setItemAnimator(new SlideInLeftAnimator(mAdapter, mRecyclerView));
        mRecyclerView.setAdapter(mAdapter);

        // Kept as final locals so the anonymous listeners below can capture them. Each hint is
        // added only while its class reports it has not been shown, and clicking a hint removes
        // it.
        final ReplyCommentHintDecoration mReplyCommentDecoration = new ReplyCommentHintDecoration(getActivity(), 0);
        final HideCommentHintDecoration mHideCommentHintDecoration = new HideCommentHintDecoration(getActivity(), 0);

        if (!HideCommentHintDecoration.isShown()) {
            mHideCommentHintDecoration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecyclerView.removeItemDecoration(mHideCommentHintDecoration);
                }
            });
            mRecyclerView.addItemDecoration(mHideCommentHintDecoration);
        }

        if (!ReplyCommentHintDecoration.isShown()) {
            mReplyCommentDecoration.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecyclerView.removeItemDecoration(mReplyCommentDecoration);
                }
            });
            mRecyclerView.addItemDecoration(mReplyCommentDecoration);
        }

        // The sticky header decoration is always added, and it goes after the hints.
        mRecyclerView.addItemDecoration(mHeadersDecor);
        // Only swipes on nested comments count. Dismissing any of them steps the comments provider
        // back one nesting level instead of removing rows.
        mRecyclerView.addOnItemTouchListener(new SwipeToDismissTouchListener_(mRecyclerView, new SwipeToDismissTouchListener_.DismissCallbacks() {

            @Override
            public SwipeToDismissTouchListener_.SwipeDirection dismissDirection(int position, View view) {
                // For example, a top-level comment whose model is not a child returns NONE and
                // cannot be swiped, while a reply returns BOTH.
                if (view instanceof CommentView && ((CommentView) view).getModel().isChildren()) {
                    return SwipeToDismissTouchListener_.SwipeDirection.BOTH;
                } else return SwipeToDismissTouchListener_.SwipeDirection.NONE;
            }

            @Override
            public void onDismiss(RecyclerView view, List<SwipeToDismissTouchListener_.PendingDismissData> dismiss) {
                mTabVideoProvider.getCommentsProvider().showPreviousNesting(true);
            }

            @Override
            public void onResetMotion() {

            }

            @Override
            public void onTouchDown() {

            }
        }));

        // Built only for its side effects on the list; no reference is kept.
        new CommentDecorationHelper(getActivity(), mRecyclerView, mTabVideoProvider, this, mHeadersDecor);

        mTabVideoProvider.getCommentsProvider().setCommentListener(new AsyncCommentsCellProvider.CommentListener() {
            @Override
            public void onShowComment(Comment rootComment, Comment parentComment, int offset, Long commentTreeId, Rect rootCommentRect, int bottomSize) {
                // Opening a comment always drops the reply hint. The hide hint toggles: the first
                // open enables it, and a later open while it is enabled removes it.
                mRecyclerView.removeItemDecoration(mReplyCommentDecoration);

                if (mHideCommentHintDecoration.getEnabled()) {
                    mRecyclerView.removeItemDecoration(mHideCommentHintDecoration);
                } else {
                    mHideCommentHintDecoration.setEnabled(true);
                }
            }

            @Override
            public void onHideComment() {
                // Closing the comment view disables the hide hint and removes it, so the next
                // onShowComment re-enables it instead of removing it.
                mHideCommentHintDecoration.setEnabled(false);
                mRecyclerView.removeItemDecoration(mHideCommentHintDecoration);
            }

            @Override
            public void updateCommentDecorator(List<Comment> models) {
            }
        });

        mTabVideoProvider.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs removes the hints once they have been shown.
                if (HideCommentHintDecoration.isShown()) {
                    mHideCommentHintDecoration.setEnabled(false);
                    mRecyclerView.removeItemDecoration(mHideCommentHintDecoration);
                }
                if (ReplyCommentHintDecoration.isShown()) {
                    mRecyclerView.removeItemDecoration(mReplyCommentDecoration);
                }
            }
        });
    }


    @Override
    public void loadModel(Bundle bundle, Handler<Void> handler) {

        // Stores the result first, so a provider created later in onViewCreated receives it
        // through its constructor.
        ServerQuery.Handler<CommentsResult> serverHandler = new ServerQuery.Handler<CommentsResult>() {

            @Override
            public void onResponse(final CommentsResult commentsResult) {

                mCommentResult = commentsResult;

                if (mTabVideoProvider != null) {
                    mTabVideoProvider.setCommentsResult(mCommentResult);
                } else {
                    // Provider is not created yet, retry later
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mTabVideoProvider != null) {
                                mTabVideoProvider.setCommentsResult(mCommentResult);
                            }
                        }
                    }, 1500);
                }
            }

            // Errors are ignored, so the comments row keeps whatever result it had.
            @Override
            public void onError(final ServerQuery.Error error) {

            }
        };
        // Reads the clip topic now, so mMovieInfo must already be set when loadModel is called;
        // the handler parameter is not used.
        CommentsListQuery.Args args = new CommentsListQuery.Args(mMovieInfo.getClipTopic());
        args.setHandler(serverHandler);

        android.os.Handler h = new android.os.Handler();
        // The query runs 600 ms later on this thread's looper, and getActivity() is read at that
        // moment rather than now.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                QueryService.getInstance().getComments(getActivity(), SingleVideoModule.this, args);
            }
        }, 600);

    }

    @Override
    public void setActivity(ShowModule activity) {
        mActivity = activity;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setModel(Map<String, Object> models) {
        // Accepts the model only when it is a MovieInfo; otherwise the previous mMovieInfo stays.
        // A missing SEASON_ID clears the season id, while a missing SEASON_NAME leaves the name
        // unchanged.
        if(models.containsKey(VIDEO_DESCRIPTION_INFO) && models.get(VIDEO_DESCRIPTION_INFO) instanceof MovieInfo){
            mMovieInfo = (MovieInfo) models.get(VIDEO_DESCRIPTION_INFO);
        }
        if(models.containsKey(SEASON_ID)){
            mSeasonId = (String) models.get(SEASON_ID);
        } else{
            mSeasonId = "";
        }
        if(models.containsKey(SEASON_NAME)){
            mSeasonName = (String) models.get(SEASON_NAME);
        }
    }

    /**
     * Ignores clicks from any view that is not a VideoPreview.
     */
    private void onVideoItemClick(View view) {
        if (view instanceof VideoPreview) {

            MovieInfo model = ((VideoPreview) view).getModel();
            Long movieInfoId = model.getClipId();
            // Opens a new page unless the preview is the current clip at adapter position 0. For
            // example, the same clip id at position 3 still opens a page, while the same clip at
            // position 0 does nothing.
            if(!movieInfoId.equals(mMovieInfo.getClipId()) || mRecyclerView.getChildPosition(view) > 0){

                Bundle bundle = new Bundle();
                bundle.putLong(VIDEO_ID, movieInfoId);
                Map<String, Object> param = new HashMap<String, Object>();
                param.put(VIDEO_DESCRIPTION_INFO, ((VideoPreview) view).getModel());

                String seasonId = "";
                if(model != null && !model.getClipParentNodeId().isEmpty()){
                    seasonId = model.getClipParentNodeId();
                }
                if(seasonId.isEmpty()){
                    seasonId = model.getClipId().toString();
                }

                // Reports the opened clip's id before switching modules.
                EvroDorApp.getTracker().reportEvent(
                        new EventOpenClipDescriptionPage(
                        ).addParamClipId(movieInfoId));
                ((MainActivity) getActivity()).getModulePlaceManager().startNewModule(GuiGenerator.GuiType.VIDEO_VIEW_FRAGMENT, bundle, false, true, param);
            }
        }
    }

    /**
     * Forwards the season list loaded by the tab provider to the movie cell at the top.
     */
    private void setSeasonLoadListener() {
        mSeasonsLoadListener = new SeasonsLoadListener() {
            @Override
            public void onSeasonlistLoaded(List<MovieInfo> seasonModels) {
                mSingleMovieCellProvider.onSeasonListLoaded(seasonModels);
            }
        };
    }

    private void setOnSeasonItemClick() {
        mOnSeasonsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The season's own clip id becomes the next page's VIDEO_ID, and its season id and
                // name travel in the map for that page's setModel.
                Bundle bundle = new Bundle();
                bundle.putLong(VIDEO_ID, ((SeasonView) view).getModel().getClipId());
                Map<String, Object> param = new HashMap<String, Object>();

                MovieInfo seasonModel = ((SeasonView) view).getModel();
                // Gives an orphan season this movie as parent, so the next page still knows which
                // show it belongs to; an existing parent is kept.
                if(seasonModel.getParent() == null) {
                    seasonModel.setParent(mMovieInfo);
                }

                param.put(VIDEO_DESCRIPTION_INFO, seasonModel);
                param.put(SEASON_ID, ((SeasonView) view).getModel().getSeasonId());
                param.put(SEASON_NAME, ((SeasonView) view).getModel().getSeasonName());
                // Reports this movie's clip id, not the season's.
                EvroDorApp.getTracker().reportEvent(
                        new EventOpenClipDescriptionPage(
                        ).addParamClipId(mMovieInfo.getClipId()));
                ((MainActivity) getActivity()).getModulePlaceManager().startNewModule(GuiGenerator.GuiType.VIDEO_VIEW_FRAGMENT, bundle, false, true, param);
            }
        };
    }

    private void setSeasonTabListener() {
        // The tab provider writes the selected season back here, so onSaveInstanceState saves the
        // current choice.
        mSeasonTabListener = new RowTabVideoProvider.SeasonTabListener() {

            @Override
            public void clearSeason() {
                mSeasonId = "";
                mSeasonName = "";
            }

            @Override
            public void setSeason(String seasonId, String seasonName) {
                mSeasonId = seasonId;
                mSeasonName = seasonName;
            }
        };
    }

    /**
     * Implemented elsewhere and registered through registerAddCommentListener; it receives the
     * text and tree id from a comment dialog result.
     */
    public interface AddCommentListener {

        void onCommentAdded(String text, Long commentTreeId);
    }

    public interface SeasonsLoadListener {

        void onSeasonlistLoaded(List<MovieInfo> seasonModels);
    }

    public void registerAddCommentListener(AddCommentListener addCommentListener) {
        mAddCommentListener = addCommentListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result codes are checked independently of requestCode, so any request returning
        // these codes is handled.
        if (resultCode == DialogComment.ADD_COMMENT_RESULT_CODE) {
            EvroDorApp.getTracker().reportEvent(
                    new EventClipPostedComment(
                    ).addParamClipId(mMovieInfo.getClipId()));
            String comment = data.getStringExtra(DialogComment.TAG_KEY);
            // The tree id defaults to -1 when the dialog sent none.
            Long commentTreeId = data.getLongExtra(DialogComment.COMMENT_TREE_ID_PARAMETER, -1);
            mAddCommentListener.onCommentAdded(comment, commentTreeId);
        }

        // A selection result switches the window to pan mode, hides the menu and starts
        // AuthorizationActivity; a detached fragment skips all of it, including the tracking
        // event.
        if (resultCode == DialogSelection.RESULT_CODE) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                EvroDorApp.getTracker().reportEvent(
                        new EventOpenAuthorizationPage());
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                activity.hideMenu(0);
                Intent intent = new Intent(activity, AuthorizationActivity.class);
                startActivity(intent);
            }
        } else {
            // Only an explicit cancel is tracked as a declined auth request; other codes do
            // nothing here.
            if(resultCode == DialogSelection.RESULT_CODE_CANCEL){
                EvroDorApp.getTracker().reportEvent(
                        new EventAuthRequestDeclined());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Cell sizes are recomputed and cached headers invalidated before the full refresh, so the
        // redraw uses measurements for the new configuration.
        mAdapter.updateCellInformation();
        mHeadersDecor.invalidateHeaders();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();

        // Both providers return to FRONT mode when this page is back on top of the stack.
        mTabVideoProvider.setMode(BaseListVideoModule.Mode.FRONT);
        mSingleMovieCellProvider.setMode(BaseListVideoModule.Mode.FRONT);

        // Cookies are reloaded first so the user id check below sees a login made on another page.
        ParamSetting.getInstance(getActivity()).loadCookiesSetting();

        // For example, after signing in, a movie not yet in favorites gets its cell data
        // refreshed; with no user id, nothing is reloaded.
        if(!mMovieInfo.isInFavorites() && ParamSetting.getInstance(getActivity()).getUserId() != null) {
            mSingleMovieCellProvider.updateData();
        }

    }

    @Override
    public void onDownInBackStack() {
        super.onDownInBackStack();

        // Mirrors onResumeFromBackStack, putting both providers into IN_BACK_STACK mode while
        // another module covers this one.
        mTabVideoProvider.setMode(BaseListVideoModule.Mode.IN_BACK_STACK);
        mSingleMovieCellProvider.setMode(BaseListVideoModule.Mode.IN_BACK_STACK);
    }

    /**
     * Created with the fragment, but it reads mSingleMovieCellProvider only when a response
     * arrives, after onViewCreated has set it.
     */
    private ServerQuery.Handler<VideoList> paidListHandler = new ServerQuery.Handler<VideoList>() {
        @Override
        public void onResponse(VideoList result) {
            List<MovieInfo> mPayFilms = result.getVideoList();
            // Each returned film is marked paid in the shared PayService; the cell is then redrawn
            // once, not once per film.
            for (MovieInfo payFilm : mPayFilms) {
                PayService.getInstance().updatePay(payFilm.getClipId(), true);
            }
            mSingleMovieCellProvider.notifyDataChanged();
        }

        // A failed paid-list request leaves PayService unchanged.
        @Override
        public void onError(ServerQuery.Error error) {

        }
    };

    private void loadPay() {
        // The paid list is requested with the "tvod" filter, and the user's products are fetched
        // separately with the cell provider's tariffs callback; the two responses are not ordered.
        FavoritesListQuery.Args args = new FavoritesListQuery.Args();
        args.setHandler(paidListHandler);
        args.setFilter("tvod");
        QueryService.getInstance().queryPaidList(getActivity(), "URL_START_PAY_LOAD", args);

        EvroDorApiAdapter.getApi().getUserProducts(EvroDorApiAdapter.getAuthCookie(getActivity()))
                .enqueue(mSingleMovieCellProvider.mUserTariffsCallback);
    }

    /**
     * greenrobot EventBus delivers these events on the main thread by this method's name. Any
     * exception is ignored, including a NullPointerException when the view, and with it mAdapter,
     * does not exist yet.
     */
    public void onEventMainThread(OnMovieDownloadStatusChanged event) {
        try {
            mAdapter.notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }
}
