/*
 * Runs a movie search screen: a text box on top and a result grid below. loadModel stores the
 * starting query before the view exists. onViewCreated puts that query in the box and hands it to
 * the cell provider, which fills the recycler view through the shared adapter and reports the
 * result count back so the hint views can be switched. Pressing the done or enter action searches
 * only when the text is long enough, and shows a too-short hint otherwise. Tapping a result opens
 * the clip page, and a dialog result can lead to the authorization screen.
 */
package by.soldalio.evrodor.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SplitListLayoutManager;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import by.soldalio.evrodor.AuthorizationActivity;
import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.fragment.dialog.DialogSelection;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.gui.GuiGenerator;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.service.net.Handler;
import by.soldalio.evrodor.view.VideoPreview;
import by.soldalio.evrodor.view.splitlistitem.SplitListViewAdapter;
import by.soldalio.evrodor.view.splitlistitem.provider.RowProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.SplitListProvider;
import by.soldalio.evrodor.view.splitlistitem.provider.impl.async.MovieSearchCellProvider;

import com.evrodor.android.tracking.events.action.EventUserQuerySearch;
import com.evrodor.android.tracking.events.action.clip.navigation.EventOpenClipDescriptionPage;
import com.evrodor.android.tracking.events.navigation.EventOpenAuthorizationPage;
import com.evrodor.android.tracking.events.request.EventAuthRequestDeclined;

import java.util.HashMap;
import java.util.Map;

public class SearchFragment extends BaseFragment {
    /**
     * Bundle key for the query, read in loadModel and written in onSaveInstanceState.
     */
    public static final String ARG_SEARCH_STRING = "SEARCH_STRING";

    private SplitListViewAdapter mAdapter;
    private EditText mSearchText;
    private String mSearchString;
    private View mHintSearchView;
    private View mHintEmptySearchView;
    private View mHintTooShortSearchView;
    /**
     * Created in initSearchContent; holds the current query and feeds cells to mAdapter, so it
     * stays null until the view is built.
     */
    private MovieSearchCellProvider mCellProvider;

    private Animation mAnimation;
    private ShowModule mActivity;
    /**
     * Text shorter than this, for example "ab" with length 2, clears the results instead of
     * searching; "abc" runs the search.
     */
    private static final int MIN_SEARCH_LENGTH = 3;

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView(view);
        initView();
        // Order matters: mapView sets mSearchText, which initView uses, and initSearchContent
        // creates mCellProvider, which the query block below needs. A null or empty query leaves
        // the box blank and starts no search.
        initSearchContent();
        if (mSearchString != null && !mSearchString.isEmpty()) {
            mSearchText.setText(mSearchString);
            mCellProvider.setSearchQuery(mSearchString);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the text currently typed, which may differ from the query given to loadModel.
        outState.putString(ARG_SEARCH_STRING, mSearchText.getText().toString());
    }

    private void mapView(final View v) {
        mSearchText = (EditText) v.findViewById(R.id.search_string);
        mSearchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Posting delays the keyboard request until after the focus change is handled.
                    // The keyboard is shown only when the fragment was opened without a starting
                    // query.
                    mSearchText.post(new Runnable() {
                        public void run() {
                            if (getActivity() != null && (mSearchString == null || mSearchString.isEmpty())) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
                                imm.showSoftInput(mSearchText, 0);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * An entering transition with an animation resource gets a listener that focuses the search
     * box once the animation ends, which in turn triggers the focus listener. Other cases use the
     * default animation.
     */
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation mAnimation;
        if (enter && nextAnim != 0) {
            this.mAnimation = AnimationUtils.loadAnimation(this.getActivity(), nextAnim);
            this.mAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {}

                public void onAnimationEnd(Animation animation) {
                    mSearchText.requestFocus();
                }

                public void onAnimationRepeat(Animation animation) {}
            });
            mAnimation = this.mAnimation;
        } else {
            mAnimation = super.onCreateAnimation(transit, enter, nextAnim);
        }

        return mAnimation;
    }

    public void onDetach() {
        IBinder token = null;
        // Hides the keyboard for whatever view has focus in the activity; with no activity or no
        // focused view, nothing is hidden.
        if (this.getActivity() != null && this.getActivity().getCurrentFocus() != null) {
            token = this.getActivity().getCurrentFocus().getWindowToken();
        }

        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService("input_method");
            imm.hideSoftInputFromWindow(token, 0);
        }

        super.onDetach();
    }

