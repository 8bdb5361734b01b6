/*
 * Runs a loop about once per second on a Handler while the player is playing. Each tick reports
 * progress and buffering to the listener, sends playback statistics once at 30 seconds and at 25,
 * 50 and 90 percent, counts down toward mid-roll ads and pause-roll eligibility, and periodically
 * posts the user's resume position. setPlayerConfig must be called before start, which re-arms
 * every milestone flag and countdown. updateState starts or stops the loop to match the player's
 * state, and release stops it. All countdowns are measured in loop ticks, so the interval values
 * from the settings act as approximate seconds.
 */
package com.evrodor.android.tzplayer.player;

import android.os.Handler;

import com.evrodor.android.tzapi.model.data.Movie;
import com.evrodor.android.tzplayer.model.TZAdBlock;
import com.evrodor.android.tzplayer.model.TZPlayerConfig;
import com.evrodor.android.tzplayer.network.impl.TZPlayerNetworkManager;
import com.evrodor.android.tzplayer.player.players.tz.TZPlayer;
import com.evrodor.android.tzplayer.util.TZStatistics;

public class PlayerProgressTracker {

    private static final int PROGRESS_TRACK_DELAY_TIME = 1000;
    private static final int MILLISECONDS_DIVIDER = 1000;

    /**
     * 300 ticks, so a pause-roll becomes allowed after about five minutes of tracked time since
     * the last reset.
     */
    private static final int PAUSE_ROLL_DELAY_SEC = 5 * 60;

    private TZPlayer mTZPlayer;
    private TZPlayer.EventListener mEventListener;
    private TZPlayerNetworkManager mNetworkManager;

    private Handler mProgressHandler;
    private long mProgressSaveCountdown;
    private long mMidrollCountdown;
    private int mPauseRollCountdown;
    /**
     * -1 means no target scene has been chosen for the pending mid-roll.
     */
    private long mMidrollClosestScene;
    private boolean mTrack30secPlayback;
    /**
     * Each of these flags is true while its milestone event has not yet been sent for this
     * playback.
     */
    private boolean mTrack25prcPlayback;
    private boolean mTrack50prcPlayback;
    private boolean mTrack90prcPlayback;

    private int mTrack30secCounter;

    private TZPlayerConfig mPlayerConfig;

    public PlayerProgressTracker(TZPlayer tzPlayer, TZPlayer.EventListener eventListener, TZPlayerNetworkManager networkManager) {
        super();

        mTZPlayer = tzPlayer;
        mEventListener = eventListener;
        mNetworkManager = networkManager;

        mProgressHandler = new Handler();
    }

