package com.evrodor.android.tzplayer.player.hls;

import android.content.Context;

import com.google.android.exoplayer.chunk.VideoFormatSelectorUtil;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsTrackSelector;
import com.google.android.exoplayer.hls.Variant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Track 0 is adaptive (the "auto" quality) when there is more than one variant; then comes one
 * fixed track per variant, which RendererBuilderListener finds by the variant's format id.
 * The variants are those this device can play, the same ones HLSRendererBuilder lists.
 */
public class TZHlsTrackSelector implements HlsTrackSelector {

    private final Context mContext;

    public static TZHlsTrackSelector newDefaultInstance(Context context) {
        return new TZHlsTrackSelector(context);
    }

    private TZHlsTrackSelector(Context context) {
        mContext = context;
    }

    @Override
    public void selectTracks(HlsMasterPlaylist playlist, Output output) throws IOException {
        List<Variant> variants = new ArrayList<>();
        for (int index : VideoFormatSelectorUtil.selectVideoFormatsForDefaultDisplay(mContext, playlist.variants, null, false)) {
            variants.add(playlist.variants.get(index));
        }

        if (variants.size() > 1) {
            output.adaptiveTrack(playlist, variants.toArray(new Variant[variants.size()]));
        }
        for (Variant variant : variants) {
            output.fixedTrack(playlist, variant);
        }
    }
}
