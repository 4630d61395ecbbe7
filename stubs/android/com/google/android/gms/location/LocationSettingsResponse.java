// Stand-in for com.google.android.gms.location.LocationSettingsResponse (play-services-location),
// because the fused location provider needs Google Play services, which can't run here.
package com.google.android.gms.location;

/**
 * The answer of a settings check that found the settings good enough.
 */
public final class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
