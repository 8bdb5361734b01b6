// Stand-in for ExoPlayer 1.x's upstream.DataSource: something a stream of bytes is read from by uri.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {

    InputStream open(Uri uri) throws IOException;
}
