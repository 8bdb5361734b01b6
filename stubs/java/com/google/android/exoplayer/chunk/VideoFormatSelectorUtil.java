// Stand-in for ExoPlayer 1.x's chunk.VideoFormatSelectorUtil: nothing is decoded here, so every variant
// counts as playable on the display; returns all their indices in order.
package com.google.android.exoplayer.chunk;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.hls.Variant;

import java.util.List;

public final class VideoFormatSelectorUtil {

    public static int[] selectVideoFormatsForDefaultDisplay(Context context, List<Variant> formatWrappers,
            String[] allowedContainerMimeTypes, boolean filterHdFormats) throws MediaCodecUtil.DecoderQueryException {
        int[] indices = new int[formatWrappers.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = i;
        }
        return indices;
    }

    private VideoFormatSelectorUtil() {
    }
}
