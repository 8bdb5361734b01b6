/*
 * Decides how an activity was opened and reports either a DeepLinkData or "no deep link" to a
 * listener. The activity passes each incoming Intent to onCreate or onNewIntent, which store it
 * and record whether its action is ACTION_VIEW. onStart then starts a Branch session, and its
 * callback picks one of three sources: a plain link that Branch reports, the intent's own URI
 * parsed by DeepLinkUtil, or Branch's referring parameters. The listener must itself be an
 * Activity, because it is cast to one for the session and for clearing the intent data.
 * getContextForCategory is a separate lookup from a category id to a context value chosen by app
 * prefix.
 */
package com.evrodor.android.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

public class DeepLinkHelper {

    /**
     * Each row pairs a deep-link category id with the context value returned for the "evrodor"
     * prefix.
     */
    private static final int[][] EVRODOR_CONTEXTS = {
            {DeepLinkUtil.DEEPLINK_TO_MOVIES_LIST, DeepLinkUtil.CONTEXT_MOVIES},
            {DeepLinkUtil.DEEPLINK_TO_SHOWS_LIST, DeepLinkUtil.CONTEXT_SHOWS},
            {DeepLinkUtil.DEEPLINK_TO_CARTOONS_LIST, DeepLinkUtil.CONTEXT_CARTOONS},
    };

    /**
     * Same row layout for the "ruscinema" prefix, which also maps the USSR list category.
     */
    private static final int[][] RUSCINEMA_CONTEXTS = {
            {DeepLinkUtil.DEEPLINK_TO_MOVIES_LIST, 17},
            {DeepLinkUtil.DEEPLINK_TO_SHOWS_LIST, 16},
            {DeepLinkUtil.DEEPLINK_TO_CARTOONS_LIST, 15},
            {DeepLinkUtil.DEEPLINK_TO_USSR_LIST, 14},
    };

    /**
     * Picks a table by a case-insensitive prefix match, then scans it linearly, and the first row
     * whose id matches wins. An unknown prefix or an absent category gives 0: ("Evrodor",
     * DEEPLINK_TO_USSR_LIST) returns 0, while ("ruscinema", 1577) returns 14.
     */
    public static int getContextForCategory(int category, String appPrefix) {

        int context = 0;
        if ("evrodor".equalsIgnoreCase(appPrefix)) {
            for (int i = 0; i < EVRODOR_CONTEXTS.length; i++) {
                if (EVRODOR_CONTEXTS[i][0] == category) {
                    context = EVRODOR_CONTEXTS[i][1];
                    break;
                }
            }
        } else if ("ruscinema".equalsIgnoreCase(appPrefix)) {
            for (int i = 0; i < RUSCINEMA_CONTEXTS.length; i++) {
                if (RUSCINEMA_CONTEXTS[i][0] == category) {
                    context = RUSCINEMA_CONTEXTS[i][1];
                    break;
                }
            }
        }
        return context;
    }

    public interface DeepLinkListener {
        void onHandleDeepLink(DeepLinkUtil.DeepLinkData data);

        void onNoDeepLink();
    }

    private DeepLinkListener mListener;
    private Intent mIntent;
    private String mUriScheme;
    /**
     * True only when the last intent passed in carried ACTION_VIEW; the Branch callback in onStart
     * reads it.
     */
    private boolean mHasDeepLink;

    public DeepLinkHelper(DeepLinkListener listener, String scheme) {
        this.mListener = listener;
        this.mUriScheme = scheme;
    }

    /**
     * Must run before onStart, because onStart reads the stored intent and its data.
     */
    public void onCreate(Intent intent) {
        Log.d(DeepLinkUtil.LOG_TAG, "onCreate() intent = " + intent);
        mIntent = intent;

        // The action comparison ignores case, and a null action counts as no deep link.
        if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
            mHasDeepLink = true;
        } else {
            mHasDeepLink = false;
        }
    }

    /**
     * Replaces the stored intent, so the next onStart evaluates the new one instead of the launch
     * intent.
     */
    public void onNewIntent(Intent intent) {
        Log.d(DeepLinkUtil.LOG_TAG, "onNewIntent() intent = " + intent);
        mIntent = intent;

        if (Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction())) {
            mHasDeepLink = true;
        } else {
            mHasDeepLink = false;
        }
    }

    public void onStart() {
        Log.d(DeepLinkUtil.LOG_TAG, "onStart() received intent: " + mIntent);

        Branch branch = Branch.getInstance();
        // Branch init
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                // Without a VIEW intent the Branch result is ignored and the listener hears only
                // that there is no link.
                if (mHasDeepLink == false) {
                    mListener.onNoDeepLink();
                } else {
                    if (error == null) {
                        try {
                            // optString yields an empty string for a missing key, so only a
                            // non-empty value takes this branch. The parse result may be null, and
                            // it is passed to the listener unchanged.
                            String nonBranchLink = referringParams.optString("+non_branch_link");
                            if (nonBranchLink != null && !nonBranchLink.isEmpty()) {
                                Log.d(DeepLinkUtil.LOG_TAG, "Handling non Branch link: " + nonBranchLink);
                                DeepLinkUtil.DeepLinkData dld = DeepLinkUtil.checkForDeepLinks(Uri.parse(nonBranchLink), mUriScheme);
                                mListener.onHandleDeepLink(dld);

                            } else if (referringParams == null || referringParams.length() == 0 || !referringParams.has(DeepLinkUtil.PARAM_ACTION_TYPE)) {
                                // No Branch action parameters were found, so the intent's own URI
                                // is parsed with the helper's scheme instead.
                                Uri data = mIntent.getData();
                                if (data != null) {
                                    Log.d(DeepLinkUtil.LOG_TAG, "Handling non Branch link: " + nonBranchLink);
                                    DeepLinkUtil.DeepLinkData dld = DeepLinkUtil.checkForDeepLinks(data, mUriScheme);
                                    mListener.onHandleDeepLink(dld);
                                } else {
                                    mListener.onNoDeepLink();
                                }
                            } else {
                                // Branch parameters are used as given. An object id that does not
                                // parse as an int stays at PARAM_VALUE_INVALID_OBJECT.
                                String paramActionType = referringParams.optString(DeepLinkUtil.PARAM_ACTION_TYPE);
                                String paramObjectId = referringParams.optString(DeepLinkUtil.PARAM_OBJECT_ID);
                                String paramListTitle = referringParams.optString(DeepLinkUtil.PARAM_LIST_TITLE);
                                mListener.onHandleDeepLink(new DeepLinkUtil.DeepLinkData(paramActionType).setObjectId(paramObjectId).setListTitle(paramListTitle));
                            }
                        } catch (Exception e) {
                            // Any exception while building the data ends in onNoDeepLink, so the
                            // listener still receives a callback.
                            Log.d(DeepLinkUtil.LOG_TAG, "Failed to handle deep link. Params: " + referringParams + ". Error: " + e.getMessage());
                            Log.d(DeepLinkUtil.LOG_TAG, e.toString());
                            e.printStackTrace();
                            mListener.onNoDeepLink();
                        }
                    } else {
                        // On a Branch error only a log line is written, and neither listener
                        // callback fires.
                        Log.i(DeepLinkUtil.LOG_TAG, error.getMessage());
                    }
                    ((Activity) mListener).getIntent().setData(null);
                } // mHasDeepLink
            } // onInitFinished
        }, mIntent.getData(), (Activity) mListener);
    }

}
