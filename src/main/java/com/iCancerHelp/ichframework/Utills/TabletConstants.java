/*
 * Holds the app type; CURRENT_APP_TYPE is null until something assigns it, and the enum has a
 * single value.
 */
package com.iCancerHelp.ichframework.Utills;

public class TabletConstants {
    public enum AppType { MOBILE_ICH_APP }

    public static AppType CURRENT_APP_TYPE;
}
