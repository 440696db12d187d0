// Stand-in for the Facebook SDK's LoginManager (see com.facebook.FacebookSdk): a login request fails at once.
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Forgets the signed-in user (there is never one here). */
    public void logOut() {
        com.facebook.AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback != null) callback.onError(new FacebookException("Facebook sign-in is not available"));
    }
}
