/*
 * Builds the TV-remote version of the player screen on top of the base player activity. It binds
 * the on-screen controls, switches their enabled state and focus for each playback state, and
 * shows progress, error, quality and subtitle state. Remote keys pass through dispatchKeyEvent,
 * which wakes the controls and turns media keys into DPAD_CENTER events sent to the matching
 * on-screen button, so remote and touch input share the same button listeners. The rewind and
 * fast-forward buttons share the inherited seek button listener, which tells them apart by view
 * id. Whether subtitles exist is stored here and checked each time the controls are re-enabled.
 */
package com.evrodor.android.tzplayer.ui.smart_tv;

import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrodor.android.tzplayer.R;
import com.evrodor.android.tzplayer.player.players.tz.TZPlayer;
import com.evrodor.android.tzplayer.ui.TZPlayerBaseActivity;
import com.evrodor.android.tzplayer.util.ColorUtil;

public class TZPlayerSmartTvActivity extends TZPlayerBaseActivity {

    private ImageButton mPlayButton;
    private ImageButton mCtrlsPlayButton;
    private ImageButton mCtrlsPauseButton;
    private ImageButton mCtrlsStopButton;
    private ImageButton mCtrlsRwButton;
    private ImageButton mCtrlsFfButton;
    private ImageView mCtrlsQualityButton;
    private Button mCtrlsSubsButton;

    private Button mAdControlRemoveAds;
    private TextView mCtrlsQualityLabel;
    private RelativeLayout mProgressBar;
    private TextView mProgressBarMsg;
    private TextView mErrorTextView;
    private TextView mSubsTextView;
    private TextView mSubsTextViewLand;
    private View mShutter;

    private long mMovieSmartviewId;
    /**
     * Starts true and is cleared only by onNoSubsAvailable. It decides the subtitle button's state
     * whenever the controls are updated for buffering or playing.
     */
    private boolean mHasSubtitles = true;

