/*
 * Builds video and audio renderers for a single stream addressed by URL. The stream is read
 * through a DefaultUriDataSource and parsed by one ExtractorSampleSource that both renderers
 * share. A DefaultBandwidthMeter on the player's handler measures the reads. That meter goes to
 * the listener together with a two-element array in video, audio order. Delivery happens
 * synchronously at the end of build unless cancel was called first.
 */
package com.evrodor.android.tzplayer.player.renderer;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.evrodor.android.tzplayer.player.MediaPlayer;

/**
 * A {@link RendererBuilder} for streams that can be read using an {@link DataSource} and parsed
 * using an extractor.
 */
public class ExtractorRendererBuilder implements RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String url;

    /**
     * With 64 KiB segments and 256 of them, at most 16 MiB of media is buffered.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    /**
     * Checked only before the callback, so cancel does not stop construction.
     */
    boolean mCanceled;

    public ExtractorRendererBuilder(Context context, String userAgent, String url) {
        this.context = context;
        this.userAgent = userAgent;
        this.url = url;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void build(final MediaPlayer player, final Listener listener) {

        Allocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
        // A null listener leaves the meter without an event receiver; it still measures the
        // transfers of the data source it is given.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter
                (player.getHandler(), null);
        DataSource dataSource;
        dataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(
                Uri.parse(url), dataSource, allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);

        // video renderer
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context,
                sampleSource, MediaCodecSelector.DEFAULT, MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 5000,
                player.getHandler(), player.getListenerMediaCodecVideoTrackRenderer(), 50);

        // audio renderer
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(
                sampleSource, MediaCodecSelector.DEFAULT, player.getHandler(), player.getListenerMediaCodecAudioTrackRenderer());

        // Invoke the callback.
        if (!mCanceled) {
            // No text renderer is built here. The array holds video at 0 and audio at 1, the
            // indices RendererBuilderListener reads.
            TrackRenderer[] renderers = new TrackRenderer[2];
            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            listener.onRenderersSuccess(renderers, bandwidthMeter);
        }
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

}
