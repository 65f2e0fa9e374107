/*
 * Two flags about app updates, readable but not settable here.
 */
package com.iCancerHelp.ichframework.model;

public class AppInfo {
    private boolean updateRequired;
    private boolean updateAvailable;

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }
}