    public void setPlayerConfig(TZPlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    public void start() {
        mTrack30secPlayback = true;
        mTrack25prcPlayback = true;
        mTrack50prcPlayback = true;
        mTrack90prcPlayback = true;

        mTrack30secCounter = 0;

        // Reads from mPlayerConfig, so setPlayerConfig must already have been called.
        mProgressSaveCountdown = mPlayerConfig.getPlayerSettings().getStatisticProgressInterval();
        mMidrollCountdown = mPlayerConfig.getPlayerSettings().getAdvertiseInterval();
        mMidrollClosestScene = -1;

        resetPauseRollCountdown();
    }

    public void updateState() {
        // Removing any pending tick first ensures that repeated calls never leave two loops
        // running; a 0 delay queues the first tick at once.
        mProgressHandler.removeCallbacks(mTrackProgressRunnable);
        if (mTZPlayer.getState() == TZPlayer.STATE_PLAYING) {
            mProgressHandler.postDelayed(mTrackProgressRunnable, 0);
        }
    }

    /**
     * seekTo is in seconds, matched against the duration in seconds: for a 600000 ms movie and
     * seekTo 200, 20000 / 600 = 33, so 25% is marked done while 50% and 90% are re-armed.
     */
    public void updateAfterSeek(long seekTo) {
        if (mTZPlayer.getDuration() > 0) {
            mTrack25prcPlayback = (seekTo * 100) / (mTZPlayer.getDuration() / MILLISECONDS_DIVIDER) <= 25;
            mTrack50prcPlayback = (seekTo * 100) / (mTZPlayer.getDuration() / MILLISECONDS_DIVIDER) <= 50;
            mTrack90prcPlayback = (seekTo * 100) / (mTZPlayer.getDuration() / MILLISECONDS_DIVIDER) <= 90;
        }
    }

    public void release() {
        mProgressHandler.removeCallbacks(mTrackProgressRunnable);
    }

    /**
     * Works in whole seconds. A position under one second sends nothing, and a finished movie
     * sends -1 instead of its position.
     */
    public void saveUserProgressPosition() {
        int progressPosition = mTZPlayer.getCurrentPosition() / MILLISECONDS_DIVIDER;
        if (progressPosition != 0) {
            progressPosition = mTZPlayer.isPlayingEnded() || mTZPlayer.getCurrentPosition() == mTZPlayer.getDuration() ? -1 : progressPosition;
            // Only posts for a user who stores progress, and never for a trailer.
            if (mPlayerConfig != null && mPlayerConfig.getUser() != null && mPlayerConfig.getUser().getStoreProgress() && !mPlayerConfig.getIsTrailer()) {
                mNetworkManager.asyncPostUserProgress(mPlayerConfig.getMovie().getId(), mPlayerConfig.getParentMovieId(), progressPosition);
                // A set element is posted a second time with a null parent id, so its progress is
                // saved on its own as well.
                if (mPlayerConfig.getMovie().getType() == Movie.Type.SET_ELEMENT) {
                    mNetworkManager.asyncPostUserProgress(mPlayerConfig.getMovie().getId(), null, progressPosition);
                }
            }
        }
    }

    public boolean isReadyForPauseRoll() {
        return mPauseRollCountdown <= 0;
    }

    public void resetPauseRollCountdown() {
        mPauseRollCountdown = PAUSE_ROLL_DELAY_SEC;
    }

    /**
     * Buffered seconds are derived from the percentage: 40% of a 600-second movie is reported as
     * 240.
     */
    private void trackProgress() {
        int progress = mTZPlayer.getCurrentPosition();
        int duration = mTZPlayer.getDuration();
        int progressSeconds = progress / MILLISECONDS_DIVIDER;
        int durationSeconds = duration / MILLISECONDS_DIVIDER;

        if (mEventListener != null) {
            mEventListener.onMovieProgressChanged(progressSeconds, (mTZPlayer.getBufferPercentage() * durationSeconds) / 100);
        }

        // The listener is still updated for local playback or when not playing, but statistics and
        // history are skipped in those cases.
        if (mPlayerConfig.isLocalPlayback() || mTZPlayer.getState() != MediaPlayer.STATE_PLAYING) {
            return;
        }

        // The counter reaches 30 after 30 playing ticks, so the event and the history entry are
        // sent on the next tick.
        if (mTrack30secPlayback) {
            if (mTrack30secCounter < 30) {
                mTrack30secCounter++;
            } else {
                mNetworkManager.asyncFireEventUri(TZStatistics.getPlaybackUrl(mNetworkManager.getPlatform(), mPlayerConfig, progressSeconds, "30sec"));
                mTrack30secPlayback = false;
                mTrack30secCounter = 0;
                // add movie to user history
                mNetworkManager.addUserHistory(mPlayerConfig.getMovie());
            }
        }

        if (duration > 0) {
            // Compared as an integer percentage in milliseconds: 150000 of 600000 gives 25, which
            // sends the 25% event exactly once.
            if (mTrack25prcPlayback && (((progress * 100) / duration) >= 25)) {
                mNetworkManager.asyncFireEventUri(TZStatistics.getPlaybackUrl(mNetworkManager.getPlatform(), mPlayerConfig, progressSeconds, "25prc"));
                mTrack25prcPlayback = false;
            }
            if (mTrack50prcPlayback && (((progress * 100) / duration) >= 50)) {
                mNetworkManager.asyncFireEventUri(TZStatistics.getPlaybackUrl(mNetworkManager.getPlatform(), mPlayerConfig, progressSeconds, "50prc"));
                mTrack50prcPlayback = false;
            }
            if (mTrack90prcPlayback && (((progress * 100) / duration) >= 90)) {
                mNetworkManager.asyncFireEventUri(TZStatistics.getPlaybackUrl(mNetworkManager.getPlatform(), mPlayerConfig, progressSeconds, "90prc"));
                mTrack90prcPlayback = false;
            }
        }
    }

    /**
     * When the countdown reaches 0, the first scene timestamp at or after the current position
     * becomes the target. Timestamps are compared directly with getCurrentPosition, so they are in
     * milliseconds.
     */
    private void playMidroll() {
        if (mMidrollCountdown > 0) {
            mMidrollCountdown--;
        }
        if (mMidrollCountdown == 0) {
            if (mMidrollClosestScene == -1) {
                // not assigned yet - search for the closest upcoming scene
                long currentPos = mTZPlayer.getCurrentPosition();
                for (long iter : mPlayerConfig.getSceneTimestamps()) {
                    if (iter >= currentPos) {
                        mMidrollClosestScene = iter;
                        break;
                    }
                }
                // No scene lies at or ahead of the current position, so the ad plays immediately
                // rather than waiting.
                if (mMidrollClosestScene == -1) {
                    mTZPlayer.playAd(TZAdBlock.Type.MID_ROLL);

                    // assign new countdown value
                    mMidrollCountdown = mPlayerConfig.getPlayerSettings().getAdvertiseInterval();
                }
            } else {
                // play the midroll once the closest scene is reached
                long currentPos = mTZPlayer.getCurrentPosition();
                // Returning here leaves the countdown at 0, so each later tick checks the position
                // again until the scene is reached.
                if (currentPos < mMidrollClosestScene) {
                    return;
                }
                mTZPlayer.playAd(TZAdBlock.Type.MID_ROLL);

                // assign new countdown value
                mMidrollClosestScene = -1;
                mMidrollCountdown = mPlayerConfig.getPlayerSettings().getAdvertiseInterval();
            }
        }
    }

    /**
     * The runnable reposts itself on every run regardless of player state; only updateState and
     * release remove it. The pause-roll countdown drops on every tick, and mid-roll and progress
     * saving run only when ads are required or a user is present.
     */
    private Runnable mTrackProgressRunnable = new Runnable() {
        @Override
        public void run() {
            trackProgress();
            if (mPauseRollCountdown > 0) {
                mPauseRollCountdown--;
            }
            if (mPlayerConfig.isAdsRequired()) {
                playMidroll();
            }
            if (mPlayerConfig.getUser() != null) {
                saveProgress();
            }
            mProgressHandler.postDelayed(this, PROGRESS_TRACK_DELAY_TIME);
        }
    };

    /**
     * With an interval of 30, the position is posted every 30 ticks; with an interval of 0, the
     * countdown stays at 0 and the position is posted on every tick.
     */
    private void saveProgress() {
        if (mProgressSaveCountdown > 0) {
            mProgressSaveCountdown--;
        }
        if (mProgressSaveCountdown == 0 && mPlayerConfig != null) {
            saveUserProgressPosition();
            mProgressSaveCountdown = mPlayerConfig.getPlayerSettings().getStatisticProgressInterval();
        }
    }
}
