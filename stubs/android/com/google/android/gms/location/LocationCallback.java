// Stand-in for com.google.android.gms.location.LocationCallback (play-services-location), because the
// fused location provider needs Google Play services, which can't run here.
package com.google.android.gms.location;

/**
 * Receives the locations of FusedLocationProviderClient.requestLocationUpdates.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
