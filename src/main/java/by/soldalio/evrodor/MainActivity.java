/*
 * Hosts the app's main screen: a top menu bar, a sliding second-level menu panel in
 * R.id.second_menu, and a stack of content modules in R.id.content. ModulePlaceManager calls back
 * into showModule, which either replaces the root fragment under the recommended-list tag or adds
 * a fragment on top with a back stack entry named "<guiId>_<hashCode>". Back navigation reads
 * those names to skip modules whose GuiType is not saved. Two SlideAnimation objects and the flags
 * mMenuShowed, mDownInProcess and mUpInProcess move the content frame to open or close the menu.
 * Deep links, EventBus events, an ad campaign fetch at startup and tariff offers also lead into
 * the same module and menu calls.
 */
package by.soldalio.evrodor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentManager.BackStackEntry;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.api.v3.pojo.ResultApiResponse;
import by.soldalio.evrodor.api.v3.pojo.SingleVideoApiResponse;
import by.soldalio.evrodor.api.v3.pojo.UserInfoApiResponse;
import by.soldalio.evrodor.api.v3.pojo.UserLoginApiResponse;
import by.soldalio.evrodor.api.v3.pojo.adcampaign.AdCampaign;
import by.soldalio.evrodor.billing.v3.InAppConfig;
import by.soldalio.evrodor.billing.v3.bus.OnBillingCompleted;
import by.soldalio.evrodor.billing.v3.bus.OnPurchaseCompleted;
import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.bus.OnMovieDownloadStatusChanged;
import by.soldalio.evrodor.download.model.TZMovieLocal;
import by.soldalio.evrodor.eventbus.common.OnOfflineModeEnabled;
import by.soldalio.evrodor.eventbus.common.OnOnlineModeEnabled;
import by.soldalio.evrodor.eventbus.common.OnSuperUserStateChanged;
import by.soldalio.evrodor.eventbus.common.OnUserLoginStateChanged;
import by.soldalio.evrodor.eventbus.common.OnUserStateChanged;
import by.soldalio.evrodor.fragment.AuthStartFragment;
import by.soldalio.evrodor.billing.v3.BillingActivity;
import by.soldalio.evrodor.fragment.BaseCategoryFragment;
import by.soldalio.evrodor.fragment.BaseFragment;
import by.soldalio.evrodor.fragment.BaseListVideoModule;
import by.soldalio.evrodor.fragment.CategoryListVideoModule;
import by.soldalio.evrodor.fragment.GetNewPasswordFragment;
import by.soldalio.evrodor.fragment.RegistrationFragment;
import by.soldalio.evrodor.fragment.dialog.DialogProgress;
import by.soldalio.evrodor.fragment.menu.animation.SlideAnimation;
import by.soldalio.evrodor.gui.GuiGenerator;
import by.soldalio.evrodor.gui.GuiGenerator.GuiType;
import by.soldalio.evrodor.gui.GuiGenerator.ModuleFragment;
import by.soldalio.evrodor.gui.MenuGenerator;
import by.soldalio.evrodor.gui.MenuGenerator.MenuType;
import by.soldalio.evrodor.gui.MenuGenerator.SecondMenuFragment;
import by.soldalio.evrodor.gui.ModulePlaceManager;
import by.soldalio.evrodor.gui.ModulePlaceManager.ShowModuleListener;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.helper.RemoveAdsHelper;
import by.soldalio.evrodor.service.FavoriteService;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.UserLogoutQuery;
import by.soldalio.evrodor.util.AsyncImageLoader;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.util.ScreenUtil;
import by.soldalio.evrodor.util.popup.DownloadCompletedPopup;
import by.soldalio.evrodor.util.popup.DownloadExpiredPopup;
import by.soldalio.evrodor.util.popup.NoConnectionPopup;
import by.soldalio.evrodor.util.popup.OkConnectionPopup;
import by.soldalio.evrodor.view.BuyFilmButton;
import by.soldalio.evrodor.view.MenuView;
import by.soldalio.evrodor.view.NewVersionOverlay;
import by.soldalio.evrodor.view.hint.HintFavoritesPopup;
import by.soldalio.evrodor.view.hint.HintRemindPasswordPopup;
import by.soldalio.evrodor.view.hint.HintThinkingPopup;
import by.soldalio.evrodor.view.hint.HintWelcomePopup;
import by.soldalio.evrodor.view.hint.HintWelcomeUserPopup;

import com.kennyc.bottomsheet.BottomSheet;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrodor.android.deeplink.DeepLinkUtil;
import com.evrodor.android.deeplink.DeepLinkUtil.DeepLinkData;
import com.evrodor.android.tracking.events.action.EventUserLogout;
import com.evrodor.android.tracking.events.action.balance.EventOpenBalancePage;
import com.evrodor.android.tracking.events.action.clip.download.EventClipDownloadFailed;
import com.evrodor.android.tracking.events.action.clip.download.EventClipDownloadFinished;
import com.evrodor.android.tracking.events.action.clip.download.EventClipDownloadStarted;
import com.evrodor.android.tracking.events.navigation.EventOpenAuthorizationPage;
import com.evrodor.android.tracking.events.navigation.EventOpenCategoryCartoons;
import com.evrodor.android.tracking.events.navigation.EventOpenCategoryMovies;
import com.evrodor.android.tracking.events.navigation.EventOpenCategoryShows;
import com.evrodor.android.tracking.events.navigation.EventOpenDownloadsPage;
import com.evrodor.android.tracking.events.navigation.EventOpenFavoritesPage;
import com.evrodor.android.tracking.events.navigation.EventOpenPurchasesPage;
import com.evrodor.android.tracking.events.navigation.EventOpenRegistrationPage;
import com.evrodor.android.tracking.events.navigation.EventOpenSettingsPage;
import com.evrodor.android.tracking.events.navigation.EventOpenSupportPage;
import com.evrodor.android.tracking.events.request.EventAuthRequest;
import com.evrodor.android.tracking.events.ui.EventAnroidBackButtonPressed;
import com.evrodor.android.tracking.events.ui.menu.EventAvatarButtonPressed;
import com.evrodor.android.tracking.events.ui.menu.EventBackButtonPressed;
import com.evrodor.android.tracking.events.ui.menu.EventMenuButtonPressed;
import com.evrodor.android.tracking.events.ui.menu.EventPurchasedButtonPressed;
import com.evrodor.android.tracking.events.ui.menu.EventSearchButtonPressed;
import com.evrodor.android.tzapi.model.data.Tariff;
import com.evrodor.android.tzapi.model.response.ListTariffsResponse;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Implements ShowModule so the module manager can place fragments in this activity, and
 * MenuActionHandler so the menu views can report clicks by view id and ask for a menu panel
 * switch.
 */
public class MainActivity extends BaseActivity implements ShowModule, MenuActionHandler {

    /**
     * Intent extra key for a DeepLinkData parcelable. It is read and removed both in onNewIntent
     * and in the runnable posted after the root module is committed, so each link is handled at
     * most once.
     */
    public static final String EXTRA_DEEP_LINK_DATA = "EXTRA_DEEP_LINK_DATA";

    /**
     * Duration in milliseconds handed to both menu SlideAnimation objects in createMenuAnimation.
     */
    public static final long MENU_ANIMATION_DURATION = 200L;
    public static final long FRAGMENT_ANIMATION_DURATION = 300L;

    /**
     * Request code whose result, whatever its result code, hides the new-version overlay in
     * onActivityResult.
     */
    public static final int NEW_VERSION_REQUEST_CODE = 378;

    /**
     * Request code for the ad banner screen; its outcome is picked up in onResume through
     * AdCampaignActivity.getResultIntent, not in onActivityResult.
     */
    private static final int REQUEST_AD_CAMPAIGN_RESULT = 110;

    /**
     * Fragment tag of the root module, the decimal GuiType id of the recommended list. showModule
     * gives it to every root fragment it places, and back navigation and logout use it to find the
     * root again.
     */
    private static String mRecommendedTag = Long.toString(GuiType.RECOMMENDED_lIST_VIDEO_FRAGMENT.getId());

    /**
     * Instance-state key under which mPlayerShowed is saved.
     */
    public static final String IS_PLAYER_ACTIVE_TAG = "isPlayActive";

    private static final String PREFS_OVERLAY_FIRST_BANNER_SHOWN = "PREFS_OVERLAY_FIRST_BANNER_SHOWN";

    /**
     * Second-level menu panel now placed in R.id.second_menu; null until the first switchMenu
     * call, so that call always replaces the panel.
     */
    private MenuType currentMenu = null;
    /**
     * Set when a show animation starts and cleared when a hide animation starts.
     */
    private boolean mMenuShowed = false;
    /**
     * Set when a show animation starts and cleared only when a hide animation starts, so it stays
     * true after the menu has fully opened; hideMenu and switchMenu rely on this to close from the
     * show animation's current offset.
     */
    private boolean mDownInProcess = false;
    /**
     * Set when a hide animation starts and cleared only when a show animation starts, so it stays
     * true after the menu has fully closed.
     */
    private boolean mUpInProcess = false;

    private DialogProgress mProgressDialog;

