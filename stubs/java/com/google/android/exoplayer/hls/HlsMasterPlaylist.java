// Stand-in for ExoPlayer 1.x's hls.HlsMasterPlaylist: the variants of a master playlist.
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {

    public final List<Variant> variants;

    public HlsMasterPlaylist(String baseUri, long durationUs, List<Variant> variants) {
        super(baseUri, durationUs);
        this.variants = variants;
    }
}
