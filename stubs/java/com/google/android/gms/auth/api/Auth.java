/*
 * Stand-in for Play services' Auth (outside code no registry serves). The sign-in intent carries
 * an id token the stand-in makes ("google-" + a random UUID); when that intent comes back as the
 * activity result data (under Robolectric a test delivers it with Shadows), the result is a
 * signed-in account with that token. Result data without it (e.g. none, when the user backs out)
 * is a failed sign-in.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

public class Auth {

    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    private static final String EXTRA_ID_TOKEN = "id_token";

    public static class SignInApi {

        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                    .putExtra(EXTRA_ID_TOKEN, "google-" + UUID.randomUUID());
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String token = data != null ? data.getStringExtra(EXTRA_ID_TOKEN) : null;
            return new GoogleSignInResult(token != null ? new GoogleSignInAccount(token) : null);
        }
    }
}
