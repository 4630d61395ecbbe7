package app.fragment.callbacks

import com.syleren.sgbuses.fragment.BusStopFragment

suspend fun BusStopFragment.busStopSwipedCoroutine(name: String) {
    // The name is stored together with the current stop's code.
    viewModel.addFavorite(currentBusStop.code, name)
}
