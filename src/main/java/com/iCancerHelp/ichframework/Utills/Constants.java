/*
 * Holds app-wide settings plus the JSON keys and server error codes the rest of the framework
 * reads, such as the success and message keys checked in web service replies.
 */
package com.iCancerHelp.ichframework.Utills;

public class Constants {
    /**
     * These settings are plain mutable static fields, so whatever assigns them decides their
     * values for every reader.
     */
    public static String BASE_URL = "";
    public static String URL_SOCKET = "";
    public static String SAFE_PASS_LOC_URL = "";
    public static String ENVIRONMENT = "";
    /**
     * Read by LogUtils.LOGD to decide whether debug lines are written; error lines ignore it.
     */
    public static boolean isLogsAllowed = true;
    public static boolean isProduction = false;
    /**
     * Never assigned here, so it holds 0 until something sets it.
     */
    public static long TIME_OUT;

    public static final String SUCCESS_KEY = "success";
    public static final String MESSAGE_KEY = "message";
    public static final String TOKEN = "token";
    public static final String KEY_PROVIDER_NAME = "providerName";
    public static final String KEY_DEEPLINK = "deeplink";
    public static final String KEY_IDLE_TIMEOUT = "idleTimeOut";
    public static final String USER_NOT_FOUND_UBC = "USER_NOT_FOUND_UBC";
    public static final String ERROR_WRONG_CODE = "ERROR_WRONG_CODE";
    public static final String ERROR_CODE_EXPIRED = "ERROR_CODE_EXPIRED";
    public static final String ERROR_ATTEMPTS_EXCEEDS = "ERROR_ATTEMPTS_EXCEEDS";
}
