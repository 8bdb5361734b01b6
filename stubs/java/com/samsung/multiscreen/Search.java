/*
 * Stand-in for Samsung Multiscreen's Search (outside code no registry serves): once started it
 * finds the one TV on this machine (reported on the main thread); the TV is never lost.
 */
package com.samsung.multiscreen;

import android.os.Handler;
import android.os.Looper;

public class Search {

    private boolean mSearching;
    private OnServiceFoundListener mOnServiceFoundListener;
    private OnServiceLostListener mOnServiceLostListener;

    Search() {
    }

    public void setOnServiceFoundListener(OnServiceFoundListener listener) {
        mOnServiceFoundListener = listener;
    }

    public void setOnServiceLostListener(OnServiceLostListener listener) {
        mOnServiceLostListener = listener;
    }

    public void start() {
        mSearching = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mSearching && mOnServiceFoundListener != null) {
                    mOnServiceFoundListener.onFound(Service.TV);
                }
            }
        });
    }

    public void stop() {
        mSearching = false;
    }

    public interface OnServiceFoundListener {
        void onFound(Service service);
    }

    public interface OnServiceLostListener {
        void onLost(Service service);
    }
}
