package com.evrodor.android.tzplayer.player.ec4;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a downloaded movie, the "<id>v.ec4" file in the external files dir, from its local path.
 * The key is the stream's uuid that the download stored as its decryption key.
 */
public class EC4FileDataSource implements DataSource {

    private final String mKey;

    public EC4FileDataSource(String key) {
        mKey = key;
    }

    @Override
    public InputStream open(Uri uri) throws IOException {
        return new FileInputStream(uri.getPath());
    }
}
