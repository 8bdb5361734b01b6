/*
 * Takes a renderer builder's results for a TZPlayer and then drives the ExoPlayer that player
 * holds. On success it stores the video and audio renderers, binds the surface, prepares playback
 * and applies the first quality. On the qualities callback it keeps the HLS chunk source and the
 * quality list. On error it saves the playback position and reports a recoverable CONNECTION
 * error. After that, toggleTracks maps the chosen VideoQuality onto a chunk-source track index,
 * and getCurrentVideoQuality does the reverse lookup. Renderer indices 0, 1 and 2 stand for video,
 * audio and text, the order the builders fill their arrays.
 */
package com.evrodor.android.tzplayer.player.players.tz.listener;

import android.util.Log;
import android.view.Surface;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.Variant;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.evrodor.android.tzplayer.player.hls.VideoQuality;
import com.evrodor.android.tzplayer.player.players.tz.TZPlayer;
import com.evrodor.android.tzplayer.player.renderer.RendererBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Обработка состояния рендеров
 */
public class RendererBuilderListener implements RendererBuilder.Listener {

    private String LOG_TAG = "TZPlayer";

    /**
     * Passed as the text renderer's track whenever toggleTracks enables tracks. Once
     * disableTextTrack sets it to -1, subtitles stay off through later quality changes.
     */
    private int TEXT_TRACK_ID = 0; // -1 - отключен, 0 - включен

    public HlsChunkSource getMHlsChunkSource() {
        return mHlsChunkSource;
    }

    /**
     * Set only by onRenderersQualities. toggleTracks and getCurrentVideoQuality look up
     * fixed-track variants through it.
     */
    private HlsChunkSource mHlsChunkSource;

    private HlsMasterPlaylist mHlsPlayList;

    /**
     * These positions index the builder's renderer array and serve as the renderer argument to
     * ExoPlayer track calls. Both builders put video first and audio second.
     */
    private static final int RENDERER_COUNT = 3;
    private static final int RENDERER_VIDEO = 0;
    private static final int RENDERER_AUDIO = 1;
    private static final int RENDERER_TEXT = 2;


    /**
     * Compared with TZPlayer.getState() in toggleTracks, so this numbering has to agree with the
     * values that method returns.
     */
    private static final int STATE_NON_INITIALIZED = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_BUFFERING = 3;
    private static final int STATE_READY = 4;
    private static final int STATE_ENDED = 5;
    private static final int STATE_PLAYING = 6;
    private static final int STATE_PAUSED = 7;

    // Список доступных качеств трансляции
    private List<VideoQuality> mVideoQualities = new ArrayList<>();
    // Текущее выбранное качество трансляции
    private VideoQuality mCurrentQuality;
    // Ссылка на текущий плеер
    private TZPlayer mTZPlayer;
    // EventLister который нужно оповеещать о событиях в плеере
    private TZPlayer.EventListener mEventListener;

    // текущий рендерер видео потока
    private TrackRenderer mVideoTrackRenderer;
    // текущий рендерер аудио потока
    private TrackRenderer mAudioTrackRenderer;

    public RendererBuilderListener(TZPlayer tzPlayer, TZPlayer.EventListener eventListener) {
        mTZPlayer = tzPlayer;
        mEventListener = eventListener;
    }

    /**
     * Метод возвращает список доступных качеств трансляции
     *
     * @return
     */
    public List<VideoQuality> getMVideoQualities() {
        return mVideoQualities;
    }

    /**
     * Возвращаем текущее выбранное качество трансляции
     *
     * @return
     */
    public VideoQuality getMCurrentQuality() {
        return mCurrentQuality;
    }

    /**
     * Рендеры готовы к использованию
     *
     * @param trackRenderers
     * @param bandwidthMeter
     */
    @Override
    public void onRenderersSuccess(TrackRenderer[] trackRenderers, BandwidthMeter bandwidthMeter) {
        // Must be stored before pushSurface runs, because it returns early while the video
        // renderer is null.
        mVideoTrackRenderer = trackRenderers[RENDERER_VIDEO];
        mAudioTrackRenderer = trackRenderers[RENDERER_AUDIO];

        // привязываем поверхность рендереру (тег MovieFrame)
        pushSurface(false);

        // стартуем процесс воспроизведения
        ExoPlayer exoPlayer = mTZPlayer.getExoPlayer();
        // Play-when-ready is set before prepare, so playback starts once enough is buffered
        // without a separate start call.
        exoPlayer.setPlayWhenReady(  true);
        // prepare has to come before setVideoQuality(0), because toggleTracks selects tracks on
        // this prepared player. Index 0 is also what getCurrentVideoQuality reports for adaptive
        // playback.
        exoPlayer.prepare( trackRenderers);

        // присваиваем первое значение (авто) в качестве качества воспроизведения
        setVideoQuality(0);
    }

