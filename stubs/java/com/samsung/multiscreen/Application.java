/*
 * Stand-in for Samsung Multiscreen's Application (outside code no registry serves): the receiver
 * app on the stand-in TV. connect always succeeds (connect, then ready); each message published
 * goes to the TV, whose media-status answer reaches the listeners of the same event; all
 * callbacks arrive on the main thread.
 */
package com.samsung.multiscreen;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Application extends Channel {

    private static final String TAG = "MULTISCREEN";

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private Client mClient = new Client();
    private Service mService;
    private boolean mConnected;
    private OnConnectListener mOnConnectListener;
    private OnReadyListener mOnReadyListener;
    private OnDisconnectListener mOnDisconnectListener;
    private Map<String, List<OnMessageListener>> mMessageListeners = new HashMap<>();

    Application(Service service) {
        mService = service;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        mOnConnectListener = listener;
    }

    public void setOnReadyListener(OnReadyListener listener) {
        mOnReadyListener = listener;
    }

    public void setOnDisconnectListener(OnDisconnectListener listener) {
        mOnDisconnectListener = listener;
    }

    public void addOnMessageListener(String event, OnMessageListener listener) {
        if (!mMessageListeners.containsKey(event)) {
            mMessageListeners.put(event, new ArrayList<OnMessageListener>());
        }
        mMessageListeners.get(event).add(listener);
    }

    /**
     * This stub connects at once and never calls the Result's onError, while the Multiscreen SDK
     * opens a channel to the TV and can report a failure there.
     */
    public void connect(final Result<Client> result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnected = true;
                result.onSuccess(mClient);
                if (mOnConnectListener != null) {
                    mOnConnectListener.onConnect(mClient);
                }
                if (mOnReadyListener != null) {
                    mOnReadyListener.onReady();
                }
            }
        });
    }

    /**
     * This stub reports success without installing anything, while a real install on the TV can
     * fail.
     */
    public void install(final Result<Boolean> result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                result.onSuccess(true);
            }
        });
    }

    /**
     * This stub ignores stopOnDisconnect, which in the SDK also stops the app on the TV.
     */
    public void disconnect(boolean stopOnDisconnect, final Result<Client> result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mConnected = false;
                result.onSuccess(mClient);
                if (mOnDisconnectListener != null) {
                    mOnDisconnectListener.onDisconnect(mClient);
                }
            }
        });
    }

    public void publish(final String event, Object data) {
        final String answer;
        try {
            // This stub gets the answer locally from the service. If the data is not valid JSON,
            // it only logs, and no listener hears the event.
            answer = mService.answer(String.valueOf(data));
        } catch (JSONException e) {
            Log.d(TAG, "TV could not read " + data + ": " + e);
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<OnMessageListener> listeners = mMessageListeners.get(event);
                if (listeners != null) {
                    for (OnMessageListener listener : listeners) {
                        listener.onMessage(new Message(event, answer));
                    }
                }
            }
        });
    }
}
