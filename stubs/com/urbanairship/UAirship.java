// Stand-in for the Urban Airship push SDK (not served here): it answers with the application it took off with.
package com.urbanairship;

import android.app.Application;

public class UAirship {
    private static Application application;

    public static void takeOff(Application app) {
        application = app;
    }

    public static String getPackageName() {
        return application.getPackageName();
    }
}
