/*
 * Looks up bus stops around the camera target on the IO dispatcher and adds a marker for each. It
 * returns early if there is no map, no camera position or no target.
 */
package app.fragment.callbacks

import com.syleren.sgbuses.R
import com.syleren.sgbuses.fragment.NearbyFragment
import utils.ActivityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NearbyFragment.onCameraMoveCoroutine() {
    val map = googleMap ?: return

    val nearbyBusStopsList = map.cameraPosition?.let { cameraPosition ->
        val latitude = cameraPosition.target?.latitude
        val longitude = cameraPosition.target?.longitude
        if (latitude != null && longitude != null) {

            withContext(Dispatchers.IO) {
                // Longitude is passed before latitude here, and the stop list is the first element
                // of the returned pair.
                viewModel.getNearbyBusStops(longitude, latitude, 5)
            }.first
        } else null
    } ?: return

    nearbyBusStopsList.forEach { busStop ->
        ActivityUtils.addBusStopMarker(map, requireContext(), busStop, markers, R.drawable.bus_stop_location_icon)
    }
}
