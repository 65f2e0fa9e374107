/*
 * Callbacks a sign-in host implements; BaseLoginActivity passes it the Facebook access token, or
 * the Twitter token, secret, name and id, once each sign-in succeeds.
 */
package com.iCancerHelp.ichframework.login;

import com.iCancerHelp.ichframework.model.Disclaimers;

public interface SocialNetworkListener {
    void showDisclaimersView(boolean flag, Disclaimers disclaimers);

    void fbSessionCallBack(String accessToken);

    void twitterSessionCallBack(String token, String secret, String name, String userId);
}
