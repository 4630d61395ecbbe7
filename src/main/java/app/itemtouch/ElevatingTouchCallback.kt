/*
 * Applies the same lift-and-translate handling to bus list rows, casting every holder to
 * BusListAdapter.BusListViewHolder and moving its viewForeground. onChildDraw raises the
 * foreground above all other RecyclerView children once per gesture and keeps the original
 * elevation in a view tag, which clearView restores and clears. When a row is selected, its
 * reminders layout is hidden and its favourites layout shown. Swipes go to MoveListener.onMoved
 * with the position read at swipe time.
 */
package app.itemtouch

import android.graphics.Canvas
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BusListAdapter
import com.syleren.sgbuses.R

class ElevatingTouchCallback(dragDirs: Int,
                             swipeDirs: Int,
                             private val moveListener: MoveListener) :
		ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

	override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
		val view = (viewHolder as BusListAdapter.BusListViewHolder).viewForeground
		val tag = view.getTag(R.id.item_touch_helper_previous_elevation)
		if (tag is Float) {
			ViewCompat.setElevation(view, tag)
		}
		view.setTag(R.id.item_touch_helper_previous_elevation, null)

		view.translationX = 0f
		view.translationY = 0f
	}

	override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
		// Despite the listener's name, this fires for a completed swipe; onMove below never calls
		// the listener.
		moveListener.onMoved(viewHolder, direction, viewHolder.adapterPosition)
	}

	override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
	                         dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {

		val view = (viewHolder as BusListAdapter.BusListViewHolder).viewForeground

		// With other children at 0 and 3, the row goes to 4; because maxElevation starts at 0, the
		// raised value is at least 1.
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

	override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
		viewHolder as BusListAdapter.BusListViewHolder
	}

	override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
		// ItemTouchHelper also calls this with a null holder when a gesture ends, and the safe
		// call skips that case.
		viewHolder?.let {
			viewHolder as BusListAdapter.BusListViewHolder
			// MixedHolderTouchCallback sets these two layouts the other way round, so which one
			// shows depends on the callback that is attached.
			viewHolder.remindersLayout.visibility = View.GONE
			viewHolder.favoritesLayout.visibility = View.VISIBLE
		}
	}

	override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = true

	interface MoveListener {
		fun onMoved(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
	}

}
