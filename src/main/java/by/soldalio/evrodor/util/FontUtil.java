/*
 * Loads custom typefaces from the app's assets folder and caches them by asset path, so each font
 * file is read once per process. The named getters all route through getFont. The regular and
 * currency getters use the same path and so return the same cached Typeface.
 */
package by.soldalio.evrodor.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class FontUtil {
    private static Map<String, Typeface> typefaces = new HashMap<>();

    public static Typeface getHelvetica(Context context)  {
        return getFont(context, CustomFonts.HELVETICA);
    }

    public static Typeface getHelveticaBold(Context context) {
        return getFont(context, CustomFonts.HELVETICA_BOLD);
    }

    public static Typeface getCurrencyFont(Context context) {
        return getFont(context, CustomFonts.ROBOTO_REGULAR);
    }

    public static Typeface getRobotoRegular(Context context) {
        return getFont(context, CustomFonts.ROBOTO_REGULAR);
    }

    public static Typeface getRobotoMedium(Context context) {
        return getFont(context, CustomFonts.ROBOTO_MEDIUM);
    }

    /**
     * The first request for a path creates the typeface from assets and stores it. Later calls
     * return the stored instance.
     */
    public static Typeface getFont(Context context, String assetPath) {
        if (!typefaces.containsKey(assetPath)) {
            typefaces.put(assetPath, Typeface.createFromAsset(context.getAssets(), assetPath));
        }
        return typefaces.get(assetPath);
    }

    /**
     * Font file paths relative to the assets folder.
     */
    private class CustomFonts {
        private static final String HELVETICA = "fonts/helvetica.otf";

        private static final String HELVETICA_BOLD = "fonts/helvetica_bold.otf";

        private static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";

        private static final String ROBOTO_MEDIUM = "fonts/Roboto-Medium.ttf";
    }
}
