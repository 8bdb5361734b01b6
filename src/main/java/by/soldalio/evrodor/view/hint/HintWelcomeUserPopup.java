/*
 * Singleton greeting hint that fills in the user name and hides itself after a timer. It shows
 * once, until clearShow resets the static flag. getInstance stores the given name on every call,
 * so the next show uses the latest name. prepareShowView sets the text and restarts the timer
 * before BaseHintPopup displays the window.
 */
package by.soldalio.evrodor.view.hint;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import by.soldalio.evrodor.R;

import java.util.Timer;
import java.util.TimerTask;

public class HintWelcomeUserPopup extends BaseHintPopup {

    private boolean mDelayFlag = false;
    /**
     * Timer period. The first tick at delay 0 only arms the flag, so the hide comes about 6000 ms
     * after show.
     */
    private static int SHOWING_MILLISECOND = 6000;
    private Timer mTimer;
    private String mUserName;

    private static HintWelcomeUserPopup INSTANCE;
    private static boolean mSingleShowFlag = false;

    private HintWelcomeUserPopup(Context context, String userName) {
        super(context, R.layout.fragment_hint_welcome_user);
        mUserName = userName;
    }

    public static HintWelcomeUserPopup getInstance(Context context, String userName) {
        if (INSTANCE == null) {
            synchronized (HintWelcomeUserPopup.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HintWelcomeUserPopup(context, userName);
                } else {
                    INSTANCE.mUserName = userName;
                }
            }
        }
        INSTANCE.mUserName = userName;
        return INSTANCE;
    }

    @Override
    protected void prepareShowView() {
        TextView hintText = (TextView) mRootView.findViewById(R.id.hintTextView1);
        // The text is rebuilt on every show from the current mUserName through the
        // hint_welcome_user_text format.
        hintText.setText(String.format(mContext.getString(R.string.hint_welcome_user_text), mUserName));
        addLineSpacing(hintText);

        mDelayFlag = false;
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        // The task cancels the timer captured here rather than mTimer, so an older task never
        // cancels a timer created by a later show.
        final Timer timer = mTimer;
        // The first tick only arms the flag; the next one hides the hint
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Ticks run on a background thread, so the hide is posted to the UI thread; this
                // needs mContext to be an Activity.
                if (mContext != null && mDelayFlag) {
                    timer.cancel();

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

        if (!mSingleShowFlag) {

            mSingleShowFlag = true;

            HintLayoutParams layoutParams = new HintLayoutParams();
            layoutParams.setMarginTop((int) (mContext.getResources().getDimension(R.dimen.menu_height) * 1.7));

            super.show(target, layoutParams);
        }
    }

    /**
     * Clearing the static flag lets the next show call display the hint again.
     */
    public static void clearShow() {
        mSingleShowFlag = false;
    }

    private void addLineSpacing(TextView textView){
        // Adds no extra pixels and multiplies the line height by 1.2.
        textView.setLineSpacing(0,1.2f);
    }
}
