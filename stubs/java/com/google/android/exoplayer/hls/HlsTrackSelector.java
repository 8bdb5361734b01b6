// Stand-in for ExoPlayer 1.x's hls.HlsTrackSelector: picks the tracks of a master playlist, telling the
// Output (the chunk source) of each adaptive and fixed track in turn.
package com.google.android.exoplayer.hls;

import java.io.IOException;

public interface HlsTrackSelector {

    interface Output {
        void adaptiveTrack(HlsMasterPlaylist playlist, Variant[] variants);
        void fixedTrack(HlsMasterPlaylist playlist, Variant variant);
    }

    void selectTracks(HlsMasterPlaylist playlist, Output output) throws IOException;
}
