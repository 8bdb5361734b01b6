/*
 * Stand-in for the Facebook SDK's CallbackManager (outside code no registry serves): passes
 * activity results on to the LoginManager, which completes the sign-in it started.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public class CallbackManager {

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
