// Stand-in for ExoPlayer 1.x's MediaCodecUtil: only the exception a decoder query may throw.
package com.google.android.exoplayer;

import java.io.IOException;

public final class MediaCodecUtil {

    public static class DecoderQueryException extends IOException {
        public DecoderQueryException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }

    private MediaCodecUtil() {
    }
}
