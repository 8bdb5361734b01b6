/*
 * Drives the phone player's on-screen controls for TZPlayerBaseActivity: the overridden hooks
 * receive the player's state, progress, errors, quality and subtitle events and turn them into
 * button and text visibility. All control buttons share one click listener that calls the base
 * class's playback methods and then restarts the hide timer. While casting, the TZCasting listener
 * sets the same play, pause and progress views from the device's status. Ad removal is left to
 * RemoveAdsHelper, which is built in prepareControlLayout with the movie id and then fed activity
 * results and EventBus billing events.
 */
package by.soldalio.evrodor;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import by.soldalio.evrodor.billing.v3.bus.OnBillingCompleted;
import by.soldalio.evrodor.helper.RemoveAdsHelper;

import com.evrodor.android.tzplayer.casting.TZCasting;
import com.evrodor.android.tzplayer.player.players.tz.TZPlayer;
import com.evrodor.android.tzplayer.ui.TZPlayerBaseActivity;
import com.evrodor.android.tzplayer.util.ColorUtil;

import de.greenrobot.event.EventBus;

/**
 * Плеер для телефона. Touch controls over the video: play and pause, the seek bar, quality,
 * subtitles, previous and next episode and casting. The disable-ads button of the ad overlay is
 * handed to RemoveAdsHelper, which also gets the login and billing results.
 */
public class PlayerActivity extends TZPlayerBaseActivity {

    private Button mPlayButton;
    private Button mPauseButton;
    private Button mPrevButton;
    private Button mNextButton;
    private Button mSubsButton;
    private Button mQualityButton;
    private Button mCastButton;
    private Button mCastingSkipAdButton;
    private TextView mCastingTextView;
    private View mProgressBar;
    private TextView mProgressBarMsg;
    private TextView mErrorTextView;
    private View mShutter;

    private TZCasting mCasting;
    private RemoveAdsHelper mRemoveAdsHelper;
    /**
     * Set through setMovieId and read only when RemoveAdsHelper is built, so it must hold the id
     * before prepareControlLayout runs; until then it is 0.
     */
    private long mMovieId;

