package com.evrodor.android.tzplayer.casting.model;

import com.evrodor.android.tzplayer.casting.listener.OnDeviceEventListener;
import com.evrodor.android.tzplayer.casting.model.cast.Credentials;
import com.evrodor.android.tzplayer.casting.model.cast.MediaInformation;
import com.evrodor.android.tzplayer.casting.model.cast.Volume;

import lombok.Data;

/**
 * Устройство для трансляции. Commands go out through the SDK of the subclass; replies and
 * connection events come back through the listener.
 */
@Data
public abstract class Device {
    /**
     * Идентификатор устройства (id сервиса)
     */
    protected String id;
    /**
     * Имя устройства для списка выбора
     */
    protected String name;
    /**
     * Слушатель событий устройства
     */
    protected OnDeviceEventListener listener;
    /**
     * Last known volume in local stream steps; -1 until a status reports one.
     */
    protected int vol = -1;

    public Device(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public abstract void connect();
    public abstract void load(MediaInformation mediaInformation, Double currentTime, Credentials credentials);
    public abstract void skipAd();
    public abstract void play();
    public abstract void pause();
    public abstract void stop();
    public abstract void seek(Double currentTime);
    public abstract void setVolume(Volume volume);
    public abstract void getStatus();
    public abstract void disconnect();
    public abstract boolean isConnected();
}
