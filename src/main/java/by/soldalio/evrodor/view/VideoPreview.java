/*
 * Shows one movie as a card: poster, title, genres, average rating, status labels and action
 * buttons for play, buy, rate, favorites and offline download. setModel fills the views from an
 * online model, and setLocalModel or setLocalModelOnline fill them from a downloaded record. Every
 * button click goes through one listener built in initHandlers. That listener reports a tracking
 * event, then either slides an overlay panel (details, rating or pay) with 200 ms
 * ViewPropertyAnimator animations, or opens a BottomSheet of tariff buttons built by
 * initPayContainer. panelState plus two in-progress flags keep the panels from overlapping, and
 * download state is read from the shared download manager and refreshed through EventBus events,
 * which arrive only while the view is attached to a window. onFinishInflate must run before any
 * model is set, because every child view field is looked up there.
 */
package by.soldalio.evrodor.view;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.soldalio.evrodor.BaseActivity;
import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.bus.OnMovieDownloadProgressChanged;
import by.soldalio.evrodor.download.bus.OnMovieDownloadStatusChanged;
import by.soldalio.evrodor.download.model.TZMovieLocal;
import by.soldalio.evrodor.fragment.BaseListVideoModule;
import by.soldalio.evrodor.service.FavoriteService;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.model.video.list.Tariff;
import by.soldalio.evrodor.service.net.model.video.list.VideoPersonalInfo;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesAddQuery;
import by.soldalio.evrodor.service.net.query.impl.FavoritesRemQuery;
import by.soldalio.evrodor.service.net.query.impl.MoviePersonalInfoQuery;
import by.soldalio.evrodor.service.net.query.impl.SetRateQuery;
import by.soldalio.evrodor.util.AsyncImageLoader;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.FastBlur;
import by.soldalio.evrodor.util.FontSizeUtil;
import by.soldalio.evrodor.util.ImageSizeUtil;
import by.soldalio.evrodor.util.MovieNameUtil;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.util.ScreenUtil;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.kennyc.bottomsheet.BottomSheet;
import com.kennyc.bottomsheet.BottomSheetListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evrodor.android.tracking.events.action.clip.EventClipPostedRating;
import com.evrodor.android.tracking.events.action.clip.favorites.EventClipAddedToFavorites;
import com.evrodor.android.tracking.events.action.clip.favorites.EventClipRemovedFromFavorites;
import com.evrodor.android.tracking.events.action.clip.purchase.EventCloseTariffsList;
import com.evrodor.android.tracking.events.action.clip.purchase.EventOpenTariffsList;
import com.evrodor.android.tracking.events.action.clip.ui.EventClipBuyButtonPressed;
import com.evrodor.android.tracking.events.action.clip.ui.EventClipCancelDownloadButtonPressed;
import com.evrodor.android.tracking.events.action.clip.ui.EventClipDescriptionButtonPressed;
import com.evrodor.android.tracking.events.action.clip.ui.EventClipDownloadButtonPressed;
import com.evrodor.android.tracking.events.action.clip.ui.EventClipFavoriteButtonPressed;
import com.evrodor.android.tracking.events.action.clip.ui.EventClipPlayButtonPressed;
import com.evrodor.android.tracking.events.action.clip.ui.EventClipRateButtonPressed;
import com.evrodor.android.tracking.events.action.clip.ui.EventClipRemoveDownloadButtonPressed;
import com.evrodor.android.tracking.events.action.clip.ui.EventMovieDetailsPanelPressed;
import com.evrodor.android.tracking.events.request.EventAuthRequest;
import com.evrodor.android.tzapi.model.data.Movie;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Most methods read mModel without a null check, so click handlers, panel methods and initButtons
 * assume setModel has already been given a non-null model.
 */
public class VideoPreview extends RelativeLayout {

    private static final float BLUR_SCALE_FACTOR = 14.0f;
    private static final float BLUR_RADIUS = 8.0f;

    /**
     * Sentinel start value for mLoadedImageId, so the first model set on a fresh view does not
     * match the last loaded id and its poster gets requested.
     */
    private static final int INVALID_ID = -1;
    /**
     * Static cache shared by every preview instance, keyed by clip id or local movie id, holding
     * the title text size in pixels chosen through checkTitleTextSizeSmall. The costly
     * per-character measurement therefore runs once per id for the life of the process; this class
     * never removes entries.
     */
    private static Map<Long, Float> mFontSizes = new HashMap<Long, Float>();

    private Context mContext;

    private ImageView mPreviewImageView;
    private TextView mTitleTextView;
    private GenreTextView mGenresTextView;
    private RelativeLayout mInfoPanelLayout;
    private RelativeLayout mTitleRelativeLayout;
    private LinearLayout mFavoriteRelativeLayout;

    private RatingBar mRatingBar;
    private LinearLayout mTopInfoPanel;
    private ImageView mPlayImageView;
    private ImageView mPayImageView;
    private ImageView mBlurImageView;

    private LinearLayout mRateLayout;
    private LinearLayout mPayDialogLayout_;

    private View mDetailsLayout;

    private View mPayLayout;
    private ImageButton mPayButton;
    private View mPlayLayout;
    private ImageButton mPlayButton;
    private View mSetRate;

    private LinearLayout mDownloadLayout;
    private LinearLayout mDownloadCancelLayout;
    private LinearLayout mDownloadDeleteLayout;
    private FrameLayout mDownloadBuyLayout;
    private CircularProgressView mDownloadProgressBar;
    private Timer mDownloadProgressTimer;

    private ImageButton mFavoritesInfo;
    private ImageButton mBuyInfo;
    private ImageButton mDownloadBuyInfo;
    private ImageButton mDownloadDeleteInfo;
    private ImageButton mRateInfo;

    private ImageButton mDownloadButton;
    private ImageButton mDownloadCancelButton;
    private ImageButton mDownloadDeleteButton;

    private View mToDescription;
    private ImageButton mFavouriteBtn;
    private RatingBarStarHolder mRating;
    private TextView mNewTextView;
    private TextView mPayTextView;
    private TextView mFavouriteBtnText;

    private Fragment mParentFragment;
    /**
     * Id of the poster last requested. loadPreviewImage compares it with the current clip id, so
     * the frequent onMeasure calls do not restart the same image load; back-stack mode resets it
     * to 0.
     */
    private long mLoadedImageId = INVALID_ID;
    /**
     * Copy of the listener given to setOnClickListener. performClick from the info panel and the
     * description button ends up in it.
     */
    private OnClickListener mOnClickListener;
    /**
     * One listener shared by most buttons; it dispatches on the clicked view's id, so each new
     * button must also get a case in its switch.
     */
    private OnClickListener buttonClickListener;


    private BaseListVideoModule.Mode mMode;
    /**
     * Records whether the rating or pay panel slid in from the top or from the right, so
     * closeRatingPanel and closeBuyDialog run the matching close animation.
     */
    private ViewMode mViewMode = ViewMode.LIST_VIDEO;
    /**
     * Set when an open animation starts and cleared when it ends; the open methods return early
     * while it is true, so a second tap during the 200 ms slide is ignored.
     */
    private boolean isOpenFromTop = false;
    private boolean isOpenInProgress = false;
    /**
     * Same guard for close animations; closeDetailsPanel and closeSubPanelOpenedFromTop do nothing
     * while it is true.
     */
    private boolean isCloseInProgress = false;
    private MovieInfo mModel;
    /**
     * Downloaded-movie record shown in local mode. setModel clears it, and while it is non-null in
     * offline mode updateDownloadLayoutState leaves the views untouched.
     */
    private TZMovieLocal mModelLocal;
    private LinearLayout mPayButtonContainer_;
    /**
     * Text summary of the tariffs currently in the pay container, rebuilt by initPayContainer and
     * attached to the tariff-list open and close tracking events. It stays null until
     * initPayContainer has run once.
     */
    private String mPayContainerTariffs;
    /**
     * Sheet listener that reports the tariff list as shown, with the tariff summary, and as
     * dismissed, with only the clip id.
     */
    private BottomSheetListener mBottomSheetListener = new BottomSheetListener() {
        @Override
        public void onSheetShown() {
            EvroDorApp.getTracker().reportEvent(new EventOpenTariffsList()
                    .addParamClipId(mModel.getClipId())
                    .addParamTariffsList(mPayContainerTariffs.toString()));
        }

        @Override
        public void onSheetItemSelected(MenuItem menuItem) {

        }

        @Override
        public void onSheetDismissed(int i) {
            EvroDorApp.getTracker().reportEvent(new EventCloseTariffsList()
                    .addParamClipId(mModel.getClipId()));
        }
    };
    /**
     * Season models of a set, stored by updateSetPayPlayButton. initButtons uses them to choose
     * play or pay, and initPayContainer uses them to drop tariffs a season already covers.
     */
    private List<MovieInfo> mSeasonModels;

    /**
     * Which overlay is open. The info-panel click handler toggles from it, and resetInfoPanels
     * uses it to decide which panel to close.
     */
    PanelState panelState = PanelState.ALL_CLOSED;
    /**
     * Chooses between two layouts in initButtons. True means big centred play or pay images with
     * rate and favorites icons; false means the compact layout. Set it before initButtons runs.
     */
    private boolean mShowCenterPlayButton;

    /**
     * Poster load callback. On error it asks the loader for the same id again with the current
     * measured size and passes itself as the callback; nothing more happens on success.
     */
    private AsyncImageLoader.LoadCallback mLoadCallback = new AsyncImageLoader.LoadCallback() {
        @Override
        public void onSuccess(Bitmap loadedImage) {
        }

        @Override
        public void onError() {
            AsyncImageLoader.getInstance(mContext)
                    .loadImageById(mLoadedImageId, getMeasuredWidth(), getMeasuredHeight(), mPreviewImageView, this);
        }
    };
    private ParamSetting mParamSetting;
    private BuyFilmButton.BuyFilmHandler mBuyFilmHandler;

