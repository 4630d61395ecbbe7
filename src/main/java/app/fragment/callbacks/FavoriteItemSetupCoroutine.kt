/*
 * Finds the favourite menu item, asks the repository on the IO dispatcher whether the current stop
 * is a favourite, keeps the answer in isFavorite and sets a filled or outline icon to match.
 */
package app.fragment.callbacks

import android.view.Menu
import androidx.core.content.ContextCompat
import com.syleren.sgbuses.R
import com.syleren.sgbuses.fragment.BusStopFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BusStopFragment.favoriteItemSetupCoroutine(menu: Menu) {
    favoriteMenuItem = menu.findItem(R.id.bus_stop_favorite_action)
    isFavorite = withContext(Dispatchers.IO) { viewModel.repository.checkIfBusStopFavorite(currentBusStop.code) }
    favoriteMenuItem?.icon = ContextCompat.getDrawable(requireContext(), if (isFavorite) R.drawable.favorite_filled_icon else R.drawable.favorite_outline_icon)
}