    /**
     * Получаем список доступных качеств
     *
     * @param hlsPlaylist
     * @param hlsChunkSource
     * @param videoQualities
     */
    @Override
    public void onRenderersQualities(HlsPlaylist hlsPlaylist, HlsChunkSource hlsChunkSource, List<VideoQuality> videoQualities) {
        // The cast requires a master playlist; any other HlsPlaylist subtype throws
        // ClassCastException here.
        mHlsPlayList = (HlsMasterPlaylist) hlsPlaylist;
        mHlsChunkSource = hlsChunkSource;
        // The list may be null, which setVideoQuality tolerates. The listener is told the count
        // only when there are at least two entries; with one entry or none, nothing is sent.
        mVideoQualities = videoQualities;

        // если на входе всего одно видео без HLS какточества, то уведомлять ничего не надо
        if (mVideoQualities != null)
            if (mVideoQualities.size() >= 2)
                if (mEventListener != null)
                    mEventListener.onVideoFormatsSizeChanged(mVideoQualities.size());
    }

    /**
     * В рендерах возникла ошибка
     *
     * @param e
     */
    @Override
    public void onRenderersError(Exception e) {
        Log.d(LOG_TAG, "Renderers error: " + e.getMessage());

        // запоминаем текущую позицию воспроизведения для восстановления плеера
        mTZPlayer.saveRecoverablePosition();

        // Reported under ERROR.CONNECTION, whereas the codec callbacks use ERROR.PLAYBACK. The
        // listener may be null.
        Crashlytics.logException(e);
        if (mEventListener != null)
            mEventListener.onRecoverableError(TZPlayer.ERROR.CONNECTION, e);
    }

    /**
     * Привязываем экран к рендереру видео.
     */
    public void pushSurface(boolean blockForSurfacePush) {

        // Does nothing before onRenderersSuccess has stored the video renderer. The surface is
        // read from the player on every call, so calling this again after the surface changes
        // rebinds it. A null surface is passed on as is.
        if (mVideoTrackRenderer == null)
            return;
        ExoPlayer exoPlayer = mTZPlayer.getExoPlayer();

        Surface surface = mTZPlayer.getMSurface();
        if (exoPlayer != null) {
            // The blocking variant returns only after the playback thread has applied the surface,
            // for callers that must know the change has taken effect. The other variant just
            // queues the message.
            if (blockForSurfacePush)
                exoPlayer.blockingSendMessage(
                        mVideoTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                        surface);
            else
                exoPlayer.sendMessage(
                        mVideoTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                        surface);
        }
    }


    /**
     * Устанавливаем громкость аудио рендера
     *
     * @param volume
     */
    public void setAudioVolume(int volume) {

        if (mAudioTrackRenderer == null)
            return;

        // Maps a percentage to the 0..1 gain the audio renderer takes: 50 gives 0.5f and 100 gives
        // 1.0f. Casting to float before dividing avoids integer division, which would turn 50 into
        // 0. Values outside 0..100 are not clamped.
        float fVolume = (float) volume / 100;
        ExoPlayer exoPlayer = mTZPlayer.getExoPlayer();

        if (exoPlayer != null) {
            // Blocks the caller until the playback thread has applied the volume.
            exoPlayer.blockingSendMessage(
                    mAudioTrackRenderer, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, fVolume);
        }

    }

    /**
     * Задаем качество воспроизедения
     *
     * @param videoQualityIndex - индекс выбранного качества видео
     */
    public void setVideoQuality(int videoQualityIndex) {

        // An index at or beyond the list size leaves the current quality unchanged, yet
        // toggleTracks still runs and reapplies the existing selection. A negative index is not
        // checked, and get() throws.
        if (mVideoQualities != null)
            if (mVideoQualities.size() > videoQualityIndex) {
                mCurrentQuality = mVideoQualities.get(videoQualityIndex);
            }

        // отключить/включить треки воспроизведение
        toggleTracks(true, true);
    }

