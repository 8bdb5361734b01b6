/*
 * Contract for building renderers asynchronously: build starts the work, the Listener receives
 * qualities, renderers or an error, and cancel asks that later results be dropped.
 */
package com.evrodor.android.tzplayer.player.renderer;

import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.evrodor.android.tzplayer.player.MediaPlayer;
import com.evrodor.android.tzplayer.player.hls.VideoQuality;

import java.util.List;

public interface RendererBuilder {

    public interface Listener {
        void onRenderersSuccess(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter);
        /**
         * In the HLS builder this is called just before onRenderersSuccess, with the automatic
         * entry first in qualities.
         */
        void onRenderersQualities(HlsPlaylist manifest, HlsChunkSource mChunkSource, List<VideoQuality> qualities);
        void onRenderersError(Exception e);
    }

    void build(MediaPlayer player, Listener listener);
    void cancel();

}
