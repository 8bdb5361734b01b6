// Stand-in for ExoPlayer 1.x's upstream.HttpDataSource: a DataSource over http, and the exception it throws.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface HttpDataSource extends DataSource {

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
