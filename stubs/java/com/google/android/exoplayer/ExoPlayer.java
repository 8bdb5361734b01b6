// Stand-in for ExoPlayer 1.x's ExoPlayer: plays nothing. prepare() walks PREPARING, BUFFERING and READY, the
// position runs with the clock while READY with playWhenReady, and reaching the duration gives ENDED. The
// listeners hear every change on the main thread.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ExoPlayer {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final long UNKNOWN_TIME = -1;

    // Used when no renderer's source knows its duration.
    private static final long DEFAULT_DURATION_MS = 60000;

    public interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayWhenReadyCommitted();
        void onPlayerError(ExoPlaybackException error);
    }

    public static final class Factory {
        public static ExoPlayer newInstance(int rendererCount) {
            return new ExoPlayer(rendererCount);
        }
    }

    /**
     * Listener calls always go to the main looper here, whereas the library posts them to the
     * looper of the thread that built the player, or the main one when that thread has none.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private final int[] mSelectedTracks;
    private TrackRenderer[] mRenderers;
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mDurationMs = UNKNOWN_TIME;
    private long mPositionMs;
    private long mClockMs;

    private final Runnable mReady = () -> {
        synchronized (this) {
            if (mState == STATE_BUFFERING) setState(STATE_READY);
        }
    };
    private final Runnable mEnd = () -> setState(STATE_ENDED);

    private ExoPlayer(int rendererCount) {
        mSelectedTracks = new int[rendererCount];
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public synchronized void prepare(TrackRenderer... renderers) {
        mRenderers = renderers;
        long durationUs = -1;
        try {
            for (int i = 0; i < renderers.length; i++) {
                // Sources are prepared at once on the calling thread, unlike the library, which
                // prepares renderers on its own playback thread.
                renderers[i].mSource.prepare();
                durationUs = Math.max(durationUs, renderers[i].mSource.getDurationUs());
                if (mSelectedTracks[i] >= 0) renderers[i].selectTrack(mSelectedTracks[i]);
            }
        } catch (IOException e) {
            setState(STATE_IDLE);
            final ExoPlaybackException error = new ExoPlaybackException(e);
            mHandler.post(() -> {
                for (Listener listener : mListeners) listener.onPlayerError(error);
            });
            return;
        }
        // When no source knows its duration, this stub reports 60000 ms and ends there, while the
        // library reports UNKNOWN_TIME.
        mDurationMs = durationUs > 0 ? durationUs / 1000 : DEFAULT_DURATION_MS;
        setState(STATE_PREPARING);
        setState(STATE_BUFFERING);
        mHandler.post(mReady);
    }

    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady != playWhenReady) {
            fold();
            mPlayWhenReady = playWhenReady;
            scheduleEnd();
            notifyState();
            mHandler.post(() -> {
                for (Listener listener : mListeners) listener.onPlayWhenReadyCommitted();
            });
        }
    }

    public synchronized boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public synchronized int getPlaybackState() {
        return mState;
    }

    public synchronized void seekTo(long positionMs) {
        mPositionMs = Math.max(0, positionMs);
        mClockMs = SystemClock.elapsedRealtime();
        if (mState == STATE_READY || mState == STATE_ENDED) {
            setState(STATE_BUFFERING);
            mHandler.post(mReady);
        }
    }

    public synchronized void stop() {
        mHandler.removeCallbacks(mReady);
        if (mState != STATE_IDLE) setState(STATE_IDLE);
    }

    public synchronized void release() {
        stop();
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
    }

    public synchronized long getDuration() {
        return mDurationMs;
    }

    public synchronized long getCurrentPosition() {
        long position = mPositionMs + (isRunning() ? SystemClock.elapsedRealtime() - mClockMs : 0);
        return mDurationMs > 0 ? Math.min(position, mDurationMs) : position;
    }

    /**
     * Gives only 0 or 100, unlike the library, which derives it from the buffered position.
     */
    public synchronized int getBufferedPercentage() {
        return mState == STATE_READY || mState == STATE_ENDED ? 100 : 0;
    }

    // Messages (surface, volume) have nothing to act on here.
    public void sendMessage(TrackRenderer target, int messageType, Object message) {
    }

    /**
     * Returns at once without delivering anything, unlike the library, which blocks until the
     * renderer has handled the message.
     */
    public void blockingSendMessage(TrackRenderer target, int messageType, Object message) {
    }

    public synchronized int getSelectedTrack(int rendererIndex) {
        return mSelectedTracks[rendererIndex];
    }

    public synchronized void setSelectedTrack(int rendererIndex, int trackIndex) {
        mSelectedTracks[rendererIndex] = trackIndex;
        if (mRenderers != null && rendererIndex < mRenderers.length && trackIndex >= 0) {
            mRenderers[rendererIndex].selectTrack(trackIndex);
        }
    }

    public synchronized MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        return mRenderers[rendererIndex].getFormat(trackIndex);
    }

    private boolean isRunning() {
        return mState == STATE_READY && mPlayWhenReady;
    }

    private void fold() {
        mPositionMs = getCurrentPosition();
        mClockMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        if (isRunning()) mHandler.postDelayed(mEnd, Math.max(0, mDurationMs - mPositionMs));
    }

    private synchronized void setState(int state) {
        fold();
        mState = state;
        if (state == STATE_ENDED) mPositionMs = mDurationMs;
        scheduleEnd();
        notifyState();
    }

    private void notifyState() {
        final boolean playWhenReady = mPlayWhenReady;
        final int state = mState;
        mHandler.post(() -> {
            for (Listener listener : mListeners) listener.onPlayerStateChanged(playWhenReady, state);
        });
    }
}
