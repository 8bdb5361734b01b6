// Stand-in for ExoPlayer 1.x's TrackRenderer: renders nothing, keeps the source it reads from so the
// player can ask it for duration and track formats.
package com.google.android.exoplayer;

public abstract class TrackRenderer {

    final SampleSource mSource;

    protected TrackRenderer(SampleSource source) {
        mSource = source;
    }

    MediaFormat getFormat(int track) {
        return mSource.getFormat(track);
    }

    void selectTrack(int track) {
    }
}