    /**
     * Matches the tapped view by identity against the fields bindControl filled, so each branch
     * needs its field set before the first tap.
     */
    private View.OnClickListener onControlClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mPlayButton) {
                play();
            } else if (v == mPauseButton) {
                pause();
            } else if (v == mPrevButton) {
                prevEpisode();
            } else if (v == mNextButton) {
                nextEpisode();
            } else if (v == mQualityButton) {
                selectVideoQuality();
            } else if (v == mSubsButton) {
                // The subtitle flag lives in the base class. The button is tinted with the primary
                // time-bar color while it is on and white while it is off, and updateSubtitles
                // applies the new value.
                bSubsEnabled = !bSubsEnabled;
                mSubsButton.setTextColor(bSubsEnabled
                        ? ColorUtil.getColorById(PlayerActivity.this, R.color.time_bar_primary) : Color.WHITE);
                updateSubtitles();
            } else if (v == mCastButton) {
                mCasting.selectMultiscreenDevice();
            } else if (v == mCastingSkipAdButton) {
                mCasting.skipAd();
            }
            // Any control press keeps the controls up for a full timeout.
            startControlLayoutHider();
        }
    };

    /**
     * While casting, the controls follow the device's status instead of the local player.
     */
    private TZCasting.EventListener mCastingListener = new TZCasting.EventListener() {
        @Override
        public void onCastingAvailabilityChanged(boolean isAvailable) {
            mCastButton.setVisibility(isAvailable ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onCastingStarted(String deviceName) {
            mCastingTextView.setText(getString(R.string.player_casting_label, deviceName));
            mCastingTextView.setVisibility(View.VISIBLE);
        }

        // Only the label and the skip-ad button are hidden; play and pause keep whatever
        // visibility the last casting status gave them.
        @Override
        public void onCastingEnded() {
            mCastingTextView.setVisibility(View.GONE);
            mCastingSkipAdButton.setVisibility(View.GONE);
        }

        // Each flag maps straight to one view: true shows it, and false removes it from the layout
        // with GONE.
        @Override
        public void onControlLayoutChanged(boolean isBufferingProcess, boolean play, boolean pause, boolean adSkip) {
            toggleProgressBar(isBufferingProcess);
            mPlayButton.setVisibility(play ? View.VISIBLE : View.GONE);
            mPauseButton.setVisibility(pause ? View.VISIBLE : View.GONE);
            mCastingSkipAdButton.setVisibility(adSkip ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // TZCasting takes the player and network manager that the base onCreate made.
        mCasting = setCastingListener(mCastingListener);
        // Registration lasts until onDestroy, so billing results posted while the activity is
        // stopped still reach onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login (100) and balance top-up (1120) were started by RemoveAdsHelper.
        mRemoveAdsHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus calls this on the main thread for each posted OnBillingCompleted. Like
     * onActivityResult, it needs prepareControlLayout to have created the helper first.
     */
    public void onEventMainThread(OnBillingCompleted event) {
        mRemoveAdsHelper.OnBillingCompleted(event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected void setMovieId(Long movieId) {
        // The Long is unboxed into mMovieId, so movieId must not be null.
        mMovieId = movieId;
    }

    @Override
    protected void prepareControlLayout() {
        mPlayButton = bindControl(R.id.ctrls_play_button);
        mPauseButton = bindControl(R.id.ctrls_pause_button);
        mPrevButton = bindControl(R.id.ctrls_prev_button);
        mNextButton = bindControl(R.id.ctrls_next_button);
        mSubsButton = bindControl(R.id.ctrls_subs_button);
        mQualityButton = bindControl(R.id.ctrls_quality_button);
        mCastButton = bindControl(R.id.ctrls_cast_button);
        mCastingSkipAdButton = bindControl(R.id.casting_skip_ad_button);
        // The casting label is a plain TextView rather than a control, so it is looked up without
        // the shared click listener.
        mCastingTextView = (TextView) findViewById(R.id.casting_text_view);

        mShutter = findViewById(R.id.player_shutter_view);
        mProgressBar = findViewById(R.id.progress_bar);
        mProgressBarMsg = (TextView) findViewById(R.id.progress_bar_msg);
        mErrorTextView = (TextView) findViewById(R.id.error_text_view);

        // Built here, after the views are bound and with the movie id already stored. The
        // disable-ads button goes to the helper instead of the shared listener.
        mRemoveAdsHelper = new RemoveAdsHelper(this, mMovieId);
        mRemoveAdsHelper.setDisableAdsButton((Button) findViewById(R.id.ad_control_disable_ads_button));
    }

    /**
     * The id must name a Button, because both the cast and setOnClickListener depend on it.
     */
    private Button bindControl(int id) {
        Button button = (Button) findViewById(id);
        button.setOnClickListener(onControlClick);
        return button;
    }

    @Override
    protected void updateControlLayout(PLAYER_CONTROLS_STATE state) {
        // States not listed leave play and pause as they were. Buffering shows pause, the same as
        // playing.
        switch (state) {
            case PLAYING:
            case BUFFERING:
                mPlayButton.setVisibility(View.GONE);
                mPauseButton.setVisibility(View.VISIBLE);
                break;

            case PAUSED:
                mPlayButton.setVisibility(View.VISIBLE);
                mPauseButton.setVisibility(View.GONE);
                break;
        }
        // INVISIBLE rather than GONE keeps the space of a missing episode button, so the other
        // controls do not shift.
        mPrevButton.setVisibility(hasPrevEpisode() ? View.VISIBLE : View.INVISIBLE);
        mNextButton.setVisibility(hasNextEpisode() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void toggleProgressBar(boolean visible, PROGRESS_MSG progressMsg) {
        // When hiding, only the bar changes; the message keeps its text and visibility from the
        // last time it was shown.
        if (visible) {
            switch (progressMsg) {
                case LOADING:
                    mProgressBarMsg.setText(R.string.player_loading_msg);
                    break;

                case LOADING_AD:
                    mProgressBarMsg.setText(R.string.player_ad_loading_msg);
                    break;
            }
            // Any other message kind hides the text line while the bar itself is shown.
            mProgressBarMsg.setVisibility(progressMsg == PROGRESS_MSG.LOADING
                    || progressMsg == PROGRESS_MSG.LOADING_AD ? View.VISIBLE : View.GONE);
        }
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null error clears the message. An error is shown over the shutter; a tap then retries or
     * closes, as the base class decides.
     */
    @Override
    protected void showErrorMessage(TZPlayer.ERROR error) {
        if (error == null) {
            mErrorTextView.setVisibility(View.GONE);
            mShutter.setVisibility(View.GONE);
            return;
        }
        // An error kind not listed keeps the text view's previous text, yet is still shown over
        // the shutter.
        switch (error) {
            case CONNECTION:
                mErrorTextView.setText(R.string.api_error_connection);
                break;

            case PLAYBACK:
                mErrorTextView.setText(R.string.player_playback_failed);
                break;

            case UNSUPPORTED_FORMAT:
                mErrorTextView.setText(R.string.player_unsupported_format);
                break;
        }
        mErrorTextView.setVisibility(View.VISIBLE);
        mShutter.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onQualityChanged(String qualityTitle) {
        mQualityButton.setText(qualityTitle);
    }

    @Override
    public void onVideoFormatsSizeChanged(int videoFormatsSize) {
        // Choosing a quality makes sense only with at least two of them.
        mQualityButton.setVisibility(videoFormatsSize >= 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNoSubsAvailable() {
        // The flag is cleared and the button disabled before updateSubtitles, so subtitles turn
        // off and cannot be toggled back on.
        bSubsEnabled = false;
        mSubsButton.setEnabled(false);
        updateSubtitles();
    }
}
