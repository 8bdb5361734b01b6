package com.evrodor.android.tzplayer.casting.listener;

import com.evrodor.android.tzplayer.casting.model.Device;

/**
 * Слушатель появления устройства для трансляции
 */
public interface OnDeviceFoundListener {
    void onDeviceFound(Device device);
}
