/*
 * Stores the app's flags and a few strings in one private preferences file, each under its own
 * key. Every accessor goes through prefs, which also caches the file in the public
 * mSharedPreferences field. Other classes use that field directly, for example BaseLoginActivity
 * when it records social sign-in state.
 */
package com.iCancerHelp.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings. */
public class AppSharedPref {
    /**
     * Assigned only inside prefs, so it stays null until some accessor of this class has run.
     */
    public static SharedPreferences mSharedPreferences;

    private static SharedPreferences prefs(Context context) {
        // The application context gives the same file whichever activity calls, and avoids holding
        // on to an activity.
        mSharedPreferences = context.getApplicationContext().getSharedPreferences("app_pref", Context.MODE_PRIVATE);
        return mSharedPreferences;
    }

    private static void put(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static boolean get(Context context, String key) {
        // A key that was never written reads as false.
        return prefs(context).getBoolean(key, false);
    }

    public static void setOtsukaApp(Context context, boolean value) {
        put(context, "otsuka_app", value);
    }

    public static boolean isOtsukaApp(Context context) {
        return get(context, "otsuka_app");
    }

    public static boolean isHomeHealthApp(Context context) {
        return get(context, "home_health_app");
    }

    public static boolean isHomeHealthCaApp(Context context) {
        return get(context, "home_health_ca_app");
    }

    public static void setUnitMeasurement(Context context, String unit) {
        // Unit and location values are stored as strings, with no parsing or checks here.
        prefs(context).edit().putString("unit_measurement", unit).apply();
    }

    public static void setLiveHelpFlag(Context context, boolean value) {
        put(context, "live_help", value);
    }

    public static void setChatBotEnabled(Context context, boolean value) {
        put(context, "chat_bot", value);
    }

    public static void setTechSupportAvailable(Context context, boolean value) {
        put(context, "tech_support", value);
    }

    public static boolean isExitDisclaimer(Context context) {
        return get(context, "exit_disclaimer");
    }

    public static boolean getIntroSliderVisiblity(Context context) {
        return get(context, "intro_slider_seen");
    }

    public static void setIntroSliderVisiblity(Context context, boolean seen) {
        put(context, "intro_slider_seen", seen);
    }

    public static boolean isShowSocialPopup(Context context) {
        return get(context, "social_popup");
    }

    public static void setSocialPopup(Context context, boolean value) {
        put(context, "social_popup", value);
    }

    public static void setLatitude(Context context, String latitude) {
        prefs(context).edit().putString("latitude", latitude).apply();
    }

    public static void setLongitude(Context context, String longitude) {
        prefs(context).edit().putString("longitude", longitude).apply();
    }
}
