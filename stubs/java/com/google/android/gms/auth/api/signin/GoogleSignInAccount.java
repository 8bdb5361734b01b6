/*
 * Stand-in for Play services' GoogleSignInAccount (outside code no registry serves): a signed-in
 * account with the id token the stand-in made.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private String mIdToken;

    public GoogleSignInAccount(String idToken) {
        mIdToken = idToken;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
