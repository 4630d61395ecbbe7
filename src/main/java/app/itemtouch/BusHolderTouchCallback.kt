/*
 * Lifts a swiped or dragged reminder row above its neighbours, moves only its foreground layout,
 * and hands swipes to a JobProvider. While a gesture is active, onChildDraw raises the foreground
 * one step above the highest other child and stores the old elevation in a view tag. clearView
 * restores that elevation, clears the tag and resets the translation. The tag is the shared state:
 * its absence is what lets the raise happen once per gesture. Every method casts the holder to
 * ReminderAdapter.ReminderViewHolder, so any other holder type throws ClassCastException.
 */
package app.itemtouch

import android.graphics.Canvas
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapters.ReminderAdapter
import com.syleren.sgbuses.R
import kotlinx.coroutines.Job

class BusHolderTouchCallback(dragDirs: Int,
                             swipeDirs: Int,
                             private val jobListener: JobProvider) :
        ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // Restores only if a Float was stored by onChildDraw; clearing the tag afterwards lets the
        // next gesture capture a fresh original elevation.
        val view = (viewHolder as ReminderAdapter.ReminderViewHolder).foregroundLayout
        val tag = view.getTag(R.id.item_touch_helper_previous_elevation)
        if (tag is Float) {
            ViewCompat.setElevation(view, tag)
        }
        view.setTag(R.id.item_touch_helper_previous_elevation, null)

        view.translationX = 0f
        view.translationY = 0f
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The position is adapterPosition read when the swipe completes; the Job the provider
        // returns is dropped here.
        jobListener.onSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {

        val view = (viewHolder as ReminderAdapter.ReminderViewHolder).foregroundLayout

        // The null-tag check limits the raise to the first active frame; without it the saved
        // original would be overwritten by the raised value. maxElevation starts at 0, so other
        // children at 2 and 4 give 5, and the result is never below 1.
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

        // Moving the foreground rather than the whole item view leaves the rest of the item view
        // in place while the finger moves.
        view.translationX = dX
        view.translationY = dY
    }

    override fun onChildDrawOver(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                 dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        viewHolder as ReminderAdapter.ReminderViewHolder
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

        viewHolder?.let {
            viewHolder as ReminderAdapter.ReminderViewHolder
        }
    }

    /**
     * Returning true reports every move as accepted without changing the adapter.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = true

    interface JobProvider {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int): Job
    }
}
