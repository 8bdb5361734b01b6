/*
 * Singleton hint shown at most once while the class stays loaded. The static flag is set on the
 * first show call and never cleared, so every later call does nothing.
 */
package by.soldalio.evrodor.view.hint;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import by.soldalio.evrodor.R;

public class HintRemindPasswordPopup extends BaseHintPopup {

    private static HintRemindPasswordPopup INSTANCE;
    private static boolean mSingleShowFlag = false;

    private HintRemindPasswordPopup(Context context) {
        super(context, R.layout.fragment_hint_remind_password);
    }

    /**
     * Only the context from the first call is kept; the contexts in later calls are ignored.
     */
    public static HintRemindPasswordPopup getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HintRemindPasswordPopup.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HintRemindPasswordPopup(context);
                }
            }
        }
        return INSTANCE;
    }

    public void show(View target) {
        if (!mSingleShowFlag) {
            mSingleShowFlag = true;

            HintLayoutParams layoutParams = new HintLayoutParams();

            // Tablets anchor the hint top-left at 1.5 menu heights, and other devices anchor it
            // top-right at 1.7. For example, a 100 px menu gives an offset of 150 or 170 px.
            if (isTablet()) {
                layoutParams.setMarginTop((int) (mContext.getResources().getDimension(R.dimen.menu_height) * 1.5));
                layoutParams.setGravity(Gravity.LEFT | Gravity.TOP);
            } else {
                layoutParams.setMarginTop((int) (mContext.getResources().getDimension(R.dimen.menu_height) * 1.7));
                layoutParams.setGravity(Gravity.RIGHT | Gravity.TOP);
            }

            super.show(target, layoutParams);
        }
    }
}
