// Stand-in for Twitter sign-in (a sign-in service, not rebuilt): it signs in one stand-in identity at once.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;

public class TwitterAuthClient {
    public static class Session {
        public final String token;
        public final String secret;
        public final String userName;
        public final String userId;

        Session(String token, String secret, String userName, String userId) {
            this.token = token;
            this.secret = secret;
            this.userName = userName;
            this.userId = userId;
        }
    }

    public interface Callback {
        void success(Session session);
    }

    public void authorize(Activity activity, Callback callback) {
        callback.success(new Session("stand-in-token", "stand-in-secret", "Stand-in User", "1001"));
    }
}
