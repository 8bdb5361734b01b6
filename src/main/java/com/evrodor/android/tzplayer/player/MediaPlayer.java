/*
 * Wraps an ExoPlayer instance that subclasses create and assign, adding null-guarded play, pause
 * and stop, plus a clamped duration and position in milliseconds. Subclasses supply the output
 * surface and the event listeners for the HLS source and the video and audio renderers. getState
 * combines ExoPlayer's playback state with its play-when-ready flag into the STATE_ constants
 * defined here, which PlayerProgressTracker reads to decide when to track progress.
 */
package com.evrodor.android.tzplayer.player;

import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.hls.HlsSampleSource;

public abstract class MediaPlayer {

    public static final String LOG_TAG = "TZPlayer";

    public static final int STATE_NON_INITIALIZED = 0;
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final int STATE_PLAYING = 6;
    public static final int STATE_PAUSED = 7;

    protected static final int MILLISECONDS_DIVIDER = 1000;
    protected static final int PROGRESS_TRACK_DELAY_TIME = 1000;

    protected ExoPlayer exoPlayer;
    /**
     * Created when the object is constructed, so posted work runs on the constructing thread's
     * Looper, which must exist at that point.
     */
    protected Handler handler = new Handler();
    protected Surface mSurface;
    protected AspectRatioFrameLayout mMovieFrame;

    public MediaPlayer() {
        super();
    }

    public Handler getHandler() {
        return handler;
    }

    public ExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    public abstract void setSurface(AspectRatioFrameLayout mMovieFrame, Surface surface);

    public abstract HlsSampleSource.EventListener getListenerHlsSampleSource();

    public abstract MediaCodecVideoTrackRenderer.EventListener getListenerMediaCodecVideoTrackRenderer();

    public abstract MediaCodecAudioTrackRenderer.EventListener getListenerMediaCodecAudioTrackRenderer();

    protected void pausePlaying() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }
    }

    protected void startPlaying() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Seeking back to 0 after stop means a later start plays from the beginning; seekTo already
     * returns 0 when the duration is unknown.
     */
    protected void stopPlaying() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            seekTo(0);
        }
    }

    /**
     * The state checks below dereference exoPlayer directly, so callers must only use them after a
     * subclass has assigned the player.
     */
    protected boolean isPlaying() {
        return (exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY && exoPlayer.getPlayWhenReady());
    }

    protected boolean isPaused() {
        return (exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY && !exoPlayer.getPlayWhenReady());
    }

    protected boolean isPlayerReady() {
        return (exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY);
    }

    protected boolean isPlayingEnded() {
        return (exoPlayer.getPlaybackState() == ExoPlayer.STATE_ENDED);
    }

    /**
     * Clamps into [0, duration]: with a duration of 120000, -500 becomes 0 and 200000 becomes
     * 120000; with an unknown duration the seek always goes to 0.
     */
    private void seekTo(int milliseconds) {
        if (exoPlayer != null) {
            long pos = exoPlayer.getDuration() == ExoPlayer.UNKNOWN_TIME ? 0 : Math.min(Math.max(0, milliseconds), getDuration());
            exoPlayer.seekTo(pos);
        }
    }

    protected int getDuration() {
        return exoPlayer != null && exoPlayer.getDuration() != ExoPlayer.UNKNOWN_TIME ? (int) exoPlayer.getDuration() : 0;
    }

    /**
     * Reports 0 whenever the duration is unknown, even if the player has a position.
     */
    protected int getCurrentPosition() {
        return exoPlayer != null && exoPlayer.getDuration() != ExoPlayer.UNKNOWN_TIME ? (int) exoPlayer.getCurrentPosition() : 0;
    }

    protected int getBufferPercentage() {
        return exoPlayer.getBufferedPercentage();
    }

    /**
     * STATE_NON_INITIALIZED, STATE_PLAYING and STATE_PAUSED have no case here and fall through to
     * "UNKNOWN".
     */
    public static String getPlayerStateString(int state) {
        switch (state) {
            case STATE_IDLE:
                return "IDLE";
            case STATE_BUFFERING:
                return "BUFFERING";
            case STATE_ENDED:
                return "ENDED";
            case STATE_PREPARING:
                return "PREPARING";
            case STATE_READY:
                return "READY";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * The null check comes first so isPlaying and isPaused never see a missing player, and PLAYING
     * is tested before PAUSED; any other state is returned as ExoPlayer's own code.
     */
    public int getState() {
        // playing and paused are derived states; all others come straight from ExoPlayer
        return exoPlayer == null ? STATE_NON_INITIALIZED : isPlaying() ? STATE_PLAYING : isPaused() ? STATE_PAUSED : exoPlayer.getPlaybackState();
    }

    public AspectRatioFrameLayout getMMovieFrame() {
        return mMovieFrame;
    }

    public Surface getMSurface() {
        return mSurface;
    }
}
