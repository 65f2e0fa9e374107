package com.selbevan.PatientApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.network.UserWebService;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Starts the API server stand-in and points Constants.BASE_URL at it, as the app is started here. */
public class AppRule extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start("stubs/apiserver/data.json");
        Constants.BASE_URL = server.url();
        UserWebService.destroy();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from a background thread. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
