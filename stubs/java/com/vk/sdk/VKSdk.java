/*
 * Stand-in for the VK SDK's VKSdk (outside code no registry serves). login starts an activity for
 * result whose intent carries a token the stand-in makes ("vk-" + a random UUID); when that intent
 * comes back as RESULT_OK data (under Robolectric a test delivers it with Shadows),
 * onActivityResult hands the callback that token, otherwise an error.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.vk.sdk.api.VKError;

import java.util.Arrays;
import java.util.UUID;

public class VKSdk {

    public static final int LOGIN_REQUEST_CODE = 282;
    private static final String EXTRA_TOKEN = "access_token";

    public static void login(Activity activity, String... scope) {
        Log.d("VKSdk", "Login with " + Arrays.toString(scope));
        activity.startActivityForResult(new Intent("com.vk.sdk.LOGIN")
                .putExtra(EXTRA_TOKEN, "vk-" + UUID.randomUUID()), LOGIN_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        String token = data != null ? data.getStringExtra(EXTRA_TOKEN) : null;
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onResult(new VKAccessToken(token));
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED));
        }
        return true;
    }
}
