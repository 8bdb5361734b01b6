// Stand-in for ExoPlayer 1.x's MediaCodecSelector: only the DEFAULT instance the renderers are given.
package com.google.android.exoplayer;

public final class MediaCodecSelector {

    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
