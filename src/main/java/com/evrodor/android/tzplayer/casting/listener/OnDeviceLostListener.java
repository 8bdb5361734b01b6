package com.evrodor.android.tzplayer.casting.listener;

import com.evrodor.android.tzplayer.casting.model.Device;

/**
 * Слушатель потери устройства для трансляции
 */
public interface OnDeviceLostListener {
    void onDeviceLost(Device device);
}
