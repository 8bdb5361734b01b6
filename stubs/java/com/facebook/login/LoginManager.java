/*
 * Stand-in for the Facebook SDK's LoginManager (outside code no registry serves). A login starts
 * an activity for result whose intent carries a token the stand-in makes ("fb-" + a random
 * UUID); when that intent comes back as RESULT_OK data (under Robolectric a test delivers it with
 * Shadows), the registered callback gets onSuccess with that token, otherwise onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;
    private static final String EXTRA_TOKEN = "access_token";

    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> mCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("LoginManager", "Login with " + permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putExtra(EXTRA_TOKEN, "fb-" + UUID.randomUUID()), LOGIN_REQUEST_CODE);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || mCallback == null) {
            return false;
        }
        String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
        if (resultCode == Activity.RESULT_OK && token != null) {
            mCallback.onSuccess(new LoginResult(new AccessToken(token)));
        } else {
            mCallback.onCancel();
        }
        return true;
    }
}
