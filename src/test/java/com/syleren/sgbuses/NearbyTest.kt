/*
 * Drives the nearby-stops screen end to end under Robolectric. Each test launches MainActivity,
 * answers the fine-location request raised by the nearby button, and then inspects the stop list,
 * the MapView's marker and info-window child views, and the navigation destination. setUp starts
 * StandInServer and plants the fixed GPS fix `here`, so the distances and their order are the same
 * on every run. The database and server work finish away from the test's own steps, so every check
 * that depends on them goes through settle. That helper pumps the main looper and sleeps between
 * rounds. openNearby must come before any list, map or marker helper, because those views exist
 * only on the nearby destination.
 */
package com.syleren.sgbuses

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.syleren.sgbuses.activity.MainActivity
import com.syleren.sgbuses.data.BusStop
import com.syleren.sgbuses.fragment.NearbyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NearbyTest {

    // Between Holland Village (11261, ~16 m) and Opp Holland Village (11269, ~25 m); Tanglin Int
    // (13009) is the farthest of the data set's 17 stops.
    private val here = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 1.3116
        longitude = 103.7955
        time = System.currentTimeMillis()
    }

    @Before
    fun setUp() {
        StandInServer.start()
        // Done before any activity launches, so the first nearby screen already sees location
        // switched on and the last known GPS fix at `here`.
        val locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setLocationEnabled(true)
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
    }

    // Runs the main looper while the app's background work (database, server) finishes; with a
    // condition, until it holds (at most 5 s).
    private fun settle(done: (() -> Boolean)? = null) {
        // With no condition it runs a fixed 10 rounds, about 0.5 s of sleeping. With a condition
        // it allows 100 rounds of 50 ms, which is the 5 s cap. It returns as soon as the condition
        // holds just after an idle.
        repeat(if (done == null) 10 else 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done?.invoke() == true) return
            Thread.sleep(50)
        }
        // A last idle runs callbacks posted during the final sleep even when the condition never
        // held; the caller's own assertions then report what went wrong.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setup() takes the activity through create, start and resume, and the settle that follows
     * lets startup background work land before a test touches views.
     */
    private fun launch(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    private fun MainActivity.navController() =
        (supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController

    /**
     * The nearby button must raise exactly one request, for fine location. The shadow's last
     * request supplies the request code and array that are fed back as the user's answer. Granting
     * in the shadow application first makes any permission check after the callback see the grant.
     */
    private fun MainActivity.answerPermission(grant: Boolean) {
        findViewById<View>(R.id.nearbyButton).performClick()
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())
        if (grant) shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.nearbyRecyclerView)

    private fun MainActivity.mapView() = findViewById<MapView>(R.id.mapView)

    /**
     * Markers are found as MapView children whose content description equals the stop title; first
     * throws NoSuchElementException when none matches, which fails the test.
     */
    private fun MainActivity.marker(title: String) = mapView().children.first { it.contentDescription == title }

    private fun MainActivity.openNearby(): NearbyFragment {
        answerPermission(true)
        // Waits until the map view exists and both the list and the map have children, meaning
        // stops and markers have arrived; callers rely on all three.
        settle { findViewById<View?>(R.id.mapView) != null && list().childCount > 0 && mapView().childCount > 0 }
        // The nearby fragment is the first child of the NavHostFragment's child fragment manager;
        // the cast fails if navigation landed elsewhere.
        return supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
            .childFragmentManager.fragments.first() as NearbyFragment
    }

    private fun MainActivity.openedStop(): String? {
        settle { navController().currentDestination?.id == R.id.busStop_dest }
        assertEquals(R.id.busStop_dest, navController().currentDestination?.id)
        // The stop is read back from the current back stack entry's BusStop under bus_stop_key;
        // this gives null if that argument is absent.
        return navController().currentBackStackEntry?.arguments?.getParcelable<BusStop>("bus_stop_key")?.code
    }

    /**
     * A DOWN and then an UP at one point, 50 ms apart and sharing a down time, reach the view as a
     * single short tap rather than a drag.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun grantingOpensNearestStopsInDistanceOrderWithMarkers() {
        val activity = launch()
        activity.openNearby()

        assertEquals(R.id.nearby_dest, activity.navController().currentDestination?.id)
        val rows = activity.list().children.toList()
        val names = rows.map { it.findViewById<TextView>(R.id.nearbyNameTextView).text.toString() }
        // Only the three closest are checked by name; the order of the rest is covered by the sort
        // check below.
        assertEquals(listOf("Holland Village", "Opp Holland Village", "Blk 2 Holland Ave"), names.take(3))
        // Distances read as "<number> m"; stripping the suffix and parsing lets order be checked
        // numerically, e.g. "16 m" becomes 16.0.
        val metres = rows.map { it.findViewById<TextView>(R.id.nearbyDistanceTextView).text.removeSuffix(" m").toString().toDouble() }
        assertEquals(metres.sorted(), metres)
        // The closest stop, about 16 m from `here`, must fall between 10 and 20 m.
        assertTrue(metres[0] in 10.0..20.0)
        // Every stop of the data set is among the 20 nearest, and each has its marker.
        assertEquals(17, activity.list().adapter!!.itemCount)
        for (name in listOf("Holland Village", "Blk 2 Holland Ave", "Tanglin Int")) assertNotNull(activity.marker(name))
    }

    @Test
    fun tappingMarkerScrollsToItsStopAndItsInfoWindowOpensIt() {
        val activity = launch()
        val nearby = activity.openNearby()
        val layoutManager = activity.list().layoutManager as LinearLayoutManager
        // Position 16 is the last of the 17 rows, the farthest stop; before the tap it is off
        // screen, so the layout manager holds no view for it.
        assertNull(layoutManager.findViewByPosition(16))

        activity.marker("Tanglin Int").performClick()
        settle()
        // After the marker click the list has scrolled far enough to lay out row 16, and the
        // fragment's selection carries the stop code as its tag.
        assertNotNull(layoutManager.findViewByPosition(16))
        assertEquals("13009", nearby.selectedMarker?.tag)

        // A tap on the map closes the info window and clears the selection.
        tap(activity.mapView(), 1f, 1f)
        assertNull(nearby.selectedMarker)
        // The info window is drawn as a TextView child of the MapView, so no TextView child means
        // it is closed.
        assertTrue(activity.mapView().children.none { it is TextView })

        activity.marker("Tanglin Int").performClick()
        settle()
        // single fails if the second click opened no window or more than one.
        val infoWindow = activity.mapView().children.single { it is TextView } as TextView
        assertEquals("Tanglin Int\nTanglin Rd", infoWindow.text.toString())
        infoWindow.performClick()
        assertEquals("13009", activity.openedStop())
    }

    @Test
    fun locateMeBringsTheCameraBackToTheUser() {
        val activity = launch()
        val nearby = activity.openNearby()
        activity.marker("Tanglin Int").performClick()
        settle()

        // Pressed after a far marker was selected; the camera must then target exactly `here` at
        // zoom 16 while staying on the nearby destination.
        activity.findViewById<View>(R.id.locateMeButton).performClick()
        settle()
        val camera = nearby.googleMap!!.cameraPosition
        assertEquals(LatLng(here.latitude, here.longitude), camera.target)
        assertEquals(16f, camera.zoom)
        assertEquals(R.id.nearby_dest, activity.navController().currentDestination?.id)
    }

    @Test
    fun rowOpensItsStop() {
        val activity = launch()
        activity.openNearby()

        // Row 1 is the second nearest, so its code 11269 is expected.
        activity.list().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("11269", activity.openedStop())
    }

    @Test
    fun denyingShowsTheToast() {
        val activity = launch()
        activity.answerPermission(false)
        settle()

        // A denial shows the precise-location string as a toast and leaves the app on the home
        // destination.
        assertEquals(activity.getString(R.string.precise_location_needed), ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.home_dest, activity.navController().currentDestination?.id)
    }
}