    public void onResume() {
        super.onResume();
        // Redraws the list every time the fragment becomes active again.
        this.mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mSearchText.setImeActionLabel(getString(R.string.search_enter_button_text), EditorInfo.IME_ACTION_DONE);
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Editable s;
                // Action id 0 is the value reported for an Enter key that carries no IME action,
                // so both paths run the same length check.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == 0) {
                    s = SearchFragment.this.mSearchText.getText();
                    if (s.toString().length() < MIN_SEARCH_LENGTH) {
                        mCellProvider.clearSearch();
                        toggleTooShortSearchString(true);
                    } else {
                        toggleTooShortSearchString(false);
                        mCellProvider.setSearchQuery(s.toString());
                        // Only queries that pass the length check are reported to the tracker.
                        EvroDorApp.getTracker().reportEvent(new EventUserQuerySearch().addParam("query", s.toString()));
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    private void initSearchContent() {
        // Needs getView(), so it can only run from onViewCreated or later.
        RecyclerView recyclerView = (RecyclerView) this.getView().findViewById(R.id.search_content);
        SplitListLayoutManager lm = new SplitListLayoutManager(this.getActivity());
        recyclerView.setLayoutManager(lm);
        mHintSearchView = getView().findViewById(R.id.hintSearchView);
        mHintEmptySearchView = getView().findViewById(R.id.hintEmptySearchView);
        mHintTooShortSearchView = getView().findViewById(R.id.hintTooShortSearchView);
        SplitListProvider provider = new SplitListProvider();
        // The provider calls this with the total number of results; it is the only path that shows
        // or hides the empty-result hint.
        MovieSearchCellProvider.CountHandler mCountHandler = new MovieSearchCellProvider.CountHandler() {
            @Override
            public void getCountComplete(int totalCount) {
                checkVisibleSearchView(totalCount);
            }
        };
        RowProvider rowProvider = new RowProvider();
        mCellProvider = new MovieSearchCellProvider(getActivity(), this);
        mCellProvider.setCountHandler(mCountHandler);
        mCellProvider.setParentFragment(this.getFragment());
        // The single cell provider fills one row provider, with the column count taken from
        // resources.
        rowProvider.addCellProvider(mCellProvider, getResources().getInteger(R.integer.video_preview_column_count));
        provider.addRowProvider(rowProvider);
        mAdapter = new SplitListViewAdapter(provider, new View.OnClickListener() {

            public void onClick(View v) {
                SearchFragment.this.onCellClick(v);
            }

        });

        // The provider needs the adapter so it can notify it when data arrives. The layout manager
        // takes the adapter's lookup to place the split-list cells.
        mCellProvider.setAdapter(mAdapter);
        lm.setDataInfoLookup(mAdapter.getDataInfoLookup());

        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Hides the initial and empty-result hints in both cases, so show=false leaves all three hints
     * hidden.
     */
    private void toggleTooShortSearchString(boolean show) {
        mHintSearchView.setVisibility(View.GONE);
        mHintEmptySearchView.setVisibility(View.GONE);
        mHintTooShortSearchView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Any count hides the initial hint. A total of 0 shows the empty-result hint and 5 hides it.
     * The too-short hint is left as it is.
     */
    private void checkVisibleSearchView(int totalCount) {
        mHintSearchView.setVisibility(View.GONE);
        if (totalCount < 1) {
            mHintEmptySearchView.setVisibility(View.VISIBLE);
        } else {
            mHintEmptySearchView.setVisibility(View.GONE);
        }
    }

    protected void onCellClick(View cellView) {
        // Only VideoPreview cells respond. The clip id goes into the bundle under VIDEO_ID and the
        // preview model into the map, so the video screen receives both. The open event is tracked
        // before the new module starts.
        if (cellView instanceof VideoPreview) {
            Long clipId = ((VideoPreview) cellView).getModel().getClipId();

            Bundle bundle = new Bundle();
            bundle.putLong("VIDEO_ID", clipId);
            Map<String, Object> models = new HashMap<String, Object>();
            models.put("VIDEO_DESCRIPTION_INFO", ((VideoPreview) cellView).getModel());
            EvroDorApp.getTracker().reportEvent(new EventOpenClipDescriptionPage().addParamClipId(clipId));
            ((MainActivity) getActivity()).getModulePlaceManager().startNewModule(GuiGenerator.GuiType.VIDEO_VIEW_FRAGMENT, bundle, false, true, models);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_CODE leads to authorization: the event is tracked, the window switches to pan
        // mode, the menu is hidden with a zero delay, and AuthorizationActivity starts.
        // RESULT_CODE_CANCEL is only tracked, and other codes do nothing.
        if (resultCode == DialogSelection.RESULT_CODE) {
            EvroDorApp.getTracker().reportEvent(new EventOpenAuthorizationPage());

            MainActivity activity = (MainActivity) this.getActivity();
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            activity.hideMenu(0L);
            Intent intent = new Intent(activity, AuthorizationActivity.class);
            this.startActivity(intent);

        } else if (resultCode == DialogSelection.RESULT_CODE_CANCEL) {
            EvroDorApp.getTracker().reportEvent(new EventAuthRequestDeclined());
        }

    }

    public void setModel(Map<String, Object> models) {
    }

    public void loadModel(Bundle bundle, Handler<Void> singleDataNodeHandler){
        // Runs before the view is created. It stores the query, or null when the key is absent,
        // and reports success at once with no data.
        mSearchString = bundle.getString(ARG_SEARCH_STRING, null);
        singleDataNodeHandler.onSuccess(null);
    }

    public Fragment getFragment() {
        return this;
    }

    public void setActivity(ShowModule module) {
        this.mActivity = module;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change such as rotation, refreshes the adapter's cell information
        // and then redraws the list.
        mAdapter.updateCellInformation();
        mAdapter.notifyDataSetChanged();
    }
}
