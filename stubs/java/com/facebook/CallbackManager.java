// Stand-in for com.facebook.CallbackManager (Facebook SDK). It hands the result of the login screen that
// LoginManager started to the callback registered for it: a result Intent with the extra "access_token"
// (and "user_id", "name") under RESULT_OK is a login; RESULT_CANCELED or no token is a cancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    /** The request code the login screen is started with. */
    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Set by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode != Activity.RESULT_OK || token == null) {
            loginCallback.onCancel();
            return true;
        }
        AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"));
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
        loginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
