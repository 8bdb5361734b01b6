/*
 * Stand-in for the Facebook SDK's AccessToken (outside code no registry serves): the token text.
 */
package com.facebook;

public class AccessToken {

    private String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
