package app.fragment.callbacks

import com.syleren.sgbuses.fragment.BusStopFragment

suspend fun BusStopFragment.busStopSwipedCoroutine(name: String) {
    // Undoes the favourite added for this bus at the current stop.
    viewModel.deleteFavorite(name, currentBusStop.code)
}
