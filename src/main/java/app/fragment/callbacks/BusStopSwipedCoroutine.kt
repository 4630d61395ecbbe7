package app.fragment.callbacks

import com.syleren.sgbuses.fragment.BusStopFragment

suspend fun BusStopFragment.busStopSwipedCoroutine(busNumber: String) {
    // Undoes the favourite added for this bus at the current stop.
    viewModel.deleteFavorite(busNumber, currentBusStop.code)
}
