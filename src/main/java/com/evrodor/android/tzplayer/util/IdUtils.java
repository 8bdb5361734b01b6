/*
 * Supplies device identifiers: a persistent id kept in private SharedPreferences, the advertising
 * id from Play services, and the hardware address of the wlan0 interface. getInstance lazily
 * creates one shared instance, and its cached mAndroidUUID spares later calls the preference read.
 * The other two methods are static and keep no state.
 */
package com.evrodor.android.tzplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class IdUtils {
    private static final String PREF_ANDROID_UUID = "PREF_ANDROID_UUID";
    private static final String PREFERENCES_NAME = "com.evrodor.android.ID_UTILS_PREFS";

    private static final Object lock = new Object();
    private static IdUtils idUtils = null;

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists. The inner
     * test stops two threads that both passed the outer test from each making an instance.
     */
    public static IdUtils getInstance() {
        if (idUtils == null) {
            synchronized (lock) {
                if (idUtils == null){
                    idUtils = new IdUtils();
                }
            }
        }

        return idUtils;
    }

    /**
     * Holds the resolved id in memory after the first successful getAndroidDeviceId call.
     */
    private String mAndroidUUID;

    private IdUtils() {

    }

    /**
     * Resolution order is: cached field, stored preference, ANDROID_ID, a UUID derived from the
     * telephony device id, and finally a random UUID. A newly chosen value is written back to
     * preferences, so later calls and app restarts return the same string.
     */
    public String getAndroidDeviceId(Context context) {
        String androidDeviceId = null;
        if (mAndroidUUID == null || TextUtils.isEmpty(mAndroidUUID)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME,
                    Context.MODE_PRIVATE);
            mAndroidUUID = prefs.getString(PREF_ANDROID_UUID, null);
            if (mAndroidUUID == null || TextUtils.isEmpty(mAndroidUUID)) {
                //First of all try to get ANDROID_ID.
                //If this doesn't work then try to get DevID through Android telephony
                //If this doesn't work, just create our own unique identifier
                try {
                    androidDeviceId = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // "9774d56d682e549c" is a known non-unique ANDROID_ID
                    if (!TextUtils.isEmpty(androidDeviceId) && !"9774d56d682e549c".equals(androidDeviceId)) {
                        mAndroidUUID = androidDeviceId;
                    } else {
                        // getDeviceId can throw, for example without phone permission. Any
                        // exception here is caught below and leads to the random UUID fallback.
                        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        String devID = telManager.getDeviceId();
                        if (devID != null) {
                            // nameUUIDFromBytes is deterministic, so the same device id always
                            // yields the same UUID string. getBytes with a named charset may throw
                            // UnsupportedEncodingException, which the catch handles.
                            UUID deviceUuid = UUID.nameUUIDFromBytes(devID.getBytes("utf8"));
                            mAndroidUUID = deviceUuid.toString();
                        }
                    }
                } catch (Exception e) {
                    // Clears anything partly set so that the random UUID step below runs.
                    mAndroidUUID = null;
                }
                if (mAndroidUUID == null) {
                    mAndroidUUID = UUID.randomUUID().toString();
                }
                // apply writes in the background; the field already holds the value, so this call
                // returns it at once.
                prefs.edit().putString(PREF_ANDROID_UUID, mAndroidUUID).apply();
            }
        }
        androidDeviceId = mAndroidUUID;
        return androidDeviceId;
    }

    /**
     * Returns the all-zero string when ad tracking is limited or when the lookup throws, which
     * leaves adInfo null. Otherwise it returns the id that Play services reports.
     */
    public static String getAdvertisingId(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            String idfa;
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
            if(adInfo.isLimitAdTrackingEnabled()){
                idfa = "00000000-0000-0000-0000-000000000000";
                return idfa;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adInfo == null) {
            return "00000000-0000-0000-0000-000000000000";
        }
        return adInfo.getId();
    }

    /**
     * Scans interfaces for one named wlan0, ignoring case, and returns its hardware address as
     * uppercase hex with no separators; bytes 0x0A, 0xFF give "0AFF". Returns null when no such
     * interface exists, it has no address, or enumeration throws.
     */
    public static String getMacAddress() {
        String res = null;
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return res;
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X on a negative byte prints its unsigned value, so (byte) 0xFF becomes
                    // "FF", not a sign-extended form.
                    res1.append(String.format("%02X", b));
                }

                res = res1.toString();
                break;
            }
        } catch (Exception ex) {
        }
        return res;
    }
}
