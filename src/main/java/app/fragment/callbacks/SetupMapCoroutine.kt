/*
 * Prepares a GoogleMap for a bus stop by clamping zoom to 11–20 and picking a dark or light style
 * from the night-mode bit. It then loads up to seven nearby stops on the IO dispatcher, adds a
 * marker for each plus the given stop, and centres the camera on that stop at zoom 16.
 */
package app.fragment.callbacks

import android.content.res.Configuration
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.syleren.sgbuses.R
import com.syleren.sgbuses.data.BusStop
import com.syleren.sgbuses.fragment.BusStopFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.ActivityUtils

suspend fun setupMap(map: GoogleMap, fragment: BusStopFragment, stop: BusStop) {
    map.setMinZoomPreference(11f)
    map.setMaxZoomPreference(20f)

    val resourceId = if (fragment.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
        R.raw.dark_mode
    else
        R.raw.light_mode

    val mapStyleOptions = MapStyleOptions.loadRawResourceStyle(fragment.requireContext(), resourceId)
    map.setMapStyle(mapStyleOptions)

    // Longitude is passed before latitude; a null first component leaves only the current stop.
    val nearbyStops = withContext(Dispatchers.IO) { fragment.viewModel.getNearbyBusStops(stop.longitude, stop.latitude, 20) }.first
    // At most 7 nearby stops are shown, plus the current stop
    val allStops = nearbyStops?.take(7)?.toMutableList() ?: ArrayList()
    // Appended last so that the loop leaves `marker` pointing at the current stop.
    allStops.add(stop)

    var marker: Marker? = null
    for (element in allStops) {
        val markerOptions = MarkerOptions().run {
            position(LatLng(element.latitude, element.longitude))
            icon(ActivityUtils.getBitmapDescriptor(fragment.requireContext(), R.drawable.bus_stop_location_icon))
            title(element.name)
            snippet(element.road)
            this
        }
        marker = map.addMarker(markerOptions)
    }

    map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(stop.latitude, stop.longitude), 16f))

    // Once the fade runs, the current stop's info window opens; if addMarker gave null, nothing
    // opens.
    fragment.fadeMap { marker?.showInfoWindow() }
}
