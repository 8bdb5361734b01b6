// Stand-in for ExoPlayer 1.x's SampleSource: the common type of the sources the renderers are built on.
// Loads nothing; a source that knows its duration or tracks says so by overriding.
package com.google.android.exoplayer;

import java.io.IOException;

public abstract class SampleSource {

    protected void prepare() throws IOException {
    }

    // In microseconds, or -1 when unknown.
    protected long getDurationUs() {
        return -1;
    }

    // A plain source has the one track 0.
    protected MediaFormat getFormat(int track) {
        if (track != 0) throw new IndexOutOfBoundsException("track " + track);
        return new MediaFormat("0", null, null, false);
    }

    protected void selectTrack(int track) {
    }
}
