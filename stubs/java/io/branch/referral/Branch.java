/*
 * Stand-in for Branch (outside code no registry serves): initSession answers on the main thread
 * with no error; the link the app was opened with, if any, comes back under "+non_branch_link",
 * as Branch does for links it did not make.
 */
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static final Branch sInstance = new Branch();

    public static Branch getInstance() {
        return sInstance;
    }

    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject params = new JSONObject();
        try {
            params.put("+clicked_branch_link", false);
            if (data != null) {
                params.put("+non_branch_link", data.toString());
            }
        } catch (JSONException e) {
        }
        Log.d("Branch", "Session started: " + params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitFinished(params, null);
            }
        });
        return true;
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
