/*
 * Loads an HLS playlist once, then builds video, audio and subtitle renderers over it and passes
 * them to the listener along with a list of selectable qualities. build stores the player and
 * listener and starts a single manifest load; the fetcher then calls onSingleManifest or
 * onSingleManifestError on the player handler's looper. cancel sets a flag that both callbacks
 * check first, so a result that arrives after cancel is dropped. The subtitle path casts the
 * player to TZPlayer.
 */
package com.evrodor.android.tzplayer.player.renderer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.VideoFormatSelectorUtil;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsMasterPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.hls.HlsPlaylistParser;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.hls.PtsTimestampAdjusterProvider;
import com.google.android.exoplayer.hls.Variant;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.evrodor.android.tzplayer.R;
import com.evrodor.android.tzplayer.player.MediaPlayer;
import com.evrodor.android.tzplayer.player.hls.TZHlsTrackSelector;
import com.evrodor.android.tzplayer.player.hls.VideoQuality;
import com.evrodor.android.tzplayer.player.players.tz.TZPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HLSRendererBuilder implements RendererBuilder, ManifestFetcher.ManifestCallback<HlsPlaylist> {

    /**
     * Segment size given to DefaultAllocator: 64 * 1024 = 65536 bytes per allocation.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENTS = 256;

    final Context mContext;
    final String mUrl;
    final String mUserAgent;
    final String mSubsUrl;

    MediaPlayer mPlayer;
    Listener mListener;

    /**
     * Set by cancel and checked first in both manifest callbacks; nothing resets it, so a canceled
     * builder stays canceled.
     */
    boolean mCanceled;

    public HLSRendererBuilder(Context context, String userAgent, String url, String subsUrl) {
        this.mContext = context;
        this.mUserAgent = userAgent;
        this.mUrl = url;
        this.mSubsUrl = subsUrl;
    }

    @Override
    public void build(MediaPlayer player, Listener listener) {
        // Stored before the load starts because both callbacks read these fields.
        this.mPlayer = player;
        this.mListener = listener;
        ManifestFetcher<HlsPlaylist> playlistFetcher = new ManifestFetcher<>(mUrl, new DefaultUriDataSource(mContext, mUserAgent), new HlsPlaylistParser());
        // Passing the handler's looper makes the callbacks run on the player's handler thread.
        playlistFetcher.singleLoad(mPlayer.getHandler().getLooper(), this);
    }

    @Override
    public void onSingleManifest(HlsPlaylist manifest) {
        if (mCanceled) {
            return;
        }

        LoadControl loadControl = new DefaultLoadControl(new DefaultAllocator(BUFFER_SEGMENT_SIZE));
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        PtsTimestampAdjusterProvider timestampAdjusterProvider = new PtsTimestampAdjusterProvider();

        List<VideoQuality> qualities = new ArrayList<VideoQuality>();
        // The automatic entry has a null variant and stays at index 0, because each later entry is
        // inserted at index 1.
        qualities.add(new VideoQuality(mContext.getString(R.string.player_quality_auto), null));

        if (manifest instanceof HlsMasterPlaylist) {
            HlsMasterPlaylist masterPlaylist = (HlsMasterPlaylist) manifest;

            try {
                // Keeps only the variants the default display can show; if the decoder query
                // throws, the error goes to the listener and no renderers are built.
                int[] variantIndices = VideoFormatSelectorUtil.selectVideoFormatsForDefaultDisplay(mContext, masterPlaylist.variants, null, false);
                if (variantIndices.length > 0) {
                    List<Integer> usedWidth = new ArrayList<Integer>();

                    // Each quality goes right after "auto", one entry per distinct width
                    for (int i = variantIndices.length - 1; i >= 0; i--) {
                        Variant variant = masterPlaylist.variants.get(variantIndices[i]);
                        // Walking backwards while inserting at index 1 keeps the selector's order:
                        // for indices [a,b,c] the list grows [auto,c], then [auto,b,c], then
                        // [auto,a,b,c]. When two variants share a width, the one later in
                        // variantIndices wins because it is seen first.
                        if (variant.getFormat().height >= 0 && !usedWidth.contains(variant.getFormat().width)) {
                            qualities.add(1, new VideoQuality(getVideoQualityTitle(variant.getFormat().width), variant));
                            usedWidth.add(variant.getFormat().width);
                        }
                    }
                }
            } catch (MediaCodecUtil.DecoderQueryException e) {
                mListener.onRenderersError(e);
                return;
            }
        }

        // This data source reports to bandwidthMeter, the same meter given to the chunk source and
        // later to the listener.
        DataSource hlsDataSource = new DefaultUriDataSource(mContext, bandwidthMeter, mUserAgent);
        HlsChunkSource hlsChunkSource = new HlsChunkSource(true, hlsDataSource, manifest, TZHlsTrackSelector.newDefaultInstance(mContext),
                bandwidthMeter, timestampAdjusterProvider, 1);
        // One sample source with a 16 * 1024 * 1024 = 16777216 byte buffer feeds both the video
        // and the audio renderer.
        HlsSampleSource hlsSampleSource = new HlsSampleSource(hlsChunkSource, loadControl, 16 * 1024 * 1024, mPlayer.getHandler(), mPlayer.getListenerHlsSampleSource(), 0);

        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(mContext, hlsSampleSource, MediaCodecSelector.DEFAULT, 1,
                5000, mPlayer.getHandler(), mPlayer.getListenerMediaCodecVideoTrackRenderer(), 50);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(hlsSampleSource, MediaCodecSelector.DEFAULT,
                mPlayer.getHandler(), mPlayer.getListenerMediaCodecAudioTrackRenderer());

        DefaultUriDataSource uriDataSource = new DefaultUriDataSource(mContext, mUserAgent);
        // Subtitle track is declared as SubRip with id "0" and language "ru".
        MediaFormat mediaFormat = MediaFormat.createTextFormat(Integer.toString(0), "application/x-subrip", MediaFormat.NO_VALUE, -2L, "ru");
        // A failed subtitle load turns subtitles off on the player instead of reaching
        // onRenderersError, so video and audio still play.
        SingleSampleSource.EventListener eventListener = new SingleSampleSource.EventListener() {
            @Override
            public void onLoadError(int sourceId, IOException e) {
                ((TZPlayer) mPlayer).disableSubs();
            }
        };
        SingleSampleSource singleSampleSource = new SingleSampleSource(Uri.parse(mSubsUrl), uriDataSource, mediaFormat, 3, mPlayer.getHandler(), eventListener, 0);
        final TrackRenderer textRenderer = new TextTrackRenderer(singleSampleSource, (TZPlayer) mPlayer, mPlayer.getHandler().getLooper());

        // Fixed slots: 0 is video, 1 is audio, 2 is text.
        TrackRenderer[] renderers = new TrackRenderer[3];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        renderers[2] = textRenderer;

        // Qualities and the chunk source are reported before the renderers, so the listener
        // already holds them when onRenderersSuccess arrives.
        mListener.onRenderersQualities(manifest, hlsChunkSource, qualities);
        mListener.onRenderersSuccess(renderers, bandwidthMeter);
    }

    /**
     * Errors that arrive after cancel are dropped, like successful loads.
     */
    @Override public void onSingleManifestError(IOException e) {
        if (mCanceled) {
            return;
        }
        mListener.onRenderersError(e);
    }

    @Override
    public void cancel() {
        mCanceled = true;
    }

    /**
     * Picks the first upper bound the width fits under, e.g. 1280 gives "720p (HD)" and 1281 gives
     * "1080p (HD)"; above 7680 the raw width plus "p" is returned, so 8000 gives "8000p".
     */
    private String getVideoQualityTitle(int width) {
        if (width <= 240) {
            return "144p";
        } else if (width <= 480) {
            return "240p";
        } else if (width <= 640) {
            return "360p";
        } else if (width <= 960) {
            return "480p";
        } else if (width <= 1280) {
            return "720p (HD)";
        } else if (width <= 1920) {
            return "1080p (HD)";
        } else if (width <= 2560) {
            return "1440p (HD)";
        } else if (width <= 3840) {
            return "2160p (4K)";
        } else if (width <= 7680) {
            return "4320p (8K)";
        }

        return String.valueOf(width) + "p";
    }

}
