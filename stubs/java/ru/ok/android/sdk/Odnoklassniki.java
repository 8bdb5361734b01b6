/*
 * Stand-in for the Odnoklassniki SDK's Odnoklassniki (outside code no registry serves). As in the
 * SDK, the app creates the instance once (createInstance, in the Application) before hasInstance
 * answers true. requestAuthorization starts an activity for result whose intent carries a token
 * the stand-in makes ("ok-" + a random UUID); when that intent comes back as RESULT_OK data (under
 * Robolectric a test delivers it with Shadows), the listener gets {"access_token": token},
 * otherwise an error.
 */
package ru.ok.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import ru.ok.android.sdk.util.OkAuthType;

public class Odnoklassniki {

    public static final int OK_AUTH_REQUEST_CODE = 22890;
    private static final String EXTRA_TOKEN = "access_token";

    private static Odnoklassniki sInstance;

    public static synchronized Odnoklassniki createInstance(Context context, String appId, String appKey) {
        sInstance = new Odnoklassniki();
        return sInstance;
    }

    public static synchronized boolean hasInstance() {
        return sInstance != null;
    }

    public static synchronized Odnoklassniki getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("No instance available. Odnoklassniki.createInstance() needs to be called first");
        }
        return sInstance;
    }

    public void requestAuthorization(Activity activity, String redirectUri, OkAuthType authType, String... scopes) {
        Log.d("Odnoklassniki", "Authorization via " + redirectUri);
        activity.startActivityForResult(new Intent("ru.ok.android.sdk.AUTH")
                .putExtra(EXTRA_TOKEN, "ok-" + UUID.randomUUID()), OK_AUTH_REQUEST_CODE);
    }

    public boolean isActivityRequestOAuth(int requestCode) {
        return requestCode == OK_AUTH_REQUEST_CODE;
    }

    public boolean onAuthActivityResult(int requestCode, int resultCode, Intent data, OkListener listener) {
        String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
        if (resultCode == Activity.RESULT_OK && token != null) {
            try {
                listener.onSuccess(new JSONObject().put("access_token", token));
            } catch (JSONException e) {
                listener.onError(e.getMessage());
            }
        } else {
            listener.onError("canceled");
        }
        return true;
    }
}
