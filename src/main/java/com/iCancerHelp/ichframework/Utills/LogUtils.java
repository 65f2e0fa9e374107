/*
 * Thin wrapper over Log: debug lines obey Constants.isLogsAllowed, and error lines are always
 * written.
 */
package com.iCancerHelp.ichframework.Utills;

import android.util.Log;

public class LogUtils {
    public static void LOGD(String tag, String message) {
        if (Constants.isLogsAllowed) Log.d(tag, message);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }
}
