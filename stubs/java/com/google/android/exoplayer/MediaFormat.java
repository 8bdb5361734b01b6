// Stand-in for ExoPlayer 1.x's MediaFormat: the id, mime type, language and adaptive flag of a track.
package com.google.android.exoplayer;

public final class MediaFormat {

    public static final int NO_VALUE = -1;

    public final String trackId;
    public final String mimeType;
    public final String language;
    public final boolean adaptive;

    public MediaFormat(String trackId, String mimeType, String language, boolean adaptive) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.language = language;
        this.adaptive = adaptive;
    }

    public static MediaFormat createTextFormat(String trackId, String mimeType, int bitrate, long durationUs,
                                               String language) {
        return new MediaFormat(trackId, mimeType, language, false);
    }
}
