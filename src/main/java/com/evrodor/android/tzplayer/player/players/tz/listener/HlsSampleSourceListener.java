package com.evrodor.android.tzplayer.player.players.tz.listener;

import android.util.Log;

import com.google.android.exoplayer.hls.HlsSampleSource;
import com.evrodor.android.tzplayer.player.players.tz.TZPlayer;

import java.io.IOException;

/**
 * Обработка событий загрузки HLS потока. A load error here is one the sample source retries;
 * an error it gives up on reaches TZPlayer.onPlayerError, so it is only logged.
 */
public class HlsSampleSourceListener implements HlsSampleSource.EventListener {

    private String LOG_TAG = "TZPlayer";
    private TZPlayer tzPlayer;

    public HlsSampleSourceListener(TZPlayer player) {
        tzPlayer = player;
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        Log.d(LOG_TAG, "HLS load error: " + e.getMessage());
    }
}
