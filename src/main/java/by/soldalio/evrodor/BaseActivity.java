package by.soldalio.evrodor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.util.popup.DownloadCompletedPopup;
import by.soldalio.evrodor.util.popup.DownloadExpiredPopup;
import by.soldalio.evrodor.util.popup.NoConnectionPopup;
import by.soldalio.evrodor.util.popup.OkConnectionPopup;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lays out the main screen (menu bar, second menu, content and the popups) and holds the flags
 * shared by the whole app.
 */
public class BaseActivity extends AppCompatActivity {

    private static final int CHECK_SERVER_TIMEOUT = 3000;
    private static final long CHECK_SERVER_DELAY = 5000L;

    /**
     * Set from the signed-in login by MainActivity and AuthorizationActivity; a super-user sees
     * no ads.
     */
    public static boolean isSuperUser = false;
    /**
     * Set by the no-connection popup and cleared by the ok-connection popup.
     */
    public static boolean isOfflineMode = false;

    protected Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        NoConnectionPopup.getInstance(this).initialize();
        OkConnectionPopup.getInstance(this).initialize();
        DownloadCompletedPopup.getInstance(this).initialize();
        DownloadExpiredPopup.getInstance(this).initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTimer = new Timer();
        mTimer.schedule(new CheckServerTask(), 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null)
            mTimer.cancel();
    }

    /**
     * Asks the API server for an answer. Offers offline mode when none comes, or the way back
     * online when it answers again in offline mode. Runs when the screen starts, and again on mTimer
     * while the server is down.
     */
    public class CheckServerTask extends TimerTask {

        private final Timer mOwnTimer = mTimer;

        @Override
        public void run() {
            final boolean online = isServerAvailable();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!online && !isOfflineMode) {
                        NoConnectionPopup.getInstance(BaseActivity.this).runNewRequest();
                    } else if (online && isOfflineMode) {
                        OkConnectionPopup.getInstance(BaseActivity.this).runNewRequest();
                    } else if (online) {
                        NoConnectionPopup.getInstance(BaseActivity.this).hide();
                    }
                }
            });
            if (!online) {
                try {
                    mOwnTimer.schedule(new CheckServerTask(), CHECK_SERVER_DELAY);
                } catch (IllegalStateException e) {
                    // The timer was cancelled with the activity.
                }
            }
        }

        private boolean isServerAvailable() {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(UrlBuilder.SECURE_HOST_NAME).openConnection();
                connection.setConnectTimeout(CHECK_SERVER_TIMEOUT);
                connection.setReadTimeout(CHECK_SERVER_TIMEOUT);
                // Any HTTP answer counts: only a failed connection means the server is down.
                connection.getResponseCode();
                connection.disconnect();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
