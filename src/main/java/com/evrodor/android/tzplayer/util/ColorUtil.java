/*
 * Resolves a color resource id to a color int, either for an Activity or for a ChronosFragment.
 * Each overload first tries ContextCompat.getColor. Only if that throws NullPointerException does
 * it fall back to a direct lookup chosen by API level: Context.getColor on M and later,
 * Resources.getColor before that.
 */
package com.evrodor.android.tzplayer.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.redmadrobot.chronos.gui.fragment.ChronosFragment;

public class ColorUtil {
    public static int getColorById(Activity activity, int resId) {
        int color;
        try {
            color = ContextCompat.getColor(activity, resId);
        } catch (NullPointerException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = activity.getColor(resId);
            } else {
                color = activity.getResources().getColor(resId);
            }
        }
        return color;
    }

    public static int getColorById(ChronosFragment fragment, int resId) {
        int color;
        try {
            // If this throws NullPointerException, the fallback reads through the fragment's own
            // context or resources instead of going through getActivity().
            color = ContextCompat.getColor(fragment.getActivity(), resId);
        } catch (NullPointerException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                color = fragment.getContext().getColor(resId);
            } else {
                color = fragment.getResources().getColor(resId);
            }
        }
        return color;
    }
}
