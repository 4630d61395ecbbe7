/*
 * Handles gestures on a list of favourite bus and favourite stop rows, choosing each holder's
 * foreground layout with a type check. For holders of any other type, clearView, onChildDraw,
 * onChildDrawOver and onSelectedChanged return early rather than throwing. onChildDraw lifts the
 * foreground above the other children once per gesture and saves the original elevation in a view
 * tag. clearView restores that elevation, clears the tag and resets the translation. On selection,
 * bus rows show their delete layout and stop rows their right delete layout.
 */
package app.itemtouch

import android.graphics.Canvas
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.adapters.FavoritesAdapter
import com.syleren.sgbuses.R

class MultiHolderTouchCallback(dragDirs: Int,
                               swipeDirs : Int,
                               private val swipeListener: SwipeListener) :
        ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {

        // Both branches read a field named foregroundLayout, but from different holder types, so
        // the when picks it per type; any other holder leaves the view untouched.
        val view = when (viewHolder) {
            is FavoritesAdapter.FavoriteBusViewHolder -> viewHolder.foregroundLayout
            is FavoritesAdapter.FavoriteStopViewHolder -> viewHolder.foregroundLayout
            else -> return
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
        // There is no type check here, so the listener receives swipes from any holder type.
        swipeListener.onItemSwiped(viewHolder, direction, viewHolder.adapterPosition)
    }

    override fun onChildDraw(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                    dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {

        val view = when (viewHolder) {
            is FavoritesAdapter.FavoriteBusViewHolder -> viewHolder.foregroundLayout
            is FavoritesAdapter.FavoriteStopViewHolder -> viewHolder.foregroundLayout
            else -> return
        }

        // The first active frame finds no tag, saves the original elevation and raises the row;
        // later frames see the tag and only translate. For example, other children at 0, 2 and 8
        // give 9.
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

        // Translating only the foreground leaves the rest of the item view where it is while the
        // finger moves.
        view.translationX = dX
        view.translationY = dY
    }

    override fun onChildDrawOver(canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                                 dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {

        // Both branches are empty, so this only checks the type and draws nothing.
        when (viewHolder) {
            is FavoritesAdapter.FavoriteBusViewHolder -> {

            }
            is FavoritesAdapter.FavoriteStopViewHolder -> {

            }
            else -> return
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {

        viewHolder?.let {
            // This is the opposite of MixedHolderTouchCallback, which hides deleteLayout for bus
            // rows and shows deleteLeftLayout for stop rows.
            when (viewHolder) {
                is FavoritesAdapter.FavoriteBusViewHolder -> {
                    viewHolder.deleteLayout.visibility = View.VISIBLE
                    viewHolder.remindersLayout.visibility = View.GONE
                }
                is FavoritesAdapter.FavoriteStopViewHolder -> {
                    viewHolder.deleteRightLayout.visibility = View.VISIBLE
                    viewHolder.deleteLeftLayout.visibility = View.GONE
                }
                else -> return
            }
        }
    }

    /**
     * Accepts every move and leaves the adapter unchanged.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = true

    interface SwipeListener {
        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }
}