    /**
     * Listener stored by showModule when a new module is pushed; it is fired once and cleared at
     * the end of the hide animation, or after the delay in hideMenu when no animation runs.
     */
    private ShowModuleListener mShowModuleListener;

    private MenuView mMenu;
    private NewVersionOverlay mNewVersionOverlay;

    private int mModuleCount = 1;

    /**
     * Built in createMenuAnimation; any hideMenu or switchMenu call before that would dereference
     * null.
     */
    private SlideAnimation mHideAnimation;
    private SlideAnimation mShowAnimation;

    /**
     * Fragment that was in R.id.content when showModule last ran; it is hidden after the new
     * module is added on top of it.
     */
    private Fragment mPreviousFragment;
    /**
     * Menu height in pixels from R.dimen.menu_height, the unit of every slide offset: one height
     * means closed, two an open panel, three the categories panel.
     */
    private int mMenuHeight;
    /**
     * When true, showModule places nothing and a back press calls hidePlayer instead of
     * navigating.
     */
    private boolean mPlayerShowed = false;

    /**
     * Created lazily by getModulePlaceManager; use that getter, not the field.
     */
    private ModulePlaceManager mModulePlaceManager;

    /**
     * Billing result kept by saveBillingEvent and delivered to its BuyFilmHandler on the next
     * onResume, then cleared so it is delivered once.
     */
    private OnBillingCompleted mSavedBillingEvent;

