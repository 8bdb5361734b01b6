package com.evrodor.android.tzplayer.casting.impl;

import android.content.Context;

import com.samsung.multiscreen.Search;
import com.samsung.multiscreen.Service;
import com.evrodor.android.tzplayer.casting.MultiscreenService;
import com.evrodor.android.tzplayer.casting.listener.OnDeviceFoundListener;
import com.evrodor.android.tzplayer.casting.listener.OnDeviceLostListener;
import com.evrodor.android.tzplayer.casting.model.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Реализация сервиса для SDK Multiscreen
 */
public class SMMultiscreenService implements MultiscreenService {

    /**
     * объект для поиска устройст
     */
    Search deviceSearch;
    /**
     * Список доступных для трансляции устройств
     */
    Map<String, Device> devices = new HashMap<>();

    /**
     * Запускает поиск устройств доступных для трансляции видео
     * @param context в рамках которого происходит поиск
     */
    @Override
    public void startDeviceSearch(Context context) {
        // The search object is created once and reused. If creation throws, the search is not
        // started and the field stays null, so the next call tries again.
        if (deviceSearch == null) {
            try {
                deviceSearch = Service.search(context);
            } catch (Exception e) {
                return;
            }
        }
        // The listeners are set again on every start and replace the previous ones.
        deviceSearch.setOnServiceFoundListener(new Search.OnServiceFoundListener() {
            @Override
            public void onFound(Service service) {
                Device device = new SMDevice(service);
                // Devices are keyed by service id. A service found again replaces the stored
                // SMDevice with a new, unconnected instance.
                devices.put(device.getId(), device);
                if (onDeviceFoundListener != null) {
                    onDeviceFoundListener.onDeviceFound(device);
                }
            }
        });
        deviceSearch.setOnServiceLostListener(new Search.OnServiceLostListener() {
            @Override
            public void onLost(Service service) {
                // A new SMDevice is built only to get the id. The lost listener receives this new
                // instance, not the one stored in the map.
                Device device = new SMDevice(service);
                devices.remove(device.getId());
                if (onDeviceLostListener != null) {
                    onDeviceLostListener.onDeviceLost(device);
                }
            }
        });
        deviceSearch.start();
    }

    /**
     * Останавливает поиск устройств доступных для трансляции видео
     */
    @Override
    public void stopDeviceSearch() {
        // Errors from stopping are ignored. The reference is dropped so the next start creates a
        // new search.
        if (deviceSearch != null) {
            try {
                deviceSearch.stop();
            } catch (Exception e) {
            }
            deviceSearch = null;
        }
    }

    /**
     * Ссылка на слушатель поиска девайса
     */
    OnDeviceFoundListener onDeviceFoundListener;
    /**
     * Ссылка на слушатель потеря девайса
     */
    OnDeviceLostListener onDeviceLostListener;
    /**
     * Флаг для трансляции с видео
     */
    public static final int FLAG_PLAY = 1,
            FLAG_PAUSE = 2,
            FLAG_SEEK = 4,
            FLAG_VOLUME = 8;

    /**
     * Устанавливает слушатель для девайса
     * @param listener
     */
    @Override
    public void setOnDeviceFoundListener(OnDeviceFoundListener listener) {
        this.onDeviceFoundListener = listener;
    }

    /**
     * Устанавливает слушатель для потери девайса
     * @param listener
     */
    @Override
    public void setOnDeviceLostListener(OnDeviceLostListener listener) {
        this.onDeviceLostListener = listener;
    }

    /**
     * Возвращает список доступных устройств для трансляции
     */
    @Override
    public List<Device> getAvailableDevices() {
        // This returns a copy, so callers cannot change the map. The order is not defined.
        return new ArrayList<Device>(devices.values());
    }
}
