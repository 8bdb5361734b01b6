/*
 * Builds the renderers for a local EC4 file plus an external SubRip subtitle file and hands them
 * to the listener. Media is read through an EC4FileDataSource created with the local key. One
 * ExtractorSampleSource parses it and feeds both the video and the audio renderer. Subtitles come
 * from a separate SingleSampleSource over a URI data source. The result is a three-element array
 * in video, audio, text order with no bandwidth meter, delivered synchronously unless cancel was
 * called first.
 */
package com.evrodor.android.tzplayer.player.renderer;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.MimeTypes;
import com.evrodor.android.tzplayer.player.MediaPlayer;
import com.evrodor.android.tzplayer.player.ec4.EC4FileDataSource;
import com.evrodor.android.tzplayer.player.players.tz.TZPlayer;

import java.io.IOException;

/**
 * A {@link RendererBuilder} for local EC4 files read through an {@link EC4FileDataSource},
 * with a separately loaded subtitle track.
 */
public class EC4RendererBuilder implements RendererBuilder {

    private final Context mContext;
    private final String mUserAgent;
    private final String mUrl;
    private final String mSubsUrl;
    private final String mLocalKey;

    /**
     * The allocator uses 64 KiB segments; with 256 of them, the extractor may buffer up to 16 MiB.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    /**
     * Checked only just before the callback, so cancel stops delivery but not the building of the
     * renderers.
     */
    boolean mCanceled;

    public EC4RendererBuilder(Context context, String userAgent, String url, String mSubsUrl, String localKey) {
        this.mContext = context;
        this.mUserAgent = userAgent;
        this.mUrl = url;
        this.mSubsUrl = mSubsUrl;
        this.mLocalKey = localKey;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void build(final MediaPlayer player, final Listener listener) {

        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);

        DataSource dataSource;
        dataSource = new EC4FileDataSource(mLocalKey);

        // The video and audio renderers below share this one sample source, each taking its own
        // track. Their events go to the player's handler and the listener objects the player
        // returns.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(
                Uri.parse(mUrl), dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);

        // video renderer
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000,
                player.getHandler(), player.getListenerMediaCodecVideoTrackRenderer(), 50);

        // audio renderer
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(
                sampleSource, MediaCodecSelector.DEFAULT, player.getHandler(), player.getListenerMediaCodecAudioTrackRenderer());

        // subtitles renderer
        DefaultUriDataSource subtitlesSource = new DefaultUriDataSource(mContext, mUserAgent);
        //Text tracks
        final MediaFormat subtitlesFormat = MediaFormat.createTextFormat(Integer.toString(0), // trackId
                MimeTypes.APPLICATION_SUBRIP, MediaFormat.NO_VALUE, -2L, "ru"); // language

        // When the subtitle load fails, the player's disableSubs is called. The cast requires the
        // player to be a TZPlayer.
        SingleSampleSource.EventListener subsSourceListener = new SingleSampleSource.EventListener() {
            @Override
            public void onLoadError(int sourceId, IOException e) {
                ((TZPlayer) player).disableSubs();
            }
        };
        SingleSampleSource subtitleSource = new SingleSampleSource(Uri.parse(mSubsUrl),
                subtitlesSource, subtitlesFormat, 3,
                player.getHandler(), subsSourceListener, 0);
        // The TZPlayer receives the parsed cues as the text output, on the looper of the player's
        // handler.
        TrackRenderer textRenderer = new TextTrackRenderer(subtitleSource, (TZPlayer) player, player.getHandler().getLooper());


        // Invoke the callback.
        if (!mCanceled) {
            // The order must match RendererBuilderListener's indices: 0 video, 1 audio, 2 text. No
            // bandwidth meter is passed with them.
            TrackRenderer[] renderers = new TrackRenderer[3];
            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            renderers[2] = textRenderer;
            listener.onRenderersSuccess(renderers, null);
        }
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

}
