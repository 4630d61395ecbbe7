// Stand-in for com.google.android.gms.location.LocationServices (play-services-location), because the
// fused location provider needs Google Play services, which can't run here.
package com.google.android.gms.location;

import android.app.Activity;

/**
 * Entry point to the location clients.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