    /**
     * Every receiver registered through the overrides below; onDestroy unregisters any that are
     * still listed.
     */
    List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is not its task's root but was started from the launcher with
        // ACTION_MAIN, it finishes at once, so a repeated launcher tap brings back the running
        // task instead of stacking a second main screen.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null &&
                    intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }

        }
        ScreenUtil.getInstance().init(this);

        // On builds whose device_type string resource is "PHONE" the screen is locked to portrait;
        // other builds may rotate.
        if (getString(R.string.device_type).equals("PHONE")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        getSupportActionBar().hide();

        FrameLayout rootLayout = (FrameLayout) findViewById(R.id.top_menu);

        // The menu layout is inflated into the top_menu frame before its MenuView can be found by
        // id.
        View.inflate(this, R.layout.view_menu, rootLayout);

        mMenu = (MenuView) findViewById(R.id.top_menu_view);
        // refreshLoginButton receives true only on a fresh start and false when the activity is
        // being restored.
        mMenu.refreshLoginButton(savedInstanceState == null);
        mMenu.refreshPayCounter();
        mMenu.setActivity(this);

        mNewVersionOverlay = (NewVersionOverlay) findViewById(R.id.new_version_overlay);
        // The update overlay is made visible on every creation; a back press or a result with
        // NEW_VERSION_REQUEST_CODE hides it.
        mNewVersionOverlay.setVisibility(View.VISIBLE);

        String login = ParamSetting.getInstance(this).getLogin();
        // isSuperUser is recomputed on each creation: true only if the stored login, lowercased
        // with Locale.ROOT so the result does not depend on the device language, ends with one of
        // the four listed suffixes and a non-empty server image path is also stored. A null or
        // empty login leaves it false.
        isSuperUser = false;
        if (login != null && !login.isEmpty()) {
            String loginLower = login.toLowerCase(java.util.Locale.ROOT);
            if (loginLower.endsWith("@vendor.example") || loginLower.endsWith(".vendor.example")
                    || loginLower.endsWith("@partner.example") || loginLower.endsWith(".partner.example")) {
                String serverImage = ParamSetting.getInstance(this).getPathServerImage();
                if (serverImage != null && !serverImage.isEmpty())
                    isSuperUser = true;
            }
        }

        // The module manager needs this activity as its context before any module starts,
        // including the root module below.
        getModulePlaceManager().setContext(this);

        // Must run before any menu call, since hideMenu and switchMenu use the animation fields it
        // fills.
        createMenuAnimation();

        addSupportFragmentListener();

        // On restore the framework recreates the fragments itself, so only the back button state
        // and the activity reference of each list module are refreshed; on a fresh start the root
        // module is placed.
        if (savedInstanceState != null) {

            mMenu.setBackButtonActive(getSupportFragmentManager().getBackStackEntryCount() > 0);

            List<Fragment> list = getSupportFragmentManager().getFragments();

            for (Fragment fragment: list) {
                if (fragment instanceof BaseListVideoModule) {
                    ((BaseListVideoModule) fragment).setActivity(this);
                }
            }
        } else {
            startRootFragment();
        }

        // Runs on every creation, restores included.
        showAdCampaign();

        // Registered last and unregistered in onDestroy; the onEventMainThread methods receive
        // posts on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent; the extra is removed before
        // handling so the runnable in showModule cannot replay the same link.
        setIntent(intent);
        if(intent != null) {
            DeepLinkData data = intent.getParcelableExtra(EXTRA_DEEP_LINK_DATA);
            intent.removeExtra(EXTRA_DEEP_LINK_DATA);
            handleDeepLink(data);
        }
    }

    /**
     * Проверка intent на наличие url и его открытие. Если url есть и открытие идёт прямо из назначения,
     * сбрасывает да дату чтоб не активировать повторно при возвращении обратно
     */
    private void checkIntentForUrl(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().contentEquals(Intent.ACTION_VIEW)) {
                Uri movieUri = intent.getData();
                if (movieUri.getScheme().contentEquals("evrodor")) {
                    try {
                        int clipId = Integer.parseInt(movieUri.getLastPathSegment());
                        if (clipId >= 0)
                            startUrlDetailsFragment(clipId);
                    } catch (NumberFormatException nfe) {
                    }
                } else if (movieUri.getScheme().contentEquals("http")) {
                    String queryClipId = movieUri.getQueryParameter("clip_id");
                    if (queryClipId != null && !queryClipId.isEmpty()) {
                        try {
                            int clipId = Integer.parseInt(queryClipId);
                            if (clipId >= 0)
                                startUrlDetailsFragment(clipId);
                        } catch (NumberFormatException nfe) {
                        }
                    }
                }
                intent.setData(null);
            }
        }
    }

    public void startUrlDetailsFragment(int clipId) {
        startUrlDetailsFragment(clipId, false);
    }
    /**
     * Shows a progress dialog, fetches the video data for the clip id and, on API status 0,
     * converts it to a MovieInfo and starts VIDEO_VIEW_FRAGMENT with the id under "VIDEO_ID" and
     * the info under "VIDEO_DESCRIPTION_INFO". isRoot is passed on to the module manager
     * unchanged.
     */
    public void startUrlDetailsFragment(final int clipId, final boolean isRoot) {
        // The field is replaced on each call, and the callback dismisses the dialog shown by
        // its own call.
        final DialogProgress progressDialog = new DialogProgress();
        mProgressDialog = progressDialog;
        progressDialog.show(getSupportFragmentManager(), "progress");

        EvroDorApiAdapter.getApi().getVideoData(Integer.toString(clipId)).enqueue(new Callback<SingleVideoApiResponse>() {

            // Limits the attempts to three: failure 1 gives counter 1 and a retry, failure 2 gives
            // 2 and a retry, failure 3 gives 3, which is not below 3, so the dialog is dismissed
            // and nothing opens.
            private static final int MAX_FAILS = 3;

            private int mClipId = clipId;

            private int mFailCounter = 0;

            @Override
            public void onResponse(Response<SingleVideoApiResponse> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    SingleVideoApiResponse apiResponse = response.body();
                    // Status 0 is the API's success value; any other status is retried the same
                    // way as an HTTP error or a network failure.
                    if (apiResponse.getStatus() == 0) {
                        MovieInfo movieInfo = EvroDorApiAdapter.convertVideoDataToMovieInfo(apiResponse.getVideoData());
                        final Bundle bundle = new Bundle();
                        bundle.putLong("VIDEO_ID", clipId);
                        Map<String, Object> models = new HashMap<>();
                        models.put("VIDEO_DESCRIPTION_INFO", movieInfo);

                        getModulePlaceManager().startNewModule(GuiType.VIDEO_VIEW_FRAGMENT, bundle, isRoot, true, models);
                        progressDialog.dismiss();
                    } else {
                        tryRestart();
                    }
                } else {
                    tryRestart();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                tryRestart();
            }

            private void tryRestart() {
                if (++mFailCounter < MAX_FAILS) {
                    // The same callback object is enqueued on a fresh call, so mFailCounter
                    // carries over from one attempt to the next.
                    EvroDorApiAdapter.getApi().getVideoData(Integer.toString(mClipId)).enqueue(this);
                } else {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Resets the panel to the categories menu, swaps in the registered-user menu 300 ms later and
     * runs the hide animation with a 300 ms start offset, so the panel swap and the slide begin
     * together.
     */
    public void hideMenu() {
        hideHints();
        switchMenu(MenuType.CATEGORIES_MENU_FRAGMENT, false, 0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switchMenu(MenuType.REGISTERED_USER_MENU_FRAGMENT, false, 0);
            }
        }, 300);
        hideMenu(300);
    }

    /**
     * Makes the menu visible and leaves fullscreen mode: below Jelly Bean by clearing
     * FLAG_FULLSCREEN on the window, on later versions by resetting the decor view's system UI
     * flags to 0.
     */
    public void showMenu() {
        mMenu.setVisibility(View.VISIBLE);
        if(getString(R.string.device_type).equals("PHONE")){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        else
            getWindow().getDecorView().setSystemUiVisibility(0);

    }

    /**
     * Places the recommended list as the root module, replacing whatever root was in R.id.content.
     */
    public void startRootFragment() {
        Log.d("DeepLinkUtil", "Starting root fragment");
        getModulePlaceManager().startNewModule(GuiType.RECOMMENDED_lIST_VIDEO_FRAGMENT, null, true, true);
    }

    private void addSupportFragmentListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Back stack entries are named "<guiId>_<hashCode>". In offline mode, a stack
                // holding only one entry whose GUI id is 9 keeps the menu back button disabled; in
                // every other case the button is enabled exactly when the stack is not empty.
                if (getSupportFragmentManager().getBackStackEntryCount() == 1 && getSupportFragmentManager().getBackStackEntryAt(0).getName().startsWith("9_")  && isOfflineMode) {
                    mMenu.setBackButtonActive(false);
                } else {
                    mMenu.setBackButtonActive(getSupportFragmentManager().getBackStackEntryCount() > 0);
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_PLAYER_ACTIVE_TAG, mPlayerShowed);
        outState.putString("saved", "saved");

        super.onSaveInstanceState(outState);
    }

    @Override
    public ModulePlaceManager getModulePlaceManager() {
        // Created on first use, so any caller, onCreate included, gets the same instance.
        if (mModulePlaceManager == null)
            mModulePlaceManager = new ModulePlaceManager();
        return mModulePlaceManager;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only reports the back key on press-down; the event still goes through default dispatch,
        // which then leads to onBackPressed.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    EvroDorApp.getTracker().reportEvent(new EventAnroidBackButtonPressed());
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Checked in order: an open player is closed first, then a visible update overlay is
        // hidden, and only then does the module back stack change.
        if (mPlayerShowed) {
            hidePlayer();
        } else if (mNewVersionOverlay.getVisibility() == View.VISIBLE) {
            mNewVersionOverlay.setVisibility(View.GONE);
        } else {
            hideSoftKeyboard();
            showMenu();
            // The image memory cache is cleared before the revealed module draws again.
            AsyncImageLoader.getInstance(this).clearMemoryCache();
            hideHints();

            FragmentManager manager = getSupportFragmentManager();

            int count = manager.getBackStackEntryCount();

            if (count > 0) {
                // With two or more entries, scans downward from the entry below the top and counts
                // entries whose GuiType is not saved, stopping at the first saved one; those are
                // popped together with the top. Example: stack A(saved), B(not saved), C: i=1 is
                // B, count 1; i=0 is A, stop. showLastFragment(1) reveals A, then C and B are
                // popped.
                if (count > 1) {
                    int notSavedCount = 0;
                    for (int i = count - 2; i >= 0; i--) {
                        FragmentManager.BackStackEntry entity = manager.getBackStackEntryAt(i);
                        try {

                            // The GUI id is the part of the entry name before "_"; a name whose
                            // prefix is not an integer is counted as not saved.
                            int guiId = Integer.parseInt(entity.getName().split("_")[0]);
                            GuiType guiType = GuiType.getGuiById(guiId);
                            if (guiType.isSaved()) {
                                break;
                            }
                        } catch (NumberFormatException nfe) {
                        }

                        notSavedCount++;

                    }

                    // Runs before any pop, because showLastFragment computes its index from the
                    // stack as it still is.
                    showLastFragment(notSavedCount);

                    // The fragment is looked up by the entry name, which is also its tag, before
                    // the pop, and is then removed in its own transaction.
                    Fragment removedFragment = manager.findFragmentByTag(manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName());
                    manager.popBackStack();
                    if (removedFragment != null) {
                        manager.beginTransaction().remove(removedFragment).commitAllowingStateLoss();
                    }

                    // Pops the not-saved entries counted above, removing each one's fragment the
                    // same way.
                    for (int i = 0; i < notSavedCount; i++) {
                        removedFragment = manager.findFragmentByTag(manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName());
                        manager.popBackStack();
                        if (removedFragment != null) {
                            manager.beginTransaction().remove(removedFragment).commitAllowingStateLoss();
                        }
                    }

                } else {
                    // With a single entry the root fragment, found by mRecommendedTag, is shown
                    // and resumed directly, and its category toast is shown 300 ms later, after
                    // the show transaction.
                    final Fragment firstFragment = manager.findFragmentByTag(mRecommendedTag);

                    if (firstFragment != null) {
                        FragmentTransaction tr = manager.beginTransaction();
                        tr.show(firstFragment).commitAllowingStateLoss();
                        if (firstFragment instanceof BaseCategoryFragment) {
                            ((BaseCategoryFragment) firstFragment).onResumeFromBackStack();
                        }
                        firstFragment.onResume();

                        if (firstFragment instanceof BaseCategoryFragment) {
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ((BaseCategoryFragment) firstFragment).showCategoryToast();

                                }
                            }, 300);
                        }

                        Fragment removedFragment = manager.findFragmentByTag(manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName());
                        manager.popBackStack();
                        if (removedFragment != null) {
                            manager.beginTransaction().remove(removedFragment).commitAllowingStateLoss();
                        }
                    }
                }
                // The menu slides closed with the fragment animation duration as its start delay.
                hideMenu(getResources().getInteger(R.integer.fragment_animation_duration));
                // Every list module still held by the manager gets onResume after the pop.
                for (int i = 0; i < manager.getFragments().size(); i++) {
                    Fragment fr = manager.getFragments().get(i);
                    if (fr != null && fr instanceof BaseListVideoModule) {

                        fr.onResume();
                    }
                }
                System.gc();

            } else {
                // With an empty back stack the default handling runs, which finishes the activity.
                super.onBackPressed();
            }
        }

    }

    private void showFirstModule() {
        AsyncImageLoader.getInstance(this).clearMemoryCache();
        hideHints();

        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                getSupportFragmentManager().popBackStack();
            }
            showLastFragment(count);
            hideMenu(getResources().getInteger(R.integer.fragment_animation_duration));
        }
        System.gc();
    }

    /**
     * Reveals the fragment that will be on top once the top entry and notSavedCount more entries
     * are popped: the entry at index count-2-notSavedCount when the stack has more than
     * notSavedCount+1 entries, otherwise the root found by mRecommendedTag. Example: count 3 and
     * notSavedCount 1 give index 0; count 2 and notSavedCount 1 fall to the root.
     */
    private void showLastFragment(int notSavedCount) {
        try {
            FragmentManager fragMan = getSupportFragmentManager();
            final FragmentTransaction transaction = fragMan.beginTransaction();

            if (fragMan.getBackStackEntryCount() > notSavedCount + 1) {
                Fragment showedFragment = fragMan.findFragmentByTag(getSupportFragmentManager().getBackStackEntryAt(fragMan.getBackStackEntryCount() - 2 - notSavedCount)
                        .getName());

                if (showedFragment != null) {
                    // Uses commit rather than commitAllowingStateLoss, so after state saving it
                    // throws IllegalStateException, which the catch below only logs.
                    transaction.show(showedFragment).commit();
                    if (showedFragment instanceof BaseFragment) {
                        if (showedFragment instanceof BaseCategoryFragment) {
                            final Fragment finalFragment = showedFragment;
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    ((BaseCategoryFragment) finalFragment).showCategoryToast();

                                }
                            }, 300);
                        }
                        ((BaseFragment) showedFragment).onResumeFromBackStack();
                    }

                }
            } else {
                // The root fragment is cast to BaseFragment, so a root of any other type would
                // throw ClassCastException here.
                final BaseFragment fr = (BaseFragment) getSupportFragmentManager().findFragmentByTag(mRecommendedTag);
                if (fr != null) {
                    transaction.show(fr).commit();
                    if (fr instanceof BaseCategoryFragment) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                ((BaseCategoryFragment) fr).showCategoryToast();

                            }
                        }, 300);
                    }
                    fr.onResumeFromBackStack();
                }
            }

        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }

    }

    @Override
    public void showModule(ModuleFragment moduleFragment, Bundle bundle, final GuiType guiType, final boolean isRoot, boolean showNewInstance, ShowModuleListener showModuleListener) {

        // While the player is shown nothing is placed, but the listener is still told at once so
        // the caller does not wait for a menu animation.
        if (mPlayerShowed) {
            showModuleListener.onModuleShow();
        } else {
            final FragmentManager fragMan = getSupportFragmentManager();

            hideHints();
            AsyncImageLoader.getInstance(this).clearMemoryCache();

            // One more than the back stack depth before this module is added.
            mModuleCount = fragMan.getBackStackEntryCount() + 1;

            mPreviousFragment = fragMan.findFragmentById(R.id.content);

            // A root module replaces the content under mRecommendedTag with no back stack entry,
            // and the listener is told at once since no menu animation is awaited.
            if (isRoot) {
                fragMan.beginTransaction().setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right).replace(R.id.content, moduleFragment.getFragment(), mRecommendedTag).commit();
                showModuleListener.onModuleShow();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // executePendingTransactions makes the root replace finish before a
                        // pending deep link starts another module on top of it; the extra is
                        // removed so the link is handled once.
                        fragMan.executePendingTransactions();
                        // Обработка диплинка
                        Intent intent = getIntent();
                        if (intent != null) {
                            DeepLinkData data = intent.getParcelableExtra(EXTRA_DEEP_LINK_DATA);
                            intent.removeExtra(EXTRA_DEEP_LINK_DATA);
                            handleDeepLink(data);
                        }
                    }
                });
            } else {
                // If showNewInstance is false and the top entry already has this GUI id, nothing
                // is added: the menu closes at once and the listener is told. Example: top entry
                // "12_4567" and a GuiType whose id is 12.
                if (!showNewInstance &&  (fragMan.getBackStackEntryCount() > 0 && fragMan.getBackStackEntryAt(fragMan.getBackStackEntryCount() - 1).getName().split("_")[0].equals(Long.toString(guiType.getId()))) ) {
                    hideMenu(0);
                    showModuleListener.onModuleShow();
                } else {
                    try {


                        // The fragment is added, not replaced, under the tag "<guiId>_<fragment
                        // hashCode>", and the same string names the back stack entry; back
                        // navigation parses the id from it and finds the fragment by it.
                        final FragmentTransaction transaction = fragMan
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_left,
                                        R.anim.slide_out_left,
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_right).add(R.id.content, moduleFragment.getFragment(), Long.toString(guiType.getId()) + "_" + moduleFragment.getFragment().hashCode());
                        transaction.addToBackStack(Long.toString(guiType.getId()) + "_" + moduleFragment.getFragment().hashCode()).commitAllowingStateLoss();

                        // The previous fragment stays visible for twice the fragment animation
                        // duration while the new one slides in, and is then hidden.
                        hideLastFragment(getResources().getInteger(R.integer.fragment_animation_duration) * 2L, mPreviousFragment);
                        // Fired when the menu hide animation that starts next ends, or after its
                        // delay if the menu is already closed.
                        mShowModuleListener = showModuleListener;
                        hideMenu(getResources().getInteger(R.integer.fragment_animation_duration));
                        hideSoftKeyboard();
                    } catch (IllegalStateException ise) {
                        ise.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Opens PlayerActivity with "MOVIE_ID" as a long; for a movie whose download status is
     * DOWNLOADED it also passes the local media URI, the local subtitle URI and the decryption key
     * from the download manager.
     */
    public void showPlayer(int clipId) {
        Intent intent = new Intent(this, PlayerActivity.class);
        intent.putExtra("MOVIE_ID", (long)clipId);
        MovieDownloadManager downloadManager = EvroDorApp.getDownloadManager();
        if(downloadManager.getMovieStatus((long)clipId) == MovieDownloadManager.Status.DOWNLOADED) {
            TZMovieLocal movie = downloadManager.getMovie((long) clipId);

            // вычисляем 2 строки заголовка
            String clipTitle = movie.getClipSetName();
            String clipSubTitle = "";
            if (clipTitle == null || clipTitle.length() == 0) {
                clipTitle = movie.getName();
            } else {
                if(movie.getClipSeasonNumber()!=null && movie.getClipSeasonNumber().length()>0){
                    clipSubTitle = String.format(getString(R.string.player_season_subtitle), String.valueOf(movie.getClipSeasonNumber()), String.valueOf(movie.getClipPosition()));
                }else{
                    clipSubTitle = String.format(getString(R.string.player_episode_subtitle), String.valueOf(movie.getClipPosition()));
                }
            }
            String[] ss = { clipTitle, clipSubTitle };
            intent.putExtra("LOCAL_URI", downloadManager.getLocalUri(movie));
            intent.putExtra("LOCAL_SUBS_URI", downloadManager.getLocalSubsUri(movie));
            intent.putExtra("LOCAL_KEY", movie.getDecryptionKey());
        }

        startActivity(intent);
        // The player slides in from the same side as a pushed module.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public void hidePlayer() {
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Each registration is recorded so onDestroy can unregister whatever is left.
        receivers.add(receiver);
        return super.registerReceiver(receiver, filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        receivers.add(receiver);
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // Removes every listed occurrence by identity before unregistering; the
        // IllegalArgumentException thrown for a receiver that is not registered is caught and
        // logged.
        Iterator<BroadcastReceiver> iterator = receivers.iterator();
        while (iterator.hasNext()) {
            BroadcastReceiver rec = iterator.next();
            if (rec == receiver)
                iterator.remove();
        }
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Iterates over a copy because unregisterReceiver removes entries from the list.
            for (final BroadcastReceiver receiver : new ArrayList<BroadcastReceiver>(receivers)) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().unregister(this);

    }

    /**
     * After the delay, tells the fragment through onDownInBackStack that it went below the top and
     * hides it; the fragment is cast to BaseFragment, and an IllegalStateException from the hide
     * transaction is only logged.
     */
    private void hideLastFragment(long delay, final Fragment fragment) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ((BaseFragment) fragment).onDownInBackStack();
                    FragmentManager fragMan = getSupportFragmentManager();
                    FragmentTransaction transaction = fragMan.beginTransaction();
                    transaction.hide(fragment);
                    transaction.commitAllowingStateLoss();
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }
        }, delay);
    }

    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus returns null when no view has focus; the resulting
            // NullPointerException is caught, so the call then does nothing.
            IBinder token = getCurrentFocus().getWindowToken();

            if (token != null && imm != null) {
                imm.hideSoftInputFromWindow(token, 0);
            }
        } catch (NullPointerException npe) {

        }

    }

    /**
     * Handles top menu clicks by view id; each branch reports its tracking event before acting.
     */
    @Override
    public void onMenuItemClick(int id) {

        switch (id) {
            case R.id.backButton:
                // Back is acted on only with a non-empty back stack, so this button never finishes
                // the activity.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    EvroDorApp.getTracker().reportEvent(new EventBackButtonPressed());
                    onBackPressed();
                }
                break;
            case R.id.purchasesButton:
                // Without a stored user id the purchases button opens the downloads list directly;
                // with one it opens the purchases panel.
                if (ParamSetting.getInstance(this).getUserId() == null) {
                    EvroDorApp.getTracker().reportEvent(new EventOpenDownloadsPage());
                    getModulePlaceManager().startNewModule(GuiType.DOWNLOADED_LIST_VIDEO_FRAGMENT, null, false, false);
                } else {
                    EvroDorApp.getTracker().reportEvent(new EventPurchasedButtonPressed());
                    switchMenu(MenuType.PURCHASES_MENU_FRAGMENT, true);
                }
                break;
            case R.id.loginButton:
                EvroDorApp.getTracker().reportEvent(new EventAvatarButtonPressed());
                onLoginBtnClick();
                break;
            case R.id.payButtonLayout:
                EvroDorApp.getTracker().reportEvent(new EventOpenBalancePage());
                startActivity(InAppConfig.getBillingActivityIntent(this));
                break;
            case R.id.categoryButton:
                EvroDorApp.getTracker().reportEvent(new EventMenuButtonPressed());
                switchMenu(MenuType.CATEGORIES_MENU_FRAGMENT, true);
                break;
            case R.id.searchButton:
                EvroDorApp.getTracker().reportEvent(new EventSearchButtonPressed());
                // Search uses the adjust-resize keyboard mode, while registration, login and
                // settings use adjust-pan.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                getModulePlaceManager().startNewModule(GuiType.SEARCH_FRAGMENT, null, false, false);
                break;
        }

    }

    private void onLoginBtnClick() {
        hideHints();
        ParamSetting paramSetting = ParamSetting.getInstance(this);
        // Cookies are reloaded before reading, and a user counts as logged out only when both the
        // user id and the session id are null.
        paramSetting.loadCookiesSetting();
        String userId = paramSetting.getUserId();
        String vLogSsId = paramSetting.getVLogSsId();

        if (userId == null && vLogSsId == null) {
            switchMenu(MenuType.UNREGISTERED_USER_MENU_FRAGMENT, true);
        } else {
            switchMenu(MenuType.REGISTERED_USER_MENU_FRAGMENT, true);
        }

    }

    /**
     * Each hint popup has its close listener cleared before it is hidden, so no earlier listener
     * stays attached.
     */
    public void hideHints() {
        HintFavoritesPopup.getInstance(this).setOnCloseListener(null);
        HintFavoritesPopup.getInstance(this).hide();
        HintRemindPasswordPopup.getInstance(this).setOnCloseListener(null);
        HintRemindPasswordPopup.getInstance(this).hide();
        HintThinkingPopup.getInstance(this).setOnCloseListener(null);
        HintThinkingPopup.getInstance(this).hide();
        HintWelcomePopup.getInstance(this).setOnCloseListener(null);
        HintWelcomePopup.getInstance(this).hide();
        HintWelcomeUserPopup.getInstance(this, "").setOnCloseListener(null);
        HintWelcomeUserPopup.getInstance(this, "").hide();
    }

    @Override
    public void onSecondMenuItemClick(int id) {

        // The bundle is filled only by the category branches, which pass the catalog id of the
        // chosen entry as "catalogId".
        Bundle bundle = new Bundle();

        switch (id) {
            case R.id.registerBtn:
                EvroDorApp.getTracker().reportEvent(new EventOpenRegistrationPage());
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getModulePlaceManager().startNewModule(GuiType.REGISTRATION_FRAGMENT, null, false, false);
                break;
            case R.id.loginBtn:
                EvroDorApp.getTracker().reportEvent(new EventOpenAuthorizationPage());
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                hideMenu(0);
                // Login runs in a separate AuthorizationActivity after the menu closes at once.
                Intent intent = new Intent(this, AuthorizationActivity.class);
                startActivity(intent);
                break;
            case R.id.films_category:
                EvroDorApp.getTracker().reportEvent(new EventOpenCategoryMovies());
                bundle.putInt("catalogId", 71);
                getModulePlaceManager().startNewModule(GuiType.CATEGORY_LIST_VIDEO_FRAGMENT, bundle, false, true);
                break;
            case R.id.serials_category:
                EvroDorApp.getTracker().reportEvent(new EventOpenCategoryShows());
                bundle.putInt("catalogId", 675);
                getModulePlaceManager().startNewModule(GuiType.CATEGORY_LIST_VIDEO_FRAGMENT, bundle, false, true);
                break;
            case R.id.mult_category:
                EvroDorApp.getTracker().reportEvent(new EventOpenCategoryCartoons());
                bundle.putInt("catalogId", 678);
                getModulePlaceManager().startNewModule(GuiType.CATEGORY_LIST_VIDEO_FRAGMENT, bundle, false, true);
                break;
            case R.id.video_purchased:
                EvroDorApp.getTracker().reportEvent(new EventOpenPurchasesPage());
                getModulePlaceManager().startNewModule(GuiType.PURCHASED_LIST_VIDEO_FRAGMENT, null, false, false);
                break;
            case R.id.video_downloaded:
                EvroDorApp.getTracker().reportEvent(new EventOpenDownloadsPage());
                getModulePlaceManager().startNewModule(GuiType.DOWNLOADED_LIST_VIDEO_FRAGMENT, null, false, false);
                break;
            case R.id.user_settings:
                EvroDorApp.getTracker().reportEvent(new EventOpenSettingsPage());
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                getModulePlaceManager().startNewModule(GuiType.SETTING_FRAGMENT, null, false, false);
                break;
            case R.id.user_favorite:
                EvroDorApp.getTracker().reportEvent(new EventOpenFavoritesPage());
                getModulePlaceManager().startNewModule(GuiType.FAVORITES_lIST_VIDEO_FRAGMENT, null, false, false);
                break;
            case R.id.support:
                EvroDorApp.getTracker().reportEvent(new EventOpenSupportPage());
                getModulePlaceManager().startNewModule(GuiType.SUPPORT_FRAGMENT, null, false, false);
                break;
            case R.id.user_logout:
                EvroDorApp.getTracker().reportEvent(new EventUserLogout());
                logout();

                break;
        }

    }

    /**
     * Local state changes before the server call: a superuser state event is posted if the user
     * was one, the pay service is cleaned and the flag is cleared. Both the response and the error
     * path then clear authorization, refresh the menu, clean favorites and payments, pop the back
     * stack and open the unregistered-user panel; they differ in how the root is restored.
     */
    private void logout() {
        final ParamSetting paramSetting = ParamSetting.getInstance(this);
        if (isSuperUser) {
            EventBus.getDefault().post(new OnSuperUserStateChanged());
        }
        PayService.getInstance().clean();
        isSuperUser = false;
        UserLogoutQuery.Args args = new UserLogoutQuery.Args();
        args.setHandler(new ServerQuery.Handler<Void>() {
            @Override
            public void onResponse(Void aVoid) {
                try {
                    paramSetting.clearAutorization();
                    mMenu.refreshLoginButton(true);
                    mMenu.refreshPayCounter();
                    FavoriteService.getInstance().clean();
                    PayService.getInstance().clean();

                    int count = getSupportFragmentManager().getBackStackEntryCount();

                    // Each pop is asynchronous, so the entries are still listed when
                    // startRootFragment runs.
                    for (int i =0; i< count; i++) {
                        if (getSupportFragmentManager() != null) {
                            getSupportFragmentManager().popBackStack();
                        }
                    }

                    // After a successful logout a fresh recommended list always replaces the root.
                    startRootFragment();
                    switchMenu(MenuType.UNREGISTERED_USER_MENU_FRAGMENT,
                            true);
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }

            }

            @Override
            public void onError(ServerQuery.Error error) {
                try {
                    Toast.makeText(MainActivity.this,
                            R.string.deAutorization_error, Toast.LENGTH_LONG)
                            .show();
                    paramSetting.clearAutorization();
                    mMenu.refreshLoginButton(true);
                    mMenu.refreshPayCounter();
                    FavoriteService.getInstance().clean();
                    PayService.getInstance().clean();
                    int count = getSupportFragmentManager().getBackStackEntryCount();

                    // On error, if the stack was already empty the existing root is resumed in
                    // place; otherwise a new recommended root is started.
                    boolean root = count == 0;

                    for (int i =0; i< count; i++) {
                        getSupportFragmentManager().popBackStack();
                    }

                    BaseFragment fr = (BaseFragment) getSupportFragmentManager()
                            .findFragmentByTag(mRecommendedTag);

                    if (root) {
                        if (fr != null) {
                            fr.onResumeFromBackStack();
                            fr.onResume();
                        }
                    } else {
                        getModulePlaceManager().startNewModule(
                                GuiType.RECOMMENDED_lIST_VIDEO_FRAGMENT, null,
                                true, false);
                    }
                    switchMenu(MenuType.UNREGISTERED_USER_MENU_FRAGMENT, true);

                    // The root's favorites are cleared only when it is a category fragment.
                    if (fr != null && fr instanceof BaseCategoryFragment) {
                        ((BaseCategoryFragment) fr).clearFavorites();
                    }
                } catch (IllegalStateException ise) {
                    ise.printStackTrace();
                }
            }
        });

        // The handler set on args receives the outcome.
        QueryService.getInstance().deAuthorizationUser(this, this, args);

    }

    private void createMenuAnimation() {

        // Show slides the content frame from one menu height to two, hide from two to one; with a
        // 48 px menu height that is 48 to 96 and 96 to 48.
        mMenuHeight = (int) getResources().getDimension(R.dimen.menu_height);

        mShowAnimation = new SlideAnimation(this, mMenuHeight, mMenuHeight * 2, MENU_ANIMATION_DURATION);
        mHideAnimation = new SlideAnimation(this, mMenuHeight * 2, mMenuHeight, MENU_ANIMATION_DURATION);

        mHideAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Flags change at animation start, so a call made while an animation runs already
                // sees the new direction.
                mUpInProcess = true;
                mDownInProcess = false;
                mMenuShowed = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener stored by showModule fires once, when the menu has finished
                // closing.
                if (mShowModuleListener != null) {
                    mShowModuleListener.onModuleShow();
                    mShowModuleListener = null;
                }

            }
        });
        mShowAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mDownInProcess = true;
                mUpInProcess = false;
                mMenuShowed = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

    }

    /**
     * The delay becomes the hide animation's start offset. While mDownInProcess is set, which
     * holds during and after a show, the show is cancelled and the hide restarts from the show's
     * current offset down to one menu height, so the content does not jump. If no animation
     * applies, the pending listener fires after the delay.
     */
    public void hideMenu(long delay) {
        HintThinkingPopup.getInstance(this).hide();
        mHideAnimation.setStartOffset(delay);
        if (mDownInProcess) {
            mShowAnimation.cancel();
            mHideAnimation.reset();
            mHideAnimation.setParameters(mShowAnimation.getOffset(), mMenuHeight);
            mHideAnimation.runAnimation();
        } else if (mMenuShowed) {
            mHideAnimation.reset();
            mHideAnimation.runAnimation();
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mShowModuleListener != null) {
                        mShowModuleListener.onModuleShow();
                        mShowModuleListener = null;
                    }
                }
            }, delay);
        }

    }

    /**
     * The last fragment in the manager's list decides whether both animations are told that a
     * background exists: true for the password, registration and auth-start fragments.
     */
    public void switchMenu(MenuType menu, boolean showMenu, int offset) {
        boolean existBackground = false;

        int size = getSupportFragmentManager().getFragments().size();
        Fragment fr = getSupportFragmentManager().getFragments().get(size - 1);

        if (fr instanceof GetNewPasswordFragment
                || fr instanceof RegistrationFragment || fr instanceof AuthStartFragment) {
            existBackground = true;
        }

        mShowAnimation.setExistBackground(existBackground);
        mHideAnimation.setExistBackground(existBackground);
        // offset goes to the show animation; the two-argument overload passes -1 and hideMenu
        // passes 0.
        mShowAnimation.setOffset(offset);
        mHideAnimation.setStartOffset(0);
        // A different panel replaces the R.id.second_menu fragment and animates to that panel's
        // height: three menu heights for categories, two for others.
        if (!menu.equals(currentMenu)) {

            FrameLayout content = (FrameLayout) findViewById(R.id.content);

            SecondMenuFragment newFragment = MenuGenerator.getInstance(menu, this);

            FragmentManager fragMan = getSupportFragmentManager();

            fragMan.beginTransaction().replace(R.id.second_menu, newFragment.getFragment()).commitAllowingStateLoss();

            mShowAnimation.setFrameLayout(content);
            mHideAnimation.setFrameLayout(content);

            // A hide in progress is cancelled and the show restarts from the hide's current
            // offset.
            if (mUpInProcess) {
                mHideAnimation.cancel();
                mShowAnimation.reset();
                if (menu == MenuType.CATEGORIES_MENU_FRAGMENT) {
                    mShowAnimation.setParameters(mHideAnimation.getOffset(), mMenuHeight * 3);
                } else {
                    mShowAnimation.setParameters(mHideAnimation.getOffset(), mMenuHeight * 2);
                }
                mShowAnimation.runAnimation();

            } else if (!mMenuShowed) {
                // From closed, categories open from one to three heights; other panels reuse the
                // show animation's current parameters.
                mShowAnimation.reset();
                if (menu == MenuType.CATEGORIES_MENU_FRAGMENT) {
                    mShowAnimation.setParameters(mMenuHeight, mMenuHeight * 3);
                }
                mShowAnimation.runAnimation();

            } else {
                // Already open: to categories goes from two to three heights, from categories back
                // to two, and between two other panels the animation runs from two to two, so only
                // the panel changes while the flags are still updated.
                if (menu == MenuType.CATEGORIES_MENU_FRAGMENT) {
                    mShowAnimation.reset();
                    mShowAnimation.setParameters(mMenuHeight * 2, mMenuHeight * 3);
                    mShowAnimation.runAnimation();
                } else if (currentMenu == MenuType.CATEGORIES_MENU_FRAGMENT) {
                    mShowAnimation.reset();
                    mShowAnimation.setParameters(mMenuHeight * 3, mMenuHeight * 2);
                    mShowAnimation.runAnimation();
                } else {
                    mShowAnimation.reset();
                    mShowAnimation.setParameters(mMenuHeight * 2, mMenuHeight * 2);
                    mShowAnimation.runAnimation();
                }
            }
            // Recorded only after the animation starts, so the branch checks above compare against
            // the previous panel.
            currentMenu = menu;
            showHint(menu);
        } else {

            // The same panel toggles: a running hide reopens from its current offset; with
            // mDownInProcess set and showMenu true the menu closes from the show's offset, and
            // with showMenu false nothing moves; when neither flag is set it opens or closes by
            // mMenuShowed.
            HintThinkingPopup.getInstance(this).hide();

            if (mUpInProcess) {
                mHideAnimation.cancel();
                mShowAnimation.reset();
                if (menu == MenuType.CATEGORIES_MENU_FRAGMENT) {
                    mShowAnimation.setParameters(mHideAnimation.getOffset(), mMenuHeight * 3);
                } else {
                    mShowAnimation.setParameters(mHideAnimation.getOffset(), mMenuHeight * 2);
                }
                mShowAnimation.runAnimation();
                showHint(menu);
            } else if (mDownInProcess) {

                if (showMenu) {
                    mShowAnimation.cancel();
                    mHideAnimation.reset();
                    mHideAnimation.setParameters(mShowAnimation.getOffset(), mMenuHeight);
                    mHideAnimation.runAnimation();
                }
            } else {
                if (mMenuShowed) {
                    mHideAnimation.reset();
                    mHideAnimation.runAnimation();

                } else {
                    mShowAnimation.reset();
                    mShowAnimation.runAnimation();
                }
            }

        }
    }

    @Override
    public void switchMenu(MenuType menu, boolean showMenu) {
        // Passes -1 as the show animation offset.
        switchMenu(menu, showMenu, -1);
    }

    private void showHint(MenuType menu) {
        hideHints();
        if (menu == MenuType.UNREGISTERED_USER_MENU_FRAGMENT) {
        }
    }

    @Override
    public void onResume() {
        
        super.onResume();
        hideHints();
        // Fullscreen mode is reset each time this screen comes back.
        DialogUtil.bFullScreenMode = false;
        // Events cached in a session that has timed out go to the analytics service.
        EvroDorApp.getTracker().flushEvents();

        // The ad banner screen's result is held in a static slot; it is handled here and cleared
        // so it is acted on once.
        Intent data = AdCampaignActivity.getResultIntent();
        if (data != null) {
            handleAdCampaignResult(data);
            AdCampaignActivity.clearResultIntent();
        }

        // A billing result saved while this activity was in the background reaches its handler
        // only now, then is dropped.
        if (mSavedBillingEvent != null) {
            if (mSavedBillingEvent.isSuccessful()) {
                mSavedBillingEvent.getBuyFilmHandler().onBillingSuccess();
            } else {
                mSavedBillingEvent.getBuyFilmHandler().onBillingFailure();
            }
            mSavedBillingEvent = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The root content is invalidated and the overlay lays itself out again for the new
        // configuration.
        findViewById(android.R.id.content).invalidate();
        NewVersionOverlay overlay = (NewVersionOverlay) findViewById(R.id.new_version_overlay);
        overlay.prepareView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request is forwarded only to an AuthStartFragment now in R.id.content;
        // exceptions it throws are swallowed.
        if (requestCode == NEW_VERSION_REQUEST_CODE) {
            mNewVersionOverlay.setVisibility(View.GONE);
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
            if (fragment != null && this != null && fragment instanceof AuthStartFragment) {
                try {
                    fragment.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions,
        int[] grantResults) {
        // Only the accounts permission request is forwarded, and only to an AuthStartFragment in
        // R.id.content.
        switch (requestCode) {
            case AuthStartFragment.REQUEST_GET_ACOOUNTS_PERMISSION: {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
                if (fragment != null && this != null && fragment instanceof AuthStartFragment) {
                    try {
                        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Удаляет первую запись бэкстека и её фрагмент через рефлексию
     * внутренних полей FragmentManager.
     */
    private void removeBackStackEntry(List<FragmentManager.BackStackEntry> backStack) throws Exception {
        FragmentManager fm = getSupportFragmentManager();
        synchronized (fm) {

            List<Fragment> activeFragments = fm.getFragments();

            int backStackSize = backStack.size();

            for (int i = 1; i < backStackSize; i++) {
                int newIndex = i - 1;
                BackStackEntry tmpBse = backStack.get(i);
                if (tmpBse != null) {
                    setValueToField(null, backStack.get(i), "mIndex", newIndex);
                }
            }

            BackStackEntry removedEntry = backStack.remove(0);
            setValueToField(null, removedEntry, "mIndex", backStack.size());
            setValueToField(null, removedEntry, "mEnterAnim", 0);
            setValueToField(null, removedEntry, "mExitAnim", 0);
            setValueToField(null, removedEntry, "mPopEnterAnim", 0);
            setValueToField(null, removedEntry, "mPopExitAnim", 0);
            // освобождаю последнее OP
            Object removedEntryOpHead = getValueFromField(null, removedEntry, "mHead");
            Object removedOpRemovedFragment = getValueFromField(null, removedEntryOpHead, "removed");
            Object nextEntryOpHead = getValueFromField(null, backStack.get(0), "mHead");
            setValueToField(null, nextEntryOpHead, "removed", removedOpRemovedFragment);
            Object nextEntryOpTail = getValueFromField(null, backStack.get(0), "mTail");
            setValueToField(null, nextEntryOpTail, "removed", removedOpRemovedFragment);

            Fragment removedFragment = fm.findFragmentByTag(removedEntry.getName());
            removedFragment.setEnterTransition(null);
            removedFragment.setExitTransition(null);
            removedFragment.setReenterTransition(null);
            removedFragment.setReturnTransition(null);

            ((BaseFragment) removedFragment).mRemoveAnimation = true;

            try {
                Method performDestoryMethod = Fragment.class.getDeclaredMethod("performDestroy");
                performDestoryMethod.setAccessible(true);
                performDestoryMethod.invoke(removedFragment);


                List<BackStackEntry> backStackIndices = (List<BackStackEntry>) getValueFromField(fm.getClass(), fm, "mBackStackIndices");

                boolean removed = false;

                for (int i = 0; i < activeFragments.size(); i++) {
                    if (activeFragments.get(i).equals(removedFragment)) {
                        activeFragments.remove(i);
                        removed = true;
                        i--;
                    } else if (removed) {
                        setValueToField(Fragment.class, activeFragments.get(i), "mIndex", i);
                    }
                }
                activeFragments.add(removedFragment);
                setValueToField(Fragment.class, removedFragment, "mIndex", activeFragments.size() - 1);

                removedFragment.onDetach();
                backStackIndices.remove(0);
                backStackIndices.add(removedEntry);

                Method freeIndexMethod = fm.getClass().getDeclaredMethod("freeBackStackIndex", int.class);
                freeIndexMethod.setAccessible(true);
                freeIndexMethod.invoke(fm, backStackIndices.size() - 1);

                setValueToField(Fragment.class, removedFragment, "mAdded", true);
                setValueToField(Fragment.class, removedFragment, "mChildFragmentManager", null);

                Method detachFragmentMethod = fm.getClass().getDeclaredMethod("detachFragment", Fragment.class, int.class, int.class);
                detachFragmentMethod.invoke(fm, removedFragment, 0, 0);

                Method makeInactiveMethod = fm.getClass().getDeclaredMethod("makeInactive", Fragment.class);
                makeInactiveMethod.setAccessible(true);
                makeInactiveMethod.invoke(fm, removedFragment);

                setValueToField(Fragment.class, removedFragment, "mActivity", null);
                setValueToField(Fragment.class, removedFragment, "mFragmentManager", null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Метод записывает объект или примитивный тип в поле через рефлексию.
     *
     * @param clazz
     *            класс в котором объявлено искомое поле, если null - метод
     *            получит класс из поля fieldObject
     * @param fieldObject
     *            объект хранящий поле
     * @param fieldName
     *            имя искомого поля
     * @param value
     *            объект записываемый в поле
     */
    private void setValueToField(Class<?> clazz, Object fieldObject, String fieldName, Object value) {
        // getDeclaredField finds only fields declared by that exact class, not inherited ones,
        // which is why callers pass Fragment.class for Fragment's own fields. A lookup or write
        // failure is logged and ignored.
        Class c = (clazz == null) ? fieldObject.getClass() : clazz;
        try {
            Field field = c.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(fieldObject, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Метод получения значения из поля объекта через рефлексию
     *
     * @param clazz
     *            класс в котором объявлено искомое поле, если null - метод
     *            получит класс из поля fieldObject
     * @param fieldObject
     *            объект хранящий поле
     * @param fieldName
     *            имя искомого поля
     * @return - значение поля
     */
    private Object getValueFromField(Class<?> clazz, Object fieldObject, String fieldName) {
        Object o = null;

        // A null object gives null without any lookup, as does any reflection failure.
        if (fieldObject != null) {
            Class c = (clazz == null) ? fieldObject.getClass() : clazz;
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                o = field.get(fieldObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    /**
     * Refreshes the menu's balance counter after billing; the event is also delivered here when
     * saved for later handling.
     */
    public void onEventMainThread(OnBillingCompleted event) {
        if (mMenu != null) {
            mMenu.refreshPayCounter();
        }
    }

    /**
     * Kept until the next onResume, which calls onBillingSuccess or onBillingFailure on its
     * handler.
     */
    public void saveBillingEvent(OnBillingCompleted event) {
        mSavedBillingEvent = event;
    }

    public void onEventMainThread(OnPurchaseCompleted event) {
        if (mMenu != null) {
            mMenu.refreshPayCounter();
        }
    }

    /**
     * Login changes refresh both the balance counter and the login button.
     */
    public void onEventMainThread(OnUserLoginStateChanged event) {
        if (mMenu != null) {
            mMenu.refreshPayCounter();
            mMenu.refreshLoginButton(true);
        }
    }

    public void onEventMainThread(OnOfflineModeEnabled event) {
        // Pops every entry from the top down with popBackStackImmediate, inclusive, and removes
        // any fragment still registered under the entry name; then the menu is disabled and closed
        // and the downloads list becomes the root.
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry last = manager.getBackStackEntryAt(i);
                manager.popBackStackImmediate(last.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (manager.findFragmentByTag(last.getName()) != null)
                    manager.beginTransaction().remove(manager.findFragmentByTag(last.getName())).commitAllowingStateLoss();
            }
        }
        mMenu.disableMenu();
        hideMenu(getResources().getInteger(R.integer.fragment_animation_duration));
        getModulePlaceManager().startNewModule(GuiType.DOWNLOADED_LIST_VIDEO_FRAGMENT, null, true, true);
    }

    public void onEventMainThread(OnOnlineModeEnabled event) {
        // Same clearing as for offline mode; then the menu is enabled and closed and the
        // recommended list becomes the root.
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
                FragmentManager.BackStackEntry last = manager.getBackStackEntryAt(i);
                manager.popBackStackImmediate(last.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (manager.findFragmentByTag(last.getName()) != null)
                    manager.beginTransaction().remove(manager.findFragmentByTag(last.getName())).commitAllowingStateLoss();
            }
        }
        mMenu.enableMenu();
        hideMenu(getResources().getInteger(R.integer.fragment_animation_duration));
        startRootFragment();
    }

    public void onEventMainThread(OnMovieDownloadStatusChanged event) {
        Map<String, String> params = new HashMap<>();

        switch (event.getStatus()) {
            case DOWNLOADING:

                EvroDorApp.getTracker().reportEvent(new EventClipDownloadStarted().addParamClipId(event.getMovie().getId()));

                break;
            // On completion the other popups are hidden, any earlier timer is cancelled, and a new
            // Timer runs CheckServerTask once after 5000 ms; the completion popup is then shown
            // for the movie id as an int.
            case DOWNLOADED:
                NoConnectionPopup.getInstance(MainActivity.this).hide();
                OkConnectionPopup.getInstance(MainActivity.this).hide();
                DownloadExpiredPopup.getInstance(MainActivity.this).hide();
                if(mTimer != null)
                    mTimer.cancel();
                mTimer = new Timer();
                mTimer.schedule(new CheckServerTask(), 5000);
                DownloadCompletedPopup.getInstance(MainActivity.this).runNewRequest(event.getMovie().getId().intValue());
                EvroDorApp.getTracker().reportEvent(new EventClipDownloadFinished().addParamClipId(event.getMovie().getId()));
                break;
            // Expiry hides the other popups and shows the expired popup for that movie.
            case EXPIRED:
                NoConnectionPopup.getInstance(MainActivity.this).hide();
                OkConnectionPopup.getInstance(MainActivity.this).hide();
                DownloadCompletedPopup.getInstance(MainActivity.this).hide();
                DownloadExpiredPopup.getInstance(MainActivity.this).runNewRequest(event.getMovie().getId().intValue());
                break;
            case FAILED:
                EvroDorApp.getTracker().reportEvent(new EventClipDownloadFailed().addParamClipId(event.getMovie().getId()));
                break;
        }

    }

    public void onEventMainThread(OnUserStateChanged event){
        ParamSetting mParamSetting = ParamSetting.getInstance(this);
        // Cookies are reloaded so later requests use the new user state; details open only for a
        // clip id above 0.
        mParamSetting.loadCookiesSetting();
        if (event.clipId > 0) {
            startUrlDetailsFragment(event.clipId);
        }
    }

    private void showAdCampaign() {
        // Chooses credentials: if the real auth cookie equals the literal with both values null,
        // the fake-user cookie is tried. If that is also the null literal, a fake user is
        // registered and logged in, and the campaign is fetched from loginFakeUser; otherwise the
        // campaign is fetched at once.
        AdCampaignActivity.setActive(false);

        boolean bAuthorized = true;
        String auth = EvroDorApiAdapter.getAuthCookie(this);
        if (auth.equalsIgnoreCase("userid=null; vlog-ssid=null")) {
            auth = EvroDorApiAdapter.getFakeAuthCookie(this);
            if (auth.equalsIgnoreCase("userid=null; vlog-ssid=null")) {
                bAuthorized = false;

                EvroDorApiAdapter.getApi().registerFakeUser("1").enqueue(new Callback<UserInfoApiResponse>() {
                    @Override
                    public void onResponse(Response<UserInfoApiResponse> response, Retrofit retrofit) {
                        if (response.isSuccess()) {
                            UserInfoApiResponse apiResponse = response.body();
                            if (apiResponse != null) {
                                try {
                                    if (apiResponse.getStatus() == 0) {
                                        // Only status 0 proceeds to login with the returned uuid;
                                        // any exception while reading the response is swallowed.
                                        loginFakeUser(apiResponse.getUserInfo().getUuid());
                                    }
                                } catch (Exception e) { }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {

                    }
                });
            }
        }

        if (bAuthorized) {
            getAdCampaign(auth);
        }
    }

    private void loginFakeUser(final String userId) {
        EvroDorApiAdapter.getApi().loginUser(userId).enqueue(new Callback<UserLoginApiResponse>() {

            @Override
            public void onResponse(Response<UserLoginApiResponse> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    UserLoginApiResponse apiResponse = response.body();
                    try {
                        // On status 0 the device id and user id are saved as fake cookies, and the
                        // cookie built from them fetches the campaign.
                        if (apiResponse.getStatus() == 0) {
                            ParamSetting paramSetting = ParamSetting.getInstance(MainActivity.this);
                            paramSetting.saveFakeCookiesSetting(apiResponse.getDevId(), userId);

                            String authCookie = EvroDorApiAdapter.getFakeAuthCookie(MainActivity.this);
                            getAdCampaign(authCookie);
                        }
                    } catch (Exception e) { }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private void getAdCampaign(String authCookie) {

        EvroDorApiAdapter.getApi().getAdCampaign(authCookie).enqueue(new Callback<ResultApiResponse>() {

            @Override
            public void onResponse(Response<ResultApiResponse> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    ResultApiResponse apiResponse = response.body();
                    try {
                        if (apiResponse.getStatus() == 0) {
                            // Only the first campaign in the list is used; an empty or null list
                            // does nothing.
                            List<AdCampaign> campaignList = apiResponse.getResult().getAdCampaigns();
                            if (campaignList != null && campaignList.size() > 0) {
                                AdCampaign campaign = campaignList.get(0);

                                String bannerImageUrl;
                                // Phone builds use the mobile banner image, all others the tablet
                                // one.
                                if (getString(R.string.device_type).equals("PHONE")) {
                                    bannerImageUrl = campaign.getMobileModalImageUrl();
                                } else {
                                    bannerImageUrl = campaign.getTabletModalImageUrl();
                                }

                                final int tariffId = campaign.getTariffId();
                                if (bannerImageUrl != null && bannerImageUrl.length() > 0) {
                                    final String campaignId = campaign.getId();
                                    final String campaignName = campaign.getName();
                                    final String bannerAction = campaign.getBannerAction();
                                    final int actionId = campaign.getActionId();
                                    final String bannerRefUrl = campaign.getAndBannerRef();

                                    // The banner screen opens only after the image has loaded,
                                    // with the campaign fields as extras; a failed load shows
                                    // nothing.
                                    ImageLoader.getInstance().loadImage(bannerImageUrl, new SimpleImageLoadingListener() {

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            Intent intent = new Intent(MainActivity.this, AdCampaignActivity.class);
                                            intent.putExtra("banner_uri", imageUri);
                                            intent.putExtra("campaign_id", campaignId);
                                            intent.putExtra("campaign_name", campaignName);
                                            intent.putExtra("campaign_banner_ref_url", bannerRefUrl);
                                            intent.putExtra("banner_action", bannerAction);
                                            intent.putExtra("action_id", actionId);
                                            intent.putExtra("tariff_id", tariffId);
                                            startActivityForResult(intent, REQUEST_AD_CAMPAIGN_RESULT);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        }
                                    });
                                } else {
                                    // Without a banner image the campaign's message, if any, is
                                    // shown in a dialog whose button offers the tariff unless
                                    // tariffId is -1.
                                    String message = campaign.getMessage();
                                    if (message != null && message.length() > 0) {
                                        DialogUtil.showDialogMessage(message, getSupportFragmentManager(), new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                DialogUtil.cancelDialogMessage();
                                                if (tariffId != -1) {
                                                    openAdCampaignTariff(tariffId);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) { }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    private void handleAdCampaignResult(Intent data) {
        // "action_id" defaults to -1 when the extra is absent.
        String bannerAction = data.getStringExtra("banner_action");
        int actionId = data.getIntExtra("action_id", -1);
        if (bannerAction.equals("openCategory")) {
            // A category opens only if CategoryListVideoModule accepts the id; then the categories
            // panel opens and the category module is pushed.
            if (CategoryListVideoModule.isProperCategoryId(actionId)) {
                switchMenu(MenuType.CATEGORIES_MENU_FRAGMENT, true);
                Bundle bundle = new Bundle();
                bundle.putInt("catalogId", actionId);
                getModulePlaceManager().startNewModule(GuiType.CATEGORY_LIST_VIDEO_FRAGMENT, bundle, false, true);
            }
        } else if (bannerAction.equals("openMovieDetail")) {
            startUrlDetailsFragment(actionId);
        } else if (bannerAction.equals("openTariff")) {
            // The action id is offered first; "tariff_id" is offered too only when set and
            // different. Example: action 5 with tariff 5 gives one offer, action 5 with tariff 7
            // gives two requests.
            openAdCampaignTariff(actionId);
            int tariffId = data.getIntExtra("tariff_id", -1);
            if (tariffId != -1 && tariffId != actionId) {
                openAdCampaignTariff(tariffId);
            }
        }
    }

    /**
     * Offers the campaign's tariff for purchase in a bottom sheet, as the player offers the no-ads
     * tariff: a guest is asked to log in first, and a short wallet leads to the billing screen.
     */
    private void openAdCampaignTariff(final int tariffId) {
        // A guest sees a login prompt whose OK button opens AuthorizationActivity, and no tariff
        // list is fetched.
        if (ParamSetting.getInstance(this).getUserId() == null) {
            EvroDorApp.getTracker().reportEvent(new EventAuthRequest());
            DialogUtil.showCustomDialogSelection(getString(R.string.dialog_no_autorization_buy), getString(R.string.ok),
                    getString(R.string.cancel), getSupportFragmentManager(), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.cancelDialogSelection();
                            EvroDorApp.getTracker().reportEvent(new EventOpenAuthorizationPage());
                            startActivity(new Intent(MainActivity.this, AuthorizationActivity.class));
                        }
                    }, null);
            return;
        }
        EvroDorApp.getNetworkManager().getApi().getListTariffs().enqueue(new retrofit2.Callback<ListTariffsResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ListTariffsResponse> call, retrofit2.Response<ListTariffsResponse> response) {
                // An HTTP failure or a non-zero status shows nothing.
                if (!response.isSuccessful() || response.body().getStatus() != 0) {
                    return;
                }
                // A tariff id missing from the list shows nothing.
                for (Tariff tariff : response.body().getResult().getTariffs()) {
                    // Every tariff with a matching id gets its own sheet.
                    if (tariff.getId() == tariffId) {
                        showAdCampaignTariff(tariff);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ListTariffsResponse> call, Throwable t) {
            }
        });
    }

    private void showAdCampaignTariff(Tariff tariff) {
        View view = getLayoutInflater().inflate(R.layout.dialog_purchase, null);
        // The sheet's own title names the no-ads offer, so it is hidden for other tariffs.
        view.findViewById(R.id.purchase_title).setVisibility(View.GONE);
        final BottomSheet bottomSheet = new BottomSheet.Builder(this, R.style.TZBottomSheet).setView(view).create();
        ViewGroup buttons = (ViewGroup) view.findViewById(R.id.purchase_buttons_container);
        BuyFilmButton button = (BuyFilmButton) getLayoutInflater().inflate(R.layout.view_buy_button, buttons, false);
        buttons.addView(button);
        // The button gets a legacy model of the tariff from RemoveAdsHelper and the sheet it
        // belongs to.
        button.setModel(RemoveAdsHelper.getLegacyTariff(tariff));
        button.setBottomSheet(bottomSheet);
        button.setBuyFilmHandler(new BuyFilmButton.BuyFilmHandler() {
            @Override
            public void onSuccess() {
                DialogUtil.showDialogMessage(getString(R.string.dialog_buy_success), getSupportFragmentManager());
            }

            @Override
            public void onError() {
                DialogUtil.showDialogMessage(getString(R.string.dialog_buy_error), getSupportFragmentManager());
            }

            @Override
            public void onBillingRequired(BuyFilmButton button, double missingSum) {
                EvroDorApp.getTracker().reportEvent(new EventOpenBalancePage());
                Intent intent = InAppConfig.getBillingActivityIntent(MainActivity.this);
                intent.putExtra(BillingActivity.ARGS_MIN_SUM, missingSum);
                // A short wallet opens the billing screen with the missing amount as its minimum
                // sum.
                startActivityForResult(intent, BillingActivity.REQUEST_BILLING);
            }

            @Override
            public void onBillingSuccess() {
            }

            @Override
            public void onBillingFailure() {
            }
        });
        View cancelView = getLayoutInflater().inflate(R.layout.view_cancel_buy_button, buttons, false);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only dismisses the sheet.
                bottomSheet.dismiss();
            }
        });
        buttons.addView(cancelView);
        bottomSheet.show();
    }


    private void handleDeepLink(DeepLinkUtil.DeepLinkData data) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // isRoot is true when the manager holds no fragments, null or empty list, so the link's
        // module becomes the root; otherwise it is pushed on top.
        boolean isRoot = (fragmentList != null && fragmentList.size() > 0)? false: true;
        if (data == null) {
            Log.d("DeepLinkUtil", "No deeplink, or deeplink could not be handled: starting regularly.");
        } else {
            String actionType = data.getActionType();
            Log.d("DeepLinkUtil", "Handle deep link: ActionType=" + actionType);
            Log.d("DeepLinkUtil", isRoot? "No root fragment exists": "Root fragment exists");
            // Three action types are matched ignoring case; any other type is ignored.
            if ("openCategoryList".equalsIgnoreCase(actionType)) {
                Bundle bundle = new Bundle();
                bundle.putInt("catalogId", data.getObjectId());
                getModulePlaceManager().startNewModule(GuiType.CATEGORY_LIST_VIDEO_FRAGMENT, bundle,
                        isRoot, true);
                Log.d("DeepLinkUtil", "Module Started");
            } else if ("openTagList".equalsIgnoreCase(actionType)) {
                Bundle args = new Bundle();
                // A tag list opens search with the link's list title as "SEARCH_STRING".
                args.putString("SEARCH_STRING", data.getListTitle());
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                getModulePlaceManager().startNewModule(GuiType.SEARCH_FRAGMENT, args, isRoot, false);
            } else if ("openMovieDetail".equalsIgnoreCase(actionType)) {
                    int movieId = data.getObjectId();
                    startUrlDetailsFragment(movieId, isRoot);
            }
        }
    }
}
