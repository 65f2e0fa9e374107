/*
 * Tracks whether the app as a whole is visible by watching activity pause and resume events, and
 * tells the Application about changes when it implements Listener. A pause does not count at once:
 * it schedules a check on the main thread after a short delay, and a resume before then cancels
 * it. Moving from one activity to the next therefore does not report background. The foreground
 * and paused flags are shared by the callbacks and that check, all running on the main looper.
 */
package com.iCancerHelp.ichframework.Utills;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** Tells the application, when it is a Foreground.Listener, when the app goes to the background and comes back. */
public class Foreground implements Application.ActivityLifecycleCallbacks {
    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    /**
     * Half a second, giving the next activity of a transition time to resume before the check
     * runs.
     */
    private static final long CHECK_DELAY = 500;
    private static Foreground instance;
    private Application application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts true, so the first resume after launch reports no foreground change.
     */
    private boolean foreground = true;
    private boolean paused;
    private final Runnable check = () -> {
        if (foreground && paused) {
            foreground = false;
            if (application instanceof Listener) ((Listener) application).onBecameBackground();
        }
    };

    private Foreground(Application application) {
        this.application = application;
    }

    public static Foreground get(Application application) {
        // A call with a different Application builds and registers a new tracker; repeat calls
        // with the same one reuse it and register nothing more.
        if (instance == null || instance.application != application) {
            instance = new Foreground(application);
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        handler.removeCallbacks(check);
        if (!foreground) {
            foreground = true;
            if (application instanceof Listener) ((Listener) application).onBecameForeground();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
        // Removing before posting keeps at most one pending check, timed from the latest pause.
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
