/*
 * Reads the device's last known location once, at construction, and exposes it as latitude and
 * longitude; it never asks for fresh updates. The GPS provider is tried before the network one,
 * and showSettingsAlert lets the user turn a provider on.
 */
package com.iCancerHelp.ichframework.Utills;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.iCancerHelp.ichframework.R;

/** The last known location from the GPS or network provider. */
public class GPSTracker {
    private final Context context;
    private Location location;
    private boolean canGetLocation;

    public GPSTracker(Context context) {
        this.context = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // canGetLocation becomes true when either provider is enabled, even if that provider
            // has no stored location.
            if (manager != null && manager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    // The first non-null reading wins, so a GPS fix is kept over a network one.
                    if (location == null) location = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    LogUtils.LOGE("GPSTracker", e.toString());
                }
            }
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Without a location both getters return 0, which callers cannot tell apart from a real
        // reading of 0.
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public void showSettingsAlert() {
        // The positive button opens the system location settings; cancel only closes the dialog.
        new AlertDialog.Builder(context).setTitle(R.string.gps_settings_title).setMessage(R.string.gps_settings_msg)
                .setPositiveButton(R.string.settings, (d, w) -> context.startActivity(
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