    /**
     * Each constructor keeps the context. Later code casts it to FragmentActivity for dialogs and
     * casts getContext() to MainActivity for the player, so the view has to live in such an
     * activity.
     */
    public VideoPreview(Context context) {
        super(context);
        mContext = context;
    }

    public VideoPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public VideoPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Mode IN_BACK_STACK makes loadPreviewImage skip poster loading.
     */
    public void setMode(BaseListVideoModule.Mode mode) {
        mMode = mode;
    }

    @Override
    protected void onFinishInflate() {
        // Binds every child by id. Fields left null by a layout missing an id fail later, on first
        // use.
        super.onFinishInflate();

        mPreviewImageView = (ImageView) findViewById(R.id.itemImageView);
        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mGenresTextView = (GenreTextView) findViewById(R.id.genresTextView);
        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        mFavoriteRelativeLayout = (LinearLayout) findViewById(R.id.favoriteRelativeLayout);
        mFavoritesInfo = (ImageButton) findViewById(R.id.favouritesInfo);


        mFavouriteBtn = (ImageButton) findViewById(R.id.favouriteBtn);
        mFavouriteBtnText = (TextView) findViewById(R.id.favouriteBtnText);

        mToDescription = findViewById(R.id.toDescription);

        mSetRate = findViewById(R.id.setRate);

        mPlayButton = (ImageButton) findViewById(R.id.playButton);
        mBuyInfo = (ImageButton) findViewById(R.id.buyInfo);

        mPlayLayout = findViewById(R.id.playLayout);
        mPayLayout = findViewById(R.id.payLayout);
        mPayButton = (ImageButton) findViewById(R.id.payButton);
        mPayImageView = (ImageView) findViewById(R.id.payImageView);

        mDownloadBuyInfo = (ImageButton) findViewById(R.id.download_buy_info);
        mDownloadDeleteInfo = (ImageButton) findViewById(R.id.download_delete_info);

        mDownloadBuyLayout = (FrameLayout) findViewById(R.id.download_buy_layout);
        mDownloadProgressBar = (CircularProgressView) findViewById(R.id.download_buy_progress);

        mDownloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        mDownloadCancelLayout = (LinearLayout) findViewById(R.id.download_cancel_layout);
        mDownloadDeleteLayout = (LinearLayout) findViewById(R.id.download_delete_layout);

        mDownloadButton = (ImageButton) findViewById(R.id.download_button);
        mDownloadCancelButton = (ImageButton) findViewById(R.id.download_cancel_button);
        mDownloadDeleteButton = (ImageButton) findViewById(R.id.download_delete_button);

        // The pay dialog layout is taken out of this card at once. openBuyDialog later installs it
        // as the content of a BottomSheet, and a view can have only one parent.
        mPayDialogLayout_ = (LinearLayout) findViewById(R.id.payDialogLayout_);
        removeView(mPayDialogLayout_);

        mTopInfoPanel = (LinearLayout) findViewById(R.id.topInfoPanel);
        mRateLayout = (LinearLayout) findViewById(R.id.rateLayout);
        // The holder wraps the star-rating view inside the rating panel; its value-change listener
        // in initHandlers sends the user's rating.
        mRating = new RatingBarStarHolder(findViewById(R.id.rate_));
        mRateInfo = (ImageButton) findViewById(R.id.rateInfo);

        // The pay button container is looked up through mPayDialogLayout_ because that layout was
        // just removed from this card, so findViewById on the card would no longer reach it.
        mPayButtonContainer_ = (LinearLayout) mPayDialogLayout_.findViewById(R.id.payButtonContainer);
        mNewTextView = (TextView) findViewById(R.id.newTextView);
        mPayTextView = (TextView) findViewById(R.id.payTextView);
        mPlayImageView = (ImageView) findViewById(R.id.playImageView);

        mBlurImageView = (ImageView) findViewById(R.id.blurImageView);
        mInfoPanelLayout = (RelativeLayout) findViewById(R.id.infoPanelLayout);
        mTitleRelativeLayout = (RelativeLayout) findViewById(R.id.titleRelativeLayout);
        mDetailsLayout = findViewById(R.id.detailsLayout);
        // The blur image starts transparent; setBlur later fills it with a blurred bitmap.
        mBlurImageView.setImageResource(android.R.color.transparent);
        mParamSetting = ParamSetting.getInstance(mContext);


        // Runtime-only setup such as settings, sizes and listeners is skipped when the view is
        // rendered inside a layout editor.
        if (!isInEditMode()) {
            mParamSetting.loadCookiesSetting();
            setRatingBarSize();
            // The info panel acts as a toggle. When all panels are closed it opens details, when
            // details are open it closes them, and when the rate or pay panel is open it forwards
            // the tap to the card's own click listener.
            mInfoPanelLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (panelState == PanelState.ALL_CLOSED)
                        openDetailsPanel();
                    else if (panelState == PanelState.DETAIL_OPEN)
                        closeDetailsPanel();
                    else performClick();
                }
            });

            // Tapping anywhere on the details overlay closes it.
            mDetailsLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDetailsPanel();
                }
            });

            // Tapping the rating panel closes it in the direction it came from, using
            // isOpenFromTop.
            mRateLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeRatingPanel();
                }
            });

            initHandlers();

        }
    }

    /**
     * Builds the shared button listener and installs it. Apart from download_delete_info, each
     * button reports a tracking event carrying the clip id before it acts.
     */
    private void initHandlers() {

        buttonClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.favouritesInfo:
                    case R.id.favouriteBtn: {
                        EvroDorApp.getTracker().reportEvent(new EventClipFavoriteButtonPressed()
                                .addParamClipId(mModel.getClipId()));
                        onFavoriteClick();
                        break;
                    }
                    // The tariff buttons are rebuilt from the current model first, then the tap
                    // goes to the card's own click listener through performClick.
                    case R.id.toDescription: {
                        EvroDorApp.getTracker().reportEvent(new EventClipDescriptionButtonPressed()
                                .addParamClipId(mModel.getClipId()));
                        initPayContainer(mPayButtonContainer_);
                        performClick();
                        break;
                    }
                    // The details-panel rate button opens the rating panel sliding from the top;
                    // the rateInfo icon opens it from the right instead.
                    case R.id.setRate: {
                        EvroDorApp.getTracker().reportEvent(new EventClipRateButtonPressed()
                                .addParamClipId(mModel.getClipId()));
                        initPayContainer(mPayButtonContainer_);
                        openRatingPanel();
                        break;
                    }
                    case R.id.playButton: {
                        EvroDorApp.getTracker().reportEvent(new EventClipPlayButtonPressed()
                                .addParamClipId(mModel.getClipId()));
                        playVideo();
                        break;
                    }
                    // Several cases rebuild the tariff buttons before opening the sheet, so it
                    // always reflects the current model's tariffs and season state.
                    case R.id.payButton: {
                        EvroDorApp.getTracker().reportEvent(new EventClipBuyButtonPressed()
                                .addParamClipId(mModel.getClipId()));
                        initPayContainer(mPayButtonContainer_);
                        openBuyDialog();
                        break;
                    }
                    // initDownloadBuyAction decides between showing download tariffs, refusing
                    // sets or seasons, cancelling a running download and starting a new one.
                    case R.id.download_buy_info: {
                        EvroDorApp.getTracker().reportEvent(new EventClipDownloadButtonPressed()
                                .addParamClipId(mModel.getClipId()));
                        initDownloadBuyAction();
                        break;
                    }
                    // Removes the download by the local record's id, so it needs mModelLocal,
                    // which only the local-mode setters assign.
                    case R.id.download_delete_info: {
                        deleteVideoDownloadOffline();
                        break;
                    }
                    case R.id.buyInfo: {
                        EvroDorApp.getTracker().reportEvent(new EventClipBuyButtonPressed()
                                .addParamClipId(mModel.getClipId()));
                        initPayContainer(mPayButtonContainer_);
                        initPayContainer(mPayButtonContainer_);
                        openBuyDialog();
                        break;
                    }
                    case R.id.rateInfo: {
                        EvroDorApp.getTracker().reportEvent(new EventClipRateButtonPressed()
                                .addParamClipId(mModel.getClipId()));
                        initPayContainer(mPayButtonContainer_);
                        openRateDialogFromRight();
                        break;
                    }
                    case R.id.payImageView: {
                        EvroDorApp.getTracker().reportEvent(new EventClipBuyButtonPressed()
                                .addParamClipId(mModel.getClipId()));
                        initPayContainer(mPayButtonContainer_);
                        openBuyDialog();
                        break;
                    }
                    default:
                        break;
                }

            }
        };
        OnClickListener listener = buttonClickListener;

        mFavoritesInfo.setOnClickListener(listener);
        mFavouriteBtn.setOnClickListener(listener);
        mToDescription.setOnClickListener(listener);
        mSetRate.setOnClickListener(listener);
        mBuyInfo.setOnClickListener(listener);

        mDownloadBuyInfo.setOnClickListener(listener);

        mDownloadDeleteInfo.setOnClickListener(listener);

        mPayButton.setOnClickListener(listener);
        mPlayButton.setOnClickListener(listener);
        mRateInfo.setOnClickListener(listener);
        mPayImageView.setOnClickListener(listener);
        // The centre play image has its own listener, which setLocalModel later replaces with one
        // that plays the local movie id.
        mPlayImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EvroDorApp.getTracker().reportEvent(new EventClipPlayButtonPressed()
                        .addParamClipId(mModel.getClipId()));
                playVideo();
            }
        });

        mRating.setOnValueChangeListener(new RatingBarStarHolder.RatingBarValueChangeListener() {
            @Override
            public void onValueChanged(final int newValue) {
                // cancelTasks is called for this clip id before the new rating request is sent.
                QueryService.cancelTasks(mModel.getClipId());

                SetRateQuery.Args args = new SetRateQuery.Args(mModel.getClipId(), newValue);
                args.setHandler(new ServerQuery.Handler<Void>() {
                    @Override
                    public void onResponse(Void aVoid) {
                        EvroDorApp.getTracker().reportEvent(new EventClipPostedRating()
                                .addParamRating(Integer.toString(newValue))
                                .addParamClipId(mModel.getClipId()));

                    }
                });
                QueryService.getInstance().setRating(getContext(), mModel.getClipId(), args);
                // The model's own rating is updated right away, without waiting for the server, so
                // a failed request still leaves the new value locally. Tracking fires only from
                // the success handler.
                mModel.setRating(newValue);
            }
        });

        mDownloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EvroDorApp.getTracker().reportEvent(new EventClipDownloadButtonPressed()
                        .addParamClipId(mModel.getClipId()));
                startVideoDownload();
            }
        });

        // Cancel and delete both end in deleteVideoDownload; the tracking event is reported only
        // when the download manager knows the movie.
        mDownloadCancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TZMovieLocal m = EvroDorApp.getDownloadManager().getMovie(mModel.getClipId());
                if (m != null) {
                    EvroDorApp.getTracker().reportEvent(new EventClipCancelDownloadButtonPressed()
                            .addParamClipId(mModel.getClipId()));
                }
                deleteVideoDownload();
            }
        });

        mDownloadDeleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                TZMovieLocal m = EvroDorApp.getDownloadManager().getMovie(mModel.getClipId());
                if (m != null) {
                    EvroDorApp.getTracker().reportEvent(new EventClipRemoveDownloadButtonPressed()
                            .addParamClipId(mModel.getClipId()));
                }
                deleteVideoDownload();
            }
        });
    }

    /**
     * Shows the buy sheet only when neither the clip nor its parent has a download purchase or a
     * download subscription and the user is not a super user. The parent part reads as: no parent,
     * or parent neither purchased nor subscribed.
     */
    private void initDownloadBuyAction() {
        if (!PayService.getInstance().isDownloadPurchased(mModel) && !PayService.getInstance().isDownloadSubscribed(mModel.getTariffs()) &&
                (mModel.getParent() == null || !PayService.getInstance().isDownloadPurchased(mModel.getParent()) && !PayService.getInstance().isDownloadSubscribed(mModel.getParent().getTariffs()))
                && !BaseActivity.isSuperUser) {

            // Collects only download-enabled tariffs, those with tariffDownload equal to 1, from
            // the clip and then from its parent. Example: clip tariffs A(1) and B(0), parent
            // tariff C(1) gives A and C, which initPayContainer then sorts by price.
            List<Tariff> downloadTariffs = new ArrayList<>();
            for (Tariff trf : mModel.getTariffs()) {
                if (trf.getTariffDownload() == 1)
                    downloadTariffs.add(trf);
            }
            if (mModel.getParent() != null) {
                for (Tariff trf : mModel.getParent().getTariffs()) {
                    if (trf.getTariffDownload() == 1)
                        downloadTariffs.add(trf);
                }
            }

            initPayContainer(mPayButtonContainer_, downloadTariffs);

            openBuyDialog();
        } else {
            String type = mModel.getClipTypesType();
            // contentEquals matches the type strings exactly, including case.
            if (type.contentEquals("Set") ||
                    type.contentEquals("Season")) {
                // Sets and seasons can't be downloaded
                DialogUtil.showInfoBillingDialog(((FragmentActivity) mContext).getSupportFragmentManager(),
                        mContext.getString(R.string.download_notification_set_or_season));
            } else {
                MovieDownloadManager manager = EvroDorApp.getDownloadManager();
                // Any status other than NONE or FAILED (pending, downloading or downloaded) makes
                // the button remove the download; NONE and FAILED start a new one.
                if (manager.getMovieStatus(mModel.getClipId()) != MovieDownloadManager.Status.NONE &&
                        manager.getMovieStatus(mModel.getClipId()) != MovieDownloadManager.Status.FAILED) {
                    TZMovieLocal m = EvroDorApp.getDownloadManager().getMovie(mModel.getClipId());
                    if (m != null) {
                        Map<String, String> args = new HashMap<String, String>();
                    }
                    deleteVideoDownload();
                } else {
                    startVideoDownload();
                }
            }
        }
    }

    /**
     * Builds a local download record from the current model and starts the download only after its
     * poster has loaded. On poster failure it posts a FAILED status event, so this card and any
     * other card showing the clip reset through onEventMainThread.
     */
    private void startVideoDownload() {
        final MovieDownloadManager manager = EvroDorApp.getDownloadManager();
        final TZMovieLocal m = new TZMovieLocal();

        // Both buttons stay disabled until a status event makes updateDownloadLayoutState enable
        // them again, which blocks a second start while the poster loads.
        mDownloadBuyInfo.setEnabled(false);
        mDownloadCancelButton.setEnabled(false);

        m.setId(mModel.getClipId());
        m.setName(mModel.getClipName());
        m.setClipSetName(mModel.getClipSetName());
        m.setClipSeasonNumber(mModel.getClipSeasonNumber());
        m.setClipPosition(mModel.getClipPosition());
        m.setTitle(MovieNameUtil.getVideoPreviewTitle(mContext, mModel));
        // The subtitle copies the genre text already on screen, so setModel must have run before a
        // download starts.
        m.setSubtitle(mGenresTextView.getText().toString());

        mDownloadBuyInfo.setImageResource(R.drawable.ic_download_cancel);

        mDownloadLayout.setVisibility(View.GONE);
        mDownloadDeleteLayout.setVisibility(View.GONE);
        mDownloadCancelLayout.setVisibility(View.VISIBLE);
        mDownloadProgressBar.setVisibility(View.VISIBLE);
        // The progress ring is reset to 0 of 100; later progress events move it.
        mDownloadProgressBar.setProgress(0);
        mDownloadProgressBar.setMaxProgress(100);
        mDownloadProgressBar.startAnimation();

        // The poster address is built from a size folder chosen by the card's measured size plus
        // the clip id, the same sizing used for the preview image.
        String sizePrefix = ImageSizeUtil.getImagePathByViewSize(getMeasuredWidth(), getMeasuredHeight());
        String uri = "http://www.media.example/cache/" + sizePrefix + "/" + mModel.getClipId() + ".jpg";

        ImageLoader.getInstance().loadImage(uri, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                EvroDorApp.getDownloadManager().setPosterBitmap(m, loadedImage);
                manager.startMovieDownload(EvroDorApiAdapter.getAuthCookie(mContext), m);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                EventBus.getDefault().post(new OnMovieDownloadStatusChanged(m, MovieDownloadManager.Status.FAILED));
            }
        });
    }

    private void deleteVideoDownload() {
        EvroDorApp.getDownloadManager().deleteMovieDownload(mModel.getClipId());
    }

    private void deleteVideoDownloadOffline() {
        EvroDorApp.getDownloadManager().deleteMovieDownload(mModelLocal.getId());
    }

    /**
     * Called on every download status event. It sets the download icon, the progress ring and the
     * detail-panel rows from the manager's status, and then the status label.
     */
    private void updateDownloadLayoutState() {
        if (mModelLocal != null && BaseActivity.isOfflineMode) {
            return;
        }
        final MovieDownloadManager manager = EvroDorApp.getDownloadManager();

        // Re-enables the buttons that startVideoDownload disabled.
        mDownloadBuyInfo.setEnabled(true);
        mDownloadCancelButton.setEnabled(true);

        // Status mapping: DOWNLOADED hides the icon area and shows the delete row; DOWNLOADING or
        // PENDING shows the cancel icon, the progress and the cancel row; NONE shows the plain
        // download icon; any other status shows the error icon. Both of these last cases show the
        // download row.
        if (mModel.getDownloadable() == 1 || mModel.isDownloadActive()) {
            if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.DOWNLOADED) {
                mDownloadBuyLayout.setVisibility(View.GONE);
            } else {
                mDownloadBuyLayout.setVisibility(View.VISIBLE);
                if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.DOWNLOADING ||
                        manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.PENDING) {
                    mDownloadBuyInfo.setImageResource(R.drawable.ic_download_cancel);
                    // The ring animation is started only when the ring was hidden; otherwise only
                    // its progress value moves.
                    if (mDownloadProgressBar.getVisibility() != VISIBLE) {
                        mDownloadProgressBar.setVisibility(VISIBLE);
                        mDownloadProgressBar.setProgress(manager.getMovieDownloadProgress(mModel.getClipId()));
                        mDownloadProgressBar.setMaxProgress(100);
                        mDownloadProgressBar.startAnimation();
                    } else {
                        mDownloadProgressBar.setProgress(manager.getMovieDownloadProgress(mModel.getClipId()));
                    }
                } else {
                    if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.NONE)
                        mDownloadBuyInfo.setImageResource(R.drawable.ic_download);
                    else
                        mDownloadBuyInfo.setImageResource(R.drawable.ic_download_error);
                    mDownloadProgressBar.resetAnimation();
                    mDownloadProgressBar.setVisibility(View.GONE);
                }
            }
            if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.DOWNLOADED) {
                mDownloadLayout.setVisibility(View.GONE);
                mDownloadCancelLayout.setVisibility(View.GONE);
                mDownloadDeleteLayout.setVisibility(View.VISIBLE);
            } else {
                mDownloadDeleteLayout.setVisibility(View.GONE);
                if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.DOWNLOADING ||
                        manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.PENDING) {
                    mDownloadLayout.setVisibility(View.GONE);
                    mDownloadCancelLayout.setVisibility(View.VISIBLE);
                } else {
                    mDownloadLayout.setVisibility(View.VISIBLE);
                    mDownloadCancelLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // Clips that are neither downloadable nor download-active hide all download controls.
            mDownloadBuyLayout.setVisibility(View.GONE);
            mDownloadLayout.setVisibility(View.GONE);
            mDownloadCancelLayout.setVisibility(View.GONE);
            mDownloadDeleteLayout.setVisibility(View.GONE);
        }

        // Label priority is pay, then subscription, then none; a downloaded clip then overrides
        // whichever label was chosen.
        if (PayService.getInstance().isInPay(mModel)) {
            setVisibilityPayLabel(View.VISIBLE);
        } else if (mModel.isInSubscription()) {
            setVisibilityPayLabel(View.VISIBLE, R.string.status_subscribe);
        } else setVisibilityPayLabel(View.GONE);

        if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.DOWNLOADED)
            setVisibilityPayLabel(View.VISIBLE, R.string.status_downloaded);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is checked first so repeated attach cycles register the card on the bus
        // only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unregistering on detach stops the bus holding and calling a card that is off screen.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The clip id is narrowed to int for the player call.
     */
    private void playVideo() {
        ((MainActivity) getContext()).hideHints();
        ((MainActivity) getContext()).showPlayer(mModel.getClipId().intValue());
    }

    /**
     * A logged-in user, meaning a non-null user id in the settings, toggles the favorite based on
     * the model's flag; anyone else gets an authorisation prompt tied to the parent fragment.
     */
    private void onFavoriteClick() {
        if (mParamSetting.getUserId() != null) {
            if (mModel.isInFavorites()) {
                favoritesRem();
            } else {
                favoritesAdd();
            }
        } else {
            Resources res = mContext.getResources();
            DialogUtil.showCustomDialogSelection(
                    res.getString(R.string.dialog_no_autorization_favorites),
                    res.getString(R.string.ok),
                    res.getString(R.string.cancel),
                    ((FragmentActivity) mContext).getSupportFragmentManager(), mParentFragment, null, null);
        }
    }

    /**
     * Closes whichever panel is open. setModel calls it, and so do sibling cards when one of them
     * opens a panel. Rate and pay panels always close with the from-right animation here,
     * whichever side they came from.
     */
    public void resetInfoPanels() {
        switch (panelState) {
            case DETAIL_OPEN:
                closeDetailsPanel();
                break;
            case PAY_OPEN:
                closeSubPanelOpenedFromRight(mPayDialogLayout_);
                break;
            case RATE_OPEN:
                closeSubPanelOpenedFromRight(mRateLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the panel to the card height minus the info panel height, places it above by the
     * rating panel's height and slides it down. Example: card 600 px with a 120 px info panel
     * gives a 480 px panel. It then moves the details panel back down.
     */
    private void openSubPanelFromTop(final LinearLayout panel) {
        if (isOpenInProgress)
            return;

        isOpenFromTop = true;

        if (panel == mRateLayout)
            panelState = PanelState.RATE_OPEN;
        else if (panel == mPayDialogLayout_)
            panelState = PanelState.PAY_OPEN;

        LayoutParams params = (LayoutParams) panel.getLayoutParams();
        params.height = getMeasuredHeight() - mInfoPanelLayout.getMeasuredHeight();
        panel.setLayoutParams(params);
        panel.invalidate();

        // The start offset uses mRateLayout's height for both the rating and the pay panel.
        panel.setTranslationY(-mRateLayout.getMeasuredHeight());
        panel.setTranslationX(0);
        panel.setVisibility(VISIBLE);

        panel.animate()
                .translationY(0)
                .setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isOpenInProgress = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isOpenInProgress = false;
                        panel.animate().setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();

        moveDetailsPanelToBottom();
    }

    /**
     * Slides the panel up by its own height, and at the end hides it and parks it above again. It
     * then reopens the details panel at once, so leaving the top panel returns the user to
     * details.
     */
    private void closeSubPanelOpenedFromTop(final LinearLayout panel) {
        if (isCloseInProgress)
            return;

        panel.animate()
                .translationY(-panel.getMeasuredHeight())
                .setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isCloseInProgress = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isCloseInProgress = false;

                        panel.setTranslationY(-mRateLayout.getMeasuredHeight());
                        panel.setVisibility(INVISIBLE);
                        panel.animate().setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();

        openDetailsPanel();
    }

    /**
     * Closes panels on sibling cards first, then slides the top info panel out left by its width,
     * and the centre play and pay images by the card width, while the panel comes in from the
     * right edge.
     */
    private void openSubPanelFromRight(final LinearLayout panel) {
        if (isOpenInProgress)
            return;

        resetOtherChildren();

        isOpenFromTop = false;

        if (panel == mRateLayout)
            panelState = PanelState.RATE_OPEN;
        else if (panel == mPayDialogLayout_)
            panelState = PanelState.PAY_OPEN;

        LayoutParams params = (LayoutParams) panel.getLayoutParams();
        params.height = getMeasuredHeight() - mInfoPanelLayout.getMeasuredHeight();
        panel.setLayoutParams(params);
        panel.invalidate();

        panel.setTranslationY(0);
        panel.setTranslationX(mRateLayout.getMeasuredWidth());
        panel.setVisibility(VISIBLE);

        mTopInfoPanel.animate()
                .translationX(-mTopInfoPanel.getMeasuredWidth())
                .setDuration(200L)
                .start();
        mPayImageView.animate()
                .translationX(-getMeasuredWidth())
                .setDuration(200L)
                .start();
        mPlayImageView.animate()
                .translationX(-getMeasuredWidth())
                .setDuration(200L)
                .start();
        panel.animate()
                .translationX(0)
                .setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isOpenInProgress = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isOpenInProgress = false;
                        panel.animate().setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
    }

    /**
     * The top info panel is snapped to its off-left position, with vertical offset cleared, before
     * animating back, so it always enters from the left even if the details panel had moved it
     * upward.
     */
    private void closeSubPanelOpenedFromRight(final LinearLayout panel) {

        mTopInfoPanel.setTranslationX(-mTopInfoPanel.getMeasuredWidth());
        mTopInfoPanel.setTranslationY(0);

        mTopInfoPanel.animate()
                .translationX(0)
                .setDuration(200L)
                .start();
        mPayImageView.animate()
                .translationX(0)
                .setDuration(200L)
                .start();
        mPlayImageView.animate()
                .translationX(0)
                .setDuration(200L)
                .start();

        // The state becomes ALL_CLOSED immediately rather than at the end of the animation, so
        // taps during the slide already see all panels closed.
        panelState = PanelState.ALL_CLOSED;
        panel.animate()
                .translationX(getMeasuredWidth())
                .setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // After the slide, the panel is hidden and its horizontal offset reset to
                        // 0; the next open sets its start position afresh.
                        panel.setVisibility(INVISIBLE);
                        panel.setTranslationX(0);
                        panel.animate().setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
    }

    /**
     * Only logged-in users get the panel. The user's own rating is requested and the panel opens
     * at once, and the stars update when the response arrives.
     */
    private void openRatingPanel() {
        if (mParamSetting.getUserId() != null) {
            sendRatingRequest();
            openSubPanelFromTop(mRateLayout);
        } else {
            Resources res = mContext.getResources();
            DialogUtil.showCustomDialogSelection(
                    res.getString(R.string.dialog_no_autorization_rating),
                    res.getString(R.string.ok),
                    res.getString(R.string.cancel),
                    ((FragmentActivity) mContext).getSupportFragmentManager(), mParentFragment, null, null);
        }
    }

    private void openRateDialogFromRight() {
        if (mParamSetting.getUserId() != null) {
            sendRatingRequest();
            openSubPanelFromRight(mRateLayout);
        } else {
            Resources res = mContext.getResources();
            DialogUtil.showCustomDialogSelection(
                    res.getString(R.string.dialog_no_autorization_rating),
                    res.getString(R.string.ok),
                    res.getString(R.string.cancel),
                    ((FragmentActivity) mContext).getSupportFragmentManager(), mParentFragment, null, null);
        }
    }

    /**
     * The close direction follows isOpenFromTop, which the most recent open call set.
     */
    private void closeRatingPanel() {
        if (isOpenFromTop)
            closeSubPanelOpenedFromTop(mRateLayout);
        else closeSubPanelOpenedFromRight(mRateLayout);
    }

    /**
     * Unauthorised users get a tracked authorisation prompt. Otherwise the pay layout is detached
     * from any earlier sheet, because Android rejects adding a view that already has a parent,
     * then it is wrapped in a new BottomSheet.
     */
    private void openBuyDialog() {
        if (mParamSetting.getUserId() == null) {
            EvroDorApp.getTracker().reportEvent(new EventAuthRequest());
            Resources res = getContext().getResources();
            DialogUtil.showCustomDialogSelection(
                    res.getString(R.string.dialog_no_autorization_buy),
                    res.getString(R.string.ok),
                    res.getString(R.string.cancel),
                    ((FragmentActivity) mContext).getSupportFragmentManager(), mParentFragment, null, null);
            return;
        }

        ViewGroup vg = (ViewGroup) mPayDialogLayout_.getParent();
        if (vg != null) {
            vg.removeView(mPayDialogLayout_);
        }
        BottomSheet bottomSheet = new BottomSheet.Builder(mContext, R.style.TZBottomSheet)
                .setView(mPayDialogLayout_)
                .create();
        // Each BuyFilmButton in the container gets a reference to this sheet; other children are
        // skipped.
        for (int i = 0; i < mPayButtonContainer_.getChildCount(); i++) {
            if (mPayButtonContainer_.getChildAt(i) instanceof BuyFilmButton) {
                ((BuyFilmButton) mPayButtonContainer_.getChildAt(i)).setBottomSheet(bottomSheet);
            }
        }
        EvroDorApp.getTracker().reportEvent(new EventOpenTariffsList()
                .addParamClipId(mModel.getClipId())
                .addParamTariffsList(mPayContainerTariffs.toString()));
        // The dismiss listener reports the close event with the same tariff summary as the open
        // event.
        bottomSheet.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                EvroDorApp.getTracker().reportEvent(new EventCloseTariffsList()
                        .addParamClipId(mModel.getClipId())
                        .addParamTariffsList(mPayContainerTariffs.toString()));
            }
        });
        bottomSheet.show();
    }

    private void closeBuyDialog() {
        if (isOpenFromTop)
            closeSubPanelOpenedFromTop(mPayDialogLayout_);
        else closeSubPanelOpenedFromRight(mPayDialogLayout_);
    }

    /**
     * The same authorisation check as openBuyDialog, but the pay layout slides in as a panel
     * inside the card instead of a sheet.
     */
    private void openBuyDialogFromRight() {
        if (mParamSetting.getUserId() == null) {
            EvroDorApp.getTracker().reportEvent(new EventAuthRequest());
            Resources res = getContext().getResources();
            DialogUtil.showCustomDialogSelection(
                    res.getString(R.string.dialog_no_autorization_buy),
                    res.getString(R.string.ok),
                    res.getString(R.string.cancel),
                    ((FragmentActivity) mContext).getSupportFragmentManager(), mParentFragment, null, null);
            return;
        }

        openSubPanelFromRight(mPayDialogLayout_);
    }

    /**
     * Closes open panels on every other VideoPreview in the same parent, so only one card shows an
     * overlay. getParent() must be a ViewGroup, so the card has to be attached.
     */
    private void resetOtherChildren() {
        ViewGroup parent = (ViewGroup) getParent();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof VideoPreview && child != this) {
                VideoPreview preview = (VideoPreview) child;
                preview.resetInfoPanels();
            }
        }
    }

    /**
     * Ignored while an open animation runs. It sizes the details layout to the card height minus
     * the info panel, starts it below the card and slides it up while the info and top info panels
     * move to the top.
     */
    public void openDetailsPanel() {
        if (isOpenInProgress)
            return;

        EvroDorApp.getTracker().reportEvent(new EventMovieDetailsPanelPressed()
                .addParamClipId(mModel.getClipId()));

        setFavoriteViewInfo(mModel.isInFavorites());
        panelState = PanelState.DETAIL_OPEN;

        resetOtherChildren();

        LayoutParams params = (LayoutParams) mDetailsLayout.getLayoutParams();
        params.height = getMeasuredHeight() - mInfoPanelLayout.getMeasuredHeight();
        mDetailsLayout.setLayoutParams(params);
        mDetailsLayout.invalidate();

        mDetailsLayout.setTranslationY(getMeasuredHeight());
        mDetailsLayout.setVisibility(VISIBLE);

        // The row rules match updateDownloadLayoutState, except that the idle download row appears
        // only when the clip itself has a download purchase; a download subscription alone leaves
        // it hidden.
        if (mModel.getDownloadable() == 1 || mModel.isDownloadActive()) {
            MovieDownloadManager manager = EvroDorApp.getDownloadManager();
            if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.DOWNLOADED) {
                mDownloadLayout.setVisibility(View.GONE);
                mDownloadCancelLayout.setVisibility(View.GONE);
                mDownloadDeleteLayout.setVisibility(View.VISIBLE);
            } else {
                mDownloadDeleteLayout.setVisibility(View.GONE);
                if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.DOWNLOADING ||
                        manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.PENDING) {
                    mDownloadLayout.setVisibility(View.GONE);
                    mDownloadCancelLayout.setVisibility(View.VISIBLE);
                } else {
                    if (PayService.getInstance().isDownloadPurchased(mModel))
                        mDownloadLayout.setVisibility(View.VISIBLE);
                    else
                        mDownloadLayout.setVisibility(View.GONE);
                    mDownloadCancelLayout.setVisibility(View.GONE);
                }
            }
        } else {
            mDownloadLayout.setVisibility(View.GONE);
            mDownloadCancelLayout.setVisibility(View.GONE);
            mDownloadDeleteLayout.setVisibility(View.GONE);
        }

        // Example: card 600 px, info panel 120 px. The info panel and top info panel move up by
        // 480 to the top, and details goes from 600 to 120, filling the space beneath.
        mInfoPanelLayout.animate()
                .translationY(-(getMeasuredHeight() - mInfoPanelLayout.getMeasuredHeight()))
                .setDuration(200L)
                .start();
        mTopInfoPanel.animate()
                .translationY(-(getMeasuredHeight() - mInfoPanelLayout.getMeasuredHeight()))
                .setDuration(200L)
                .start();
        mDetailsLayout.animate()
                .translationY(mInfoPanelLayout.getMeasuredHeight())
                .setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isOpenInProgress = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isOpenInProgress = false;
                        mDetailsLayout.animate().setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();

        invalidate();
    }

    /**
     * Asks the server for the user's own rating. The answer is applied only if the card still
     * shows the same clip, since setModel may have switched clips while the request was pending.
     */
    private void sendRatingRequest() {
        final MoviePersonalInfoQuery.Args args = new MoviePersonalInfoQuery.Args(mModel.getClipId());
        args.setHandler(new ServerQuery.Handler<VideoPersonalInfo>() {
            @Override
            public void onResponse(VideoPersonalInfo videoPersonalInfo) {
                if (args.getMovieId() == mModel.getClipId().longValue()) {
                    mModel.setRating(videoPersonalInfo.getMyrate());
                    mRating.setProgress(videoPersonalInfo.getMyrate());
                }
            }
        });
        QueryService.getInstance().queryMoviePersonalInfo(getContext(), this, args);
    }

    /**
     * Slides the info panel back to 0 and the details panel off the bottom, hiding details at the
     * end. Unlike closeDetailsPanel, it leaves panelState and the top info panel untouched.
     */
    public void moveDetailsPanelToBottom() {
        mInfoPanelLayout.animate()
                .translationY(0)
                .setDuration(200L)
                .start();
        mDetailsLayout.animate()
                .translationY(getMeasuredHeight())
                .setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mDetailsLayout.setVisibility(INVISIBLE);
                        mDetailsLayout.animate().setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
        invalidate();
    }

    /**
     * The state switches to ALL_CLOSED at once. The top info panel is placed at its raised
     * position and horizontal offset 0, undoing any from-right shift, then animated back down.
     */
    public void closeDetailsPanel() {
        if (isCloseInProgress)
            return;

        panelState = PanelState.ALL_CLOSED;

        mInfoPanelLayout.animate()
                .translationY(0)
                .setDuration(200L)
                .start();
        mTopInfoPanel.setTranslationY(-(getMeasuredHeight() - mInfoPanelLayout.getMeasuredHeight()));
        mTopInfoPanel.setTranslationX(0);
        mTopInfoPanel.animate()
                .translationY(0)
                .setDuration(200L)
                .start();
        mDetailsLayout.animate()
                .translationY(getMeasuredHeight())
                .setDuration(200L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isCloseInProgress = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        isCloseInProgress = false;
                        mDetailsLayout.setVisibility(INVISIBLE);
                        mDetailsLayout.animate().setListener(null);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
        invalidate();
    }

    /**
     * Gives the rating bar exactly the minimum height of the active star drawable.
     */
    private void setRatingBarSize() {
        Drawable pc = getResources().getDrawable(R.drawable.rating_star_active);
        int h = pc.getMinimumHeight();
        LayoutParams params = (LayoutParams) mRatingBar.getLayoutParams();
        params.height = h;
        mRatingBar.setLayoutParams(params);
    }

    /**
     * Only stores the flag; it takes effect on the next initButtons call, which setModel makes.
     */
    public void setPlayImageVisible(boolean visible) {
        mShowCenterPlayButton = visible;
    }

    /**
     * Sets which icons and centre images show for the current model and playActive, then decides
     * whether the download icon area appears and in which state.
     */
    public void initButtons(boolean playActive) {
        // The delete icon is hidden here; only the local-mode setters show it.
        mDownloadDeleteInfo.setVisibility(GONE);

        if (mShowCenterPlayButton) {
            mBuyInfo.setVisibility(GONE);
            mRateInfo.setVisibility(VISIBLE);
            mFavoritesInfo.setVisibility(VISIBLE);
            // Sets take play or pay from their seasons through updateSetPayPlayButton, not from
            // playActive.
            if (mModel.getClipTypesType().equalsIgnoreCase(Movie.Type.SET.toValue())) {
                updateSetPayPlayButton(mSeasonModels);
            } else if (playActive){
                mPlayImageView.setVisibility(VISIBLE);
                mPayImageView.setVisibility(INVISIBLE);
            } else {
                mPlayImageView.setVisibility(INVISIBLE);
                mPayImageView.setVisibility(VISIBLE);
            }
        } else {
            // Compact layout: the buy icon only when the clip cannot be played, the favorites icon
            // only when already a favorite, and no centre images.
            mBuyInfo.setVisibility(playActive?GONE:VISIBLE);
            mRateInfo.setVisibility(GONE);
            mFavoritesInfo.setVisibility(mModel.isInFavorites()?VISIBLE:GONE);

            mPlayImageView.setVisibility(INVISIBLE);
            mPayImageView.setVisibility(INVISIBLE);
        }

        if (playActive) {
            mPlayLayout.setVisibility(VISIBLE);
            mPayLayout.setVisibility(INVISIBLE);
        } else {
            mPlayLayout.setVisibility(INVISIBLE);
            mPayLayout.setVisibility(VISIBLE);
        }

        if (mModel.getDownloadable() == 1 || mModel.isDownloadActive()) {
            MovieDownloadManager manager = EvroDorApp.getDownloadManager();
            if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.DOWNLOADED) {
                mDownloadBuyLayout.setVisibility(View.GONE);
            } else {
                // The download area needs at least one non-null tariff, on the clip or its parent,
                // with download flag 1, or a super user, or an active download right. Each loop
                // stops at its first match.
                boolean haveDownload = false;
                for (Tariff trf : mModel.getTariffs()) {
                    if (trf != null && trf.getTariffDownload() != null) {
                        if (trf.getTariffDownload() == 1) {
                            haveDownload = true;
                            break;
                        }
                    }
                }
                if (mModel.getParent() != null) {
                    for (Tariff trf : mModel.getParent().getTariffs()) {
                        if (trf != null && trf.getTariffDownload() != null) {
                            if (trf.getTariffDownload() == 1) {
                                haveDownload = true;
                                break;
                            }
                        }
                    }
                }


                if (haveDownload || BaseActivity.isSuperUser || mModel.isDownloadActive()) {
                    mDownloadBuyLayout.setVisibility(View.VISIBLE);

                    mDownloadBuyInfo.setVisibility(VISIBLE);
                    // Icon states are the same as in updateDownloadLayoutState: cancel plus a
                    // running ring while pending or downloading, the plain icon for NONE, the
                    // error icon otherwise.
                    if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.DOWNLOADING ||
                            manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.PENDING) {
                        mDownloadBuyInfo.setImageResource(R.drawable.ic_download_cancel);
                        if (mDownloadProgressBar.getVisibility() != VISIBLE) {
                            mDownloadProgressBar.setVisibility(VISIBLE);
                            mDownloadProgressBar.setProgress(manager.getMovieDownloadProgress(mModel.getClipId()));
                            mDownloadProgressBar.setMaxProgress(100);
                            mDownloadProgressBar.startAnimation();
                        } else {
                            mDownloadProgressBar.setProgress(manager.getMovieDownloadProgress(mModel.getClipId()));
                        }
                    } else {
                        if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.NONE)
                            mDownloadBuyInfo.setImageResource(R.drawable.ic_download);
                        else
                            mDownloadBuyInfo.setImageResource(R.drawable.ic_download_error);

                        mDownloadProgressBar.resetAnimation();
                        mDownloadProgressBar.setVisibility(View.GONE);
                    }
                } else {
                    mDownloadBuyLayout.setVisibility(View.GONE);
                }
            }
        } else {
            mDownloadBuyLayout.setVisibility(View.GONE);
        }
    }

    public void setVisibilityGenres(int status) {
        mGenresTextView.setVisibility(status);
    }

    public void setVisibilityNewLabel(int status) {
        mNewTextView.setVisibility(status);
    }

    public void setVisibilityPayLabel(int status) {
        setVisibilityPayLabel(status, R.string.status_pay);
    }

    /**
     * The text is set in pixels, because getDimensionPixelSize returns pixels. The two
     * subscription labels use the small size and every other label uses the normal one.
     */
    public void setVisibilityPayLabel(int status, int label) {

        mPayTextView.setVisibility(status);
        mPayTextView.setText(label);
        if (label == R.string.status_subscribe || label == R.string.status_download_subscribe) {
            mPayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.pay_text_size_small));
        } else {
            mPayTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.pay_text_size));
        }
    }

    public void setVisibilityFavoritePanel(int status) {
        mFavoriteRelativeLayout.setVisibility(status);
    }

    public void setAlignFavoritePanelToPreview(boolean align) {
    }

    public void setVisibilityTopInfoPanel(int status) {
        mTopInfoPanel.setVisibility(status);
        mTopInfoPanel.invalidate();
    }

    public void setVisibilityPlayButton(int status) {
        mPlayImageView.setVisibility(status);
        mPlayImageView.invalidate();
    }

    /**
     * Only View.GONE does anything. It collapses the panel by setting its height to 0 rather than
     * changing visibility, and other values leave the height as it is.
     */
    public void setVisibilityInfoPanel(int status) {
        if (status == View.GONE) {
            LayoutParams params = (LayoutParams) mInfoPanelLayout.getLayoutParams();
            params.height = 0;
            mInfoPanelLayout.setLayoutParams(params);
            mInfoPanelLayout.invalidate();
        }
    }

    public void setVisibilityTitle(int status) {
        mTitleTextView.setVisibility(status);
    }

    public void setVisibilityRatingBar(int status) {
        mRatingBar.setVisibility(status);
    }

    /**
     * Keeps the listener and passes it to the base class. Passing null, as the local-mode setters
     * do, removes the card's click behaviour.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
        super.setOnClickListener(mOnClickListener);
    }

    /**
     * Fills the card for a new online model. A null model hides the card with INVISIBLE, which
     * keeps its layout slot. Play and download flags are computed before initButtons reads them.
     */
    public void setModel(MovieInfo model) {
        // A card hidden earlier by a null model becomes visible again as soon as a real model
        // arrives.
        if (mModel==null && model!=null) {
            setVisibility(View.VISIBLE);
        }
        mModel = model;
        mModelLocal = null;
        if (mModel == null) {
            setVisibility(INVISIBLE);
        } else {
            resetInfoPanels();

            if (mDownloadProgressTimer != null) {
                mDownloadProgressTimer.cancel();
                mDownloadProgressTimer = null;
            }


            // The favorites flag is refreshed from FavoriteService, because the model's own flag
            // may predate changes made through other cards.
            mModel.setInFavorites(FavoriteService.getInstance().isInFavorites(mModel.getClipId()));
            setPlayActive();
            setDownloadActive();
            setVisibilityPayLabel(View.GONE);
            initButtons(model.isPlayActive());
            setFavoriteView(model.isInFavorites());

            String title = MovieNameUtil.getVideoPreviewTitle(mContext, model);
            // The title size is chosen once per clip id: small when checkTitleTextSizeSmall finds
            // the title too wide, regular otherwise.
            if (mFontSizes.get(mModel.getClipId()) == null) {
                if (checkTitleTextSizeSmall(title)) {
                    mFontSizes.put(mModel.getClipId(), getResources().getDimension(R.dimen.video_title_small_text_size));
                } else {
                    mFontSizes.put(mModel.getClipId(), getResources().getDimension(R.dimen.video_title_text_size));
                }
            }

            // The size is applied only when it differs from the current one. The regular size uses
            // a normal typeface and the small size a bold one.
            if (mTitleTextView.getTextSize() != mFontSizes.get(mModel.getClipId())) {
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizes.get(mModel.getClipId()));
                if (getResources().getDimension(R.dimen.video_title_text_size) == mFontSizes.get(mModel.getClipId()))
                    mTitleTextView.setTypeface(null, Typeface.NORMAL);
                else mTitleTextView.setTypeface(null, Typeface.BOLD);
            }
            mTitleTextView.setText(title);

            if (model.getGenres() != null) {
                mGenresTextView.setGenres(model.getGenres());
                mGenresTextView.refitText();
            } else mGenresTextView.setText("");

            if (model.getClipRating() != null)
                mRatingBar.setRating(model.getClipRating());

            // A stored rating of -1 shows as zero stars in the rating panel.
            if (model.getRating() != -1)
                mRating.setProgress(model.getRating());
            else
                mRating.setProgress(0);

            // The new label appears only when seen is explicitly false; null counts as seen.
            if (mModel.getSeen() == null || mModel.getSeen()) {
                setVisibilityNewLabel(View.GONE);
            } else {
                setVisibilityNewLabel(View.VISIBLE);
            }

            // Label priority is pay, then subscription, then download subscription, then none; a
            // downloaded clip overrides all of them.
            if (PayService.getInstance().isInPay(mModel)) {
                setVisibilityPayLabel(View.VISIBLE);
            } else if (mModel.isInSubscription()) {
                setVisibilityPayLabel(View.VISIBLE, R.string.status_subscribe);
            } else if (mModel.isInDownloadSubscription()) {
                setVisibilityPayLabel(View.VISIBLE, R.string.status_download_subscribe);
            } else
                setVisibilityPayLabel(View.GONE);

            MovieDownloadManager manager = EvroDorApp.getDownloadManager();
            if (manager.getMovieStatus(mModel.getClipId()) == MovieDownloadManager.Status.DOWNLOADED)
                setVisibilityPayLabel(View.VISIBLE, R.string.status_downloaded);
            // The poster is requested here only if the card has been measured already; otherwise
            // onMeasure starts it.
            if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0)
                loadPreviewImage(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    private void setPlayActive() {
        setPlayActive(mModel);
    }

    /**
     * A model is playable when it is free, paid, in a subscription, the user is a super user, or
     * it is downloaded. Failing those, the first tariff with type alias subscription that the user
     * holds makes it playable and marks it as in a subscription.
     */
    private void setPlayActive(MovieInfo model) {
        MovieDownloadManager manager = EvroDorApp.getDownloadManager();
        model.setPlayActive((model.isFreePlay()
                        || PayService.getInstance().isInPay(model)
                        || model.isInSubscription()
                        || BaseActivity.isSuperUser
                        || manager.getMovieStatus(model.getClipId()) == MovieDownloadManager.Status.DOWNLOADED)
        );

        if (!model.isPlayActive()) {
            for (Tariff t : model.getTariffs()) {
                if (t.getTypeAlias().equals("subscription") && PayService.getInstance().hasSubscription(t.getTariffId())) {
                    model.setPlayActive(true);
                    model.setInSubscription(true);
                    break;
                }
            }
        }
        else if (model.isPlayActive() && model.isFreePlay() && PayService.getInstance().isDownloadSubscribed(model.getTariffs())) {
            model.setInDownloadSubscription(true);
        }
    }

    /**
     * Download rights come only from the clip's own purchase or tariffs; the parent is not checked
     * here, unlike in initDownloadBuyAction.
     */
    private void setDownloadActive() {
        if (PayService.getInstance().isDownloadPurchased(mModel) || PayService.getInstance().isDownloadSubscribed(mModel.getTariffs())) {
            mModel.setDownloadActive(true);
        } else {
            mModel.setDownloadActive(false);
        }
    }

    /**
     * Applies only to sets. It recomputes the play flag of every season and shows the centre play
     * image when the first season is playable; with no seasons it falls back to the set's own
     * flag. It does not check mShowCenterPlayButton.
     */
    public void updateSetPayPlayButton(List<MovieInfo> series) {
        if (mModel.getClipTypesType().equalsIgnoreCase(Movie.Type.SET.toValue())) {
            mSeasonModels = series;
            if (series!=null && !series.isEmpty()) {
                for (MovieInfo model : series) {
                    setPlayActive(model);
                }
                if (series.get(0).isPlayActive()) {
                    mPlayImageView.setVisibility(VISIBLE);
                    mPayImageView.setVisibility(INVISIBLE);
                } else {
                    mPlayImageView.setVisibility(INVISIBLE);
                    mPayImageView.setVisibility(VISIBLE);
                }
            } else {
                if (mModel.isPlayActive()) {
                    mPlayImageView.setVisibility(VISIBLE);
                    mPayImageView.setVisibility(INVISIBLE);
                } else {
                    mPlayImageView.setVisibility(INVISIBLE);
                    mPayImageView.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Fills the card from a downloaded record: stored poster bitmap, saved title and subtitle, and
     * the downloaded label. Rate, buy, download and favorites icons are hidden and the delete icon
     * and play image shown. Card and info-panel clicks are removed, and play opens the player with
     * the local id. mModel is not changed.
     */
    public void setLocalModel(final TZMovieLocal model) {
        mModelLocal = model;
        mPreviewImageView.setImageBitmap(EvroDorApp.getDownloadManager().getPosterBitmap(model));

        if (mFontSizes.get(model.getId()) == null) {
            if (checkTitleTextSizeSmall(model.getTitle())) {
                mFontSizes.put(model.getId(), getResources().getDimension(R.dimen.video_title_small_text_size));
            } else {
                mFontSizes.put(model.getId(), getResources().getDimension(R.dimen.video_title_text_size));
            }
        }

        if (mTitleTextView.getTextSize() != mFontSizes.get(model.getId())) {
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizes.get(model.getId()));
            if (getResources().getDimension(R.dimen.video_title_text_size) == mFontSizes.get(model.getId()))
                mTitleTextView.setTypeface(null, Typeface.NORMAL);
            else mTitleTextView.setTypeface(null, Typeface.BOLD);
        }
        mTitleTextView.setText(model.getTitle());
        mGenresTextView.setGenres(model.getSubtitle());
        mGenresTextView.refitText();

        setVisibilityNewLabel(View.GONE);
        setVisibilityPayLabel(View.VISIBLE, R.string.status_downloaded);

        mRateLayout.setVisibility(View.INVISIBLE);
        mBuyInfo.setVisibility(View.GONE);
        mDownloadBuyInfo.setVisibility(View.GONE);
        mDownloadDeleteInfo.setVisibility(View.VISIBLE);
        mRateInfo.setVisibility(View.GONE);
        mFavoritesInfo.setVisibility(View.GONE);

        mPlayImageView.setVisibility(VISIBLE);
        mPayImageView.setVisibility(INVISIBLE);
        mInfoPanelLayout.setOnClickListener(null);
        setOnClickListener(null);

        mPlayImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getContext()).showPlayer(model.getId().intValue());
            }
        });
    }

    /**
     * Same filling as setLocalModel, but only for a valid record, and with both centre images
     * hidden and no play handler; an invalid record leaves the card as it was.
     */
    public void setLocalModelOnline(final TZMovieLocal model) {
        if (model.isValid()) {
            mModelLocal = model;
            mPreviewImageView.setImageBitmap(EvroDorApp.getDownloadManager().getPosterBitmap(model));

            if (mFontSizes.get(model.getId()) == null) {
                if (checkTitleTextSizeSmall(model.getTitle())) {
                    mFontSizes.put(model.getId(), getResources().getDimension(R.dimen.video_title_small_text_size));
                } else {
                    mFontSizes.put(model.getId(), getResources().getDimension(R.dimen.video_title_text_size));
                }
            }

            if (mTitleTextView.getTextSize() != mFontSizes.get(model.getId())) {
                mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSizes.get(model.getId()));
                if (getResources().getDimension(R.dimen.video_title_text_size) == mFontSizes.get(model.getId()))
                    mTitleTextView.setTypeface(null, Typeface.NORMAL);
                else mTitleTextView.setTypeface(null, Typeface.BOLD);
            }
            mTitleTextView.setText(model.getTitle());
            mGenresTextView.setGenres(model.getSubtitle());
            mGenresTextView.refitText();

            setVisibilityNewLabel(View.GONE);
            setVisibilityPayLabel(View.VISIBLE, R.string.status_downloaded);

            mRateLayout.setVisibility(View.INVISIBLE);
            mBuyInfo.setVisibility(View.GONE);
            mDownloadBuyInfo.setVisibility(View.GONE);
            mDownloadDeleteInfo.setVisibility(View.VISIBLE);
            mRateInfo.setVisibility(View.GONE);
            mFavoritesInfo.setVisibility(View.GONE);

            mPlayImageView.setVisibility(View.GONE);
            mPayImageView.setVisibility(View.GONE);
            mInfoPanelLayout.setOnClickListener(null);
            setOnClickListener(null);
        }
    }

    /**
     * Undoes part of local mode. It shows the rate icon, hides the centre images and delete icon,
     * and reinstalls the info-panel toggle and a card click that calls the parent fragment's
     * onCellClick.
     */
    public void restoreFromLocal() {
        mRateInfo.setVisibility(View.VISIBLE);
        mPlayImageView.setVisibility(View.GONE);
        mPayImageView.setVisibility(View.GONE);
        mDownloadDeleteInfo.setVisibility(View.GONE);
        mInfoPanelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelState == PanelState.ALL_CLOSED)
                    openDetailsPanel();
                else if (panelState == PanelState.DETAIL_OPEN)
                    closeDetailsPanel();
                else performClick();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the cast or the call is swallowed, so a null parent fragment
                // or one of another type makes the click do nothing.
                try {
                    ((BaseListVideoModule) mParentFragment).onCellClick(VideoPreview.this);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Sets width and height from dimension resources; the view's layout params must be
     * LinearLayout params for the cast to hold.
     */
    private void updateLayout(View view, int wId, int hId) {
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) view.getLayoutParams();
        parms.width = getResources().getDimensionPixelSize(wId);
        parms.height = getResources().getDimensionPixelSize(hId);
        view.setLayoutParams(parms);
        view.requestLayout();
    }

    private void initTariffs() {
    }

    /**
     * Passes the model's own tariff list, which the overload below sorts in place, so the model's
     * tariff order changes too.
     */
    private void initPayContainer(LinearLayout payButtonContainer) {
        initPayContainer(payButtonContainer, mModel.getTariffs());
    }

    /**
     * Clears the container, sorts the tariffs by ascending price, then inflates one BuyFilmButton
     * per shown tariff and records a text summary of them.
     */
    private void initPayContainer(LinearLayout payButtonContainer, List<Tariff> tariffs) {
        payButtonContainer.removeAllViews();
        // Pairwise exchange sort in place on the given list. Example: prices 5, 2, 9; the first
        // pass swaps 5 and 2 to give 2, 5, 9, and the second pass makes no swap.
        for (int i = 0; i < tariffs.size() - 1; i++) {
            for (int j = i + 1; j < tariffs.size(); j++) {
                if (tariffs.get(i).getTariffPrice() > tariffs.get(j).getTariffPrice()) {
                    Tariff t = tariffs.get(i);
                    tariffs.set(i, tariffs.get(j));
                    tariffs.set(j, t);
                }
            }
        }

        StringBuilder trfList = new StringBuilder();
        trfList.append("[");

        for (Tariff tariff : tariffs) {

            // Tariff id 25 is never shown, nor any tariff whose hidden flag equals true in any
            // case.
            if (tariff.getTariffId() != 25 && !tariff.getTariffHidden().equalsIgnoreCase("true")) {

                MovieInfo current_ts_model = null;
                // For a set with seasons, the tariff is skipped if any season using it is already
                // playable. Otherwise current_ts_model ends as the last season carrying it, and
                // that season's clip id goes to the button.
                if (mModel.getClipTypesType().equalsIgnoreCase(Movie.Type.SET.toValue()) && mSeasonModels != null && !mSeasonModels.isEmpty()) {
                    boolean isPayed = false;
                    for (MovieInfo ts : mSeasonModels) {
                        for (Tariff ts_trf : ts.getTariffs()) {
                            if (ts_trf.getTariffId().longValue() == tariff.getTariffId().longValue()) {
                                current_ts_model = ts;
                                if (ts.isPlayActive()) {
                                    isPayed = true;
                                    break;
                                }
                            }
                        }
                    }

                    // Skip tariffs already purchased for one of the seasons
                    if (isPayed) {
                        continue;
                    }
                }

                // Entries are appended back to back inside brackets, with no separator between
                // entries.
                trfList.append("{id:" ).append(tariff.getTariffId() ).append(", ")
                        .append("type:").append(tariff.getTypeAlias()).append(", ")
                        .append("vod_system:").append(tariff.getTariffVodSystem()).append(", ")
                        .append("price:").append(tariff.getTariffPrice() ).append(", ")
                        .append("currency:").append(tariff.getTariffCurrency() ).append("}" );
                LayoutInflater payContainerLayout = LayoutInflater.from(getContext());
                BuyFilmButton button = (BuyFilmButton) payContainerLayout.inflate(R.layout.view_buy_button, payButtonContainer, false);
                payButtonContainer.addView(button);

                if (mModel.getClipTypesType().equalsIgnoreCase(Movie.Type.SET.toValue()) && current_ts_model != null) {
                    button.setClipId(current_ts_model.getClipId());
                } else {
                    // Non-set buttons buy the parent clip when there is one, otherwise the clip
                    // itself.
                    button.setClipId((mModel.getParent() != null) ? mModel.getParent().getClipId() : mModel.getClipId());
                }
                button.setModel(tariff);
                button.setBuyFilmHandler(mBuyFilmHandler);
                // Measures the button with both specs 0, which means UNSPECIFIED, so it has a
                // measured size before the container lays it out.
                button.measure(0, 0);
            }
        }
        mPayContainerTariffs = trfList.append("]").toString();
        payButtonContainer.invalidate();
    }

    public void refitText() {
        mGenresTextView.refitText();
    }

    /**
     * Decides whether a title needs the small font. Per-character widths are summed, and it
     * returns true once the sum plus a fixed margin of 20 reaches the title area's width. An empty
     * title returns false.
     */
    public boolean checkTitleTextSizeSmall(String title) {

        // When the title area has no width yet, the info panel is measured at exactly one grid
        // column, screen width divided by the column count, so a width is known before layout.
        if (mTitleRelativeLayout.getMeasuredWidth() < 1) {
            mInfoPanelLayout.measure(MeasureSpec.makeMeasureSpec(ScreenUtil.getInstance().getScreenWidth() / getResources().getInteger(R.integer.video_preview_column_count),
                    MeasureSpec.EXACTLY), 0);
        }
        float titleWidth = 0;
        float maxWidth = mTitleRelativeLayout.getMeasuredWidth();
        // Example: title area 300 with each character 14 wide. After 20 characters the sum is 280,
        // and 280 + 20 reaches 300, so it returns true.
        for (int i = 0; i < title.length(); i++) {
            titleWidth = titleWidth + FontSizeUtil.getInstance(mContext).getCharacterWidth(String.valueOf(title.charAt(i)));
            if (titleWidth + 20 >= maxWidth)
                return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass may trigger a load; loadPreviewImage drops repeats for the same clip
        // id.
        if (getMeasuredWidth() != 0 && getMeasuredHeight() != 0)
            loadPreviewImage(getMeasuredWidth(), getMeasuredHeight());
    }

    public MovieInfo getModel() {
        return mModel;
    }

    /**
     * In back-stack mode no image loads and the stored id becomes 0, so the next measure outside
     * that mode sees a different id and reloads. Otherwise it loads only for a new, non-zero clip
     * id and a non-zero size.
     */
    private void loadPreviewImage(int w, int h) {
        if (mMode == BaseListVideoModule.Mode.IN_BACK_STACK) {
            mLoadedImageId = 0;
        } else if (mModel != null && mLoadedImageId != mModel.getClipId()) {
            mLoadedImageId = mModel.getClipId();
            if (w != 0 && h != 0 && mLoadedImageId != 0)
                AsyncImageLoader.getInstance(mContext)
                        .loadImageById(mLoadedImageId, w, h, mPreviewImageView, mLoadCallback);
        }
    }

    /**
     * Does nothing when the bitmap's aspect ratio is within 0.002 of the view's. Otherwise it
     * blurs on a worker thread and posts the result to the main thread, since views must be
     * changed there.
     */
    protected void setBlur(final Bitmap overlay, final ImageView view) {
        double eps = 0.002;
        double resultRatio = (double) overlay.getWidth() / (double) overlay.getHeight();
        double imageViewRatio = (double) view.getMeasuredWidth() / view.getMeasuredHeight();
        if (Math.abs(resultRatio - imageViewRatio) <= eps)
            return;

        final int radius = 8;
        final int scaleFactor = 14;

        new Thread(new Runnable() {

            @Override
            public void run() {
                if (view.getMeasuredWidth() != 0 && view.getMeasuredHeight() != 0) {
                    // The bitmap is shrunk by 14 before a radius-8 blur, at least 1 px each way.
                    // Example: 700 by 400 becomes 50 by 28.
                    int width = (int) (overlay.getWidth() / (float) scaleFactor);
                    int height = (int) (overlay.getHeight() / (float) scaleFactor);

                    final Bitmap finalOverlay = FastBlur.doBlur(Bitmap.createScaledBitmap(overlay,
                                    (width > 0) ? width : 1, (height > 0) ? height : 1, true),
                            radius, true);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            view.setImageBitmap(finalOverlay);
                        }
                    });
                }
            }
        }).start();
    }


    /**
     * Captures the current model so the response updates that model even if the card has been
     * given another one. The icons are only refreshed when it is still the model shown.
     */
    private void favoritesAdd() {
        final MovieInfo model = mModel;
        FavoritesAddQuery.Args args = new FavoritesAddQuery.Args();
        args.setVideoId(model.getClipId());
        args.setHandler(new ServerQuery.Handler<Void>() {
            @Override
            public void onResponse(Void videos) {
                EvroDorApp.getTracker().reportEvent(new EventClipAddedToFavorites()
                        .addParamClipId(model.getClipId()));
                model.setInFavorites(true);
                // The local FavoriteService cache is updated together with the model, so setModel
                // on other cards reads the new state.
                FavoriteService.getInstance().favoritesAdd(model.getClipId());
                if (model == mModel) {
                    setFavoriteView(true);
                    setFavoriteViewInfo(true);
                }
            }

            @Override
            public void onError(ServerQuery.Error error) {
                Toast.makeText(getContext(), R.string.favorites_add_error, Toast.LENGTH_LONG).show();
            }

        });
        QueryService.getInstance().favoritesAdd(getContext(), this, args);
    }

    /**
     * Mirror of favoritesAdd for removal, with the same capture of the model and the same refresh
     * rule.
     */
    private void favoritesRem() {
        final MovieInfo model = mModel;
        FavoritesRemQuery.Args args = new FavoritesRemQuery.Args();
        args.setVideoId(model.getClipId());
        args.setHandler(new ServerQuery.Handler<Void>() {
            @Override
            public void onResponse(Void videos) {
                EvroDorApp.getTracker().reportEvent(new EventClipRemovedFromFavorites()
                        .addParamClipId(model.getClipId()));
                model.setInFavorites(false);
                FavoriteService.getInstance().favoritesRem(model.getClipId());
                if (model == mModel) {
                    setFavoriteView(false);
                    setFavoriteViewInfo(false);
                }
            }

            @Override
            public void onError(ServerQuery.Error error) {
                Toast.makeText(getContext(), R.string.favorites_add_error, Toast.LENGTH_LONG).show();
            }

        });
        QueryService.getInstance().favoritesRem(getContext(), this, args);
    }

    /**
     * A favorite shows the checked icon and forces it visible. Otherwise only the image changes,
     * and visibility stays as initButtons set it.
     */
    private void setFavoriteView(boolean isInFavor) {
        if (isInFavor) {
            mFavoritesInfo.setVisibility(VISIBLE);
            mFavoritesInfo.setImageResource(R.drawable.heart_checked);
        } else {
            mFavoritesInfo.setImageResource(R.drawable.heart_unchecked);
        }
    }

    /**
     * Sets the details-panel favorite button's heart and its text.
     */
    private void setFavoriteViewInfo(boolean isInFavor) {
        if (isInFavor) {
            mFavouriteBtn.setImageResource(R.drawable.heart_checked);
            mFavouriteBtnText.setText(getResources().getString(R.string.from_favourites));
        } else {
            mFavouriteBtn.setImageResource(R.drawable.heart_unchecked);
            mFavouriteBtnText.setText(getResources().getString(R.string.to_favourites));
        }
    }

    public void setParentFragment(Fragment parentFragment) {
        mParentFragment = parentFragment;
    }

    /**
     * Scale type changes only for SINGLE_VIDEO and only once the image view exists. Setting
     * LIST_VIDEO afterwards does not change the scale type back.
     */
    public void setViewMode(ViewMode viewMode) {
        mViewMode = viewMode;
        if (mPreviewImageView != null) {
            if (viewMode == ViewMode.SINGLE_VIDEO) {
                mPreviewImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mPreviewImageView.forceLayout();
            }
        }
    }

    public void setBuyFilmHandler(BuyFilmButton.BuyFilmHandler buyFilmHandler) {
        mBuyFilmHandler = buyFilmHandler;
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. Events for other clips are
     * ignored, and without a model nothing happens.
     */
    public void onEventMainThread(OnMovieDownloadStatusChanged event) {
        if (mModel!=null && event.getMovie().getId().equals(mModel.getClipId())) {

            updateDownloadLayoutState();
        }

    }

    /**
     * Starts the ring animation the first time progress arrives while the ring is hidden; later
     * events only move the value.
     */
    public void onEventMainThread(OnMovieDownloadProgressChanged event) {
        if (mModel!=null && event.getMovie().getId().equals(mModel.getClipId())) {

            if (mDownloadProgressBar.getVisibility() != VISIBLE) {
                mDownloadProgressBar.setVisibility(VISIBLE);
                mDownloadProgressBar.setProgress(event.getProgress());
                mDownloadProgressBar.setMaxProgress(100);
                mDownloadProgressBar.startAnimation();
            } else {
                mDownloadProgressBar.setProgress(event.getProgress());
            }
        }
    }

    public enum ViewMode {
        SINGLE_VIDEO,
        LIST_VIDEO
    }

    /**
     * PAY_OPEN is set only by the sliding panel methods; opening the BottomSheet leaves the state
     * unchanged.
     */
    private enum PanelState {
        DETAIL_OPEN,
        RATE_OPEN,
        PAY_OPEN,
        ALL_CLOSED
    }
}
