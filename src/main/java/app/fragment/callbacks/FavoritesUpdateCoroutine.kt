/*
 * Records an analytics event for a favourite toggle, then adds or deletes the current stop's
 * favourite on the IO dispatcher and shows a snackbar. It reads the fragment's isFavorite as the
 * new state, so that flag must be set before this is called, and it relies on the fragment's
 * shared mutex for ordering.
 */
package app.fragment.callbacks

import com.google.firebase.analytics.ktx.logEvent
import com.syleren.sgbuses.R
import com.syleren.sgbuses.fragment.BusStopFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import utils.ActivityUtils

suspend fun updateFavoritesDatabase(fragment: BusStopFragment) {
    val key = if (fragment.isFavorite) "add_stop_to_favorites" else "remove_stop_from_favorites"
    fragment.firebaseAnalytics.logEvent(key) {
        param("bus_stop_name", fragment.currentBusStop.name)
        param("fragment", BusStopFragment::class.simpleName ?: "unknown")
    }

    // Starts as the "added" text; only the delete branch overwrites it, and it is read after
    // withContext returns.
    var infoMessage = R.string.added_to_favorites

    withContext(Dispatchers.IO) {
        // The mutex serialises add and delete, so quick toggles are applied in order.
        fragment.mutex.withLock {
            if (fragment.isFavorite)
                fragment.viewModel.addFavorite(fragment.currentBusStop.code, "0SGB")
            else {
                infoMessage = R.string.removed_from_favorites
                fragment.viewModel.deleteFavorite("0SGB", fragment.currentBusStop.code)
            }
        }
    }

    // The view can be gone once the IO work resumes; the snackbar is then skipped.
    if (fragment.view != null)
        ActivityUtils.showSnackBar(fragment.requireActivity(), infoMessage, null, null, fragment.adView)
}
