/*
 * Base for the sign-in screen, which subclasses complete: they assign the progress and status
 * views, then call the helpers here for the server status light, the privacy link, the store page
 * and Facebook or Twitter sign-in. Social sign-ins save their result in AppSharedPref's file and
 * pass the tokens to the SocialNetworkListener set by setSocialNetworkListener. That listener must
 * be set before either sign-in completes, and initTwitterConfigs must run before loginToTwitter,
 * which uses the client it builds.
 */
package com.iCancerHelp.ichframework.login;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.iCancerHelp.ichframework.BaseFrameworkActivity;
import com.iCancerHelp.ichframework.R;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.db.AppSharedPref;
import com.iCancerHelp.ichframework.model.Disclaimers;
import com.iCancerHelp.ichframework.network.UserWebService;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONObject;

/** The sign-in screen's base: progress, server status, footer link and the social sign-ins. */
public class BaseLoginActivity extends BaseFrameworkActivity {
    public enum RegistrationType { NORMAL, FACEBOOK, TWITTER, EXIT }

    protected Context context;
    protected LinearLayout progressBarLayout;
    protected ImageView appStatusIv;
    protected View appStatusLayout;
    protected boolean idletimeOut;
    protected boolean returnFromDashboard;
    protected RegistrationType registrationType = RegistrationType.NORMAL;
    protected Disclaimers disclaimers;
    private SocialNetworkListener socialNetworkListener;
    private TwitterAuthClient twitterAuthClient;
    private String statusText;
    /**
     * Shows the text from the last status call, or a generic message when the status is unknown or
     * has not been fetched yet.
     */
    protected View.OnClickListener statusClickListner = view -> Toast.makeText(this,
            statusText != null ? statusText : getString(R.string.status_unknown), Toast.LENGTH_LONG).show();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as false.
        idletimeOut = getIntent().getBooleanExtra(Constants.KEY_IDLE_TIMEOUT, false);
    }

    public void setSocialNetworkListener(SocialNetworkListener listener) {
        socialNetworkListener = listener;
    }

    public void initTwitterConfigs() {
        twitterAuthClient = new TwitterAuthClient();
    }

    public void hideProgressBar() {
        // Subclasses assign progressBarLayout; while it is null this does nothing.
        if (progressBarLayout != null) progressBarLayout.setVisibility(View.GONE);
    }

    /** Shows the server's status on appStatusIv: green when up, red otherwise, gray when unknown. */
    public void callStatusIndicatorWebservice() {
        // appStatusIv must be assigned before the reply arrives.
        UserWebService.getInstance(this).getAppStatus(response -> {
            JSONObject status = response == null ? null : response.optJSONObject(Constants.MESSAGE_KEY);
            // A null reply, a missing message object or a success value other than 1 all count as
            // unknown. Example: success 1 with level "up" turns the icon green, and any other
            // level turns it red.
            if (status == null || response.optInt(Constants.SUCCESS_KEY) != 1) {
                statusText = null;
                appStatusIv.setColorFilter(Color.GRAY);
            } else {
                statusText = status.optString("text");
                appStatusIv.setColorFilter("up".equals(status.optString("level")) ? Color.GREEN : Color.RED);
            }
        });
    }

    public void setPrivacyPolicyFooterView() {
        // The current layout must contain tvPrivacyPolicy, or findViewById returns null and this
        // throws.
        findViewById(R.id.tvPrivacyPolicy).setOnClickListener(view -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy_url)))));
    }

    public void openFbSessionForRead(Disclaimers disclaimers) {
        // Kept so the subclass can continue with the disclaimers once sign-in returns.
        this.disclaimers = disclaimers;
        LoginManager.getInstance().logIn(this, token -> {
            AccessToken.setCurrentAccessToken(token);
            // mSharedPreferences is set only by an AppSharedPref accessor, so one must have run
            // before this callback.
            AppSharedPref.mSharedPreferences.edit().putBoolean("is_facebook_loggedin", true).apply();
            socialNetworkListener.fbSessionCallBack(token.getToken());
        });
    }

    public void loginToTwitter(Disclaimers disclaimers) {
        this.disclaimers = disclaimers;
        twitterAuthClient.authorize(this, session -> {
            // Saves the token, secret, name and id, then hands the same values to the listener.
            AppSharedPref.mSharedPreferences.edit().putBoolean("is_twitter_loggedin", true)
                    .putString("oauth_token", session.token).putString("oauth_token_secret", session.secret)
                    .putString("twitter_screen_name", session.userName).putString("twitter_user_id", session.userId)
                    .apply();
            socialNetworkListener.twitterSessionCallBack(session.token, session.secret, session.userName, session.userId);
        });
    }

    public void openPlayStore() {
        try {
            // Tries the store app first; if no activity handles that scheme, it opens the store's
            // web page instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
