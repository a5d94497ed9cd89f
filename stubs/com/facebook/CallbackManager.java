// Stand-in for the Facebook SDK CallbackManager. It answers the LoginButton's request
// (LoginButton.REQUEST_CODE = 64206, action "com.facebook.LOGIN"): RESULT_OK with the extras "id",
// "name" and "email" (EXTRA_ID, EXTRA_NAME, EXTRA_EMAIL) is a successful login, RESULT_OK without
// "id" is an error, RESULT_CANCELED is a cancel. Other request codes are ignored.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

public class CallbackManager {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    // Called by LoginButton.registerCallback.
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        this.loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginButton.REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> callback = loginCallback;
        if (callback == null) {
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (resultCode != Activity.RESULT_OK || id == null || id.isEmpty()) {
            callback.onError(new FacebookException("Facebook login failed: the answer carries no account id"));
            return true;
        }
        AccessToken token = new AccessToken(id, data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL));
        callback.onSuccess(new LoginResult(token));
        return true;
    }
}