    /**
     * Получить текущее качество воспроизведения на которое стоит плеер
     *
     * @return
     */
    public int getCurrentVideoQuality() {

        // Returns the position in mVideoQualities of the variant now playing, or 0 for adaptive
        // playback. For example, if the fixed variant's format id equals that of entry 2, the
        // result is 2. If no entry matches, level stays 0.
        int level = 0;
        try {
            ExoPlayer exoPlayer = mTZPlayer.getExoPlayer();

            int videoTrackNow = exoPlayer.getSelectedTrack(RENDERER_VIDEO);
            MediaFormat format = exoPlayer.getTrackFormat(RENDERER_VIDEO, videoTrackNow);
            // An adaptive format means the chunk source switches variants itself; this counts as
            // quality index 0.
            if (format.adaptive) {
                return 0; // auto
            } else {
                // Reads the variant of the chunk source's selected track; a null result is treated
                // as index 0 as well.
                Variant fixedVariant = mHlsChunkSource.getFixedTrackVariant(mHlsChunkSource.getSelectedTrackIndex());
                if (fixedVariant == null)
                    return 0;

                for (int i = 0; i < mVideoQualities.size(); i++) {
                    // Entries without a variant are skipped, and ids are compared by content.
                    if (mVideoQualities.get(i).getVariant() != null)
                        if (mVideoQualities.get(i).getVariant().format.id.contentEquals(fixedVariant.format.id)) {
                            level = i;
                            break;
                        }
                }
            }

        } catch (ArrayIndexOutOfBoundsException aiobe) {
            // An index error leaves level at whatever it held, so a number is still returned. Any
            // other exception, including a NullPointerException when the player or chunk source is
            // not set yet, yields 0.
            aiobe.printStackTrace();
        } catch (Exception e) {
            return 0;
        }

        return level;
    }

    /**
     * Отключить субтитры
     */
    public void disableTextTrack() {
        // Stored before touching the player, so a later toggleTracks keeps the text renderer
        // disabled even if no player exists yet.
        TEXT_TRACK_ID = -1;

        ExoPlayer exoPlayer = mTZPlayer.getExoPlayer();
        if (exoPlayer != null)
            exoPlayer.setSelectedTrack(RENDERER_TEXT, TEXT_TRACK_ID);
    }

    /**
     * Включение/отключение треков воспроизведения
     *
     * @param enabled          - включить/выключить
     * @param anyQualityChosen - конкретное качество или последнее состояние видео
     */
    public void toggleTracks(boolean enabled, boolean anyQualityChosen) {

        // Nothing happens without a player or before a quality has been chosen. When enabling with
        // anyQualityChosen false, tracks are reselected only if video is currently disabled (-1),
        // so an existing selection is kept. In the NON_INITIALIZED or IDLE state the method
        // returns without selecting anything.
        ExoPlayer exoPlayer = mTZPlayer.getExoPlayer();
        if (exoPlayer != null)
            if (mCurrentQuality != null)
                if (enabled) {

                    // Определили, что включить качество видео нужно
                    if (anyQualityChosen || exoPlayer.getSelectedTrack(RENDERER_VIDEO) == -1) {
                        // включить качество видео
                        if (mCurrentQuality.getVariant() != null) {
                            // поиск конкретного качества
                            for (int i = 0; i < mHlsChunkSource.getTrackCount(); i++) {
                                // Searches for the chunk-source track whose fixed variant has the
                                // chosen format id. The loop does not stop at a match, so with
                                // duplicate ids the last one is selected. Audio always takes track
                                // 0, and text follows TEXT_TRACK_ID.
                                Variant fixedVariant = mHlsChunkSource.getFixedTrackVariant(i);
                                if (fixedVariant != null)
                                    if (fixedVariant.format.id.equals(mCurrentQuality.getVariant().format.id)) {
                                        // воспроизведение уже остановлено, а мы пытаемся запустить
                                        if (mTZPlayer.getState() == STATE_NON_INITIALIZED || mTZPlayer.getState() == STATE_IDLE)
                                            return;
                                        exoPlayer.setSelectedTrack(RENDERER_VIDEO, i);
                                        exoPlayer.setSelectedTrack(RENDERER_AUDIO, 0);
                                        exoPlayer.setSelectedTrack(RENDERER_TEXT, TEXT_TRACK_ID);
                                    }
                            }
                        } else {
                            // воспроизведение уже остановлено, а мы пытаемся запустить
                            if (mTZPlayer.getState() == STATE_NON_INITIALIZED || mTZPlayer.getState() == STATE_IDLE)
                                return;
                            // A quality without a variant selects video track 0, together with
                            // audio track 0.
                            exoPlayer.setSelectedTrack(RENDERER_VIDEO, 0);
                            exoPlayer.setSelectedTrack(RENDERER_AUDIO, 0);
                            exoPlayer.setSelectedTrack(RENDERER_TEXT, TEXT_TRACK_ID);
                        }
                    }

                } else {

                    // воспроизведение уже остановлено
                    if (mTZPlayer.getState() == STATE_NON_INITIALIZED || mTZPlayer.getState() == STATE_IDLE)
                        return;

                    // Track -1 disables each renderer, which stops output without releasing the
                    // player.
                    exoPlayer.setSelectedTrack(RENDERER_VIDEO, -1);
                    exoPlayer.setSelectedTrack(RENDERER_AUDIO, -1);
                    exoPlayer.setSelectedTrack(RENDERER_TEXT, -1);
                }
    }



}
