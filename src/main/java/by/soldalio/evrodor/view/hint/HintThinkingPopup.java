/*
 * Singleton hint shown top-centre, 2.7 menu heights below the window top; a 40 px menu gives 108
 * px. It can be shown any number of times.
 */
package by.soldalio.evrodor.view.hint;

import android.content.Context;
import android.view.View;

import by.soldalio.evrodor.R;

public class HintThinkingPopup extends BaseHintPopup {

    private static HintThinkingPopup INSTANCE;

    private HintThinkingPopup(Context context) {
        super(context, R.layout.fragment_hint_thinking);
    }

    /**
     * Only the context from the first call is kept; later ones are ignored.
     */
    public static HintThinkingPopup getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HintThinkingPopup.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HintThinkingPopup(context);
                }
            }
        }
        return INSTANCE;
    }

    public void show(View target) {
        HintLayoutParams layoutParams = new HintLayoutParams();
        layoutParams.setMarginTop((int) (mContext.getResources().getDimension(R.dimen.menu_height) * 2.7));

        super.show(target, layoutParams);
    }


}
