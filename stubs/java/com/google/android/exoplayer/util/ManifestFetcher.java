// Stand-in for ExoPlayer 1.x's util.ManifestFetcher: singleLoad reads the manifest through its DataSource
// on a background thread, parses it and hands the result (or the IOException) to the callback on the
// given looper.
package com.google.android.exoplayer.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

public class ManifestFetcher<T> {

    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);
        void onSingleManifestError(IOException e);
    }

    private final String mManifestUri;
    private final DataSource mDataSource;
    private final Parser<T> mParser;

    public ManifestFetcher(String manifestUri, DataSource dataSource, Parser<T> parser) {
        mManifestUri = manifestUri;
        mDataSource = dataSource;
        mParser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        new Thread(() -> {
            try (InputStream in = mDataSource.open(Uri.parse(mManifestUri))) {
                final T manifest = mParser.parse(mManifestUri, in);
                handler.post(() -> callback.onSingleManifest(manifest));
            } catch (final IOException e) {
                handler.post(() -> callback.onSingleManifestError(e));
            }
        }, "ManifestFetcher").start();
    }
}
