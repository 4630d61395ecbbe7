/*
 * Removes one favorite bus or stop. It logs an analytics event, deletes the entry through the view
 * model on the IO dispatcher, removes its row from the home list's adapter and shows a snackbar
 * with an undo action. `position` must be the row's index in the adapter's items, or `removeAt`
 * throws.
 */
package app.fragment.callbacks

import android.os.Bundle
import android.view.View
import com.syleren.sgbuses.R
import com.syleren.sgbuses.fragment.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import utils.ActivityUtils

class DeleteFavoriteCoroutine (
    private val fragment: HomeFragment,
    private val busNumber: String,
    private val position: Int,
    private val stopCode: String,
) {

    suspend fun run() {
        // "0SGB" as bus number marks a favorite bus stop
        fragment.firebaseAnalytics.logEvent(
            if (busNumber == "0SGB") "remove_stop_from_favorites" else "remove_bus_from_favorites",
            Bundle().apply {
                putString("bus_number", busNumber)
                putString("bus_stop_code", stopCode)
                // `simpleName` is nullable, so "unknown" is logged when no name is available.
                putString("fragment", HomeFragment::class.simpleName ?: "unknown")
            }
        )

        withContext(Dispatchers.IO) {
            fragment.viewModel.deleteFavorite(busNumber, stopCode)
        }

        // This line and those after it run on the dispatcher that called `run()`, after the delete
        // returns.
        fragment.favoriteRecyclerAdapter.items.removeAt(position)
        fragment.favoriteRecyclerAdapter.notifyItemRangeRemoved(position, 1)
        // When the last row is removed, the no-favorites placeholder is shown.
        if (fragment.favoriteRecyclerAdapter.items.size == 0) fragment.homeBinding.noFavoritesLayout.visibility = View.VISIBLE

        // The same bus, stop and position are passed on so the undo listener can act on the
        // removed row.
        ActivityUtils.showSnackBar(
            fragment.requireActivity(),
            R.string.removed_from_favorites,
            R.string.undo,
            HomeStopClickListener(fragment, busNumber, stopCode, position),
            null
        )
    }
}
