// Stand-in for ExoPlayer 1.x's SingleSampleSource (one side-loaded track, here the subtitles): keeps what it
// is given and loads nothing, so its listener hears nothing.
package com.google.android.exoplayer;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;

public class SingleSampleSource extends SampleSource {

    public interface EventListener {
        void onLoadError(int sourceId, IOException e);
    }

    private final MediaFormat mFormat;

    public SingleSampleSource(Uri uri, DataSource dataSource, MediaFormat format, int minLoadableRetryCount,
                              Handler eventHandler, EventListener eventListener, int eventSourceId) {
        mFormat = format;
    }

    @Override
    protected MediaFormat getFormat(int track) {
        if (track != 0) throw new IndexOutOfBoundsException("track " + track);
        return mFormat;
    }
}
