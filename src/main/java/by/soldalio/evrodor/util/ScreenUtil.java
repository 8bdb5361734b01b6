package by.soldalio.evrodor.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Process-wide access to the screen size. init must run before the first getScreenWidth.
 */
public class ScreenUtil {

    private static ScreenUtil INSTANCE;

    private Display mDisplay;

    public static ScreenUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (ScreenUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ScreenUtil();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Activity activity) {
        mDisplay = activity.getWindowManager().getDefaultDisplay();
    }

    /**
     * Width in pixels, read anew on each call so it follows the orientation.
     */
    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        mDisplay.getMetrics(metrics);
        return metrics.widthPixels;
    }
}
