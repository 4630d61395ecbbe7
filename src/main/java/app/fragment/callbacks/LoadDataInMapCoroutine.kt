/*
 * Draws the user's position and up to ten nearby bus stops on the map once locationMutex is free.
 * The first call also starts the expand animation and centres the camera. A previously selected
 * marker is matched to its redrawn marker by coordinates, and its info window is shown again.
 */
package app.fragment.callbacks

import android.content.res.Configuration
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.syleren.sgbuses.R
import com.syleren.sgbuses.data.BusStop
import com.syleren.sgbuses.fragment.NearbyFragment
import utils.ActivityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun NearbyFragment.loadDataInMapCoroutine(currentLatLng: LatLng, nearbyBusStopsList: List<BusStop>?) {
    // Wait until the map has been initialized
    withContext(Dispatchers.IO) {
        // Locking and then unlocking at once only waits for the lock taken in
        // triggerMapInitCoroutine to be released; nothing stays locked afterwards.
        locationMutex.lock()
        locationMutex.unlock()
    }

    googleMap?.let { map ->
        map.setOnCameraMoveListener(NearbyLocationCallback(this, 5))

        synchronized(isLoading) {
            // isLoading lets the camera jump and the animation happen only once, so later redraws
            // keep the user's camera position.
            if (!isLoading) {
                lifecycleScope.launch { MapExpandAnimationCoroutine(this@loadDataInMapCoroutine) }
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 16f))
                isLoading = true
            }
        }

        val isNightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val mapStyle = if (isNightMode) R.raw.dark_mode else R.raw.light_mode

        // Set custom styles for the map
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), mapStyle))

        // The old user marker is removed first, so repeated calls leave a single position marker.
        userMarker?.remove()
        userMarker = map.addMarker(
            MarkerOptions()
                .position(currentLatLng)
                .icon(ActivityUtils.getBitmapDescriptor(requireContext(), R.drawable.my_location_icon))
                .title("Your Position")
                .snippet("Estimated")
        )

        nearbyBusStopsList?.take(10)?.forEach { busStop ->
            val marker = ActivityUtils.addBusStopMarker(map, requireContext(), busStop, markers, R.drawable.bus_stop_location_icon)

            // Markers are recreated, so the selection moves to the new marker whose latitude and
            // longitude exactly equal the old one's.
            if (selectedMarker?.position?.latitude == busStop.latitude && selectedMarker?.position?.longitude == busStop.longitude) selectedMarker = marker
        }

        selectedMarker?.showInfoWindow()
    }
}
