/*
 * Keeps the signed-in user as one Gson JSON string in its own preferences file. Every read
 * deserializes a fresh UserModel, and the session token comes from that copy.
 */
package com.iCancerHelp.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.iCancerHelp.ichframework.model.UserModel;

/** The signed-in user, stored as JSON. */
public class UserPreference {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_pref", Context.MODE_PRIVATE);
    }

    public static void setUserData(Context context, UserModel user) {
        // Saving replaces the whole stored user, so a changed field persists only after this runs
        // with the updated model.
        prefs(context).edit().putString("user", new Gson().toJson(user)).apply();
    }

    public static UserModel getUserData(Context context) {
        // With nothing stored, the string is null and Gson returns null, so callers get null
        // before the first setUserData.
        return new Gson().fromJson(prefs(context).getString("user", null), UserModel.class);
    }

    public static String getSessionToken(Context context) {
        // Parses the whole stored user just to read the token.
        UserModel user = getUserData(context);
        return user == null ? null : user.getSessionToken();
    }

    public static void saveSIPSettings(Context context, String settings) {
        prefs(context).edit().putString("sip_settings", settings).apply();
    }
}
