/*
 * Keeps one sign-off task on a main-looper Handler. onBecameBackground arms the task when a
 * session token is stored, and onBecameForeground cancels it. When the delay passes, the stored
 * user's session token is cleared. The login screen then opens in a fresh task with the
 * idle-timeout extra set.
 */
package com.selbevan.PatientApp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.iCancerHelp.ichframework.MainApplication;
import com.iCancerHelp.ichframework.Utills.Constants;
import com.iCancerHelp.ichframework.Utills.Foreground;
import com.iCancerHelp.ichframework.db.UserPreference;
import com.iCancerHelp.ichframework.model.UserModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbevan.PatientApp.ui.signin.LoginActivity;
import com.urbanairship.UAirship;

import zendesk.core.Zendesk;

/** Signs the user off after Constants.TIME_OUT in the background and shows the login screen's idle-timeout dialog. */
public class ICHApplication extends MainApplication implements Foreground.Listener {
    public ImageLoader imageLoader;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only the session token is cleared; the rest of the stored user is saved back unchanged. With
     * no stored user, only the login screen opens.
     */
    private final Runnable signOff = () -> {
        UserModel user = UserPreference.getUserData(this);
        if (user != null) {
            user.setSessionToken(null);
            UserPreference.setUserData(this, user);
        }
        // NEW_TASK is required to start an activity from an Application context. CLEAR_TASK drops
        // the screens behind the login screen, so Back cannot return to them.
        startActivity(new Intent(this, LoginActivity.class).putExtra(Constants.KEY_IDLE_TIMEOUT, true)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    };

    public void configZendesk() {
        Zendesk.INSTANCE.init(this);
    }

    public void setupDependency() {
        UAirship.takeOff(this);
    }

    public void startActivityTransitionTimer() {
        // Removing the task first means repeated calls restart the countdown instead of queueing
        // two sign-offs. A TIME_OUT of 900000 fires after 15 minutes; zero or less disables the
        // sign-off.
        handler.removeCallbacks(signOff);
        if (Constants.TIME_OUT > 0) handler.postDelayed(signOff, Constants.TIME_OUT);
    }

    public void stopActivityTransitionTimer() {
        handler.removeCallbacks(signOff);
    }

    @Override
    public void onBecameBackground() {
        if (UserPreference.getSessionToken(this) != null) startActivityTransitionTimer();
    }

    @Override
    public void onBecameForeground() {
        stopActivityTransitionTimer();
    }
}
