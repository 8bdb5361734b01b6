/*
 * Base activity for a full-screen video player. It reads the movie id, flags, local file data and
 * auth tokens from the intent or the saved state, and creates a TZPlayer and a
 * TZPlayerNetworkManager. It then either loads a local clip directly or fetches the player config
 * in a background operation; that result reaches onOperationFinished, which passes it through
 * PreparePlayerHelper to start playback. TZPlayer reports state, progress, cues, ad requests and
 * errors through the EventListener callbacks, and these drive the shutter, progress bar, seek bar,
 * subtitles and control layout. The controls auto-hide through a Handler that
 * startControlLayoutHider re-arms, and mErrormode decides whether a tap or key retries loading or
 * closes the activity.
 */
package com.evrodor.android.tzplayer.ui;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.text.Cue;
import com.redmadrobot.chronos.gui.activity.ChronosAppCompatActivity;
import com.evrodor.android.tzapi.model.data.Settings;
import com.evrodor.android.tzplayer.R;
import com.evrodor.android.tzplayer.casting.TZCasting;
import com.evrodor.android.tzplayer.listener.TZDialog;
import com.evrodor.android.tzplayer.model.TZAdBlock;
import com.evrodor.android.tzplayer.model.TZPlayerConfig;
import com.evrodor.android.tzplayer.network.impl.TZPlayerNetworkManager;
import com.evrodor.android.tzplayer.operation.GetAdOperation;
import com.evrodor.android.tzplayer.operation.GetPlayerConfigOperation;
import com.evrodor.android.tzplayer.player.hls.VideoQuality;
import com.evrodor.android.tzplayer.player.players.ad.AdPlayer;
import com.evrodor.android.tzplayer.player.players.tz.TZPlayer;
import com.evrodor.android.tzplayer.ui.helper.PreparePlayerHelper;
import com.evrodor.android.tzplayer.ui.listeners.SeekButtonListener;
import com.evrodor.android.tzplayer.util.TimeStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TZPlayer.EventListener so the player's callbacks land in the final on... methods
 * below, and SurfaceHolder.Callback so the video surface is handed to the player as it is created
 * and destroyed.
 */
