/*
 * Singleton welcome hint shown at most once, with an animated left pointer chosen by device class.
 * prepareShowView picks a phone, small-tablet or tablet animation. setShowFlag lets callers
 * suppress the hint without ever showing it.
 */
package by.soldalio.evrodor.view.hint;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import by.soldalio.evrodor.R;

public class HintWelcomePopup extends BaseHintPopup {

    private static HintWelcomePopup INSTANCE;
    private static boolean mSingleShowFlag = false;

    private HintWelcomePopup(Context context) {
        super(context, R.layout.fragment_hint_welcome);
    }

    public static HintWelcomePopup getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (HintWelcomePopup.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HintWelcomePopup(context);
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected void prepareShowView() {
        // The phone animation is the default and is replaced on tablets. A small tablet is
        // recognised when the width string resource equals 600dp or land-600dp; any other tablet
        // value loads the full tablet animation.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.hint_welcome_anim_phone);
        ImageView pointerLeftImageView = (ImageView) mRootView.findViewById(R.id.pointerLeftImageView);

        if (isTablet()) {
            String screenWidth = mContext.getString(R.string.width);
            if (screenWidth.equals(SMALL_TABLET_WIDTH) || screenWidth.equals(SMALL_TABLET_WIDTH_LAND))
                anim = AnimationUtils.loadAnimation(mContext, R.anim.hint_welcome_anim_tablet_small);
            else
                anim = AnimationUtils.loadAnimation(mContext, R.anim.hint_welcome_anim_tablet);
        }

        // The animation restarts on every show, before the popup window is displayed.
        pointerLeftImageView.startAnimation(anim);
    }

    public void show(View target) {
        if (!mSingleShowFlag) {

            mSingleShowFlag = true;

            HintLayoutParams layoutParams = new HintLayoutParams();

            super.show(target, layoutParams);
        }
    }

    public void setShowFlag(){
        mSingleShowFlag = true;
    }
}
