/*
 * Shows video previews in a RecyclerView built from a provider that each subclass supplies.
 * onViewCreated first lets the subclass restore its state, then calls createProvider and wraps the
 * result in a SplitListViewAdapter with a split layout manager and sticky headers. Cell clicks go
 * to onCellClick, which opens the video page through the MainActivity module manager. From
 * onCreate to onDestroy the fragment is registered on the default EventBus, so download-status
 * events refresh the list. Back-stack changes and download events reach the subclass's
 * MoviePreviewCellProvider, which stays null until createProvider has run.
 */
package by.soldalio.evrodor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SplitListLayoutManager;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import by.soldalio.evrodor.AuthorizationActivity;
import by.soldalio.evrodor.BaseActivity;
import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.fragment.dialog.DialogSelection;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.bus.OnMovieDownloadStatusChanged;
import by.soldalio.evrodor.gui.GuiGenerator;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.service.net.Handler;
import by.soldalio.evrodor.service.net.query.impl.MovieListQuery;
import by.soldalio.evrodor.view.VideoPreview;
import by.soldalio.evrodor.view.splitlistitem.SplitListViewAdapter;
import by.soldalio.evrodor.view.splitlistitem.decorator.StickyRecyclerHeadersDecoration;
import by.soldalio.evrodor.view.splitlistitem.provider.SplitListProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.MoviePreviewCellProvider;

