/*
 * Shows a banner that slides up for five seconds to say a downloaded video has expired, named by
 * its title from the download manager. It shares one instance, and getInstance replaces the
 * context on every call. initialize must run after the activity layout exists, because show, hide
 * and isShow all use the view it finds. It works like the download-completed banner, but has no
 * action button. Its show also leaves the hide-in-progress flag untouched.
 */
package by.soldalio.evrodor.util.popup;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.model.TZMovieLocal;

public class DownloadExpiredPopup {

    private static DownloadExpiredPopup INSTANCE;
    private Context mContext;
    private View mPopupView;
    private boolean isHideInProcess = false;


    public static DownloadExpiredPopup getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (DownloadExpiredPopup.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadExpiredPopup();
                }
            }
        }
        // Every call replaces the context used by show and hide, even when the instance already
        // exists.
        INSTANCE.mContext = context;
        return INSTANCE;
    }


    public synchronized void initialize(){
        mPopupView = ((FragmentActivity)mContext).findViewById(R.id.video_expired_popup);
        // The shared layout's button is removed with GONE, so it takes no space, and the banner
        // only displays text.
        mPopupView.findViewById(R.id.offline_mode_button).setVisibility(View.GONE);
        ((TextView)mPopupView.findViewById(R.id.no_connection_text)).setText(R.string.download_notification_expired);
    }

    public synchronized void show(final int clipId) {
        String name = "Неизвестный";
        MovieDownloadManager downloadManager = EvroDorApp.getDownloadManager();
        // The int id is widened to long for the lookup. A missing movie keeps the fallback title.
        TZMovieLocal movie = downloadManager.getMovie((long) clipId);
        if(movie != null) {
            name = movie.getTitle();
        }
        ((TextView)mPopupView.findViewById(R.id.no_connection_text)).setText(
                "\"" + name + "\" " + mContext.getString(R.string.download_notification_expired));
        if(mContext != null) {
            // A hidden banner starts one view-height below its resting place, so the animation
            // slides it up into view.
            if (!isShow()) {
                mPopupView.setVisibility(View.VISIBLE);
                mPopupView.setTranslationY(mPopupView.getHeight());
            }
            // show does not clear isHideInProcess here. A hide requested while an earlier one is
            // still marked as running does nothing.
            mPopupView.animate().translationY(0).setDuration(300).setListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mPopupView.setVisibility(View.VISIBLE);
                            mPopupView.setTranslationY(0);
                            // Each show schedules a separate hide five seconds after its slide-in
                            // ends, and earlier timers are not cancelled.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hide();
                                }
                            }, 5000);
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
        // Lets only one hide animation at a time start. The end listener clears the flag.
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
                // Nothing is animating on this branch, so the flag is reset here.
                isHideInProcess = false;
            }
        }
    }

    /**
     * Stays true while the banner slides down, until the end listener makes it INVISIBLE.
     */
    public boolean isShow(){
        return mPopupView.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the banner only when a context has been set.
     */
    public synchronized void runNewRequest(final int clipId){
        if (mContext != null){
            show(clipId);
        }
    }
}
