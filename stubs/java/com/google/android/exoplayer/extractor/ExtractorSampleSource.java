// Stand-in for ExoPlayer 1.x's extractor.ExtractorSampleSource (a file or progressive stream): reads
// nothing, so its duration is unknown.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

public class ExtractorSampleSource extends SampleSource {

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
    }
}
