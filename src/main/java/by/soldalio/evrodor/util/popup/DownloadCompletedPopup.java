/*
 * Shows a banner that slides up from the bottom to say a downloaded video is ready, and opens that
 * video's screen when its button is pressed. One instance is shared, and each getInstance call
 * replaces its context. initialize must run after the activity layout exists and before show or
 * isShow, because both use the view it finds. show sets the text and button handler, slides the
 * banner up over 300 ms, and five seconds after that animation ends calls hide, which slides it
 * down and makes it invisible. The button requests the video data from the API, making at most
 * three attempts before hiding the banner.
 */
package by.soldalio.evrodor.util.popup;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.api.v3.pojo.SingleVideoApiResponse;
import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.model.TZMovieLocal;
import by.soldalio.evrodor.gui.GuiGenerator;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DownloadCompletedPopup {

    private static DownloadCompletedPopup INSTANCE;
    private Context mContext;
    private View mPopupView;
    private boolean isHideInProcess = false;


    public static DownloadCompletedPopup getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (DownloadCompletedPopup.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadCompletedPopup();
                }
            }
        }
        // The context is overwritten on every call, even for an existing instance; the popup view
        // stays the one found by the last initialize.
        INSTANCE.mContext = context;
        return INSTANCE;
    }


    public synchronized void initialize(){
        // Needs the context to be a FragmentActivity whose layout contains this view id. These
        // texts are defaults; show replaces the message.
        mPopupView = ((FragmentActivity)mContext).findViewById(R.id.video_downloaded_popup);
        ((Button)mPopupView.findViewById(R.id.offline_mode_button)).setText(R.string.download_notification_success_details);
        ((TextView)mPopupView.findViewById(R.id.no_connection_text)).setText(R.string.download_notification_success);
    }

    public synchronized void show(final int clipId) {
        final MovieDownloadManager downloadManager = EvroDorApp.getDownloadManager();
        // The int id is widened to long for the download manager's lookup. A missing movie keeps
        // the fallback title.
        final TZMovieLocal movie = downloadManager.getMovie((long) clipId);
        String name = "Незивестный";

        if(movie != null) {
            name = movie.getTitle();
        }
        ((TextView)mPopupView.findViewById(R.id.no_connection_text)).setText(
                "\"" + name + "\" " + mContext.getString(R.string.download_notification_success));

        // The listener is replaced on each show, so the button always opens the clip from the
        // latest call.
        mPopupView.findViewById(R.id.offline_mode_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvroDorApiAdapter.getApi().getVideoData(Integer.toString(clipId))
                        .enqueue(new Callback<SingleVideoApiResponse>() {
                            private int mClipId = clipId;
                            private static final int MAX_FAILS = 3;
                            // One counter per callback object. tryRestart enqueues this same
                            // object again, so the count carries across retries.
                            private int mFailCounter = 0;

                            @Override
                            public void onResponse(Response<SingleVideoApiResponse> response, Retrofit retrofit) {
                                if (response.isSuccess()) {
                                    SingleVideoApiResponse rsp = response.body();
                                    // Only status 0 counts as success; any other status goes to a
                                    // retry, like an HTTP failure.
                                    if (rsp.getStatus() == 0) {
                                        MovieInfo movie = EvroDorApiAdapter.convertVideoDataToMovieInfo(rsp.getVideoData());
                                        Bundle params = new Bundle();
                                        params.putLong("VIDEO_ID", clipId);
                                        Map<String, Object> models = new HashMap<>();
                                        models.put("VIDEO_DESCRIPTION_INFO", movie);
                                        ((MainActivity)mContext).getModulePlaceManager()
                                                .startNewModule(GuiGenerator.GuiType.VIDEO_VIEW_FRAGMENT, params, false, true, models);
                                        hide();
                                    } else {
                                        tryRestart();
                                    }
                                } else {
                                    tryRestart();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                tryRestart();
                            }

                            private void tryRestart() {
                                mFailCounter++;
                                // Counts failures: the first makes the counter 1 and retries, the
                                // second makes it 2 and retries, and the third makes it 3 and
                                // hides. That gives three requests in all.
                                if (mFailCounter < MAX_FAILS) {
                                    EvroDorApiAdapter.getApi().getVideoData(Integer.toString(mClipId))
                                            .enqueue(this);
                                } else {
                                    hide();
                                }
                            }
                        });
            }
        });

        if(mContext != null) {
            if (!isShow()) {
                mPopupView.setVisibility(View.VISIBLE);
                // A hidden banner is made visible but pushed down by its own height, so it slides
                // up from below. An already visible banner animates from its current offset.
                mPopupView.setTranslationY(mPopupView.getHeight());
            }
            // Clearing the flag lets the timed hide that follows this show start, even if an
            // earlier hide was still marked as running.
            isHideInProcess = false;
            mPopupView.animate().translationY(0).setDuration(300).setListener(
                    new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mPopupView.setVisibility(View.VISIBLE);
                            mPopupView.setTranslationY(0);
                            // Each show schedules its own delayed hide, and earlier timers are not
                            // cancelled. So after repeated shows, the banner can hide sooner than
                            // five seconds after the last one.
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
        // Stops a second hide from starting its own animation while one is already running.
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
                                // Resetting the flag here, at the end of the animation, is what
                                // lets the next hide run.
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
                // No animation is started on this branch, so nothing else would reset the flag.
                isHideInProcess = false;
            }
        }
    }

    /**
     * Stays true during the hide animation, until its end listener sets the view to INVISIBLE.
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
