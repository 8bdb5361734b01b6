// Stand-in for ExoPlayer 1.x's hls.PtsTimestampAdjusterProvider: only the type; no timestamps are read.
package com.google.android.exoplayer.hls;

public final class PtsTimestampAdjusterProvider {
}
