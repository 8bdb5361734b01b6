// Stand-in for ExoPlayer 1.x's hls.HlsPlaylist: a parsed playlist (a media playlist when not a master
// playlist), with its duration in microseconds or -1 when unknown.
package com.google.android.exoplayer.hls;

public class HlsPlaylist {

    public final String baseUri;
    public final long durationUs;

    public HlsPlaylist(String baseUri, long durationUs) {
        this.baseUri = baseUri;
        this.durationUs = durationUs;
    }
}
