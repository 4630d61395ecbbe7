/*
 * Loads one bus service's route from an origin stop into BusRouteFragment and prefetches arrival
 * times around a highlighted stop. The connectivity check, the route fetch and each arrival lookup
 * run on Dispatchers.IO, while dialogs, adapter updates and scrolling run on the caller's
 * dispatcher, so it is meant to run in a main-thread coroutine. A null route ends in a
 * non-cancelable error dialog. Otherwise the adapter gets the route, the highlight and the
 * timings, and the list scrolls to the highlighted stop.
 */
package app.fragment.callbacks

import utils.ActivityUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syleren.sgbuses.R
import com.syleren.sgbuses.fragment.BusRouteFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BusRouteSetupCoroutine(fragment: BusRouteFragment) {

    val hasConnection = withContext(Dispatchers.IO) {
        ActivityUtils.hasInternetConnection(fragment.requireContext())
    }
    // Returns before the loading dialog is shown, so there is nothing to hide.
    if (!hasConnection) return

    fragment.genericViewHandler.showLoadingDialog(intArrayOf(R.string.getting_bus_route), false)

    // Reading arguments passed with Nav Args
    val highlightBusStopCode: String? = fragment.navArgs.busStop.code
    val serviceNo: String = fragment.navArgs.serviceNumber
    val startBusStopCode: String = fragment.navArgs.originBusStopCode

    val routeList = withContext(Dispatchers.IO) {
        fragment.busRouteViewModel.repository.getBusStopRoute(startBusStopCode, serviceNo)
    }

    if (routeList == null) {
        fragment.genericViewHandler.hideLoadingDialog()

        MaterialAlertDialogBuilder(fragment.requireContext())
            .setTitle("Bus Route Error")
            .setMessage("Could not fetch bus route as LTA server might be down at the moment.")
            .setPositiveButton("Go Back", DialogClickListener(fragment))
            .setCancelable(false)
            .show()
    } else {
        val cacheTimingMap = HashMap<String, String?>()
        // Counts the stops left to time. A match sets it to 3 and each timed stop lowers it by
        // one, so a highlight at index 5 times indices 5, 6 and 7.
        var countTillToCache = 0

        // Fetch timings for every occurrence of the highlighted stop and the two stops following it
        for (i in routeList.indices) {
            if (routeList[i].busStopCode == highlightBusStopCode || countTillToCache > 0) {
                if (routeList[i].busStopCode == highlightBusStopCode) {
                    countTillToCache = 3

                    var arrivalTime = withContext(Dispatchers.IO) {
                        fragment.busRouteViewModel.getSingleBusArrivalDetails(routeList[i].busStopCode, serviceNo)
                    }?.firstBusInfo?.arrivalTime
                    arrivalTime = ActivityUtils.formatArrivalTime(arrivalTime)

                    // The map is keyed by stop code, so a code that appears twice in the route
                    // keeps the later timing.
                    cacheTimingMap[routeList[i].busStopCode] = arrivalTime
                } else {

                    var arrivalTime = withContext(Dispatchers.IO) {
                        fragment.busRouteViewModel.getSingleBusArrivalDetails(routeList[i].busStopCode, serviceNo)
                    }?.firstBusInfo?.arrivalTime
                    arrivalTime = ActivityUtils.formatArrivalTime(arrivalTime)

                    cacheTimingMap[routeList[i].busStopCode] = arrivalTime
                }
                countTillToCache--
            }
        }
        // With no adapter, the dialog is still hidden and the list still scrolls.
        fragment.busRouteAdapter?.let {
            it.routes = routeList
            it.highlightedRoute = highlightBusStopCode
            it.arrivalCache.putAll(cacheTimingMap)
            it.notifyDataSetChanged()
        }
        var index = routeList.indexOfFirst { x ->
            x.busStopCode == highlightBusStopCode
        }

        // indexOfFirst gives -1 when the highlighted stop is not in the route, so the list scrolls
        // to the top instead.
        if (index < 0) index = 0

        fragment.genericViewHandler.hideLoadingDialog()
        fragment.binding.recyclerView.smoothScrollToPosition(index)
    }
} // end of BusRouteSetupCoroutine() method
