/*
 * Re-adds a favorite through the view model and rebuilds its display row. On the main dispatcher,
 * it inserts the row back into the home list at the given position and scrolls to it.
 */
package app.fragment.callbacks

import android.view.View
import com.syleren.sgbuses.fragment.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RestoreFavoriteCoroutine (
    private val fragment: HomeFragment,
    private val busNumber: String,
    private val stopCode: String,
    private val position: Int,
) {

    suspend fun run() {
        fragment.viewModel.addFavorite(stopCode, busNumber)

        val data = fragment.viewModel.reconstructFavoriteDisplayInfo(busNumber, stopCode)
        // When no display info comes back, the favorite stays stored but the list gets no row.
        if (data == null) {
            return
        }

        withContext(Dispatchers.Main) {
            fragment.favoriteRecyclerAdapter.items.add(position, data)
            fragment.favoriteRecyclerAdapter.notifyItemRangeInserted(position, 1)
            // A size of one means the list was empty before this insert, so the placeholder is
            // hidden.
            if (fragment.favoriteRecyclerAdapter.items.size == 1) {
                fragment.homeBinding.noFavoritesLayout.visibility = View.GONE
            }

            fragment.homeBinding.favoritesRecyclerView.scrollToPosition(position)
        }
    }
}
