/*
 * Holds locationMutex while the map loads asynchronously; loadDataInMapCoroutine waits until it is
 * released.
 */
package app.fragment.callbacks

import com.syleren.sgbuses.fragment.NearbyFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun NearbyFragment.triggerMapInitCoroutine() {
    withContext(Dispatchers.IO) {
        locationMutex.lock()
    }

    binding.locateMapView.getMapAsync(this)
}
