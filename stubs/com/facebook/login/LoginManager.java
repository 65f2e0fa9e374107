// Stand-in for Facebook sign-in (a sign-in service, not rebuilt): it signs in one stand-in identity at once.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

public class LoginManager {
    public interface Callback {
        void onSuccess(AccessToken token);
    }

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logIn(Activity activity, Callback callback) {
        callback.onSuccess(new AccessToken("stand-in-facebook-user"));
    }
}
