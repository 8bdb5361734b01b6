// Stand-in for ExoPlayer 1.x's upstream.BandwidthMeter: only the types; nothing is measured.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
