/*
 * Handles a get-timings request on HomeFragment: it looks up the entered bus stop code off the
 * main thread, logs an analytics event, then opens the bus stop details screen with the result.
 */
package app.fragment.callbacks

import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.syleren.sgbuses.R
import com.syleren.sgbuses.fragment.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetTimingsClickAction(private val fragment: HomeFragment) {
    suspend fun invoke() {
        // A null code ends the action before any lookup, logging or navigation.
        val busStopCode = fragment.validBusStopCode ?: return

        val targetBusStop = withContext(Dispatchers.IO) {
            fragment.viewModel.getBusStop(busStopCode)
        }

        fragment.firebaseAnalytics.logEvent("get_timings_by_code", bundleOf(
                "bus_stop_name" to (targetBusStop?.name ?: "unknown"),
                "fragment" to (HomeFragment::class.simpleName ?: "unknown")
        ))

        val navController = fragment.findNavController()
        // Navigates only while still on the home destination, so a late or repeated call after
        // leaving home does not navigate again.
        if (navController.currentDestination?.id == R.id.home_dest) {
            navController.navigate(R.id.bus_stop_details_action, bundleOf("bus_stop_key" to targetBusStop))
        }
    }
}
