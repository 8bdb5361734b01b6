/*
 * Plays a block of ads on a separate ExoPlayer and then hands control back to content. playAdBlock
 * keeps only valid ads and calls pauseContent, and each ad is built by an ExtractorRendererBuilder
 * that reports to the shared listenerRendererBuilder. ExoPlayer state changes drive
 * AdProgressTracker. READY with play requested starts a one-second timer that sends quartile
 * tracking and updates the overlay, and ENDED sends complete and moves to the next ad. After the
 * last ad, resumeContent restores the content tracks and notifies the EventListener. mCurrentAd
 * and mCurrentAdIndex are shared by the timer thread, click handlers and onAdEvent, which fires
 * every tracking URI.
 */
package com.evrodor.android.tzplayer.player.players.ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.util.Util;
import com.evrodor.android.tzplayer.R;
import com.evrodor.android.tzplayer.model.TZAdBlock;
import com.evrodor.android.tzplayer.model.TZPlayerConfig;
import com.evrodor.android.tzplayer.network.impl.TZPlayerNetworkManager;
import com.evrodor.android.tzplayer.player.MediaPlayer;
import com.evrodor.android.tzplayer.player.players.ad.listener.MediaCodecTrackRendererListener;
import com.evrodor.android.tzplayer.player.players.ad.listener.RendererBuilderListener;
import com.evrodor.android.tzplayer.player.renderer.ExtractorRendererBuilder;
import com.evrodor.android.tzplayer.util.TZStatistics;
import com.evrodor.android.tzplayer.util.TimeStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdPlayer extends MediaPlayer implements ExoPlayer.Listener {
    /**
     * Two renderer slots are passed to ExoPlayer.Factory.newInstance, with video at index 0 and
     * audio at index 1.
     */
    public static final int RENDERER_COUNT = 2;
    public static final int RENDERER_VIDEO = 0;
    public static final int RENDERER_AUDIO = 1;

    /**
     * Events that will be tracked as an ad progresses.
     */
    private enum AdEvent {
        /**
         * Most names match the event keys given to getTrackingUrisForEvent. impression, error,
         * click and addClick read their own URI lists instead.
         */
        impression, error, creativeView, start, firstQuartile, midpoint,
        thirdQuartile, complete, mute, unmute, pause, resume, skip, click, addClick
    }

    /**
     * Holds one ad's progress state and a single java.util.Timer. Every method takes the tracker's
     * monitor, and so does the timer task, so a tick never overlaps a pause, resume or reset.
     */
    private class AdProgressTracker {
        /**
         * Ad length in whole seconds, truncated, so 15900 ms gives 15; it is passed to
         * updateAdControls on every tick.
         */
        private int DURATION_SEC;
        private final static int ONE_SEC_MS = 1000;
        private final static long TIMER_PERIOD_MS = 1*ONE_SEC_MS;

        /**
         * Ad length in milliseconds, read once per ad and used as the divisor for the quartile
         * ratio.
         */
        private int duration;
        /**
         * Each flag lets its event fire only once per ad; reset clears them before the next ad
         * loads.
         */
        private boolean mAdStarted;
        private boolean mFirstQuartileSent;
        private boolean mMidPointSent;
        private boolean mThirdQuartileSent;

        /**
         * One Timer serves every ad; its thread runs until release cancels it.
         */
        private Timer mProgressTimer;
        private TimerTask mTimerTask;
        /**
         * True while ticks should be delivered; it also lets adResumed tell a resume after a pause
         * apart from a repeated READY.
         */
        private boolean mTicking;

        public AdProgressTracker() {
            mProgressTimer = new Timer();
        }

        /**
         * Clears only the per-ad flags and leaves the task and mTicking alone; loadCurrentAd calls
         * it so the new ad's first READY counts as a start.
         */
        public synchronized void reset() {
            mAdStarted = false;
            mFirstQuartileSent = false;
            mMidPointSent = false;
            mThirdQuartileSent = false;
        }

        /**
         * Called on every READY with playWhenReady set. The task runs at once and then every
         * second. The first call per ad records the duration and sends impression, creativeView
         * and start, and later calls after a pause send resume.
         */
        public synchronized void adResumed() {
            // Read before mTicking is set, so a READY that arrives while already ticking sends no
            // extra resume.
            boolean wasTicking = mTicking;
            // Only one task stays live: the old one is cancelled, and the identity check in run
            // drops a tick from a cancelled task that was already waiting for the lock.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
            mTicking = true;
            // A zero delay makes the first tick run at once, then every 1000 ms.
            mProgressTimer.scheduleAtFixedRate(
                    mTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (AdProgressTracker.this) {
                                if (mTicking && this == mTimerTask) {
                                    onTimer();
                                }
                            }
                        }
                    },
                    0,
                    TIMER_PERIOD_MS);

            if (!mAdStarted) {
                mAdStarted = true;
                // getDuration is read only at this first play of the ad, so the quartile
                // thresholds use the length known at that moment.
                duration = getDuration();
                DURATION_SEC = duration / ONE_SEC_MS;
                onAdEvent(AdEvent.impression);
                onAdEvent(AdEvent.creativeView);
                onAdEvent(AdEvent.start);
            } else if (!wasTicking) {
                onAdEvent(AdEvent.resume);
            }
        }

        /**
         * mTimerTask is null only until the first adResumed, so no pause is sent before the ad has
         * started.
         */
        public synchronized void adPaused() {
            if (mTimerTask != null) {
                mTicking = false;
                mTimerTask.cancel();
                onAdEvent(AdEvent.pause);
            }
        }

        /**
         * Called from STATE_ENDED; it stops ticking before complete is sent for the current ad.
         */
        public synchronized void adFinished() {
            if (mTimerTask != null) {
                mTicking = false;
                mTimerTask.cancel();
                onAdEvent(AdEvent.complete);
            }
        }

        /**
         * Called from the skip button before the player stops and the next ad loads, so skip is
         * tracked against the ad being left.
         */
        public synchronized void adSkipped() {
            if (mTimerTask != null) {
                mTicking = false;
                mTimerTask.cancel();
                onAdEvent(AdEvent.skip);
            }
        }

        /**
         * Runs on the timer thread. Example: duration 20000 and position 10500 give a ratio of
         * 0.525, so midpoint fires if not yet sent. The else-if chain sends at most one event per
         * tick, highest first, so a jump from 0.2 to 0.8 sends thirdQuartile, then midpoint, then
         * firstQuartile on three ticks.
         */
        private void onTimer() {
            final int progress = getCurrentPosition();
            float progressRatio = (float)progress/duration;

            // At or past the end no quartile is sent; complete comes from adFinished instead.
            if (progressRatio >= 1) {
                // No quartile events once the end is reached
            } else if ((progressRatio >= 0.75f) && !mThirdQuartileSent) {
                mThirdQuartileSent = true;
                onAdEvent(AdEvent.thirdQuartile);
            } else if ((progressRatio >= 0.5f) && !mMidPointSent) {
                mMidPointSent = true;
                onAdEvent(AdEvent.midpoint);
            } else if ((progressRatio >= 0.25f) && !mFirstQuartileSent) {
                mFirstQuartileSent = true;
                onAdEvent(AdEvent.firstQuartile);
            }

            // Update ad controls with new progress values
            mAdControlLayoutOverlay.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the overlay because views may only change on the UI thread;
                    // progress is truncated to seconds, so 10500 ms shows as 10.
                    updateAdControls(progress/1000, DURATION_SEC);
                }
            });
        }
    }

    /**
     * Interface for listening to events related to the ad player
     */
    public interface EventListener {
        void onAdPlaybackStart();
        void onAdPlaybackFinished(TZAdBlock.Type adType);
        /**
         * amount receives the ad player's current position, sent from onPlayerStateChanged.
         */
        void onAdPlayerStateChanged(boolean playWhenReady, int playbackState, int amount);
    }

    // Members
    private Context mContext;
    private TZPlayerNetworkManager mNetworkManager;
    private EventListener mEventListener;
    private AdProgressTracker mAdProgressTracker;

    /**
     * Rebuilt by each playAdBlock from the ads whose isValid is true; mCurrentAdIndex indexes into
     * it, and its size picks the info text.
     */
    private List<TZAdBlock.Ad> mValidAds = new ArrayList<>();

    private ViewGroup mAdControlLayoutOverlay;
    private TextView mLinkTextView;
    private TextView mInfoTextView;
    private TextView mSkipTextView;
    private Button mSkipAdButton;
    private Button mRemoveAdsButton;

    private TZAdBlock adBlock;
    private TZAdBlock.Ad mCurrentAd;
    private int mCurrentAdIndex;
    private boolean mIsActive;
    /**
     * Set by pauseAdPlayback so that setBackgrounded does not restart an ad the user paused.
     */
    private boolean bPausedManually;
    private TZPlayerConfig mPlayerConfig;

    /**
     * Builder for the current ad; loadAd cancels it before creating the next one.
     */
    private ExtractorRendererBuilder mExtractorRendererBuilder;

    /**
     * Built once in the constructor and shared by every ad; both also hold this player and the
     * event listener.
     */
    private RendererBuilderListener listenerRendererBuilder;
    private MediaCodecTrackRendererListener listenerMediaCodecTrackRenderer;

    /**
     * Looks up the overlay's five control views by id, then creates the ExoPlayer and registers
     * this object for its state and error callbacks.
     */
    public AdPlayer(Context context,
                    TZPlayerNetworkManager networkManager,
                    EventListener listener,
                    ViewGroup adControlLayoutOverlay) {
        mContext = context;
        mNetworkManager = networkManager;
        mEventListener = listener;

        mAdProgressTracker = new AdProgressTracker();
        mAdControlLayoutOverlay = adControlLayoutOverlay;
        mLinkTextView = (TextView) mAdControlLayoutOverlay.findViewById(R.id.ad_control_link_text);
        mInfoTextView = (TextView) mAdControlLayoutOverlay.findViewById(R.id.ad_control_info_text);
        mSkipTextView = (TextView) mAdControlLayoutOverlay.findViewById(R.id.ad_control_skip_text);
        mSkipAdButton = (Button) mAdControlLayoutOverlay.findViewById(R.id.ad_control_skip_ad_button);
        mRemoveAdsButton = (Button) mAdControlLayoutOverlay.findViewById(R.id.ad_control_disable_ads_button);

        exoPlayer = ExoPlayer.Factory.newInstance(RENDERER_COUNT);
        exoPlayer.addListener(this);

        listenerRendererBuilder = new RendererBuilderListener(this, mEventListener);
        listenerMediaCodecTrackRenderer = new MediaCodecTrackRendererListener(this, mEventListener);

    }

    public TZAdBlock.Ad getMCurrentAd() {
        return mCurrentAd;
    }

    /**
     * Ads are built by ExtractorRendererBuilder, and no HLS sample-source listener is supplied
     * here.
     */
    @Override
    public HlsSampleSource.EventListener getListenerHlsSampleSource() {
        return null;
    }

    /**
     * One listener object serves both the video and the audio renderer.
     */
    @Override
    public MediaCodecVideoTrackRenderer.EventListener getListenerMediaCodecVideoTrackRenderer() {
        return listenerMediaCodecTrackRenderer;
    }

    @Override
    public MediaCodecAudioTrackRenderer.EventListener getListenerMediaCodecAudioTrackRenderer() {
        return listenerMediaCodecTrackRenderer;
    }

    public void setPlayerConfig(TZPlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    /**
     * Tells the renderer-builder listener whether the surface is gone (true) or available (false).
     */
    @Override
    public void setSurface(AspectRatioFrameLayout movieFrame, Surface surface) {
        mMovieFrame = movieFrame;
        mSurface = surface;
        if (mSurface == null) {
            listenerRendererBuilder.pushAdSurface(true);
        } else {
            listenerRendererBuilder.pushAdSurface(false);
        }
    }

    /**
     * Hides the overlay until the next READY shows it, then sets up click-through and skip
     * controls for mCurrentAd. It reads mMovieFrame, which setSurface assigns.
     */
    private void prepareAdControls() {
        mAdControlLayoutOverlay.setVisibility(View.GONE);

        // A link-view tag of AndroidTv, in any letter case, turns off click-through; calling
        // equalsIgnoreCase on the literal makes a null tag count as not TV.
        boolean isAndroidTv = "AndroidTv".equalsIgnoreCase((String) mLinkTextView.getTag());

        if (!mCurrentAd.getExtensions().isClickable() ||
            mCurrentAd.getClickThroughUri() == null    ||
                isAndroidTv) {
            mLinkTextView.setVisibility(View.GONE);
            mMovieFrame.setClickable(false);
        } else {
            mLinkTextView.setVisibility(View.VISIBLE);

            String linkText = mCurrentAd.getExtensions().getLinkText();

            // A null or empty link text falls back to the default string resource.
            if (linkText == null || (linkText.isEmpty())) {
                linkText = mContext.getString(R.string.ad_player_default_link_text);
            }

            mLinkTextView.setText(linkText);
            // The link and the frame open the same URI but send different tracking: addClick for
            // the link and click for the frame.
            mLinkTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdEvent(AdEvent.addClick);
                    startBrowserLink(mCurrentAd.getClickThroughUri());
                }
            });

            mMovieFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdEvent(AdEvent.click);
                    startBrowserLink(mCurrentAd.getClickThroughUri());
                }
            });
        }

        // A skippable ad starts with the countdown shown and the button hidden; updateAdControls
        // swaps them once the skip time has passed.
        if (mCurrentAd.getExtensions().canBeSkipped()) {
            mSkipTextView.setVisibility(View.VISIBLE);
            mSkipAdButton.setVisibility(View.GONE);
            mSkipAdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracker is told first so the skip event uses the current ad before
                    // startNextAd replaces mCurrentAd.
                    mAdProgressTracker.adSkipped();
                    stopPlaying();
                    startNextAd();
                }
            });

            // The first countdown shows the full skip time, so a skip time of 5 shows 5 before any
            // tick arrives.
            String skipText = String.format(
                    mContext.getString(R.string.ad_player_skip_ad_text),
                    Integer.toString(mCurrentAd.getExtensions().getSkipTime()));
            mSkipTextView.setText(skipText);
        } else {
            mSkipTextView.setVisibility(View.GONE);
            mSkipAdButton.setVisibility(View.GONE);
        }
    }

    /**
     * Takes whole seconds. Example: duration 30, progress 12 and skip time 5 give remaining 18 and
     * skippableTime -7, so the button replaces the countdown. If the skip time is not below the
     * duration, say 30 of 30, both skip views are hidden.
     */
    private void updateAdControls(final int progress, final int adDuration) {
        int remaining = adDuration - progress;
        int skippableTime = mCurrentAd.getExtensions().getSkipTime() - progress;
        boolean canBeSkipped = mCurrentAd.getExtensions().getSkipTime() < adDuration;

        String infoText;
        // With several ads the text also gives the ad's place, so the second of three shows 2 and
        // 3.
        if (mValidAds.size() > 1) {
            infoText = String.format(
                    mContext.getString(R.string.ad_player_ad_info_text),
                    TimeStringUtil.getShortTimeString(remaining),
                    Integer.toString(mCurrentAdIndex + 1),
                    Integer.toString(mValidAds.size()));
        } else {
            infoText = String.format(
                    mContext.getString(R.string.ad_player_single_ad_info_text),
                    TimeStringUtil.getShortTimeString(remaining));
        }
        mInfoTextView.setText(infoText);

        if (canBeSkipped) {
            if (skippableTime <= 0) {
                mSkipTextView.setVisibility(View.GONE);
                mSkipAdButton.setVisibility(View.VISIBLE);
            } else {
                String skipText = String.format(
                        mContext.getString(R.string.ad_player_skip_ad_text),
                        Integer.toString(skippableTime));
                mSkipTextView.setText(skipText);
            }
        } else {
            mSkipTextView.setVisibility(View.GONE);
            mSkipAdButton.setVisibility(View.GONE);
        }
    }

    /**
     * Tries Chrome first by setting its package; if it is missing, ActivityNotFoundException falls
     * back to a chooser, and any failure there is ignored. A null uri does nothing.
     */
    private void startBrowserLink(String uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setPackage("com.android.chrome");
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    mContext.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), ""));
                } catch (Exception ex) {
                    // No app can open the link
                }
            }
        }
    }

    public void setBackgrounded(boolean isBackgrounded) {
        // Does nothing while getState returns 0; a manual pause blocks both the background pause
        // and the foreground restart.
        if (getState() != 0) {
            if (isBackgrounded && !bPausedManually) {
                pausePlaying();
            } else if (!bPausedManually) {
                startPlaying();
            }
        }
    }

    /*
     Public interface
     */
    public void playAdBlock(TZAdBlock ad) {
        // The block is kept for its type in stats and in onAdPlaybackFinished. If no ad is valid,
        // resumeContent runs at once, so the listener gets onAdPlaybackFinished without
        // onAdPlaybackStart.
        mIsActive = true;
        adBlock = ad;

        mValidAds.clear();
        for (TZAdBlock.Ad a : ad.getAds()) {
            if (a.isValid()) {
                mValidAds.add(a);
            }
        }

        if (mValidAds.size() > 0) {
            Log.d("TZPlayer", "Valid ads found (" + mValidAds.size() + ")");
            startFirstAd();
        } else {
            Log.d("TZPlayer", "No valid ads found! Resuming content...");
            resumeContent();
        }
    }

    /**
     * Content tracks are toggled and the listener told before the first ad loads.
     */
    private void startFirstAd() {
        mCurrentAdIndex = 0;
        pauseContent();
        loadCurrentAd();
    }

    /**
     * Called on ENDED and from the skip button; once past the last valid ad it hands back to
     * content.
     */
    private void startNextAd() {
        stopPlaying();
        ++mCurrentAdIndex;
        if (mCurrentAdIndex < mValidAds.size()) {
            loadCurrentAd();
        } else {
            resumeContent();
        }
    }

    /**
     * The order matters: reset comes before prepareAdControls and loading, so the new ad's first
     * READY counts as a start.
     */
    private void loadCurrentAd() {
        mCurrentAd = mValidAds.get(mCurrentAdIndex);
        mAdProgressTracker.reset();
        prepareAdControls();

        // Only the first media file of the ad is played.
        String url = ((TZAdBlock.MediaFile) mCurrentAd.getMediaFiles().get(0)).getUri();

        loadAd(url);
    }

    /**
     * Cancels any builder from an earlier ad before starting a new one that reports to
     * listenerRendererBuilder.
     */
    private void loadAd(String url) {
        if (mExtractorRendererBuilder != null) {
            mExtractorRendererBuilder.cancel();
        }
        Log.d("TZPlayer", "Loading ad video URL: " + url);
        mExtractorRendererBuilder =
                new ExtractorRendererBuilder(mContext, Util.getUserAgent(mContext, "TZPlayer"), url );
        mExtractorRendererBuilder.build(this, listenerRendererBuilder);

    }

    /**
     * Reads mCurrentAd, and is called from the UI thread, click handlers and the timer thread.
     * start, the three quartiles and complete also send a statistics event.
     */
    private void onAdEvent(AdEvent ad) {
        Log.d("TZPlayer", "AdEvent: " + ad.toString());

        switch (ad) {
            case impression:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getImpressions());
                break;
            case error:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getErrors());
                break;
            case creativeView:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("creativeView"));
                break;
            case start:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("start"));
                sendStatsEvent("start");
                break;
            case firstQuartile:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("firstQuartile"));
                sendStatsEvent("firstQuartile");
                break;
            case midpoint:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("midpoint"));
                sendStatsEvent("midpoint");
                break;
            case thirdQuartile:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("thirdQuartile"));
                sendStatsEvent("thirdQuartile");
                break;
            case complete:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("complete"));
                sendStatsEvent("complete");
                break;
            case mute:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("mute"));
                break;
            case unmute:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("unmute"));
                break;
            case pause:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("pause"));
                break;
            case resume:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("resume"));
                break;
            // A skip fires both the standard skip tracking URIs and the extension's skip URLs.
            case skip:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getTrackingUrisForEvent("skip"));
                mNetworkManager.asyncFireEventUris(mCurrentAd.getExtensions().getOnVastSkipAdUrls());
                break;
            case click:
                mNetworkManager.asyncFireEventUris(mCurrentAd.getClickTrackingUris());
                break;
            case addClick:
                mNetworkManager.asyncFireEventUri(mCurrentAd.getExtensions().getAddClick());
                break;
        }
    }

    /**
     * Builds the stats URL from the platform, the player config, the block type and the current
     * ad, then fires it asynchronously.
     */
    private void sendStatsEvent(String eventName) {
        mNetworkManager.asyncFireEventUri(TZStatistics.getAdEventUrl(mNetworkManager.getPlatform(), mPlayerConfig,
                adBlock.getType(), mCurrentAd, eventName));
    }

    /**
     * Paired with resumeContent, which toggles the tracks back with false.
     */
    private void pauseContent() {
        listenerRendererBuilder.toggleTracks(true);
        if (mEventListener != null) {
            mEventListener.onAdPlaybackStart();
        }
    }

    /**
     * Public so callers can end ad mode early. It reads adBlock's type, so playAdBlock must have
     * run first.
     */
    public void resumeContent() {
        mIsActive = false;
        mAdControlLayoutOverlay.setVisibility(View.GONE);
        mMovieFrame.setClickable(false);
        stopPlaying();
        listenerRendererBuilder.toggleTracks(false);

        if (mEventListener != null) {
            mEventListener.onAdPlaybackFinished(adBlock.getType());
        }
    }

    public void pauseAdPlayback() {
        Log.d("TZPlayer", "Pause ad playback");

        // Recorded so setBackgrounded will not undo this pause.
        bPausedManually = true;
        pausePlaying();
    }

    public void resumeAdPlayback() {
        Log.d("TZPlayer", "Resume ad playback");

        bPausedManually = false;
        startPlaying();
    }

    public void stopAdPlayback() {
        Log.d("TZPlayer", "Stop ad playback");
        resumeContent();
    }

    public boolean isAdPlayerActive() {
        return mIsActive;
    }

    /**
     * Any state other than 0, 1 and 2 counts as playing.
     */
    public boolean isAdPlaying() {
        int state = getState();
        boolean bIsPlaying = state != 1 &&
                state != 0 &&
                state != 2;

        return bIsPlaying;
    }

    /**
     * States drive the tracker: ENDED completes the ad and moves on, and READY shows the overlay
     * and starts or pauses ticking. Every state, including the ignored ones, is sent on to the
     * listener with the current position.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d("TZPlayer", "Ad ExoPlayer state changed: " + getPlayerStateString(playbackState));

        switch(playbackState) {
            case ExoPlayer.STATE_BUFFERING:
            case ExoPlayer.STATE_IDLE:
            case ExoPlayer.STATE_PREPARING:
                break;
            case ExoPlayer.STATE_ENDED:
                // complete must be sent before startNextAd changes mCurrentAd.
                mAdProgressTracker.adFinished();
                startNextAd();
                break;
            case ExoPlayer.STATE_READY:
                mAdControlLayoutOverlay.setVisibility(View.VISIBLE);

                // Playing starts or resumes tracking, otherwise the ad is paused
                if (playWhenReady) {
                    mAdProgressTracker.adResumed();
                } else {
                    mAdProgressTracker.adPaused();
                }
                break;
        }

        if (mEventListener != null) {
            mEventListener.onAdPlayerStateChanged(playWhenReady, playbackState, getCurrentPosition());
        }
    }


    @Override
    public void onPlayWhenReadyCommitted() {
        // Ignore
    }

    /**
     * Only sends error tracking; playback is not advanced and content is not resumed here.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        onAdEvent(AdEvent.error);
    }


    /**
     * Cancels the tracker's Timer thread, then stops and releases ExoPlayer and clears the field
     * so a second call skips that step.
     */
    public void release() {
        mAdProgressTracker.mProgressTimer.cancel();
        if (this.exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }

    }
}
