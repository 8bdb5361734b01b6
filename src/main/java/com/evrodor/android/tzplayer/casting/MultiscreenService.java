/*
 * Declares the contract for discovering cast devices: callers start and stop a search with a
 * Context, register found and lost callbacks, and read the current device list; the constants are
 * shared by its users.
 */
package com.evrodor.android.tzplayer.casting;

import android.content.Context;

import com.evrodor.android.tzplayer.casting.listener.OnDeviceFoundListener;
import com.evrodor.android.tzplayer.casting.listener.OnDeviceLostListener;
import com.evrodor.android.tzplayer.casting.model.Device;

import java.util.List;

public interface MultiscreenService {

    /**
     * Single-bit flags tested with a bitwise AND against a device's supported-commands mask; for
     * example, a mask of 5 means play (1) and seek (4) only.
     */
    int FLAG_PLAY = 1;
    int FLAG_PAUSE = 2;
    int FLAG_SEEK = 4;
    int FLAG_VOLUME = 8;
    int FLAG_PREV_NEXT = 16;

    String LOG_TAG = "MULTISCREEN";

    void startDeviceSearch(Context searchContext);
    void stopDeviceSearch();

    void setOnDeviceFoundListener(OnDeviceFoundListener listener);
    void setOnDeviceLostListener(OnDeviceLostListener listener);

    List<Device> getAvailableDevices();

}
