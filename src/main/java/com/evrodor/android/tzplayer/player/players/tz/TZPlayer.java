/*
 * Plays one movie through an ExoPlayer with three renderers, interleaves ads from an AdPlayer, and
 * reports state and progress to an EventListener. load stores the config and creates the ExoPlayer
 * on first use. It then either requests a pre-roll ad or calls loadContent, which builds HLS
 * renderers for streamed content or EC4 renderers for local playback, with setup going through the
 * shared RendererBuilderListener. ExoPlayer callbacks are translated into STATE values, and the
 * first ready state after a load restores the saved position and starts the progress tracker. Ad
 * requests end in onAdPlaybackFinished, which resumes content according to the ad type, and while
 * an ad block plays the content state mapping is skipped.
 */
package com.evrodor.android.tzplayer.player.players.tz;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.Util;
import com.evrodor.android.tzapi.model.data.Movie;
import com.evrodor.android.tzplayer.model.TZAdBlock;
import com.evrodor.android.tzplayer.model.TZPlayerConfig;
import com.evrodor.android.tzplayer.network.impl.TZPlayerNetworkManager;
import com.evrodor.android.tzplayer.player.MediaPlayer;
import com.evrodor.android.tzplayer.player.PlayerProgressTracker;
import com.evrodor.android.tzplayer.player.hls.VideoQuality;
import com.evrodor.android.tzplayer.player.players.ad.AdPlayer;
import com.evrodor.android.tzplayer.player.players.tz.listener.HlsSampleSourceListener;
import com.evrodor.android.tzplayer.player.players.tz.listener.MediaCodecTrackRendererListener;
import com.evrodor.android.tzplayer.player.players.tz.listener.RendererBuilderListener;
import com.evrodor.android.tzplayer.player.renderer.EC4RendererBuilder;
import com.evrodor.android.tzplayer.player.renderer.HLSRendererBuilder;
import com.evrodor.android.tzplayer.util.TZStatistics;

import java.util.List;

/**
 * Implements ExoPlayer.Listener for content events, AdPlayer.EventListener for ad events, and
 * TextRenderer so subtitle cues reach the EventListener.
 */
