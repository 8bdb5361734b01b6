/*
 * Receives the result of building renderers for an ad and drives the AdPlayer's ExoPlayer from it.
 * On success it stores the video renderer, sends it the ad surface, then prepares and starts the
 * player. On failure, or when no player exists, it resumes content. pushAdSurface and toggleTracks
 * can be called later to re-send the surface or to switch the ad's tracks on or off.
 */
package com.evrodor.android.tzplayer.player.players.ad.listener;

import android.util.Log;
import android.view.Surface;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.hls.HlsChunkSource;
import com.google.android.exoplayer.hls.HlsPlaylist;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.evrodor.android.tzplayer.model.TZAdBlock;
import com.evrodor.android.tzplayer.player.hls.VideoQuality;
import com.evrodor.android.tzplayer.player.players.ad.AdPlayer;
import com.evrodor.android.tzplayer.player.renderer.RendererBuilder;

import java.util.List;

public class RendererBuilderListener implements RendererBuilder.Listener {

  private String LOG_TAG = "TZPlayer";
  private AdPlayer mAdPlayer;
  private AdPlayer.EventListener mEventListener;
  private TrackRenderer mAdVideoTrackRenderer;
  private static final int RENDERER_VIDEO = 0;
  private static final int RENDERER_AUDIO = 1;

  public RendererBuilderListener(AdPlayer adPlayer, AdPlayer.EventListener eventListener) {
    mAdPlayer = adPlayer;
    mEventListener = eventListener;
  }
  @Override
  public void onRenderersQualities(HlsPlaylist hlsPlaylist, HlsChunkSource chunkSource, List<VideoQuality> qualities) {
  }

  @Override
  public void onRenderersError(Exception e) {
    Crashlytics.log(Log.ERROR, LOG_TAG, "Ad playback failed: onRenderersError()." + " ["+ ((TZAdBlock.MediaFile) mAdPlayer.getMCurrentAd().getMediaFiles().get(0)).getUri() +"]");
    mAdPlayer.resumeContent();
  }

  @Override
  public void onRenderersSuccess(TrackRenderer[] trackRenderers, BandwidthMeter bandwidthMeter) {
    // Index 0 is taken as the video renderer, matching RENDERER_VIDEO, and is kept so that the
    // surface can be re-sent later.
    mAdVideoTrackRenderer = trackRenderers[0];
    // The surface is queued before prepare so the video renderer has a target when playback
    // starts.
    pushAdSurface(false);
    ExoPlayer exoPlayer = mAdPlayer.getExoPlayer();
    if(exoPlayer != null) {
      exoPlayer.setPlayWhenReady(true);
      exoPlayer.prepare(trackRenderers);
    } else {
      // Without a player the ad cannot play, so the main content resumes instead.
      mAdPlayer.resumeContent();
    }
  }

  public void pushAdSurface(boolean blockForSurfacePush) {
    // Before renderers are built there is nothing to send the surface to, so calls at that point
    // do nothing.
    if (mAdVideoTrackRenderer == null) {
      return;
    }
    ExoPlayer exoPlayer = mAdPlayer.getExoPlayer();
    Surface surface = mAdPlayer.getMSurface();
    if(exoPlayer != null) {
      if (blockForSurfacePush) {
        // This variant waits until the playback thread has handled the message, which matters when
        // the caller needs the surface in place before continuing.
        exoPlayer.blockingSendMessage(
            mAdVideoTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
            surface);
      } else {
        exoPlayer.sendMessage(
            mAdVideoTrackRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
            surface);
      }
    }

  }

  public void toggleTracks(boolean adIsPlaying) {
    ExoPlayer exoPlayer = mAdPlayer.getExoPlayer();
    if(exoPlayer != null) {
      // Track index 0 selects a renderer's first track, and -1 disables the renderer, so passing
      // false silences both ad video and ad audio.
      exoPlayer.setSelectedTrack(RENDERER_VIDEO, adIsPlaying ? 0 : -1);
      exoPlayer.setSelectedTrack(RENDERER_AUDIO, adIsPlaying ? 0 : -1);
    }
  }
}
