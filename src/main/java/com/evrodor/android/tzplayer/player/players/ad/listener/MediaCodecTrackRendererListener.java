/*
 * Handles decoder and audio-track events from an ad's video and audio renderers on behalf of an
 * AdPlayer. Video size changes reshape the player's movie frame. Every error callback logs the
 * failure with the current ad's first media file URI and then calls resumeContent() on the
 * AdPlayer to abandon the ad. All other events are ignored.
 */
package com.evrodor.android.tzplayer.player.players.ad.listener;

import android.media.MediaCodec;
import android.util.Log;
import android.view.Surface;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.evrodor.android.tzplayer.model.TZAdBlock;
import com.evrodor.android.tzplayer.player.players.ad.AdPlayer;

public class MediaCodecTrackRendererListener implements MediaCodecVideoTrackRenderer.EventListener, MediaCodecAudioTrackRenderer.EventListener{

  private String LOG_TAG = "TZPlayer";
  private AdPlayer mAdPlayer;
  private AdPlayer.EventListener mEventListener;

  public MediaCodecTrackRendererListener(AdPlayer adPlayer, AdPlayer.EventListener eventListener) {
    mAdPlayer = adPlayer;
    mEventListener = eventListener;
  }

  /**
   * Left empty on purpose, like the other empty callbacks here, since dropped frames do not affect
   * ad playback.
   */
  @Override
  public void onDroppedFrames(int count, long elapsed) {
  }

  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    // The frame may be absent if no view is attached, so the aspect-ratio update is skipped rather
    // than dereferencing null.
    if(mAdPlayer.getMMovieFrame() != null) {
      // The ratio is display width over height, with pixel aspect applied. For example, 1280x720
      // with ratio 1.0 gives about 1.78. A zero height yields 1 instead of dividing by zero.
      mAdPlayer.getMMovieFrame().setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }
  }

  @Override
  public void onDrawnToSurface(Surface surface) {
  }

  @Override
  public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
    Log.d(LOG_TAG, "Decoder initialization error: " + e.getMessage());
    // The URI comes from the first entry of the current ad's media files, so this assumes a
    // current ad whose list is non-empty. The cast is needed because the list's element type is
    // not used directly.
    Crashlytics.log(Log.ERROR, LOG_TAG, "Ad playback failed: onDecoderInitializationError()." + "Exception: " + e.getLocalizedMessage() + ". ["+ ((TZAdBlock.MediaFile) mAdPlayer.getMCurrentAd().getMediaFiles().get(0)).getUri() +"]");
    // Once decoding cannot start, the ad cannot play, so control goes back to the main content.
    mAdPlayer.resumeContent();
  }

  @Override
  public void onCryptoError(MediaCodec.CryptoException e) {
    Log.d(LOG_TAG, "Crypto error: " + e.getMessage());
    Crashlytics.log(Log.ERROR, LOG_TAG, "Ad playback failed: onCryptoError()." + "Exception: " + e.getLocalizedMessage() + ". ["+ ((TZAdBlock.MediaFile) mAdPlayer.getMCurrentAd().getMediaFiles().get(0)).getUri() +"]");
    mAdPlayer.resumeContent();
  }

  @Override
  public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
  }

  @Override
  public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
    Log.d(LOG_TAG, "Audio track initialization error: " + e.getMessage());
    // Audio failures end the ad in the same way as video failures, even if the video decoder is
    // working.
    Crashlytics.log(Log.ERROR, LOG_TAG, "Ad playback failed: onAudioTrackInitializationError()." + "Exception: " + e.getLocalizedMessage() + ". ["+ ((TZAdBlock.MediaFile) mAdPlayer.getMCurrentAd().getMediaFiles().get(0)).getUri() +"]");
    mAdPlayer.resumeContent();
  }

  @Override
  public void onAudioTrackWriteError(AudioTrack.WriteException e) {
    Log.d(LOG_TAG, "Audio track write error: " + e.getMessage());
    Crashlytics.log(Log.ERROR, LOG_TAG, "Ad playback failed: onAudioTrackWriteError()." + "Exception: " + e.getLocalizedMessage() + ". ["+ ((TZAdBlock.MediaFile) mAdPlayer.getMCurrentAd().getMediaFiles().get(0)).getUri() +"]");
    mAdPlayer.resumeContent();
  }

  @Override
  public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
  }
}
