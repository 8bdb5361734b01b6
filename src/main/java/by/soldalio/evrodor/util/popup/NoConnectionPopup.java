/*
 * Shows a banner that slides up when there is no connection and stays up until hide is called. Its
 * button switches the app to offline mode. One instance is shared, and getInstance replaces its
 * context on every call. initialize must run after the activity layout exists and before any other
 * method, because they all use the view it finds. runNewRequest only starts a show when the banner
 * is hidden or a hide is running, so repeated calls do not restart the slide-in.
 */
package by.soldalio.evrodor.util.popup;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import by.soldalio.evrodor.BaseActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.eventbus.common.OnOfflineModeEnabled;

import de.greenrobot.event.EventBus;

public class NoConnectionPopup {

    private static NoConnectionPopup INSTANCE;
    private Context mContext;
    private View mPopupView;
    private boolean isHideInProcess = false;


    public static NoConnectionPopup getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (NoConnectionPopup.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NoConnectionPopup();
                }
            }
        }
        // The context is replaced even on an existing instance. show and hide only check it for
        // null.
        INSTANCE.mContext = context;
        return INSTANCE;
    }


    public synchronized void initialize(){
        // Needs the context to be a FragmentActivity whose layout contains this view.
        mPopupView = ((FragmentActivity)mContext).findViewById(R.id.no_connection_popup);
        mPopupView.findViewById(R.id.offline_mode_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static flag is set before the event is posted, so subscribers that react to
                // the event already see offline mode on.
                BaseActivity.isOfflineMode = true;
                EventBus.getDefault().post(new OnOfflineModeEnabled());
                hide();
            }
        });
    }

    public synchronized void show() {
        if(mContext != null) {
            // A hidden banner is made visible one view-height lower, so the animation slides it up
            // from the bottom edge.
            if (!isShow()) {
                mPopupView.setVisibility(View.VISIBLE);
                mPopupView.setTranslationY(mPopupView.getHeight());
            }
            // Clearing the flag means a hide that is still running no longer blocks the next hide.
            isHideInProcess = false;
            mPopupView.animate().translationY(0).setDuration(300).setListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        // No timer is set here, unlike the download banners; the banner stays up
                        // until hide is called.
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
                    }
            ).start();
        }
    }

    public synchronized void hide(){
        // Lets only one hide animation at a time start. The end listener resets the flag.
        if (!isHideInProcess) {
            isHideInProcess = true;
            if (mContext != null && isShow()) {
                mPopupView.animate().translationY(mPopupView.getHeight()).setDuration(300).setListener(
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isHideInProcess = false;
                                mPopupView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }
                ).start();
            } else {
                // No animation was started, so the flag must be reset here, or every later hide
                // would be ignored.
                isHideInProcess = false;
            }
        }
    }

    /**
     * Stays true during the hide animation, until its end listener makes the view INVISIBLE.
     */
    public boolean isShow(){
        return mPopupView.getVisibility() == View.VISIBLE;
    }

    public synchronized void runNewRequest(){
        if (mContext != null){
            // Also shows when a hide is running, so a new request during the slide-down brings the
            // banner back up.
            if (!isShow() || isHideInProcess) {
                show();
            }
        }
    }
}
