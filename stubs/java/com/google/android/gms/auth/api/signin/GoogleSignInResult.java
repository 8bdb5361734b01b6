/*
 * Stand-in for Play services' GoogleSignInResult (outside code no registry serves): successful
 * when it holds an account.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private GoogleSignInAccount mAccount;

    public GoogleSignInResult(GoogleSignInAccount account) {
        mAccount = account;
    }

    public boolean isSuccess() {
        return mAccount != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }
}
