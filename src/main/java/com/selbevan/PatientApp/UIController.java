/*
 * Maps a tab id to an activity and starts it from the given context. Only R.id.Home_tab is
 * handled, and any other id does nothing.
 */
package com.selbevan.PatientApp;

import android.content.Context;
import android.content.Intent;

/** Opens the app's screens by their tab id. */
public class UIController {
    private final Context context;

    private UIController(Context context) {
        this.context = context;
    }

    /**
     * Builds a new controller on every call; no state is shared.
     */
    public static UIController getInstance(Context context) {
        return new UIController(context);
    }

    public void startActivity(int tabId) {
        if (tabId == R.id.Home_tab) context.startActivity(new Intent(context, HomeActivity.class));
    }
}
