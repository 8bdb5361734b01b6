// Stand-in for ExoPlayer 1.x's hls.HlsChunkSource: loads no chunks; keeps the playlist, the tracks its
// track selector picks (on prepare) and the selected track.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HlsChunkSource implements HlsTrackSelector.Output {

    private final HlsPlaylist mPlaylist;
    private final HlsTrackSelector mTrackSelector;
    // One entry a track: its variant when fixed, null when adaptive.
    private final List<Variant> mTracks = new ArrayList<>();
    private int mSelectedTrackIndex;

    public HlsChunkSource(boolean isMaster, DataSource dataSource, HlsPlaylist playlist, HlsTrackSelector trackSelector,
                          BandwidthMeter bandwidthMeter, PtsTimestampAdjusterProvider timestampAdjusterProvider,
                          int adaptiveMode) {
        mPlaylist = playlist;
        mTrackSelector = trackSelector;
    }

    void prepare() throws IOException {
        mTracks.clear();
        // A media playlist yields no tracks here, while the library wraps it in a one-variant
        // master playlist so the selector still gives it a track.
        if (mPlaylist instanceof HlsMasterPlaylist) {
            mTrackSelector.selectTracks((HlsMasterPlaylist) mPlaylist, this);
        }
    }

    long getDurationUs() {
        return mPlaylist.durationUs;
    }

    @Override
    public void adaptiveTrack(HlsMasterPlaylist playlist, Variant[] variants) {
        mTracks.add(null);
    }

    @Override
    public void fixedTrack(HlsMasterPlaylist playlist, Variant variant) {
        mTracks.add(variant);
    }

    public int getTrackCount() {
        return mTracks.size();
    }

    public Variant getFixedTrackVariant(int index) {
        return mTracks.get(index);
    }

    public int getSelectedTrackIndex() {
        return mSelectedTrackIndex;
    }

    public void selectTrack(int index) {
        mSelectedTrackIndex = index;
    }
}
