/*
 * Turns a press-and-hold of the rewind or fast-forward button, by touch or by the D-pad centre
 * key, into repeated moves of the time seek bar. A press starts a Ticker on a shared Timer that
 * steps the bar every 10 ms, with larger steps the longer it is held. The release cancels the
 * ticker, restores the time text colour and, if the ticker never ran, moves the bar by one. The
 * bIsSeeking flag makes repeated down events during one hold start only one ticker.
 */
package com.evrodor.android.tzplayer.ui.listeners;

import android.app.Activity;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrodor.android.tzplayer.R;
import com.evrodor.android.tzplayer.util.ColorUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Moves the time seek bar while a seek button is held, speeding up the longer it is held.
 */
public class SeekButtonListener implements View.OnKeyListener, View.OnTouchListener {

    /**
     * True while the current hold is a fast-forward, decided from the pressed view's id; any other
     * view seeks backwards.
     */
    private boolean bFF;
    private boolean bIsSeeking;

    private TextView mCurrentTimeTextView;
    private SeekBar mTimeSeekBar;
    private int seekingColor;

    private Timer timer;
    private Ticker ticker;

    public SeekButtonListener(Activity activity) {
        mTimeSeekBar = (SeekBar) activity.findViewById(R.id.time_seek_bar);
        mCurrentTimeTextView = (TextView) activity.findViewById(R.id.current_time_text_view);

        seekingColor = ColorUtil.getColorById(activity, R.color.time_bar_primary);
        timer = new Timer();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        int action = event.getAction();

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (action == KeyEvent.ACTION_DOWN) {
                startSeek(v);

            } else if (action == KeyEvent.ACTION_UP) {
                stopSeek();
            }
        }
        // Returning false leaves the event unconsumed, so the view's normal click and focus
        // handling still run.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_DOWN) {
            startSeek(v);

        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stopSeek();
        }
        return false;
    }

    private void startSeek(View v) {
        if (!bIsSeeking) {
            bIsSeeking = true;

            bFF = (v.getId() == R.id.ctrls_ff_button);

            ticker = new Ticker();
            ticker.prepare();
            // The ticker runs at once, then every SEEK_TIME_TICK_MS on the Timer's background
            // thread. A new Ticker is created for each press because a cancelled TimerTask cannot
            // be scheduled again.
            timer.schedule(ticker, 0, Ticker.SEEK_TIME_TICK_MS);
        }
    }

    public void stopSeek() {
        // A release with no preceding press is ignored.
        if (bIsSeeking && ticker != null) {
            bIsSeeking = false;

            ticker.dismiss();
        }
    }

    public boolean isSeeking() {
        return bIsSeeking;
    }

    private class Ticker extends TimerTask {

        private long time;
        private boolean bLongPress;
        private int basePosition;

        public static final long SEEK_TIME_TICK_MS = 10;
        private static final int SEEK_FAST_INTERVAL_MS = 30000;
        private static final int SEEK_MED_INTERVAL_MS = 15000;
        private static final int SEEK_SLOW_INTERVAL_MS = 2000;

        @Override
        public void run() {
            bLongPress = true;

            // time counts nominal held milliseconds as ticks times 10, not measured clock time.
            time += SEEK_TIME_TICK_MS;

            int movePerStep = 0;
            if (time > SEEK_SLOW_INTERVAL_MS && time <= SEEK_MED_INTERVAL_MS) {
                movePerStep = 10;
            } else if (time > SEEK_MED_INTERVAL_MS && time <= SEEK_FAST_INTERVAL_MS) {
                movePerStep = 50;
            } else if (time > SEEK_FAST_INTERVAL_MS) {
                movePerStep = 100;
            }

            // Resulting step per tick: 1 up to time 2000, 11 up to 15000, 51 up to 30000 and 101
            // after that. For example, after 500 ticks time is 5000, so each tick moves 11.
            movePerStep += 1;

            int nextStep = mTimeSeekBar.getProgress() + (!bFF ? -1 : 1) * movePerStep;

            // The new position is clamped only in the seek direction: to the bar's max when going
            // forward, to 0 when going back.
            if (bFF) {
                if (mTimeSeekBar.getMax() < nextStep) {
                    nextStep = mTimeSeekBar.getMax();
                }

            } else {
                if (nextStep < 0) {
                    nextStep = 0;
                }
            }

            mTimeSeekBar.setProgress(nextStep);
        }

        public void prepare() {
            mCurrentTimeTextView.setTextColor(seekingColor);

            time = 0L;
            // Remembers the starting progress, so a short press moves one unit from this point.
            basePosition = mTimeSeekBar.getProgress();
            bLongPress = false;
        }

        public void dismiss() {
            cancel();
            mCurrentTimeTextView.setTextColor(Color.WHITE);

            // if it was just a short button press - move one position
            ticker.handleShortBtnClick();
        }

        private void handleShortBtnClick() {
            // Moves only when run() never executed before the cancel, since the first run sets
            // bLongPress.
            if (!bLongPress) {
                int movePerStep = 1;

                int nextStep = basePosition + (bFF ? 1 : -1) * movePerStep;
                mTimeSeekBar.setProgress(nextStep);
            }
        }
    }

}