import com.evrodor.android.tracking.events.action.clip.navigation.EventOpenClipDescriptionPage;
import com.evrodor.android.tracking.events.navigation.EventOpenAuthorizationPage;
import com.evrodor.android.tracking.events.request.EventAuthRequestDeclined;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseListVideoModule extends BaseFragment {

    private Mode mMode;

    /**
     * Called from onViewCreated before createProvider, with the saved state or null, so anything
     * the provider needs from that state must be restored here.
     */
    protected abstract void processInstanceState(Bundle savedInstanceState);

    /**
     * Passed on to the cell provider: FRONT when the module is resumed from the back stack,
     * IN_BACK_STACK when it is pushed down into it.
     */
    public enum Mode {
        IN_BACK_STACK,
        FRONT
    }

    /**
     * Created in onViewCreated; onConfigurationChanged and the download event handler use it, so
     * both assume the view has been created.
     */
    protected SplitListViewAdapter mAdapter;
    protected RecyclerView mRecyclerView;
    protected ShowModule mActivity;

    /**
     * Only VideoPreview cells react. The clip id goes into the bundle under VIDEO_ID and the
     * preview model into the models map under VIDEO_DESCRIPTION_INFO, a tracking event is sent,
     * and then the video view module is started. The cast requires the fragment to be hosted by
     * MainActivity.
     */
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

    /**
     * Looked up in onViewCreated; a layout without one of these ids leaves the field null.
     */
    protected View mHintEmptyPurchased;
    protected View mHintEmptyDownloaded;
    protected View mHintFavoritesEmptySearchView;

    /**
     * Reacts to the DialogSelection result. The confirm code tracks the event, adjusts the window
     * and menu and opens AuthorizationActivity. The cancel code only tracks the refusal, and any
     * other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == DialogSelection.RESULT_CODE) {

            EvroDorApp.getTracker().reportEvent(
                    new EventOpenAuthorizationPage());

            /**
             * важно: здесь задается режим показа клавиатуры
             * SOFT_INPUT_ADJUST_RESIZE - экран сжимается на время видимости клавиатуры
             */

            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mainActivity.hideMenu(0L);
            Intent intent = new Intent(mainActivity, AuthorizationActivity.class);
            startActivity(intent);
        }else if(resultCode == DialogSelection.RESULT_CODE_CANCEL){
            EvroDorApp.getTracker().reportEvent(new EventAuthRequestDeclined());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before createProvider, because subclasses read restored fields such as the
        // catalog id when they build their query.
        processInstanceState(savedInstanceState);

        // Records the free-content filter as it stands when this list's provider is built.
        mPreviousFilterState = MovieListQuery.isFreeEnabled;


        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        mRecyclerView.setHasFixedSize(true);

        mHintFavoritesEmptySearchView = view.findViewById(R.id.hintFavoritesEmptySearchView);


        SplitListProvider provider = createProvider();
        mAdapter = new SplitListViewAdapter(provider, new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                onCellClick(v);
            }
        });

        RecyclerView.LayoutManager lm;
        SplitListLayoutManager splitListLayoutManager = new SplitListLayoutManager(getActivity());
        // The layout manager reads row and cell layout from the adapter's lookup, so it must share
        // the adapter that is set below.
        splitListLayoutManager.setDataInfoLookup(mAdapter.getDataInfoLookup());

        lm = splitListLayoutManager;

        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setAdapter(mAdapter);


        final StickyRecyclerHeadersDecoration stickyDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(stickyDecor);

        final RecyclerView fRecyclerView = mRecyclerView;
        final Context fContext = view.getContext();
        // Scrolls the list for pointer scroll events, such as a mouse wheel, only while the list
        // is idle. If the list cannot move in that direction, the event falls through to the
        // view's default handling.
        mRecyclerView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
            private float mVerticalScrollFactor;

            @Override
            public boolean onGenericMotion(View v, MotionEvent event) {
                if (0 != (event.getSource() & InputDevice.SOURCE_CLASS_POINTER)
                        && event.getAction() == MotionEvent.ACTION_SCROLL
                        && fRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    // Process mouse events here
                    final float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    if (vscroll != 0) {
                        // The product is truncated to int before the sign is flipped, so a
                        // positive axis value gives an upward delta. For example, 0.5 × 48.6 gives
                        // 24, which becomes -24.
                        final int delta = (int) (vscroll * getVerticalScrollFactor()) * -1;
                        boolean isToDown = delta > 0;
                        if (ViewCompat.canScrollVertically(fRecyclerView, isToDown ? 1 : -1)) {
                            fRecyclerView.scrollBy(0, delta);
                            return true;
                        }
                    }
                }
                // Handle any other motion events as default
                return v.onGenericMotionEvent(event);
            }

            private float getVerticalScrollFactor() {
                // Zero means not resolved yet. The theme's listPreferredItemHeight is read and
                // converted to pixels for this display, so one wheel step of 1.0 moves about one
                // row.
                if (mVerticalScrollFactor == 0) {
                    final TypedValue outValue = new TypedValue();
                    fContext.getTheme().resolveAttribute(R.attr.listPreferredItemHeight, outValue, true);
                    mVerticalScrollFactor = outValue.getDimension(getResources().getDisplayMetrics());
                }
                return mVerticalScrollFactor;
            }
        });

        mHintEmptyPurchased = view.findViewById(R.id.hint_empty_purchased);
        mHintEmptyDownloaded = view.findViewById(R.id.hint_empty_downloaded);


    }


    protected boolean mPreviousFilterState = false;

    @Override
    public void loadModel(Bundle bundle, Handler<Void> handler) {
        handler.onSuccess(null);
    }



    protected abstract SplitListProvider createProvider();

    @Override
    public void setActivity(ShowModule showModule) {
        mActivity = showModule;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setModel(Map<String, Object> models) {

    }

    /**
     * The isRegistered check keeps the fragment registered at most once; onDestroy reverses the
     * registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if (mRecyclerView != null) {
            mRecyclerView.removeAllViews();
            mRecyclerView = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Cell information is refreshed before the full rebind, so cells are bound with values for
        // the new configuration.
        mAdapter.updateCellInformation();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResumeFromBackStack() {
        super.onResumeFromBackStack();
        setMode(Mode.FRONT);
    }

    @Override
    public void onDownInBackStack() {
        setMode(Mode.IN_BACK_STACK);
    }

    /**
     * The provider is null until createProvider has run, so back-stack callbacks that arrive
     * earlier do nothing.
     */
    public void setMode(Mode mode) {
        if (getMoviePreviewCellProvider() != null) {
            getMoviePreviewCellProvider().setMode(mode);
        }
    }

    /**
     * EventBus delivers this on the main thread. In offline mode a NONE status makes the provider
     * reload its data; every other status, or a missing provider, only rebinds the existing cells.
     * Any exception raised here is caught and dropped.
     */
    public void onEventMainThread(OnMovieDownloadStatusChanged event) {
        try {
            if (BaseActivity.isOfflineMode && event.getStatus() == MovieDownloadManager.Status.NONE) {
                if (getMoviePreviewCellProvider() != null) {
                    getMoviePreviewCellProvider().reload();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Returns the provider built in createProvider, or null before that; callers here check for
     * null.
     */
    protected abstract MoviePreviewCellProvider getMoviePreviewCellProvider();
}
