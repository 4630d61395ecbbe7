/*
 * Passes the latitude and longitude of each result's last location to
 * NearbyFragment.setupBusStops. It returns early when the result or its last location is null.
 */
package app.fragment.callbacks

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.syleren.sgbuses.fragment.NearbyFragment

class NearbyLocationCallback2(val fragment: NearbyFragment) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult?) {
        locationResult ?: return

        val lastLocation = locationResult?.lastLocation ?: return
        fragment.setupBusStops(lastLocation.latitude, lastLocation.longitude)
    }
}
