// Stand-in for ExoPlayer 1.x's hls.HlsSampleSource: loads nothing; its tracks, duration and track choice
// are those of its chunk source.
package com.google.android.exoplayer.hls;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SampleSource;

import java.io.IOException;

public class HlsSampleSource extends SampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    private final HlsChunkSource mChunkSource;

    public HlsSampleSource(HlsChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
                           Handler eventHandler, EventListener eventListener, int eventSourceId) {
        // This stub keeps only the chunk source and ignores every other argument, so it never
        // loads or reports a load error; ExoPlayer's HlsSampleSource loads through the load
        // control and reports errors to the listener.
        mChunkSource = chunkSource;
    }

    @Override
    protected void prepare() throws IOException {
        mChunkSource.prepare();
    }

    @Override
    protected long getDurationUs() {
        return mChunkSource.getDurationUs();
    }

    @Override
    protected MediaFormat getFormat(int track) {
        Variant variant = mChunkSource.getFixedTrackVariant(track);
        return new MediaFormat(Integer.toString(track), variant == null ? null : variant.format.mimeType, null,
                variant == null);
    }

    @Override
    protected void selectTrack(int track) {
        mChunkSource.selectTrack(track);
    }
}
