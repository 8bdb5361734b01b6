/*
 * Singleton hint shown below the menu that hides itself after a delay. Each show restarts a Timer
 * in prepareShowView, and the hint is dismissed on the UI thread about one timer period later.
 */
package by.soldalio.evrodor.view.hint;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import by.soldalio.evrodor.R;

import java.util.Timer;
import java.util.TimerTask;

public class HintFavoritesPopup extends BaseHintPopup {

    private boolean mDelayFlag = false;
    /**
     * Timer period in milliseconds. Because the first tick only arms the flag, the hide comes at
     * the second tick, about 9000 ms after show.
     */
    private static int SHOWING_MILLISECOND = 9000;
    private Timer mTimer;
    private static HintFavoritesPopup INSTANCE;

    private HintFavoritesPopup(Context context) {
        super(context, R.layout.fragment_hint_favorites);
    }

    public static HintFavoritesPopup getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HintFavoritesPopup.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HintFavoritesPopup(context);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected void prepareShowView() {
        mDelayFlag = false;
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        // The first tick only arms the flag; the next one hides the hint
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, so the hide is posted to the UI thread;
                // this needs mContext to be an Activity, or the cast throws.
                if (mContext != null && mDelayFlag) {
                    if (mTimer != null)
                        mTimer.cancel();

                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isShow())
                                hide();
                        }
                    });

                } else
                    mDelayFlag = true;
            }
        }, 0, SHOWING_MILLISECOND);
    }

    public void show(View target) {

        HintLayoutParams layoutParams = new HintLayoutParams();
        // The offset is 1.7 times the menu_height dimension in pixels; for example, 56 px gives
        // (int) 95.2 = 95.
        layoutParams.setMarginTop((int) (mContext.getResources().getDimension(R.dimen.menu_height) * 1.7));

        super.show(target, layoutParams);
    }

}
