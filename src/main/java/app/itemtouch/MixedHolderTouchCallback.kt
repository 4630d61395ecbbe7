/*
 * Handles gestures on lists that mix bus list rows with favourite bus and favourite stop rows.
 * Each method finds the foreground by trying casts in a fixed order: BusListViewHolder, then
 * FavoriteBusViewHolder, then FavoriteStopViewHolder. A ClassCastException moves it on to the next
 * cast, and a holder of any other type throws from the last one. onChildDraw lifts the foreground
 * above the other children once per gesture and saves the old elevation in a view tag. clearView
 * restores that elevation, clears the tag and zeroes the translation. Selection chooses which
 * background layout shows, and swipes go to SettleListener with the position read at swipe time.
 */
package app.itemtouch

import android.graphics.Canvas
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BusListAdapter
import app.adapters.FavoritesAdapter
import com.syleren.sgbuses.R

class MixedHolderTouchCallback(dragDirs: Int,
                               swipeDirs : Int,
                               private val settleListener: SettleListener) :
		ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

	override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {

		// The order of the casts decides which field is read; the steps below use only the view's
		// tag, elevation and translation.
		val view =
				try {
					(viewHolder as BusListAdapter.BusListViewHolder).viewForeground
				} catch (e: ClassCastException) {
					try {
						(viewHolder as FavoritesAdapter.FavoriteBusViewHolder).foregroundLayout
					} catch (e: ClassCastException) {
						(viewHolder as FavoritesAdapter.FavoriteStopViewHolder).foregroundLayout
					}
				}
		val tag = view.getTag(R.id.item_touch_helper_previous_elevation)
		if (tag is Float) {
			ViewCompat.setElevation(view, tag)
		}
		view.setTag(R.id.item_touch_helper_previous_elevation, null)

		view.translationX = 0f
		view.translationY = 0f
	}

	override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
		// The position is read when the swipe completes and is passed to the listener with the
		// holder and the direction.
		settleListener.onItemSettled(viewHolder, direction, viewHolder.adapterPosition)
	}

	override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
					dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {

		val view =
				try {
					(viewHolder as BusListAdapter.BusListViewHolder).viewForeground
				} catch (e: ClassCastException) {
					try {
						(viewHolder as FavoritesAdapter.FavoriteBusViewHolder).foregroundLayout
					} catch (e: ClassCastException) {
						(viewHolder as FavoritesAdapter.FavoriteStopViewHolder).foregroundLayout
					}
				}

		// Skips the lift once a tag is set, so later frames of a gesture keep the first saved
		// elevation. For example, other children at 1 and 6 lift the row to 7.
		if (isCurrentlyActive && view.getTag(R.id.item_touch_helper_previous_elevation) == null) {
			val originalElevation = ViewCompat.getElevation(view)
			var maxElevation = 0f

			val childCount = recyclerView.childCount

			for (i in 0 until childCount) {
				val child = recyclerView.getChildAt(i)
				if (child == view) {
					continue
				}
				val elevation = ViewCompat.getElevation(child)
				if (elevation > maxElevation) {
					maxElevation = elevation
				}
			}
			ViewCompat.setElevation(view, maxElevation + 1f)
			view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation)
		}

		view.translationX = dX
		view.translationY = dY
	}

	override fun onChildDrawOver(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
	                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {

		// The casts only check the holder's type; nothing is drawn over the row.
		try {
			viewHolder as BusListAdapter.BusListViewHolder
		} catch (e: ClassCastException) {
			try {
				viewHolder as FavoritesAdapter.FavoriteBusViewHolder
			} catch (e: ClassCastException) {
				viewHolder as FavoritesAdapter.FavoriteStopViewHolder
			}
		}
	}

	override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

		viewHolder?.let {
			// Bus list rows and favourite bus rows show reminders, and stop rows show the left
			// delete layout.
			try {
				// For bus list rows this is the reverse of ElevatingTouchCallback, which hides
				// reminders and shows favourites on selection.
				viewHolder as BusListAdapter.BusListViewHolder
				viewHolder.remindersLayout.visibility = View.VISIBLE
				viewHolder.favoritesLayout.visibility = View.GONE
			} catch (e: ClassCastException) {
				try {
					viewHolder as FavoritesAdapter.FavoriteBusViewHolder
					// MultiHolderTouchCallback does the reverse for both favourite holder types:
					// it shows deleteLayout and deleteRightLayout.
					viewHolder.deleteLayout.visibility = View.GONE
					viewHolder.remindersLayout.visibility = View.VISIBLE
				} catch (e: ClassCastException) {
					viewHolder as FavoritesAdapter.FavoriteStopViewHolder
					viewHolder.deleteRightLayout.visibility = View.GONE
					viewHolder.deleteLeftLayout.visibility = View.VISIBLE
				}
			}
		}
	}

	/**
	 * Every move is accepted without touching the adapter.
	 */
	override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = true

	interface SettleListener {
		fun onItemSettled(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
	}
}
