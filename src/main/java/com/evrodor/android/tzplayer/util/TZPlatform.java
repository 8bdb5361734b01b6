/*
 * Reports device facts: a process-wide smart-TV flag that callers set, a short platform code
 * derived from brand, manufacturer and package name, and screen figures read from an Activity's
 * default display. The screen methods cast the Context to Activity, so any other Context throws
 * ClassCastException.
 */
package com.evrodor.android.tzplayer.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class TZPlatform {
    private static boolean isSmartTv = false;

    public static boolean isSmartTv() {
        return isSmartTv;
    }

    public static void setSmartTv(boolean smartTv) {
        isSmartTv = smartTv;
    }

    /**
     * Brand is tested before manufacturer, so a device matching both gets the brand's code. In
     * each branch the free package id is checked before the russian one. A device matching neither
     * branch maps the russian package to "rca" and everything else to "and".
     */
    public static String getPlatform(Context context) {

        String pkgName = context.getPackageName();

        String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
        if (manufacturer == null) {
            manufacturer = "";
        }

        String brand = android.os.Build.BRAND.toLowerCase();
        if (brand == null) {
            brand = "";
        }

        if (brand.equalsIgnoreCase("Rombica")) {
            if (pkgName.contains("com.evrodor.android.player.free")) {
                return "rmb";
            }
            if (pkgName.contains("com.evrodor.russian")) {
                return "rma";
            }
        }

        if (manufacturer.contains("sony") || manufacturer.contains("bravia")) {
            if (pkgName.contains("com.evrodor.android.player.free")) {
                return "sta";
            }
            if (pkgName.contains("com.evrodor.russian")) {
                return "sra";
            }
        }

        if (pkgName.contains("com.evrodor.android.player.free")) return "and";
        if (pkgName.contains("com.evrodor.russian")) return "rca";

        return "and";
    }

    private static Integer screenDiagInches = null;

    /**
     * The result is cached in a static field, so later calls return the first value whatever
     * context they pass. Each side in inches is pixels divided by dpi. For example, 1920 px at 160
     * xdpi is 12 in and 1080 px at 160 ydpi is 6.75 in; sqrt(144 + 45.5625) ≈ 13.77 rounds to 14.
     */
    public static int getScreenDiagInches(Context context) {
        if (screenDiagInches == null) {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            screenDiagInches = (int) Math.round(Math.sqrt(x + y));
        }

        return screenDiagInches;
    }

    /**
     * Converts pixels to dp by dividing by density and truncating; 1080 px at density 3.0 gives
     * 360.
     */
    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        float density = dm.density;
        return (int) (dm.widthPixels / density);
    }

    /**
     * Builds the pixel size as width then height, for example "1920x1080".
     */
    public static String getScreenResolutionString(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        float density = dm.density;
        String screenResolution = "" + dm.widthPixels + "x" + dm.heightPixels;
        return screenResolution;
    }
}
