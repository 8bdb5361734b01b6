/*
 * Shows and hides a single shared connection popup that slides vertically within the current
 * activity's layout. getInstance must come first because it stores the context; initialize must
 * follow, since it finds the view and wires its button, and show, hide and isShow all read that
 * view. show slides the view up from one view-height below its place to its resting spot in 300
 * ms. hide slides it back down and then makes it invisible. The isHideInProcess flag is shared by
 * both, so a hide in flight is not started twice and can be reversed by show.
 */
package by.soldalio.evrodor.util.popup;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import by.soldalio.evrodor.BaseActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.eventbus.common.OnOnlineModeEnabled;

import de.greenrobot.event.EventBus;

public class OkConnectionPopup {

    /**
     * One lazily created instance; each getInstance call replaces its context with the caller's.
     */
    private static OkConnectionPopup INSTANCE;
    private Context mContext;
    private View mPopupView;
    private boolean isHideInProcess = false;

    public static OkConnectionPopup getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (OkConnectionPopup.class) {
                if (INSTANCE == null) {
                    INSTANCE = new OkConnectionPopup();
                }
            }
        }
        INSTANCE.mContext = context;
        return INSTANCE;
    }

    public synchronized void initialize() {
        // The context must be a FragmentActivity whose layout holds this view, or the cast fails.
        mPopupView = ((FragmentActivity)mContext).findViewById(R.id.ok_connection_popup);
        mPopupView.findViewById(R.id.offline_mode_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the app back to online mode, tells subscribers through the default
                // EventBus, then slides the popup away.
                BaseActivity.isOfflineMode = false;
                EventBus.getDefault().post(new OnOnlineModeEnabled());
                hide();
            }
        });
    }

    public synchronized void show() {
        // Runs when hidden, or when visible but sliding down, so a pending hide is turned back up
        // from its current offset.
        if ((!isShow() || isHideInProcess) && mContext != null) {
            // Only a hidden popup is moved below its place first; a hiding one keeps its offset so
            // the slide up does not jump.
            if(!isShow()) {
                mPopupView.setVisibility(View.VISIBLE);
                mPopupView.setTranslationY(mPopupView.getHeight());
            }
            mPopupView.animate().translationY(0).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mPopupView.setVisibility(View.VISIBLE);
                    mPopupView.setTranslationY(0);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
    }

    public synchronized void hide() {
        if(isHideInProcess) return;

        isHideInProcess = true;

        // With no context or an already hidden popup nothing animates, and the else branch clears
        // the flag at once so later hides are not blocked.
        if (mContext != null && isShow())
            mPopupView.animate().translationY(mPopupView.getHeight()).setDuration(300).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android calls onAnimationEnd after onAnimationCancel too; the cancel clears
                    // the flag first, so this return keeps a cancelled hide from making the view
                    // invisible.
                    if (!isHideInProcess) return;
                    isHideInProcess = false;
                    mPopupView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isHideInProcess = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        else{
            isHideInProcess = false;
        }
    }

    public boolean isShow() {
        return mPopupView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing without a context or when the popup is already visible and not hiding.
     */
    public synchronized void runNewRequest() {
        if (mContext != null) {
            if (!isShow() || isHideInProcess)
                show();
        }
    }
}