    /**
     * Each click listener forwards to the matching base-activity action, so on-screen clicks and
     * translated remote keys end in the same calls.
     */
    private View.OnClickListener onStop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stop();
        }
    };

    private View.OnClickListener onRemoveAds = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("TZPlayer", "Remove ads request.");
        }
    };

    private View.OnClickListener onQuality = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectVideoQuality();
        }
    };

    private View.OnClickListener onSubs = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // bSubsEnabled belongs to the base activity. Turning it on tints the button and shows
            // only the subtitle view for the current orientation; turning it off hides both views.
            bSubsEnabled = !bSubsEnabled;
            if (bSubsEnabled) {
                mCtrlsSubsButton.setTextColor(
                        ColorUtil.getColorById(TZPlayerSmartTvActivity.this, R.color.time_bar_primary));
                if (getResources().getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    mSubsTextView.setVisibility(View.VISIBLE);
                } else {
                    mSubsTextViewLand.setVisibility(View.VISIBLE);
                }
            } else {
                mCtrlsSubsButton.setTextColor(Color.WHITE);
                mSubsTextView.setVisibility(View.GONE);
                mSubsTextViewLand.setVisibility(View.GONE);
            }
        }
    };

    private View.OnClickListener onPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            play();
        }
    };

    private View.OnClickListener onPause = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pause();
        }
    };

    @Override
    protected void setMovieId(Long smartviewId) {
        this.mMovieSmartviewId = smartviewId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_smart_tv_activity;
    }

    /**
     * Disabled controls are also made unfocusable, so D-pad navigation skips them, and are drawn
     * at 30% opacity.
     */
    private void setEnabledAndFocusable(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setFocusable(enabled);
        view.setFocusableInTouchMode(enabled);
        view.setAlpha(enabled ? 1.0f : .3f);
    }

    @Override
    public void prepareControlLayout() {
        mPlayButton = (ImageButton) findViewById(R.id.play_button);
        mPlayButton.setOnClickListener(onPlay);

        mCtrlsPlayButton = (ImageButton) findViewById(R.id.ctrls_play_button);
        mCtrlsPlayButton.setOnClickListener(onPlay);

        mCtrlsPauseButton = (ImageButton) findViewById(R.id.ctrls_pause_button);
        mCtrlsPauseButton.setOnClickListener(onPause);

        mCtrlsStopButton = (ImageButton) findViewById(R.id.ctrls_stop_button);
        mCtrlsStopButton.setOnClickListener(onStop);

        mCtrlsRwButton = (ImageButton) findViewById(R.id.ctrls_rw_button);
        // Both seek buttons get touch and key listeners, since a held remote key arrives as
        // DPAD_CENTER key events and a held finger as touch events.
        mCtrlsRwButton.setOnTouchListener(mSeekButtonListener);
        mCtrlsRwButton.setOnKeyListener(mSeekButtonListener);

        mCtrlsFfButton = (ImageButton) findViewById(R.id.ctrls_ff_button);
        mCtrlsFfButton.setOnTouchListener(mSeekButtonListener);
        mCtrlsFfButton.setOnKeyListener(mSeekButtonListener);

        mCtrlsQualityLabel = (TextView) findViewById(R.id.ctrls_quality_label);
        mCtrlsQualityButton = (ImageView) findViewById(R.id.ctrls_quality_button);
        mCtrlsQualityButton.setOnClickListener(onQuality);

        mCtrlsSubsButton = (Button) findViewById(R.id.ctrls_subs_button);
        mCtrlsSubsButton.setOnClickListener(onSubs);

        mAdControlRemoveAds = (Button) findViewById(R.id.ad_control_disable_ads_button);
        mAdControlRemoveAds.setOnClickListener(onRemoveAds);

        mSubsTextView = (TextView) findViewById(R.id.subs_text_view);
        mSubsTextViewLand = (TextView) findViewById(R.id.subs_text_view_land);

        mShutter = findViewById(R.id.player_shutter_view);
        mProgressBar = (RelativeLayout) findViewById(R.id.progress_bar);
        mProgressBarMsg = (TextView) findViewById(R.id.progress_bar_msg);
        mErrorTextView = (TextView) findViewById(R.id.error_text_view);
    }

    @Override
    public void updateControlLayout(TZPlayerBaseActivity.PLAYER_CONTROLS_STATE controlsState) {
        switch (controlsState) {
            case HIDDEN:
                mPlayButton.setVisibility(View.INVISIBLE);
                break;

            // While buffering, play and pause are disabled but stop and both seek buttons stay
            // usable. The quality button is left as it was.
            case BUFFERING:
                setEnabledAndFocusable(mCtrlsPlayButton, false);
                setEnabledAndFocusable(mCtrlsPauseButton, false);
                setEnabledAndFocusable(mCtrlsStopButton, true);
                setEnabledAndFocusable(mCtrlsFfButton, true);
                setEnabledAndFocusable(mCtrlsRwButton, true);
                setEnabledAndFocusable(mCtrlsSubsButton, mHasSubtitles);

                mPlayButton.setVisibility(View.INVISIBLE);
                // Focus is not moved to stop during a held seek, so the seek button being held
                // keeps focus and still receives the key release that ends the seek.
                if (!mSeekButtonListener.isSeeking()) {
                    mCtrlsStopButton.requestFocus();
                }

                break;

            case PLAYING:
                setEnabledAndFocusable(mCtrlsPlayButton, true);
                setEnabledAndFocusable(mCtrlsPauseButton, true);
                setEnabledAndFocusable(mCtrlsStopButton, true);
                setEnabledAndFocusable(mCtrlsFfButton, true);
                setEnabledAndFocusable(mCtrlsRwButton, true);
                setEnabledAndFocusable(mCtrlsSubsButton, mHasSubtitles);
                setEnabledAndFocusable(mCtrlsQualityButton, true);

                mPlayButton.setVisibility(View.INVISIBLE);
                mCtrlsPlayButton.requestFocus();
                break;

            // Paused disables seeking, subtitles and quality, and gives focus to the large centre
            // play button.
            case PAUSED:
                setEnabledAndFocusable(mCtrlsPlayButton, true);
                setEnabledAndFocusable(mCtrlsPauseButton, false);
                setEnabledAndFocusable(mCtrlsStopButton, true);
                setEnabledAndFocusable(mCtrlsFfButton, false);
                setEnabledAndFocusable(mCtrlsRwButton, false);
                setEnabledAndFocusable(mCtrlsSubsButton, false);
                setEnabledAndFocusable(mCtrlsQualityButton, false);

                mPlayButton.setVisibility(View.VISIBLE);
                mPlayButton.requestFocus();
                break;
        }
    }

    @Override
    public void toggleProgressBar(boolean visible, TZPlayerBaseActivity.PROGRESS_MSG progressMsg) {
        // The message text changes only when the bar is shown. Hiding uses INVISIBLE, so the bar
        // keeps its layout space.
        if (visible) {
            switch (progressMsg) {
                case NONE:
                    mProgressBarMsg.setVisibility(View.GONE);
                    break;

                case LOADING:
                    mProgressBarMsg.setVisibility(View.VISIBLE);
                    mProgressBarMsg.setText(R.string.player_loading_msg);
                    break;

                case LOADING_AD:
                    mProgressBarMsg.setVisibility(View.VISIBLE);
                    mProgressBarMsg.setText(R.string.player_ad_loading_msg);
                    break;
            }
        }
        mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showErrorMessage(TZPlayer.ERROR error) {
        // A null error clears the error display. Any error also shows the shutter view over the
        // video, and error values not listed fall back to the unknown-error text.
        if (error != null) {
            String message;
            switch (error) {
                case CONNECTION:
                    message = getString(R.string.player_smart_tv_connection_failed);
                    break;

                case PLAYBACK:
                    message = getString(R.string.player_smart_tv_playback_failed);
                    break;

                case UNSUPPORTED_FORMAT:
                    message = getString(R.string.player_smart_tv_unsupported_format);
                    break;

                default:
                    message = getString(R.string.player_smart_tv_unknown_error);
                    break;
            }
            mErrorTextView.setText(message);
            mErrorTextView.setVisibility(View.VISIBLE);
            mShutter.setVisibility(View.VISIBLE);
        } else {
            mErrorTextView.setVisibility(View.GONE);
            mShutter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoFormatsSizeChanged(int formatsSize) {
        // Quality selection needs at least two formats, so a size of 0 or 1 disables the button.
        if (formatsSize >= 2) {
            setEnabledAndFocusable(mCtrlsQualityButton, true);
        } else {
            setEnabledAndFocusable(mCtrlsQualityButton, false);
        }
    }

    @Override
    public void onQualityChanged(String qualityLabel) {
        mCtrlsQualityLabel.setText(qualityLabel);
        // After a quality switch, focus returns to the play button, and pause and both seek
        // buttons are re-enabled.
        mCtrlsPlayButton.requestFocus();

        setEnabledAndFocusable(mCtrlsPauseButton, true);
        setEnabledAndFocusable(mCtrlsRwButton, true);
        setEnabledAndFocusable(mCtrlsFfButton, true);
    }

    @Override
    public void onNoSubsAvailable() {
        mHasSubtitles = false;
        // Only the enabled state changes here. Focusability and opacity follow the next time
        // updateControlLayout runs, which reads mHasSubtitles.
        mCtrlsSubsButton.setEnabled(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;

        int action = event.getAction();
        int keycode = event.getKeyCode();

        Log.d("TZKeyLogger", "AppPlayer KeyEvent. Keycode: " + keycode + ". Action: " + action);

        // In error mode every key goes straight to the default dispatch, so the controls stay
        // hidden and media keys are not translated.
        if (!isErrorModeOn()) {
            toggleControlLayoutVisibility(true);
            startControlLayoutHider();

            // The synthetic event keeps the original action, so a key down and its key up both
            // reach the target button as DPAD_CENTER. Buttons perform their click on the release,
            // while the seek listener starts on down and stops on up.
            KeyEvent keyEventCenter = new KeyEvent(action, KeyEvent.KEYCODE_DPAD_CENTER);

            // Media keys, back and escape are consumed here and never reach the default dispatch.
            if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                onControllerPlay(keyEventCenter);
                return handled;

            } else if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                onControllerPlayPause(keyEventCenter);
                return handled;

            } else if (keycode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                onControllerPause(keyEventCenter);
                return handled;

            } else if (keycode == KeyEvent.KEYCODE_MEDIA_STOP) {
                onControllerStop(keyEventCenter);
                return handled;

            } else if (keycode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                onControllerRw(keyEventCenter);
                return handled;

            } else if (keycode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                onControllerFf(keyEventCenter);
                return handled;

            } else if (keycode == KeyEvent.KEYCODE_BACK || keycode == KeyEvent.KEYCODE_ESCAPE) {
                onBackPressed();
                return handled;

            } else if (keycode == KeyEvent.KEYCODE_HOME) {
                // Home toggles play and pause, then still falls through to the default dispatch,
                // unlike the media keys.
                onControllerPlayPause(keyEventCenter);
            }
        }

        handled = super.dispatchKeyEvent(event);
        return handled;
    }

    private void onControllerPlay(KeyEvent event) {
        // Focus moves to the button before the event is dispatched, so remote focus follows the
        // last media key used.
        mCtrlsPlayButton.requestFocus();
        mCtrlsPlayButton.dispatchKeyEvent(event);
    }

    private void onControllerPlayPause(KeyEvent event) {
        // When the player is neither playing nor paused, the key does nothing.
        if (isPlaying()) {
            onControllerPause(event);
        } else if (isPaused()) {
            onControllerPlay(event);
        }
    }

    private void onControllerPause(KeyEvent event) {
        mCtrlsPauseButton.requestFocus();
        mCtrlsPauseButton.dispatchKeyEvent(event);
    }

    private void onControllerStop(KeyEvent event) {
        // The large centre play button is hidden before stop is triggered.
        mPlayButton.setVisibility(View.INVISIBLE);

        mCtrlsStopButton.requestFocus();
        mCtrlsStopButton.dispatchKeyEvent(event);
    }

    private void onControllerRw(KeyEvent event) {
        mCtrlsRwButton.requestFocus();
        mCtrlsRwButton.dispatchKeyEvent(event);
    }

    private void onControllerFf(KeyEvent event) {
        mCtrlsFfButton.requestFocus();
        mCtrlsFfButton.dispatchKeyEvent(event);
    }

}
