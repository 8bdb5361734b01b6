// Stand-in for ExoPlayer 1.x's MediaCodecAudioTrackRenderer: plays no sound.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioTrack;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public static final int MSG_SET_VOLUME = 1;

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);
        void onAudioTrackWriteError(AudioTrack.WriteException e);
        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector,
                                        Handler eventHandler, EventListener eventListener) {
        // The selector, handler and listener are ignored, so no audio event ever fires, unlike the
        // library.
        super(source);
    }
}
