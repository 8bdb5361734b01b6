/*
 * Stand-in for Fabric (outside code no registry serves): starting kits only logs them.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static void with(Context context, Object... kits) {
        Log.d("Fabric", "Started with " + Arrays.toString(kits));
    }
}
