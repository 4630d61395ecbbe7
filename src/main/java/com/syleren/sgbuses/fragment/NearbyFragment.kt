/*
 * Shows the stops nearest the user as a list and as markers on a map, and opens a stop's detail
 * screen when one is picked. onCreateView builds the list and locks locationMutex before asking
 * for the map, and onMapReady unlocks it. onResume takes the last known location and asks for one
 * fresh fix, or runs a location-settings check. Any fix goes through the isLoading guard into
 * setupBusStops, which fills the adapter and hands off to moveCamera. moveCamera draws markers
 * only after the map is ready. List rows, marker info windows and onStopClicked all act on the
 * same markers map and googleMap.
 */
package com.syleren.sgbuses.fragment

import app.adapters.NearbyAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.BusStopMapBinding
import app.fragment.callbacks.FragmentClickListener
import app.fragment.callbacks.NearbyLocationCallback
import app.fragment.callbacks.onCameraMoveCoroutine
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.syleren.sgbuses.R
import com.syleren.sgbuses.data.BusStop
import dagger.hilt.android.AndroidEntryPoint
import app.itemtouch.ActionController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import utils.ActivityUtils.addBusStopMarker
import app.bus.model.BusViewModel
import javax.inject.Inject

@AndroidEntryPoint
class NearbyFragment : Hilt_NearbyFragment(), NearbyAdapter.NearbyListener, OnMapReadyCallback {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Used both for the one-shot update request in onResume and for the settings check; 15 * 1000L
     * gives 15000 ms between updates.
     */
    private val locationRequest = LocationRequest().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = 15 * 1000L
        fastestInterval = 15 * 1000L
    }
    /**
     * Keyed by stop position so a stop already drawn is not drawn again. addBusStopMarker is
     * handed this map, and onStopClicked reads the marker back from it.
     */
    val markers = HashMap<LatLng, Marker>()

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    lateinit var binding: BusStopMapBinding
    /**
     * Null until onMapReady and set back to null in onDestroy; every user of it returns early
     * while it is null.
     */
    var googleMap: GoogleMap? = null
    /**
     * Replaced on each moveCamera, so at most one user marker is on the map.
     */
    var userMarker: Marker? = null
    /**
     * Set on marker click; cleared by a map click or by any info window closing.
     */
    var selectedMarker: Marker? = null
    /**
     * Cached so a later onCreateView call returns the same view instead of inflating again and
     * re-requesting the map.
     */
    private var rootView: View? = null

    /**
     * Tracks an outstanding update request so onPause removes it only when one exists.
     */
    private var locationUpdatesRequested = false

    // Held while the map is not ready yet, released in onMapReady
    val locationMutex = Mutex()
    /**
     * Serialises setupBusStops runs so two results can't update the adapter and visibility at the
     * same time.
     */
    private val busStopsMutex = Mutex()

    var busStopAdapter: NearbyAdapter? = null
    val viewModel: BusViewModel by activityViewModels()

    /**
     * Once true it is only reset in onDestroy, so only the first location that arrives loads
     * stops.
     */
    var isLoading = false

    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private lateinit var locationCallback: LocationCallback

    /**
     * The host activity, which also supplies the loading dialog shown and hidden here.
     */
    private lateinit var genericViewHandler: ActionController

    /**
     * The host must implement ActionController; otherwise attaching fails with a
     * ClassCastException that names the context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            genericViewHandler = context as ActionController
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement generic view handler.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_nearby, container, false)
            binding.apply {
                // MapView needs its lifecycle calls forwarded by hand; this one and the onStart,
                // onResume, onPause, onStop, onDestroy and onLowMemory overrides do it.
                locateMapView.onCreate(savedInstanceState)

                // Starts with no list and an empty map, so the list is empty until the first
                // result.
                busStopAdapter = NearbyAdapter(requireContext(), Pair(null, HashMap()), this@NearbyFragment)

                setViewModel(this@NearbyFragment.viewModel)

                busRecyclerView.adapter = busStopAdapter
                busRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                busRecyclerView.setHasFixedSize(false)

                // The locate-me button brings the camera back to the user's marker.
                closeMapImage.setOnClickListener(FragmentClickListener(this@NearbyFragment))

                // Stays up until setupBusStops finishes or the view is destroyed.
                genericViewHandler.showLoadingDialog(intArrayOf(R.string.getting_nearby_bus_stops), true)
            }

            // Single-shot: after the first result it unregisters itself, so each onResume yields
            // at most one fix despite the 15 s interval.
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult) {
                    val location = locationResult.lastLocation
                    if (location != null && !isLoading) {
                        isLoading = true
                        setupBusStops(location.latitude, location.longitude)
                    }

                    fusedLocationClient.removeLocationUpdates(this)
                    locationUpdatesRequested = false
                }
            }

            fusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity())

            if (googleMap == null) {
                // The lock is taken in the same coroutine before getMapAsync, so onMapReady can't
                // run before the lock is held and its unlock always matches it.
                lifecycleScope.launch {
                    locationMutex.lock()
                    binding.locateMapView.getMapAsync(this@NearbyFragment)
                }
            }

            rootView = binding.root
            return binding.root
        }
        return rootView
    }

    /**
     * Looks the stop up off the main thread and passes it to the detail screen under
     * "bus_stop_key". An unknown code does nothing. Any exception on the way shows the location
     * toast and pops this screen.
     */
    override fun onBusStopClick(busStopCode: String): Job = lifecycleScope.launch {
        try {
            val busStop = withContext(Dispatchers.Default) { viewModel.getBusStop(busStopCode) }
            if (busStop != null) {

                firebaseAnalytics.logEvent(
                    "action_click_nearby_bus_stop", Bundle().apply {
                        putString("bus_stop_name", busStop.name)
                        putString("fragment", NearbyFragment::class.simpleName ?: "unknown")
                    }
                )

                val bundle = bundleOf("bus_stop_key" to busStop)

                findNavController().navigate(R.id.nearby_to_bus_stop_action, bundle)
            }
        } catch (e: Exception) {
            Toast.makeText(requireContext(), R.string.could_not_get_your_location, Toast.LENGTH_SHORT).show()
            findNavController().popBackStack()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isLoading = false
        googleMap = null
        // The binding is only initialised once onCreateView has run, hence the check here and in
        // the other lifecycle forwards.
        if (this::binding.isInitialized) binding.locateMapView.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides a loading dialog that may still be showing if the view goes away before stops
        // load.
        genericViewHandler.hideLoadingDialog()
    }

    /**
     * Longitude is passed before latitude, with 20 as the third argument, and the work runs on the
     * Default dispatcher. A null coordinate or an empty list or map shows the no-stops container
     * instead.
     */
    fun setupBusStops(userLatitude: Double?, userLongitude: Double?): Job = lifecycleScope.launch {

        // Mutex.lock suspends rather than blocks; it runs inside an IO context here.
        withContext(Dispatchers.IO) { busStopsMutex.lock() }

        val nearestBusStops = withContext(Dispatchers.Default) {
            viewModel.getNearbyBusStops(userLongitude, userLatitude, 20)
        }

        // Hidden whether or not any stops were found.
        genericViewHandler.hideLoadingDialog()

        // Empty result or missing lat-lng shows the no bus stops view
        if (userLatitude != null && userLongitude != null &&
            !nearestBusStops.first.isNullOrEmpty() && !nearestBusStops.second.isNullOrEmpty()
        ) {
            // container is the no-stops view, so hiding it reveals the list.
            binding.container.visibility = View.GONE

            // set data to adapter.
            busStopAdapter?.apply {
                nearbyResult = nearestBusStops
                if (nearestBusStops.first != null && nearestBusStops.second != null) {
                    notifyDataSetChanged()
                }
            }

            // Launched as its own coroutine, so the busStopsMutex is released without waiting for
            // the map.
            moveCamera(LatLng(userLatitude, userLongitude), nearestBusStops.first)
        } else {
            binding.container.visibility = View.VISIBLE
        }

        busStopsMutex.unlock()
    }

    /**
     * withLock suspends until onMapReady has released locationMutex, then holds it only while
     * drawing. The camera is centred on the user, not on the stops, and the zoom is left as it is.
     */
    private fun moveCamera(userLatLng: LatLng, busStops: List<BusStop>?): Job = lifecycleScope.launch {
        // Waits until the map is ready
        locationMutex.withLock {
            val map = googleMap ?: return@withLock

            userMarker?.remove()
            userMarker = map.addMarker(MarkerOptions().position(userLatLng))

            busStops?.forEach { busStop ->
                val busStopLatLng = LatLng(busStop.latitude, busStop.longitude)
                if (!markers.containsKey(busStopLatLng)) {
                    addBusStopMarker(map, requireContext(), busStop, markers, R.drawable.bus_stop_location_icon)
                }
            }

            map.moveCamera(CameraUpdateFactory.newLatLng(userLatLng))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 124 is the request code of the location-settings dialog; any result but RESULT_OK,
        // including cancel, leaves the screen.
        if (requestCode == 124) {
            if (resultCode != Activity.RESULT_OK) findNavController().navigateUp()
        }
    }

    override fun onMapReady(map: GoogleMap) {
        googleMap = map
        // The isLocked check avoids unlocking a mutex that is not held, which Mutex rejects with
        // an IllegalStateException.
        if (locationMutex.isLocked) locationMutex.unlock()

        // Zoom is clamped between 11 and 20, so camera moves elsewhere stay in that range.
        map.setMinZoomPreference(11f)
        map.setMaxZoomPreference(20f)

        map.setOnMarkerClickListener { marker ->
            // The list scrolls to the marker's stop (the first row with its code); a marker with no
            // stop, or no list, scrolls nothing. The marker is remembered so a map click can hide its
            // info window.
            val busStopCode = marker.tag as String?
            val busStops = busStopAdapter?.nearbyResult?.first
            // For example, if the list holds codes A, B and C and the marker's tag is B, the list
            // scrolls to row 1.
            val position = if (busStopCode == null || busStops == null) -1 else busStops.indexOfFirst { it.code == busStopCode }
            if (position != -1) binding.busRecyclerView.scrollToPosition(position)
            selectedMarker = marker
            // Returning false leaves the map's own handling: it centres on the marker and opens its
            // info window.
            false
        }
        // Markers without a string tag are ignored; tagged ones are logged and then follow the
        // same path as a list tap.
        map.setOnInfoWindowClickListener { marker ->
            val busStopCode = marker.tag as String? ?: return@setOnInfoWindowClickListener
            firebaseAnalytics.logEvent(
                "action_click_info_window", Bundle().apply {
                    putString("bus_stop_code", busStopCode)
                    putString("fragment", NearbyFragment::class.simpleName ?: "unknown")
                }
            )
            onBusStopClick(busStopCode)
        }
        // Closing any info window clears the selection.
        map.setOnInfoWindowCloseListener { selectedMarker = null }
        // When the camera comes to rest, the stops around its target get markers too.
        map.setOnCameraIdleListener { lifecycleScope.launch { onCameraMoveCoroutine() } }
        // Closes the open info window, if any.
        map.setOnMapClickListener {
            selectedMarker?.hideInfoWindow()
            selectedMarker = null
        }
    }

    /**
     * Stops any update request still pending, so no fix arrives while paused.
     */
    override fun onPause() {
        super.onPause()
        if (locationUpdatesRequested) {
            fusedLocationClient.removeLocationUpdates(locationCallback)
            locationUpdatesRequested = false
        }
        if (this::binding.isInitialized) binding.locateMapView.onPause()
    }

    /**
     * Hides these two menu items while this screen is shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        menu.findItem(R.id.find_by_bus_no_action)?.isVisible = false
        menu.findItem(R.id.action_settings)?.isVisible = false
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        if (this::binding.isInitialized) binding.locateMapView.onResume()

        fusedLocationClient.lastLocation.addOnSuccessListener { location: Location? ->
            if (location != null && !isLoading) {
                isLoading = true
                setupBusStops(location.latitude, location.longitude)
            }
        }

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // API 28 and up reports location as one switch; on older versions, either the network
            // or the GPS provider counts as enabled.
            val locationEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                locationManager.isLocationEnabled
            } else {
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            }

            if (locationEnabled) {
                fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())

                locationUpdatesRequested = true
                return
            }
        }

        // Reached only when location is off or permission is missing, since the enabled case
        // returned above.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Create LocationSettingsRequest object using location request
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest(locationRequest)

            LocationServices.getSettingsClient(requireActivity())
                .checkLocationSettings(builder.build())
                // Request code 124 ties the settings dialog to onActivityResult, where declining it
                // leaves the screen; when the dialog can't be shown, "could not get your location".
                .addOnFailureListener(NearbyLocationCallback(this, 1))
        } else {
            findNavController().navigateUp()
        }
    }

    override fun onStart() {
        super.onStart()
        if (this::binding.isInitialized) binding.locateMapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        if (this::binding.isInitialized) binding.locateMapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        if (this::binding.isInitialized) binding.locateMapView.onLowMemory()
    }

    /** A found location loads the stops around it, once per fragment instance. */
    fun onLocationFound(latitude: Double, longitude: Double) {
        // Shares the isLoading guard with the update callback and the last-location listener, so
        // whichever location comes first wins.
        if (!isLoading) {
            isLoading = true
            setupBusStops(latitude, longitude)
        }
    }

    /**
     * Logs the tap even when the map is not ready yet; then it draws the stop's marker if missing,
     * centres on it and opens its info window.
     */
    override fun onStopClicked(stop: BusStop?) {
        if (stop == null) return

        firebaseAnalytics.logEvent(
            "locate_bus_stop", Bundle().apply {
                putString("bus_stop_name", stop.name)
                putString("fragment", NearbyFragment::class.simpleName ?: "unknown")
            }
        )

        val map = googleMap ?: return

        val busStopLatLng = LatLng(stop.latitude, stop.longitude)

        if (!markers.containsKey(busStopLatLng)) {
            addBusStopMarker(map, requireContext(), stop, markers, R.drawable.bus_stop_location_icon)
        }
        map.moveCamera(CameraUpdateFactory.newLatLng(busStopLatLng))
        // Works only if addBusStopMarker put the new marker into markers under the same position.
        markers[busStopLatLng]?.showInfoWindow()
    }

}