public abstract class TZPlayerBaseActivity extends ChronosAppCompatActivity
                                        implements TZPlayer.EventListener, SurfaceHolder.Callback {
    /**
     * Bundle keys read from the launch extras or the saved state. onSaveInstanceState writes back
     * all of them except the two auth token keys, so after recreation restoreAuthCookie finds no
     * tokens in the saved bundle.
     */
    public static final String
            EXTRA_MOVIE_ID = "MOVIE_ID",
            EXTRA_PARENT_MOVIE_ID = "PARENT_MOVIE_ID",
            EXTRA_IS_TRAILER = "EXTRA_IS_TRAILER",
            EXTRA_AUTH_TOKEN_UID = "EXTRA_AUTH_TOKEN_UID",
            EXTRA_AUTH_TOKEN_SSID = "EXTRA_AUTH_TOKEN_SSID",
            EXTRA_LOCAL_URI = "LOCAL_URI",
            EXTRA_LOCAL_SUBS_URI = "LOCAL_SUBS_URI",
            EXTRA_LOCAL_KEY = "LOCAL_KEY";

    /**
     * Every config request, whether an initial load, a retry, a server failover or an episode
     * switch, runs under the same movie config tag.
     */
    private static final String
            CHR_GET_MOVIE_CONFIG_TAG = "CHRGetMovieConfig",
            CHR_GET_AD_TAG = "CHRGetAd",
            LOG_TAG = "TZPlayerActivity";
    public static final String KEYLOG_TAG = "TZKeyLogger";

    /**
     * mControlHideTimeout defaults to 10 000 ms (1000*10) and is the delay startControlLayoutHider
     * waits before hiding controls. mParentMovieId stays null when the extras carry 0.
     */
    private Long
            mMovieId,
            mParentMovieId,
            mControlHideTimeout = (long)1000*10;
    /**
     * Set in saveIncomingData from getBoolean, which yields false when the key is absent, so it
     * always holds a value after onCreate.
     */
    private Boolean
            mIsTrailer;
    private String
            mLocalUri,
            mLocalSubsUri,
            mLocalKey;
    private TZPlayer
            mTZPlayer;
    private TZPlayerNetworkManager
            mNetworkManager;
    /**
     * Stays null until a subclass calls setCastingListener; isCasting and the lifecycle forwarding
     * check for null.
     */
    private TZCasting
            mCasting; //Использует те же параметры, что и Activity
    protected String
            mClipTitle;
    /**
     * Neighbour episode ids from the last loaded config, or -1 when there is no neighbour or no
     * movie data. nextEpisode and prevEpisode pass them to onEpisodeRequested.
     */
    private long
            mPrevEpisodeId,
            mNextEpisodeId;
    /**
     * Read by updateSubtitles to decide whether the subtitle view for the current orientation is
     * shown; this class only reads it.
     */
    protected boolean
            bSubsEnabled;
    private boolean
            bHasPrevEpisode,
            bHasNextEpisode;
    /**
     * Created in onCreate on the main thread, so the hide runnable runs on the UI thread.
     */
    private Handler
            mControlLayoutHider;

    private SurfaceView mSurface;
    /**
     * While this is visible, taps do not toggle controls and toggleControlLayoutVisibility refuses
     * to show them. Hiding still works.
     */
    private View mShutter;
    /**
     * Shown in onPause and hidden in onResume, and null-checked because findViewById returns null
     * if the layout has no such view.
     */
    private View mCloseShutter;
    private AspectRatioFrameLayout mMovieFrameLayout;
    private FrameLayout mControlLayout;
    private RelativeLayout mAdControlLayoutOverlay;
    private TextView
            mTitleText,
            mSubTitleText,
            mSubsTextView,
            mSubsTextViewLand,
            mCurrentTimeTextView,
            mFullTimeTexView;
    private SeekBar
            mTimeSeekBar;

    private ImplOnInterfaceRequestsListener mInterfaceRequestsListener;
    protected SeekButtonListener
            mSeekButtonListener;

    /**
     * Set to OFF on each config load and to RECOVERABLE or UNRECOVERABLE by the error callbacks.
     * dispatchKeyEvent and the root click listener use it to route input to handleErrors.
     */
    private ERRORMODE
            mErrormode;
    /**
     * OFF means no error. RECOVERABLE makes handleErrors reload the config, and UNRECOVERABLE
     * makes it close the player.
     */
    private enum ERRORMODE {
        OFF, RECOVERABLE, UNRECOVERABLE;

        public boolean isOn() {
            return this != OFF;
        }

        public boolean isRecoverable() {
            return this == RECOVERABLE;
        }

        public boolean isUnrecoverable() {
            return this == UNRECOVERABLE;
        }
    }
    
    /**
     * Intermediate decision made in onPlayerStateChanged on whether to show, hide or leave the
     * control layout.
     */
    private enum TOGGLE_PLAYER_CONTROLS {
    	NONE, TOGGLE_TO_VISIBLE, TOGGLE_TO_HIDDEN
    }
    
    /**
     * Message kind handed to the subclass's toggleProgressBar; the one-argument overload sends
     * NONE.
     */
    public enum PROGRESS_MSG {
    	NONE,
    	LOADING,
    	LOADING_AD,
    	PLAYING_AD
    }
    
    /**
     * State passed to the subclass's updateControlLayout at the end of each onPlayerStateChanged
     * that is not cut short.
     */
    public enum PLAYER_CONTROLS_STATE {
    	HIDDEN,
    	PLAYING,
    	PAUSED,
    	BUFFERING,
    	AD_LOADING,
    	AD_PLAYING,
    	AD_PLAYING_ENDED;
    }

    /**
     * getLayoutId is used in onCreate before any view lookup, setMovieId is called from
     * saveIncomingData before the player exists, and prepareControlLayout runs last in onCreate.
     */
    protected abstract int getLayoutId();
    protected abstract void prepareControlLayout();
    protected abstract void setMovieId(Long movieId);
    protected abstract void updateControlLayout(PLAYER_CONTROLS_STATE state);
    protected abstract void toggleProgressBar(boolean bShowProgressBar, PROGRESS_MSG progressMessageId);
    /**
     * loadPlayerConfig calls this with null to clear an error message that is shown.
     */
    protected abstract void showErrorMessage(TZPlayer.ERROR errorType);
    protected abstract void onQualityChanged(final String qualityTitle);
    
    /**
     * Passes the player, interface listener and network manager created in onCreate, so these are
     * only non-null when this is called after onCreate. Each call replaces the previous casting
     * object.
     */
    protected final TZCasting setCastingListener(TZCasting.EventListener eventListener) {
        mCasting = new TZCasting(this, mTZPlayer, eventListener, mInterfaceRequestsListener, mNetworkManager, mMovieId);
        return mCasting;
    }

    /**
     * Posted by startControlLayoutHider. When the timeout elapses it hides the controls and, where
     * applicable, the navigation bar.
     */
    private Runnable mControlLayoutHiderRunnable = new Runnable() {

        @Override
        public void run() {
            toggleControlLayoutVisibility(false);
        }
    };    

    /**
     * Set control bar hide timeout (in milliseconds)
     */
    public final void setControlLayoutTimeout(long timeout) {
        // Takes effect on the next startControlLayoutHider call; a hide that is already posted
        // keeps its old delay.
        mControlHideTimeout = timeout;
    }

    /**
     * Resets the error mode and clears any error message, then picks the source. With a local uri
     * and a non-empty local key it builds a TZPlayerConfig in place with default Settings and
     * loads it straight into the player, with no network call. Otherwise it shows the shutter and
     * the loading progress and runs GetPlayerConfigOperation. failedHost is null on first load and
     * on retries, and is the tried server url when called from onServerConnectionError.
     */
    private void loadPlayerConfig(String failedHost) {
        mErrormode = ERRORMODE.OFF;
        showErrorMessage(null);
        // For example, a local uri with a null or empty key falls through to the network branch.
        if (mLocalUri != null && mLocalKey != null && !mLocalKey.isEmpty()) {
            TZPlayerConfig lClipPlayerSettings = new TZPlayerConfig();
            lClipPlayerSettings.setLocalUrl(mLocalUri);
            lClipPlayerSettings.setLocalSubsUrl(mLocalSubsUri);
            lClipPlayerSettings.setLocalKey(mLocalKey);
            lClipPlayerSettings.setIsNextEpisode(false);
            lClipPlayerSettings.setPlayerSettings(new Settings());
            mTZPlayer.load(lClipPlayerSettings);
        } else {
            toggleProgressBar(true, PROGRESS_MSG.LOADING);
            // The visible shutter blocks control toggling until onPlayerStateChanged changes it.
            mShutter.setVisibility(View.VISIBLE);
            GetPlayerConfigOperation op = new GetPlayerConfigOperation(mNetworkManager, mMovieId, failedHost, mParentMovieId, false, mIsTrailer);
            runOperation(op, CHR_GET_MOVIE_CONFIG_TAG);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(getLayoutId());
        prepareBaseLayoutViews();
        mNetworkManager = new TZPlayerNetworkManager(getApplicationContext());
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Bundle extras;
        // A saved state takes priority over the intent, so a recreated activity keeps the movie it
        // was showing. This includes an episode switched to through onEpisodeRequested, because
        // mMovieId is updated there and saved.
        if (savedInstanceState != null) {
        	extras = savedInstanceState;
        } else {
            extras = getIntent().getExtras();
        	// Without extras, a fixed movie id is used.
        	if (extras == null) {
                extras = new Bundle();
                extras.putLong(EXTRA_MOVIE_ID, 7671);
            }
        }
        saveIncomingData(extras);
        restoreAuthCookie(extras);

        // surfaceCreated and surfaceDestroyed null-check mTZPlayer, so callbacks that arrive with
        // no player are ignored.
        mSurface.getHolder().addCallback(this);
        mTZPlayer = new TZPlayer(this, mNetworkManager, this, mAdControlLayoutOverlay);

        //создание слушателя для интерфейсных запросов
        mInterfaceRequestsListener = new ImplOnInterfaceRequestsListener(this);

        mControlLayoutHider = new Handler();

        mSeekButtonListener = new SeekButtonListener(this);
        // Seek bar values are fed straight to mTZPlayer.seek, so they use the same units as the
        // player's duration and progress callbacks.
        mTimeSeekBar.setOnSeekBarChangeListener(onSeek);
        
        //Обрабатываем клик экранам плеера
        FrameLayout mRootLayout = (FrameLayout) findViewById(R.id.root);
        // Taps anywhere on the root toggle the controls or, in error mode, handle the error.
        mRootLayout.setOnClickListener(onTouchScreen);
        
        // Runs last, so the subclass sees every base view and listener already set up.
        prepareControlLayout();
     }

    private void prepareBaseLayoutViews() {
    	mMovieFrameLayout = (AspectRatioFrameLayout) findViewById(R.id.movie_frame);
        mSurface = (SurfaceView) findViewById(R.id.surface);
        mShutter = (View) findViewById(R.id.player_shutter_view);
        mCloseShutter = (View) findViewById(R.id.activity_close_shutter); 
        mControlLayout = (FrameLayout) findViewById(R.id.control_layout);
        mAdControlLayoutOverlay = (RelativeLayout) findViewById(R.id.ad_control_layout_overlay);
        mTitleText = (TextView) findViewById(R.id.header_text);
        mSubTitleText = (TextView) findViewById(R.id.subheader_text);
        mSubsTextView = (TextView)findViewById(R.id.subs_text_view);
        mSubsTextViewLand = (TextView)findViewById(R.id.subs_text_view_land);
        mTimeSeekBar = (SeekBar) findViewById(R.id.time_seek_bar);
        mCurrentTimeTextView = (TextView) findViewById(R.id.current_time_text_view);
        mFullTimeTexView = (TextView) findViewById(R.id.full_time_text_view);
    }

    /**
     * getLong returns 0 for a missing key. An absent movie id therefore becomes 0, while an absent
     * or zero parent id becomes null; for example, parent 0 becomes null and 42 stays 42. The
     * local strings are null when absent.
     */
    private void saveIncomingData(Bundle extras) {
    	mMovieId = extras.getLong(EXTRA_MOVIE_ID);
        mParentMovieId = extras.getLong(EXTRA_PARENT_MOVIE_ID) == 0 ? null : extras.getLong(EXTRA_PARENT_MOVIE_ID);
        mIsTrailer = extras.getBoolean(EXTRA_IS_TRAILER);

        mLocalUri = extras.getString(EXTRA_LOCAL_URI);
        mLocalSubsUri = extras.getString(EXTRA_LOCAL_SUBS_URI);
        mLocalKey = extras.getString(EXTRA_LOCAL_KEY);
        
        setMovieId(mMovieId);
    }

    /**
     * Both tokens must be present and non-empty before they go to the network manager; if either
     * is missing, neither is set.
     */
    private void restoreAuthCookie(Bundle extras) {
        //если прилетели куки, то отправляем их сразу на сетевой уровень
        String authTokenSSID = extras.getString(TZPlayerBaseActivity.EXTRA_AUTH_TOKEN_SSID, null);
        String authTokenUID = extras.getString(TZPlayerBaseActivity.EXTRA_AUTH_TOKEN_UID, null);
        
        if (authTokenSSID != null && authTokenUID != null
                && authTokenSSID.length() > 0 && authTokenUID.length() > 0) {
        	mNetworkManager.setAuthCookie(authTokenSSID, authTokenUID);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mTZPlayer.getState() == 0) {
        	loadPlayerConfig(null);
        }

        if (mCasting != null) {
        	mCasting.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mTZPlayer.setBackgrounded(false);

        //скрываем строку состояния
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        if (mCloseShutter != null) {
            mCloseShutter.setVisibility(View.GONE);
        }
        startControlLayoutHider();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The player is backgrounded unless it reports state 5 or casting is active.
        if (mTZPlayer != null && mTZPlayer.getState() != 5 && !isCasting()) {
            mTZPlayer.setBackgrounded(true);
        }

        if (mCloseShutter != null) {
            mCloseShutter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mCasting != null) {
        	mCasting.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mTZPlayer != null) {
	    	mTZPlayer.release();
	        mTZPlayer = null;
        }

        if (mCasting != null) {
        	mCasting.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(EXTRA_MOVIE_ID, mMovieId != null ? mMovieId : 0);
        outState.putLong(EXTRA_PARENT_MOVIE_ID, mParentMovieId != null ? mParentMovieId : 0);
        outState.putBoolean(EXTRA_IS_TRAILER, mIsTrailer);

        outState.putString(EXTRA_LOCAL_URI, mLocalUri);
        outState.putString(EXTRA_LOCAL_SUBS_URI, mLocalSubsUri);
        outState.putString(EXTRA_LOCAL_KEY, mLocalKey);
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateSubtitles();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        //скрываем строку состояния
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        if (isCasting()) {
            mCasting.selectMultiscreenDevice();
        } else if (!mTZPlayer.isAdPlaying()) {
            if (isPlaying()) {
                pause();
            } else {
                closePlayer();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // При ошибке любая отпущенная клавиша, кроме Back, обрабатывает ошибку
        boolean handled = false;
        if (this.mErrormode.isOn() && event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            handleErrors();
            handled = true;
        }

        return handled ? true : super.dispatchKeyEvent(event);
    }

    private SeekBar.OnSeekBarChangeListener
            onSeek = new SeekBar.OnSeekBarChangeListener() {
        
        // Records whether a drag paused playback, so onStopTrackingTouch resumes only in that
        // case.
        boolean wasPlaying = false;
        // Near-end window in seek bar units. When progress is within 10 of the max, the controls
        // are forced visible and the hider is stopped.
        private static final int LAST_SECONDS = 10;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Seeks on user drags and on programmatic moves made while SeekButtonListener is
            // seeking; ordinary playback progress updates do not seek.
            if (fromUser || mSeekButtonListener.isSeeking()) {
                int state = mTZPlayer.getState(); //Получаем текущий стейт плеера
                // No seeking while the player reports state 0 or 1.
                if (state == 0 || state == 1) {
                    return;
                }

                // Reaching position 0 ends a button-driven seek.
                if (progress == 0 && mSeekButtonListener != null) {
                    mSeekButtonListener.stopSeek();
                }

                mTZPlayer.seek(progress);

                if (mCurrentTimeTextView != null) {
                    mCurrentTimeTextView.setText(TimeStringUtil.getTimeString(progress));
                }
            }
            // Runs for every progress change, including playback updates. For example, max 5400
            // and progress 5392 give a difference of 8, which is at most 10, so the controls stay
            // up near the end.
            if ((seekBar.getMax() - progress) <= LAST_SECONDS) {
                stopControlLayoutHider();
                toggleControlLayoutVisibility(true);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            int state = mTZPlayer.getState();
            if (state != 0 && state != 1 && !isCasting()) {
                if (state == 6) { //Воспроизведение
                	wasPlaying = true;
                    mTZPlayer.pause();
                    stopControlLayoutHider();
                } else {
                    wasPlaying = false;
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int state = mTZPlayer.getState();
            if (state != 0 && state != 1) {
                if (isCasting()) {
                	mCasting.seek(seekBar.getProgress());
                } else if (wasPlaying) {
                    mTZPlayer.play(false);
                    startControlLayoutHider();
                }
            }
        }
    };

    /**
     * In error mode a tap runs handleErrors. Otherwise it toggles the controls only when casting
     * is off, the shutter is not visible and no ad plays. If the controls became visible, it arms
     * auto-hide unless the player reports state 7, the value isPaused checks.
     */
    private View.OnClickListener
            onTouchScreen = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            if (mErrormode.isOn()) {
                handleErrors();
            } else if (!isCasting() && mShutter.getVisibility() != View.VISIBLE && !isAdPlaying()) {
                toggleControlLayoutVisibility();

                if (mControlLayout.getVisibility() == View.VISIBLE) {
                    if (mTZPlayer.getState() != 7) { //Если пауза, то контролы не скрываем
                        startControlLayoutHider();
                    }
                }
            }
        }
    };

    /**
     * Recoverable errors retry through loadPlayerConfig with no failed host, which also resets the
     * error mode. Unrecoverable errors finish the activity. OFF does nothing.
     */
    private void handleErrors() {
        if (mErrormode.isRecoverable()) { //Если была ошибка, и поток можно попытаться воспроизвести повторно
            loadPlayerConfig(null);
        } else if (mErrormode.isUnrecoverable()) { //Если была ошибка, и закрываем плеер
            closePlayer(); //Просто закрываем плеер
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        if (mTZPlayer != null && mMovieFrameLayout != null) {
            mTZPlayer.setSurface(mMovieFrameLayout, holder.getSurface());
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        if (mTZPlayer != null && mMovieFrameLayout != null) {
            mTZPlayer.setSurface(mMovieFrameLayout, null);
        }
    }

    @Override
    public abstract void onVideoFormatsSizeChanged(int videoFormatsSize);

    /**
     * Receives the result of every GetPlayerConfigOperation. On success it updates the titles and
     * the neighbour episode ids, then hands the config to PreparePlayerHelper, whose listener
     * loads the player, closes it or fetches another episode config. On failure it logs the
     * exception and enters recoverable error mode with a CONNECTION error.
     */
    public final void onOperationFinished (GetPlayerConfigOperation.Result result) {
        toggleProgressBar(false);
        if (result.isSuccessful()) {
            TZPlayerConfig config = result.getOutput();
            // The parent id from the config replaces the one from the extras, so later episode
            // requests use it.
            mParentMovieId = config.getParentMovieId();


            if (config.getMovie() != null) {
                // titles[0] feeds the title view and titles[1] the subtitle view. mClipTitle is
                // only set when the title view exists and titles[0] is not null.
                String[] titles = config.getMovie().getTitles(this);
                if (mTitleText != null && titles[0] != null) {
                    mClipTitle =  titles[0];
                    mTitleText.setText(titles[0]);
                }
                if (mSubTitleText != null) {
                    if (titles[1] != null) {
                        mSubTitleText.setText(titles[1]);
                    } else {
                        // Without a subtitle, a saved-episode season number above 0 produces a
                        // formatted line. For example, season 2 and position id 5 fill
                        // player_season_subtitle with "2" and "5".
                        if (config.getUserProgress().getSavedEpisode().getSeasonNumber() > 0) {
                            String subtitle = String.format(getString(R.string.player_season_subtitle),
                                    String.valueOf(config.getUserProgress().getSavedEpisode().getSeasonNumber()),
                                    String.valueOf(config.getUserProgress().getSavedEpisode().getPositionId()));
                            mSubTitleText.setText(subtitle);
                            mSubTitleText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }


            // -1 marks a missing neighbour, including when the config has no movie.
            mPrevEpisodeId = config.getMovie() != null ? config.getMovie().getPrevEpisodeId() : -1;
            mNextEpisodeId = config.getMovie() != null ? config.getMovie().getNextEpisodeId() : -1;
            bHasPrevEpisode = mPrevEpisodeId != -1;
            bHasNextEpisode = mNextEpisodeId != -1;

            // The helper decides through these callbacks whether to start playback, close the
            // player or fetch the config of the episode in the user progress.
            PreparePlayerHelper preparePlayerHelper = new PreparePlayerHelper(this, config, mInterfaceRequestsListener, new PreparePlayerHelper.EventListener() {
                @Override
                public void startPlayer(TZPlayerConfig clipPlayerConfig) {
                	mTZPlayer.load(clipPlayerConfig);
                }

                @Override
                public void closePlayer() {
                    TZPlayerBaseActivity.this.closePlayer();
                }

                @Override
                public void loadEpisodeConfig(TZPlayerConfig config) {
                    // Follow-up config fetch for the movie id in the config's user progress; like
                    // the main path, its result returns to this method.
                    GetPlayerConfigOperation configOperation = new GetPlayerConfigOperation(mNetworkManager, config.getUserProgress().getMovieId(), null, mParentMovieId);
                    runOperation(configOperation, CHR_GET_MOVIE_CONFIG_TAG);
                }
            });
            preparePlayerHelper.prepare();
        } else {
            Crashlytics.logException(result.getException());

            onRecoverableError(TZPlayer.ERROR.CONNECTION, result.getException());
        }
    }

    /**
     * Hides the controls and navigation bar before finishing. Any exception is printed and
     * swallowed, so closing never throws to callers.
     */
    public final void closePlayer() {
        Log.d(LOG_TAG, "Closing player...");

        try {
            toggleControlLayoutVisibility(false);
            this.finish();
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    @Override
    public final void onAdRequested(TZPlayerConfig config, TZAdBlock.Type adType) {
        GetAdOperation op = new GetAdOperation(this, mNetworkManager, config, adType);
        runOperation(op, CHR_GET_AD_TAG);
    }

    /**
     * Routes ad results back to the player. The ad type is read from the finished operation, so a
     * failure can be reported for the right ad block.
     */
    public final void onOperationFinished(GetAdOperation.Result result) {
        final String tag = "GetAdOperation";

        Log.d(tag, tag + (result.isSuccessful() ? " finished successfully!" : "failed!"));

        TZAdBlock.Type adType = ((GetAdOperation) result.getOperation()).getAdType();
        if (result.isSuccessful()) {
        	mTZPlayer.onAdRequestSuccess(result.getOutput());
        } else {
        	mTZPlayer.onAdRequestFailure(adType, result.getException().getMessage());
        }
    }

    @Override
    public final void onMovieDurationChanged(int movieDuration) {
        if (isCasting()) {
            return;
        }
        
        if (mTimeSeekBar != null) {
        	mTimeSeekBar.setMax(movieDuration);
        }
        
        if (mFullTimeTexView != null) {
        	mFullTimeTexView.setText(TimeStringUtil.getTimeString(movieDuration));
        }
    }

    @Override
    public final void onMovieProgressChanged(int currentProgress, int bufferProgress) {
        if (isCasting()) {
            return;
        }
        
        if (mTimeSeekBar != null) {
        	mTimeSeekBar.setProgress(currentProgress);
        	mTimeSeekBar.setSecondaryProgress(bufferProgress);
        }
        
        if (mCurrentTimeTextView != null) {
        	mCurrentTimeTextView.setText(TimeStringUtil.getTimeString(currentProgress));
        }
    }

    @Override
    public final void onPlayerStateChanged(TZPlayer.STATE playerState) {
        Log.d(LOG_TAG, "Video player state changed: " + playerState.name());

        if (isCasting()) {
            return;
        }


        // STOPPED in error mode goes on to the default case: shutter invisible, no progress bar,
        // layout state HIDDEN, and the activity stays open for handleErrors.
        if (playerState == TZPlayer.STATE.STOPPED && !mErrormode.isOn()) {
            closePlayer();
            return;
        }

        // Defaults for any state the switch leaves untouched: no visibility change, the LOADING
        // message, the HIDDEN layout state, and both shutter and progress bar off.
        TOGGLE_PLAYER_CONTROLS controlsState = TOGGLE_PLAYER_CONTROLS.NONE;
        PROGRESS_MSG progress_msg = PROGRESS_MSG.LOADING;
        PLAYER_CONTROLS_STATE controlsLayoutState = PLAYER_CONTROLS_STATE.HIDDEN;
        
        boolean doToggleShutter = false;
        boolean bShowProgressBar = false;
        
        switch (playerState) {
	        case IDLE:
	        {
	            doToggleShutter = true;
	            bShowProgressBar = true;
                controlsLayoutState = PLAYER_CONTROLS_STATE.HIDDEN;
	            controlsState = TOGGLE_PLAYER_CONTROLS.TOGGLE_TO_HIDDEN;

                // IDLE also ends any button-driven seek.
                mSeekButtonListener.stopSeek();
	            break;
	        }
	        case PREPARING:
	        {
                doToggleShutter = true;
	            bShowProgressBar = true;
	            controlsLayoutState =  PLAYER_CONTROLS_STATE.HIDDEN;
	            controlsState = TOGGLE_PLAYER_CONTROLS.TOGGLE_TO_HIDDEN;
	            break;
	        }
	        case BUFFERING:
	        {
	            bShowProgressBar = true;
				controlsLayoutState = PLAYER_CONTROLS_STATE.BUFFERING;
	            controlsState = TOGGLE_PLAYER_CONTROLS.TOGGLE_TO_VISIBLE;
	            break;
	        }
	        case PLAYING:
	        {
                controlsLayoutState = PLAYER_CONTROLS_STATE.PLAYING;
	            controlsState = TOGGLE_PLAYER_CONTROLS.TOGGLE_TO_VISIBLE;
                break;
	        }
	        case PAUSED:
	        {
	        	// PAUSED stops the hider, so the controls stay visible until the user acts.
	        	doToggleShutter = false;
	            bShowProgressBar = false;
	    		controlsLayoutState = PLAYER_CONTROLS_STATE.PAUSED;
                controlsState = TOGGLE_PLAYER_CONTROLS.TOGGLE_TO_VISIBLE;
	            stopControlLayoutHider();
	            break;
	        }
		    case AD_LOADING:
		    case AD_VAST_LOADING:
		    {
	            doToggleShutter = true;
	            bShowProgressBar = true;
	            progress_msg = PROGRESS_MSG.LOADING_AD;
                controlsLayoutState = PLAYER_CONTROLS_STATE.HIDDEN;
	            controlsState = TOGGLE_PLAYER_CONTROLS.TOGGLE_TO_HIDDEN;
	            break;
		    }
		    case ENDED:
		    {
                controlsLayoutState = PLAYER_CONTROLS_STATE.HIDDEN;                
	            controlsState = TOGGLE_PLAYER_CONTROLS.TOGGLE_TO_HIDDEN;
	            // ENDED hides the controls and cancels a pending hide.
	            stopControlLayoutHider();
	            break;	        
		    }
		    
		    
		    //AdPlayer states
		    case AD_PLAYER_IDLE:
		    // Ad player states leave control visibility as it is and only pick the layout state.
		    // The loading states also show the shutter and the ad progress message.
		    case AD_PLAYER_PREPARING:
		    {
	            doToggleShutter = true;
	            bShowProgressBar = true;
	            progress_msg = PROGRESS_MSG.LOADING_AD;
	            controlsLayoutState = PLAYER_CONTROLS_STATE.AD_LOADING;
	            break;
		    }
		    case AD_PLAYER_BUFFERING:
		    {
		    	bShowProgressBar = true;
	            controlsLayoutState = PLAYER_CONTROLS_STATE.AD_LOADING;
	            break;
		    }
		    case AD_PLAYER_PLAYING:
		    {
	            controlsLayoutState = PLAYER_CONTROLS_STATE.AD_PLAYING;
	            break;
		    }
		    case AD_PLAYER_ENDED:
		    {
                // The end of an ad brings the shutter back until the main content reports a state
                // that clears it.
                doToggleShutter = true;
		    	controlsLayoutState = PLAYER_CONTROLS_STATE.AD_PLAYING_ENDED;
		    	break;
		    }
		    default:
		    	break;
        }

        Log.d(LOG_TAG, "Toggling shutter: " + doToggleShutter);
        // Applied for every state. For example, PLAYING leaves doToggleShutter false, so the
        // shutter becomes INVISIBLE.
        mShutter.setVisibility(doToggleShutter ? View.VISIBLE : View.INVISIBLE);
        // Error mode suppresses the progress bar whatever the state asks for.
        toggleProgressBar(mErrormode.isOn() ? false : bShowProgressBar, progress_msg);
        
        switch(controlsState) {
        	case TOGGLE_TO_HIDDEN:
        	{
        		// Toggles only when the visibility actually differs, so system UI flags are not
        		// reset needlessly.
        		if (mControlLayout.getVisibility() == View.VISIBLE) {
        			toggleControlLayoutVisibility(false);
        		}
        		break;
        	}
        	case TOGGLE_TO_VISIBLE:
        	{
        		if (mControlLayout.getVisibility() != View.VISIBLE) {
        			toggleControlLayoutVisibility(true);
        		}
        		
        		// Newly visible or already visible controls get auto-hide in every state except
        		// PAUSED.
        		if (playerState != TZPlayer.STATE.PAUSED) {
        			startControlLayoutHider();
        		}
        		break;
        	}
	        case NONE:
	        default:
	        	break;
        }
        
        updateControlLayout(controlsLayoutState);
    }
    
    @Override
    public final void onEpisodeRequested(Long episodeId) {
        Log.d(LOG_TAG, "Loading episode (parentId: " + mParentMovieId + "; episodeId: " + episodeId + ")");
        mMovieId = episodeId;
        
        if (episodeId == null || episodeId == 0) {
            closePlayer();
            return;
        }
        
        pause();
        toggleControlLayoutVisibility(false);
        toggleProgressBar(true);
        
        GetPlayerConfigOperation configOperation = new GetPlayerConfigOperation(mNetworkManager, mMovieId, null, mParentMovieId, true);
        runOperation(configOperation, CHR_GET_MOVIE_CONFIG_TAG);
    }
    
    @Override
    public abstract void onNoSubsAvailable();

    @Override
    public final void onCues(List<Cue> cues) {
        if (mSubsTextView == null || mSubsTextViewLand == null) {
            return;
        }

        mSubsTextView.setText("");
        mSubsTextViewLand.setText("");
        for (Cue cue: cues) {
            mSubsTextView.append(cue.text);
            mSubsTextViewLand.append(cue.text);
        }
    }

    @Override
    public final void onServerConnectionError(String triedServerUrl) {
        loadPlayerConfig(triedServerUrl);
    }

    @Override
    public final void onRecoverableError(TZPlayer.ERROR error, Throwable exception) {
        mErrormode = ERRORMODE.RECOVERABLE;
        stopControlLayoutHider();        
        toggleControlLayoutVisibility(false, false);
        toggleProgressBar(false);
        showErrorMessage(error);
	}

    @Override
    public final void onUnrecoverableError(TZPlayer.ERROR error, Throwable exception) {
        mErrormode = ERRORMODE.UNRECOVERABLE;
        stopControlLayoutHider();
        toggleControlLayoutVisibility(false);
        toggleProgressBar(false);
        showErrorMessage(error);
	}

    /**
     * Show or hide the progress bar
     * <br>
     * @param visible show progress bar or not
     */
    public final void toggleProgressBar(boolean visible) {
        // Sends PROGRESS_MSG.NONE as the message kind.
        toggleProgressBar(visible, PROGRESS_MSG.NONE);
    }

	/**
	 * Flips the control layout between visible and gone, based on its current visibility.
	 */
	private void toggleControlLayoutVisibility() {
		if (mControlLayout.getVisibility() == View.VISIBLE) {
    		toggleControlLayoutVisibility(false);
    	} else {
    		toggleControlLayoutVisibility(true);
    	}
	}

    /**
     * Show a control layout and navigation bar buttons (if applicable)
     * <br>
     * @param visible show or hide the control layout
     */
    public final void toggleControlLayoutVisibility(boolean visible) {
    	toggleControlLayoutVisibility(visible, true);
    }
    
    /**
     * Does nothing when there is no player, when the player reports state 0, or when a show is
     * requested while the shutter is visible. System UI flags are changed only when the device
     * lacks a hardware Back or Home key and the caller allows it. Showing keeps the navigation
     * bar, and hiding adds SYSTEM_UI_FLAG_HIDE_NAVIGATION.
     */
    private void toggleControlLayoutVisibility(boolean visible, boolean toggleNavBarVisibility) {
    	if (mTZPlayer == null || mTZPlayer.getState() == 0 || (mShutter.getVisibility() == View.VISIBLE && visible)) {
    		return;
    	}

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        if (visible) {
            mControlLayout.setVisibility(View.VISIBLE);

            if (!(hasBackKey && hasHomeKey) && toggleNavBarVisibility) {
                final View decorView = getWindow().getDecorView();
                final int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } else {
            mControlLayout.setVisibility(View.GONE);

            if (!(hasBackKey && hasHomeKey) && toggleNavBarVisibility) {
                final View decorView = getWindow().getDecorView();
                final int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Show a control layout for a limited amount of time and hide it afterward
     */
    public final void startControlLayoutHider() {
        // Acts only when the controls are visible. Removing the pending runnable first restarts
        // the countdown; for example, a tap 8 s into a 10 s timeout gives another full 10 s.
        if (mControlLayout.getVisibility() == View.VISIBLE) {
            mControlLayoutHider.removeCallbacks(mControlLayoutHiderRunnable);
            mControlLayoutHider.postDelayed(mControlLayoutHiderRunnable, mControlHideTimeout);
        }
    }

    public final void stopControlLayoutHider() {
        mControlLayoutHider.removeCallbacks(mControlLayoutHiderRunnable);
    }

    public final void selectVideoQuality() {
        // Builds the title list in the same order as the player's qualities, so a dialog position
        // maps directly to the index setVideoQuality takes. The current index preselects an item.
        final List<VideoQuality> videoQualities = mTZPlayer.getVideoQualities();

        if (this.mInterfaceRequestsListener == null) {
            return;
        }

        List<String> qualityTitles = new ArrayList<>();
        for (VideoQuality videoQuality : videoQualities) {
            qualityTitles.add(videoQuality.getTitle());
        }

        mInterfaceRequestsListener.onCheckedListDialogRequest(
                getString(R.string.player_quality_header_string), qualityTitles, mTZPlayer.getCurrentVideoQualityIndex(),
                new TZDialog.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                    	final String quality = qualityTitles.get(position);
                        mTZPlayer.setVideoQuality(position);
                        onQualityChanged(quality);
                    }

                    @Override
                    public void onNothingSelected() {

                    }
                }
        );
    }

    public final void play() {
        // Routed to the casting session when it is active, otherwise to the local player.
        if (isCasting()) {
            mCasting.play();
        } else {
        	mTZPlayer.play();
        }
    }

    public final void pause() {
        if (isCasting()) {
            mCasting.pause();
        } else {
            mTZPlayer.pause();
        }
    }

    public final void stop() {
        // Paints the control layout opaque black before hiding it, then stops the player if one
        // exists.
        mControlLayout.setBackgroundColor(0xFF000000);
        toggleControlLayoutVisibility(false);

        if (mTZPlayer != null) {
            mTZPlayer.stop();
        }
    }

    /**
     * Passes -1 when the last config had no next episode.
     */
    public final void nextEpisode() {
        onEpisodeRequested(mNextEpisodeId);
    }

    public final void prevEpisode() {
        onEpisodeRequested(mPrevEpisodeId);
    }

    public final void setVolume(int volume) {
        if (this.mTZPlayer != null) {
            this.mTZPlayer.setVolume(volume);
        }
    }

    /**
     * Portrait shows only mSubsTextView and any other orientation only mSubsTextViewLand, each
     * only while bSubsEnabled is true.
     */
    protected final void updateSubtitles() {
        if (mSubsTextView == null || mSubsTextViewLand == null) {
            return;
        }
        
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //Если ориентация портретная
        	mSubsTextView.setVisibility(bSubsEnabled ? View.VISIBLE : View.GONE);
        	mSubsTextViewLand.setVisibility(View.GONE);
        } else {
        	mSubsTextView.setVisibility(View.GONE);
        	mSubsTextViewLand.setVisibility(bSubsEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Has no effect unless an ad is playing and the player exposes an ad player.
     */
    public final void pauseAd() {
        if (mTZPlayer != null) {
            AdPlayer adPlayer = mTZPlayer.getAdPlayer();
            if (isAdPlaying() && adPlayer != null) {
                adPlayer.pauseAdPlayback();
            }
        }
    }

    public final void resumeAd() {
        if (mTZPlayer != null) {
            AdPlayer adPlayer = mTZPlayer.getAdPlayer();
            if (isAdPlaying() && adPlayer != null) {
                adPlayer.resumeAdPlayback();
            }
        }
    }

    /**
     * Disables ads in the player, then stops the current ad if one is playing; otherwise it starts
     * content playback through play.
     */
    public final void disableAds() {
        if (mTZPlayer != null) {
        	mTZPlayer.disableAds();

        	if (isAdPlaying()) {
                AdPlayer adPlayer = mTZPlayer.getAdPlayer();
                if (adPlayer != null) {
                    adPlayer.stopAdPlayback();
                }
        	} else { //если реклама не играет (ошибка, загрузка)
        		play();
        	}
         }
    }

    public final boolean hasPrevEpisode() {
        return bHasPrevEpisode;
    }

    public final boolean hasNextEpisode() {
        return bHasNextEpisode;
    }

    public final boolean isPlaying() {
        // State 6 is also the value the seek listener treats as playback.
        return mTZPlayer.getState() == 6;
    }

    public final boolean isPaused() {
        return mTZPlayer.getState() == 7;
    }

    /**
     * True only when a casting object exists and reports itself in its multiscreen mode.
     */
    public final boolean isCasting() {
        return mCasting != null && mCasting.isInMSMode();
    }

    public final boolean isAdPlaying() {
        return mTZPlayer.isAdPlayerActive();
    }

    public final boolean isErrorModeOn() {
        return mErrormode.isOn();
    }
}
