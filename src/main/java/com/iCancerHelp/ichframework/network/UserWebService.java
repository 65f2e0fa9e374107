/*
 * Builds the JSON body for each sign-in, registration, verification, disclaimer and password call
 * and hands it to the inherited request method. Each call passes an HTTP verb, a path added to the
 * base URL, and a session token or null. One shared instance serves every caller. Each getInstance
 * call rebinds that instance to the caller's context, which request uses for its progress dialog
 * and which the bodies use for the app's version name. Replies come back through the callback each
 * method receives.
 */
package com.iCancerHelp.ichframework.network;

import android.content.Context;

import com.google.gson.Gson;
import com.iCancerHelp.ichframework.Utills.Utils;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.Disclaimers;
import com.iCancerHelp.ichframework.model.RegistationModel;

import org.json.JSONException;
import org.json.JSONObject;

/** The user calls of the app's API. */
public class UserWebService extends WebServiceV2 {
    /**
     * Shared by every caller until destroy clears it.
     */
    private static UserWebService instance;

    private UserWebService(Context context) {
        super(context);
    }

    /**
     * The one instance is reused, but it always takes the latest context. A progress dialog
     * therefore appears over whichever Activity called last, and an application context gets no
     * dialog because request checks for an Activity.
     */
    public static UserWebService getInstance(Context context) {
        if (instance == null) instance = new UserWebService(context);
        instance.context = context;
        return instance;
    }

    /**
     * The next getInstance builds a fresh instance; AppRule calls this before each test.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * Arguments pair up as key, value, key, value: json("token", "t", "code", "42") gives
     * {"token":"t","code":"42"}, and json() gives an empty object. An odd count reads past the end
     * of the array and throws ArrayIndexOutOfBoundsException. A JSONException is rethrown
     * unchecked, so callers need no try.
     */
    private static JSONObject json(String... keysAndValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) object.put(keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    /**
     * The token is read from UserPreference on every call, so a token saved after sign-in is used
     * by the next request without rebuilding this object.
     */
    private String session() {
        return UserPreference.getSessionToken(context);
    }

    /**
     * The credentials go out with the app's version name and without a session header.
     */
    public void doLogin(boolean progress, WebServiceCallback callback, String username, String password) {
        request(progress, "POST", "login", json("username", username, "password", password,
                "version", Utils.getVersionName(context)), null, callback);
    }

    public void doFBLogin(boolean progress, WebServiceCallback callback, String token) {
        request(progress, "POST", "login/facebook", json("token", token, "version", Utils.getVersionName(context)), null, callback);
    }

    public void doTwitterLogin(boolean progress, WebServiceCallback callback, String token, String secret, String name,
                               String userId, Disclaimers disclaimers) {
        request(progress, "POST", "login/twitter", json("token", token, "secret", secret, "name", name, "userId", userId,
                "version", Utils.getVersionName(context)), null, callback);
    }

    /**
     * Gson turns the model's fields into a JSON string, which is parsed back into a JSONObject for
     * request. A JSONException from that parse is rethrown unchecked.
     */
    public void doRegistration(boolean progress, WebServiceCallback callback, RegistationModel model) {
        try {
            request(progress, "POST", "register", new JSONObject(new Gson().toJson(model)), null, callback);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void verifyUser(boolean progress, WebServiceCallback callback, String token, String code) {
        request(progress, "POST", "verify", json("token", token, "code", code, "version", Utils.getVersionName(context)),
                null, callback);
    }

    public void resendCode(boolean progress, WebServiceCallback callback, String token) {
        request(progress, "POST", "verify/resend", json("token", token), null, callback);
    }

    /**
     * The token comes from the context passed in here, not from the instance's context. The body
     * is an empty object, so request still writes {} as the body.
     */
    public void verifyProvider(boolean progress, WebServiceCallback callback, Context context) {
        request(progress, "POST", "provider", json(), UserPreference.getSessionToken(context), callback);
    }

    /**
     * Uses the stored session token, unlike the two password calls below, which take theirs as an
     * argument.
     */
    public void putDisclaimer(boolean progress, WebServiceCallback callback, String disclaimerId) {
        request(progress, "PUT", "disclaimer", json("id", disclaimerId), session(), callback);
    }

    public void postResetPassword(boolean progress, WebServiceCallback callback, String currentPassword, String password,
                                  String sessionToken) {
        request(progress, "POST", "password", json("currentPassword", currentPassword, "password", password),
                sessionToken, callback);
    }

    /**
     * Same path as postResetPassword, but with PUT and without the current password.
     */
    public void putResetPassword(boolean progress, WebServiceCallback callback, String password, String sessionToken) {
        request(progress, "PUT", "password", json("password", password), sessionToken, callback);
    }

    public void forgotPassword(boolean progress, WebServiceCallback callback, String email) {
        request(progress, "POST", "password/forgot", json("email", email), null, callback);
    }

    /**
     * Sends no body and no session token and never shows a progress dialog, so it works without an
     * Activity.
     */
    public void getAppStatus(WebServiceCallback callback) {
        request(false, "GET", "status", null, null, callback);
    }
}
