// Stand-in for ExoPlayer 1.x's upstream.DefaultUriDataSource: opens http(s), file and other URL schemes
// through URLConnection with the given user agent; an http failure is an HttpDataSourceException.
package com.google.android.exoplayer.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DefaultUriDataSource implements HttpDataSource {

    private final String mUserAgent;

    public DefaultUriDataSource(Context context, String userAgent) {
        mUserAgent = userAgent;
    }

    public DefaultUriDataSource(Context context, BandwidthMeter bandwidthMeter, String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        URLConnection connection = new URL(uri.toString()).openConnection();
        if (!(connection instanceof HttpURLConnection)) return connection.getInputStream();
        connection.setRequestProperty("User-Agent", mUserAgent);
        try {
            int code = ((HttpURLConnection) connection).getResponseCode();
            // Only codes of 400 and above fail here, while ExoPlayer's http source rejects any
            // response code outside 200 to 299.
            if (code >= 400) throw new IOException("Response code: " + code);
            return connection.getInputStream();
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect to " + uri, e);
        }
    }
}
