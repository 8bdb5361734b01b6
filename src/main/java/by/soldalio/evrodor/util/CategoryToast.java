/*
 * Shows a styled toast for a string resource near the top of the screen and cancels it after one
 * second, before LENGTH_SHORT would end it. The default toast view is replaced by a LinearLayout
 * with a background and a fixed-size, centred TextView.
 */
package by.soldalio.evrodor.util;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import by.soldalio.evrodor.R;

public class CategoryToast {

    /**
     * Milliseconds before the toast is cancelled.
     */
    private static final long DURATION = 1000;

    /**
     * To show style toast
     */
    public static void show(Context context, int message) {
        // A null context or a message below 1 returns silently, so 0 or a negative value shows
        // nothing.
        if (context == null || message < 1) {
            return;
        }

        final Toast mToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        int yOffset = (int)context.getResources().getDimension(R.dimen.menu_height);
        mToast.setView(getToastView(context, message));
        // Offset from the top is three menu heights; with a 48 px menu height the toast sits 144
        // px down.
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset * 3);
        mToast.show();

        // Handler() binds to the calling thread's Looper, so show must be called from a thread
        // that has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mToast.cancel();
            }
        }, DURATION);
    }

    /**
     * Get style toast view
     */
    private static View getToastView(Context context, int message) {
        // Width and height come from dimension resources, so every toast has the same size
        // whatever the text length.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundResource(R.drawable.toast_background);

        TextView mTextView = new TextView(context);
        mTextView.setTextColor(context.getResources().getColor(R.color.text_color_light));
        mTextView.setText(message);
        // Pixel units, because getDimension already returns pixels.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.category_toast_text_size));
        int widthPx = (int) context.getResources().getDimension(R.dimen.toast_category_width);
        int heightPx = (int) context.getResources().getDimension(R.dimen.menu_height);

        mTextView.setWidth(widthPx);
        mTextView.setHeight(heightPx);
        mTextView.setGravity(Gravity.CENTER);

        linearLayout.addView(mTextView);
        return linearLayout;
    }
}
