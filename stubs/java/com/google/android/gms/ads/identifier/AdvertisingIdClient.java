/*
 * Stand-in for Play services' AdvertisingIdClient (outside code no registry serves): one random
 * advertising id per run, tracking not limited; like the real client it refuses the main thread.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String sId = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        return new Info();
    }

    public static class Info {

        public String getId() {
            return sId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
