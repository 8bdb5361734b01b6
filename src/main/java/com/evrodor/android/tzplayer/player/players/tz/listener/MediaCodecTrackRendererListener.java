/*
 * Handles the event callbacks of ExoPlayer's MediaCodec video and audio renderers for a TZPlayer.
 * Crypto errors and audio-track initialization errors are logged, sent to Crashlytics and then
 * passed to the player's event listener as recoverable PLAYBACK errors. Decoder initialization and
 * audio write errors are only logged. Video size changes become an aspect ratio that is pushed
 * into the player's movie frame. The remaining callbacks are left empty.
 */
package com.evrodor.android.tzplayer.player.players.tz.listener;

import android.media.MediaCodec;
import android.util.Log;
import android.view.Surface;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.evrodor.android.tzplayer.player.players.tz.TZPlayer;

/**
 * Обработка состояния рендерера MediaCodecVideoTrackRenderer и MediaCodecAudioTrackRenderer
 */
public class MediaCodecTrackRendererListener implements MediaCodecVideoTrackRenderer.EventListener, MediaCodecAudioTrackRenderer.EventListener {

    private String LOG_TAG = "TZPlayer";
    /**
     * Used only to reach the movie frame in onVideoSizeChanged, so it must not be null by the time
     * a size change arrives.
     */
    private TZPlayer tzPlayer;
    // EventLister который нужно оповеещать о событиях в плеере
    private TZPlayer.EventListener mEventListener;

    public MediaCodecTrackRendererListener(TZPlayer player, TZPlayer.EventListener eventListener) {
        tzPlayer = player;
        mEventListener = eventListener;
    }

    /**
     * Ошибка при инициализации декодера
     *
     * @param e
     */
    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        // Only logged: nothing reaches the event listener or Crashlytics on this path.
        Log.d(LOG_TAG, "Decoder initialization error: " + e.getMessage());
    }

    /**
     * Ошибка Криптографии
     *
     * @param e
     */
    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        Log.d(LOG_TAG, "Crypto error: " + e.getMessage());

        // Reported before the listener is notified; the listener is optional and the null check
        // skips it.
        Crashlytics.logException(e);
        if (mEventListener != null)
            mEventListener.onRecoverableError(TZPlayer.ERROR.PLAYBACK, e);
    }


    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {

    }


    @Override
    public void onDroppedFrames(int count, long elapsed) {

    }

    /**
     * Анализируем размер выводимого в рендерер видео. Подсчитываем соотношение сторон видео.
     * Передаем значение на MovieFrame
     *
     * @param width
     * @param height
     * @param unappliedRotationDegrees
     * @param pixelWidthHeightRatio
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (tzPlayer.getMMovieFrame() != null) {
            // Width is scaled by the pixel aspect ratio before dividing, so anamorphic video gets
            // its display ratio. For example, 1920x1080 with ratio 1.0 gives 1.777…, and 1440x1080
            // with ratio 1.333 gives about 1.777 too. A height of 0 falls back to 1 so the
            // division never runs on zero. Nothing happens while the player has no movie frame.
            tzPlayer.getMMovieFrame().setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
        }
    }


    @Override
    public void onDrawnToSurface(Surface surface) {

    }

    /**
     * Ошибка при инициализации аудио трека
     * @param e
     */
    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        Log.d(LOG_TAG, "Audio track initialization error: " + e.getMessage());

        Crashlytics.logException(e);
        if (mEventListener != null)
            mEventListener.onRecoverableError(TZPlayer.ERROR.PLAYBACK, e);
    }

    /**
     * Ошибка при записи аудио трека
     * @param e
     */
    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        // Unlike the initialization error above, a write error is neither reported to Crashlytics
        // nor forwarded to the listener.
        Log.d(LOG_TAG, "Audio track write error: " + e.getMessage());
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
    }

}