public class TZPlayer
        extends MediaPlayer
        implements ExoPlayer.Listener,
        AdPlayer.EventListener,
        TextRenderer {

    private static final String TAG = "TZPlayer";
    private TZPlayerNetworkManager mNetworkManager;
    private Context mContext;
    private AdPlayer mAdPlayer;
    private PlayerProgressTracker mProgressTracker;
    private EC4RendererBuilder mEc4RendererBuilder;
    private HLSRendererBuilder mHlsRendererBuilder;

    private TZPlayerConfig mPlayerConfig;

    /**
     * Same value as the literal 3 passed to ExoPlayer.Factory.newInstance in load; the three
     * indices below name the renderer slots.
     */
    public static final int RENDERER_COUNT = 3;

    public static final int RENDERER_VIDEO = 0;
    public static final int RENDERER_AUDIO = 1;
    public static final int RENDERER_TEXT = 2;

    /**
     * Only ever set to true here, and once set, playAd always returns false.
     */
    private boolean mAdsDisabled;
    /**
     * True from onAdRequestSuccess until onAdPlaybackFinished, and while true onPlayerStateChanged
     * skips the content state mapping. This is not the same as STATE.isAdPlayerActive, which also
     * counts the VAST and ad loading phases.
     */
    private boolean mAdPlayerActive;
    /**
     * Cleared by loadContent and by endContent before moving to the next episode. The first READY
     * with it false restores the position, and an IDLE with it true and no playback error maps to
     * STOPPED.
     */
    private boolean mIsLoaded;
    /**
     * Set by saveRecoverablePosition. It makes the next first READY seek to mSavedPosition, given
     * in seconds, instead of the config's user progress.
     */
    private boolean mRestorePositionOnLoad;
    private long mSavedPosition;
    private EventListener mEventListener;

    /**
     * Records whether playback was already paused when the app went to the background, so coming
     * back resumes only what this class paused itself.
     */
    private boolean mWasPaused;

    /**
     * Always refers to STATE.IDLE in this class; the real current state lives in that constant's
     * own mState field, which setState updates.
     */
    private STATE mState;

    private RendererBuilderListener listenerRendererBuilder;
    private HlsSampleSourceListener listenerHlsSampleSource;
    private MediaCodecTrackRendererListener listenerMediaCodecTrackRenderer;

    // HlsSampleSource
    @Override
    public HlsSampleSource.EventListener getListenerHlsSampleSource() {
        return listenerHlsSampleSource;
    }

    // MediaCodecVideoTrackRenderer
    @Override
    public MediaCodecVideoTrackRenderer.EventListener getListenerMediaCodecVideoTrackRenderer() {
        // The video and audio getters return the same listener object.
        return listenerMediaCodecTrackRenderer;
    }

    // MediaCodecAudioTrackRenderer
    @Override
    public MediaCodecAudioTrackRenderer.EventListener getListenerMediaCodecAudioTrackRenderer() {
        return listenerMediaCodecTrackRenderer;
    }




    public interface EventListener {
        void onServerConnectionError(String host);
        void onEpisodeRequested(Long episodeId);
        void onAdRequested(TZPlayerConfig playerConfig, TZAdBlock.Type adType);
        void onMovieDurationChanged(int duration);
        void onMovieProgressChanged(int pos, int duration);
        void onVideoFormatsSizeChanged(int size);
        void onPlayerStateChanged(TZPlayer.STATE state);
        void onCues(List<Cue> cues);
        void onNoSubsAvailable();
        void onRecoverableError(ERROR error, Throwable throwable);
        void onUnrecoverableError(ERROR error, Throwable throwable);
    }

    /**
     * Each constant carries its own mutable fields, so calls made through one constant read and
     * write only that constant's inner state.
     */
    public enum STATE {
        IDLE,
        PREPARING,
        BUFFERING,
        PLAYING,
        PAUSED,
        AD_VAST_LOADING,
        AD_LOADING,
        AD_PLAYER_IDLE,
        AD_PLAYER_PREPARING,
        AD_PLAYER_BUFFERING,
        AD_PLAYER_PLAYING,
        AD_PLAYER_PAUSED,
        AD_PLAYER_ENDED,
        ENDED,
        STOPPED;

        private boolean bPlaybackError = false;
        /**
         * Starts as the constant itself and is replaced by setState.
         */
        private STATE mState = this;
        private EventListener mEventListener;

        public void setEventListener(EventListener eventListener) {
            mEventListener = eventListener;
        }

        /**
         * Notifies the listener unconditionally, so setEventListener must be given a non-null
         * listener before any state change.
         */
        public void setState(STATE state) {
            mState = state;
            mEventListener.onPlayerStateChanged(mState);
        }

        /**
         * Leaves out AD_PLAYER_ENDED, so playAd can request another ad once the previous one has
         * ended.
         */
        public boolean isAdPlayerActive() {
            return
            (mState == AD_VAST_LOADING ||
            mState == AD_LOADING ||
            mState == AD_PLAYER_IDLE ||
            mState == AD_PLAYER_PLAYING ||
            mState == AD_PLAYER_BUFFERING ||
            mState == AD_PLAYER_PREPARING ||
            mState == AD_PLAYER_PAUSED);
        }

        /**
         * Unlike isAdPlayerActive, this includes AD_PLAYER_ENDED and leaves out the two loading
         * states.
         */
        public boolean isAdPlaying() {
            return (mState == AD_PLAYER_PLAYING ||
            mState == AD_PLAYER_BUFFERING ||
            mState == AD_PLAYER_PREPARING ||
            mState == AD_PLAYER_ENDED ||
            mState == AD_PLAYER_PAUSED);
        }

        /**
         * While set, onPlayerStateChanged reports IDLE instead of STOPPED; reaching READY clears
         * it.
         */
        public void setPlaybackError(boolean bError) {
            bPlaybackError = bError;
        }

        public boolean hasPlaybackError() {
            return bPlaybackError;
        }
    }

    public enum ERROR {
        CONNECTION,
        PLAYBACK,
        UNSUPPORTED_FORMAT
    }

    public TZPlayer(Context context,
                    TZPlayerNetworkManager networkManager,
                    EventListener eventListener,
                    ViewGroup adControlOverlayLayout) {

        mContext = context;
        mNetworkManager = networkManager;
        mEventListener = eventListener;

        // Player State
        mState = STATE.IDLE;
        // The listener has to be attached before the first setState call, because that call
        // notifies it.
        mState.setEventListener(mEventListener);
        // The constant is shared, so clear any state or error an earlier player left in it.
        mState.mState = STATE.IDLE;
        mState.setPlaybackError(false);

        // Custom Listeners
        listenerRendererBuilder = new RendererBuilderListener(this, mEventListener);
        listenerHlsSampleSource = new HlsSampleSourceListener(this);
        // One track renderer listener serves both the video and the audio renderer getters.
        listenerMediaCodecTrackRenderer = new MediaCodecTrackRendererListener(this, eventListener);

        // Progress tracker and ad player
        mProgressTracker = new PlayerProgressTracker(this, mEventListener, mNetworkManager);
        // The ad player gets this instance as its event listener, which is how
        // onAdPlaybackFinished and onAdPlayerStateChanged arrive here.
        mAdPlayer = new AdPlayer(context, mNetworkManager, this, adControlOverlayLayout);
    }

    @Override
    public void setSurface(AspectRatioFrameLayout movieFrame, Surface surface) {
        mMovieFrame = movieFrame;
        mSurface = surface;

        if (mSurface == null) {
            // Tells the renderer builder listener whether the surface was cleared (true) or
            // provided (false).
            listenerRendererBuilder.pushSurface(true);
        } else {
            listenerRendererBuilder.pushSurface(false);
        }

        // Ads render onto the same frame and surface as the content.
        mAdPlayer.setSurface(movieFrame, surface);
    }

    public void load(TZPlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;

        mProgressTracker.setPlayerConfig(playerConfig);
        mAdPlayer.setPlayerConfig(playerConfig);

        // The ExoPlayer is created once and kept across loads until release sets it back to null;
        // playWhenReady is true, so content starts as soon as it is ready.
        if (exoPlayer == null) {
            exoPlayer = ExoPlayer.Factory.newInstance(3);
            exoPlayer.addListener(this);
            exoPlayer.setPlayWhenReady(true);
        }

        // seek takes seconds, so this moves to 0 ms; it runs after the ExoPlayer exists, otherwise
        // seek would do nothing.
        if (mPlayerConfig.getUserProgress() == null) {
            // No saved progress: start from the beginning
            seek(0);
        }

        // When a pre-roll is requested, content loading waits for onAdPlaybackFinished(PRE_ROLL),
        // which a failed ad request also reaches.
        if (!playAd(TZAdBlock.Type.PRE_ROLL)) {
            loadContent();
        }
    }

    private void loadContent() {
        Log.d(TAG, "Loading content...");

        mState.setState(STATE.IDLE);
        // Clearing this makes the next READY from the new renderers restore the position and start
        // the tracker.
        mIsLoaded = false;

        if (!mPlayerConfig.isLocalPlayback()) {
            // Kill previous request if exists...
            if (mHlsRendererBuilder != null) mHlsRendererBuilder.cancel();

            // Streamed content uses HLS with the config's final media and subtitle URLs, while
            // local playback uses EC4 and also passes the local key.
            mHlsRendererBuilder =
                    new HLSRendererBuilder(
                            mContext,
                            Util.getUserAgent(mContext, TAG),
                            mPlayerConfig.getFinalUrl(),
                            mPlayerConfig.getFinalSubsUrl());

            mHlsRendererBuilder.build(this, listenerRendererBuilder);

        } else {
            // Kill previous request if exists...
            if (mEc4RendererBuilder != null) mEc4RendererBuilder.cancel();

            mEc4RendererBuilder =
                    new EC4RendererBuilder(
                            mContext,
                            Util.getUserAgent(mContext, TAG),
                            mPlayerConfig.getFinalUrl(),
                            mPlayerConfig.getFinalSubsUrl(),
                            mPlayerConfig.getLocalKey());

            mEc4RendererBuilder.build(this, listenerRendererBuilder);
        }
    }

    public void setBackgrounded(boolean backgrounded) {
        // Acts only when the inherited getState() is non-zero.
        if (getState() != 0) {
            if (backgrounded) {
                if (isPaused()) {
                    mWasPaused = true;
                } else {
                    mWasPaused = false;
                    pausePlaying();
                }
            } else {
                if (!mWasPaused) startPlaying();
            }
            // The ad player gets the same background flag whether or not content playback was
            // changed.
            mAdPlayer.setBackgrounded(backgrounded);
        }
    }

    public TZPlayerConfig getPlayerConfig() {
        return mPlayerConfig;
    }

    public List<VideoQuality> getVideoQualities() {
        return listenerRendererBuilder.getMVideoQualities();
    }

    public int getCurrentVideoQualityIndex() {
        return listenerRendererBuilder.getCurrentVideoQuality();
    }

    public void setVideoQuality(int index) {
        listenerRendererBuilder.setVideoQuality(index);
    }

    public void setVolume(int percent) {
        listenerRendererBuilder.setAudioVolume(percent);
    }

    public void play() {
        play(true);
    }

    public void play(boolean playAdOnResume) {
        // Does nothing when content is already playing; the flag only changes the log text.
        if (!isPlaying()) {
            Log.d(TAG, "PLAY" + (playAdOnResume ? " (play ad on resume)" : ""));
            startPlaying();
        }
    }

    public void pause() {
        Log.d(TAG, "PAUSE");
        // Progress is saved before pausing, and stop does the same before stopping.
        mProgressTracker.saveUserProgressPosition();
        pausePlaying();
    }

    public void stop() {
        Log.d(TAG, "STOP");
        mProgressTracker.saveUserProgressPosition();
        stopPlaying();
    }

    public void seek(long seconds) {
        if (exoPlayer != null) {
            Log.d(TAG, "Seek position :" + seconds);
            // Seconds become milliseconds, so seek(90) asks ExoPlayer for 90000 ms, while the
            // tracker is told the value in seconds.
            exoPlayer.seekTo(seconds * 1000);
            mProgressTracker.updateAfterSeek(seconds);
        }
    }

    private void endContent() {
        // For a streamed set element with a next episode id other than -1, playback stops and the
        // listener is asked for that episode; every other case ends in STOPPED.
        if (!mPlayerConfig.isLocalPlayback() &&
                mPlayerConfig.getMovie().getType() == Movie.Type.SET_ELEMENT) {

                if (mPlayerConfig.getMovie().getNextEpisodeId() != -1) {
                    if (mEventListener != null) {
                        // Cleared before stopping, so a later IDLE maps to IDLE rather than
                        // STOPPED.
                        mIsLoaded = false;
                        stopPlaying();
                        mEventListener.onEpisodeRequested(mPlayerConfig.getMovie().getNextEpisodeId());
                    }
                } else {
                    if (mEventListener != null) {
                        // The state changes only when a listener exists, since setState notifies
                        // it.
                        mState.setState(STATE.STOPPED);
                    }
                }
        } else {
            if (mEventListener != null) {
                mState.setState(STATE.STOPPED);
            }
        }
    }

    public void saveRecoverablePosition() {
        mRestorePositionOnLoad = true;
        if (exoPlayer != null) {
            // Milliseconds become whole seconds, so 125500 ms is saved as 125.
            mSavedPosition = exoPlayer.getCurrentPosition() / 1000;
            mProgressTracker.saveUserProgressPosition();
        } else {
            // With no player there is no position to keep, so the restore goes to 0 seconds.
            mSavedPosition = 0;
        }
    }

    public void release() {
        if (exoPlayer != null) {
            // Progress is saved only while content is between its start and its end.
            if (exoPlayer.getPlaybackState() != ExoPlayer.STATE_ENDED &&
                    exoPlayer.getPlaybackState() != ExoPlayer.STATE_IDLE) {
                mProgressTracker.saveUserProgressPosition();
            }
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }

        // Kill renderer builders if exists
        if (mEc4RendererBuilder != null) {
            mEc4RendererBuilder.cancel();
            mEc4RendererBuilder = null;
        }
        if (mHlsRendererBuilder != null) {
            mHlsRendererBuilder.cancel();
            mHlsRendererBuilder = null;
        }

        mProgressTracker.release();

        // After this the ad player is null, so setSurface, setBackgrounded and isAdPlaying need an
        // instance that has not been released.
        if (mAdPlayer != null) {
            mAdPlayer.release();
            mAdPlayer = null;
        }
    }

    // ADS

    public void disableAds() {
        mAdsDisabled = true;
    }

    public boolean playAd(TZAdBlock.Type adType) {
        // An ad is requested only when a config exists, ads are not disabled, the config requires
        // ads and STATE shows no ad phase already running.
        if (mPlayerConfig != null && !mAdsDisabled &&
                mPlayerConfig.isAdsRequired() && !mState.isAdPlayerActive()) {

            mState.setState(STATE.AD_VAST_LOADING);
            // The result comes in through onAdRequestSuccess or onAdRequestFailure.
            mEventListener.onAdRequested(mPlayerConfig, adType);

            Log.d(TAG, "Pausing content for ad playback...");

            // Only pause rolls and mid rolls interrupt running content; a pre-roll runs before
            // content loads and a post-roll after it ends.
            if (adType == TZAdBlock.Type.PAUSE_ROLL ||
                    adType == TZAdBlock.Type.MID_ROLL) {
                pausePlaying();
            }
            // Content tracks are switched off here and switched back on by the READY handler once
            // content plays again.
            listenerRendererBuilder.toggleTracks(false, false);

            // Returning true tells load and the ENDED handler that the ad path now decides what
            // happens next.
            return true;
        }

        return false;
    }

    public boolean isAdPlayerActive() {
        return mAdPlayerActive;
    }

    public boolean isAdPlaying() {
        return mAdPlayer.isAdPlaying();
    }

    public AdPlayer getAdPlayer() {
        return mAdPlayer;
    }

    public void onAdRequestSuccess(TZAdBlock adBlock) {
        Log.d(TAG, "Ad loaded successfully (" + adBlock.getType().name() + ")");
        mAdPlayerActive = true;
        mState.setState(STATE.AD_LOADING);
        mAdPlayer.playAdBlock(adBlock);
        // A pause roll also resets the tracker's pause-roll countdown.
        if (adBlock.getType() == TZAdBlock.Type.PAUSE_ROLL) {
            mProgressTracker.resetPauseRollCountdown();
        }
    }

    public void onAdRequestFailure(TZAdBlock.Type adType, String errorMessage) {
        Log.d(TAG, "Ad loading failed (" + adType.name() + "): " + errorMessage);
        // A failed request is handled like a finished ad, so content still loads, resumes or ends,
        // and then an ad-error statistics URL is fired.
        onAdPlaybackFinished(adType);
        mNetworkManager.asyncFireEventUri(
                TZStatistics.getAdErrorUrl(
                        mNetworkManager.getPlatform(),
                        mPlayerConfig,
                        adType,
                        "advloadf")
        );
    }

    @Override
    public void onAdPlaybackStart() {

    }

    @Override
    public void onAdPlaybackFinished(TZAdBlock.Type adType) {

        Log.d(TAG, "Resuming content after ad playback...");

        // The flag is cleared first so that content state callbacks caused by the steps below
        // update the state again.
        mAdPlayerActive = false;

        // A pre-roll loads content, a post-roll runs the end-of-content logic, and pause and mid
        // rolls resume; any other type only clears the flag.
        switch (adType) {
            case PRE_ROLL:
                loadContent();
                break;
            case POST_ROLL:
                endContent();
                break;
            case PAUSE_ROLL:
            case MID_ROLL:
                startPlaying();
                break;
        }
    }

    @Override
    public void onAdPlayerStateChanged(boolean playWhenReady, int playbackState, int playbackPosition) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                // Buffering at position 0 is the ad's first load, so it is shown as preparing.
                mState.setState(playbackPosition == 0 ? STATE.AD_PLAYER_PREPARING : STATE.AD_PLAYER_BUFFERING);
                break;
            case ExoPlayer.STATE_ENDED:
                mState.setState(STATE.AD_PLAYER_ENDED);
                break;

            case ExoPlayer.STATE_READY:
                if (playWhenReady) {
                    mState.setState(STATE.AD_PLAYER_PLAYING);
                } else {
                    mState.setState(STATE.AD_PLAYER_PAUSED);
                }
                break;
            case ExoPlayer.STATE_PREPARING:
                mState.setState(STATE.AD_PLAYER_PREPARING);
                break;
        }
    }

    // ExoPlayer.Listener implementation

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "ExoPlayer state changed: " + getPlayerStateString(playbackState));

        // While an ad block plays, content states are not mapped, but the tracker is still updated
        // below.
        if (!isAdPlayerActive()) {
            if (playbackState == ExoPlayer.STATE_IDLE) {
                // After a failure, the error flag keeps IDLE from being shown as STOPPED.
                if (mIsLoaded && !mState.hasPlaybackError()) {
                    mState.setState(STATE.STOPPED);
                } else {
                    mState.setState(STATE.IDLE);
                }
            } else if (playbackState == ExoPlayer.STATE_PREPARING) {
                mState.setState(STATE.PREPARING);
            } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                // Buffering at position 0 means content has not started yet, so it counts as
                // preparing.
                mState.setState(getCurrentPosition() == 0 ? STATE.PREPARING : STATE.BUFFERING);
            } else if (playbackState == ExoPlayer.STATE_READY) {
                // Only the first READY after loadContent restores a position; setting mIsLoaded
                // below makes later READY events, including the one after the restore seek, skip
                // this block.
                if (!mIsLoaded) {
                    // A position saved after an error wins over the config's progress, and a next
                    // episode never jumps to saved user progress.
                    if (mRestorePositionOnLoad) {
                        mRestorePositionOnLoad = false;
                        seek(mSavedPosition);
                    } else {
                        if (mPlayerConfig.getUserProgress() != null &&
                                !mPlayerConfig.getIsNextEpisode()) {
                            long savedPosition = mPlayerConfig.getUserProgress().getSavedPosition();
                            seek(savedPosition);
                        }
                    }
                    mProgressTracker.start();
                }

                mIsLoaded = true;
                mState.setPlaybackError(false);

                if (mEventListener != null) {
                    // Duration is in milliseconds and is reported in seconds, so 5400000 becomes
                    // 5400.
                    long duration = (long)getDuration() / 1000;
                    mEventListener.onMovieDurationChanged((int)duration);
                }

                mState.setState(playWhenReady ? STATE.PLAYING : STATE.PAUSED);

                if (playWhenReady) {
                    // Switches the tracks back on after playAd switched them off.
                    listenerRendererBuilder.toggleTracks(true, false);
                }
            } else if (playbackState == ExoPlayer.STATE_ENDED) {
                // Progress is saved before a post-roll is tried, and endContent runs either here
                // or once the post-roll finishes.
                mProgressTracker.saveUserProgressPosition();
                if (!playAd(TZAdBlock.Type.POST_ROLL)) {
                    endContent();
                }
            }
        }
        // Runs on every callback, including those that arrive while an ad plays.
        mProgressTracker.updateState();
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.d(TAG, "Player error: " + error.getMessage());
        // HTTP failures save the position, mark the error and report the host of the final URL.
        if (error.getCause() instanceof HttpDataSource.HttpDataSourceException) {
            saveRecoverablePosition();
            if (mEventListener != null) {
                mState.setPlaybackError(true);
                String domain = Uri.parse(mPlayerConfig.getFinalUrl()).getHost();
                mEventListener.onServerConnectionError(domain);
            }
        } else if (error.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
            Crashlytics.logException(error);
            if (mEventListener != null) {
                mEventListener.onUnrecoverableError(ERROR.UNSUPPORTED_FORMAT, null);
            }
        } else {
            // Any other failure saves the position and is reported as a recoverable playback
            // error.
            saveRecoverablePosition();
            Crashlytics.logException(error);
            if (mEventListener != null) {
                mState.setPlaybackError(true);
                mEventListener.onRecoverableError(ERROR.PLAYBACK, error);
            }
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
        // Subtitle cues from the text renderer are passed through to the listener.
        if (mEventListener != null) mEventListener.onCues(cues);
    }

    public void disableSubs() {
        // Turns off the text track and then tells the listener that no subtitles are available.
        listenerRendererBuilder.disableTextTrack();
        if (mEventListener != null) mEventListener.onNoSubsAvailable();
    }
}
