package com.evrodor.android.tzplayer.casting.listener;

import com.evrodor.android.tzplayer.casting.model.Device;
import com.evrodor.android.tzplayer.casting.model.cast.rsp.Response;

/**
 * События выбранного устройства трансляции. Sender is the device that raised the event.
 */
public interface OnDeviceEventListener {
    void onDeviceConnectSuccess(Device sender);
    void onDeviceConnectFailure(Device sender);
    void onDeviceDisconnect(Device sender);
    void onDeviceMessageReceived(Device sender, Response message);
    /**
     * A reply could not be parsed or a command could not be serialised.
     */
    void onDeviceJSONFailure(Device sender);
}
