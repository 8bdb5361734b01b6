// Stand-in for ExoPlayer 1.x's util.MimeTypes: the mime type the code names.
package com.google.android.exoplayer.util;

public final class MimeTypes {

    public static final String APPLICATION_SUBRIP = "application/x-subrip";

    private MimeTypes() {
    }
}
