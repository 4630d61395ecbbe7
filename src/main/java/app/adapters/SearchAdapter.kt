/*
 * Shows search results as section titles and bus stop rows, with each SearchResult's kind picking
 * the row type. TITLE items use view type 2 and every other kind uses type 1. onCreateViewHolder
 * and onBindViewHolder branch on those same numbers, so all three must stay in step. Tapping a
 * stop row sends its stop code to SearchListener, and updateResultsFound swaps in a new list.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bus.model.SearchResult
import com.syleren.sgbuses.R
import com.syleren.sgbuses.data.ListItemKind
import kotlinx.coroutines.Job

class SearchAdapter(private val context: Context, var items: List<SearchResult>, private val listener: SearchListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SearchListener {
        fun onStopCodeClicked(code: String): Job
    }

    inner class SearchTitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.searchTitleTextView)
    }

    /**
     * Stop rows reuse the favourite bus stop layout. Title rows have no click listener, so only
     * these rows report taps.
     */
    inner class SearchStopViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val nameText: TextView = view.findViewById(R.id.busStopNameTextView)
        val codeText: TextView = view.findViewById(R.id.busStopCodeTextView)
        val roadText: TextView = view.findViewById(R.id.busStopRoadTextView)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val busStop = items[adapterPosition].busStop
            busStop?.let {
                listener.onStopCodeClicked(busStop.code)
            }
        }
    }

    /**
     * Shows results in place of the current rows.
     */
    fun updateResultsFound(results: List<SearchResult>) {
        items = results
        // The whole list is replaced without a diff, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            ListItemKind.TITLE -> 2
            else -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only view type 1 inflates a stop row; 2 and any other number inflate a title row.
        return if (viewType == 1) {
            val view = LayoutInflater.from(context).inflate(R.layout.favorite_bus_stop_item, parent, false)
            SearchStopViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.search_title_item, parent, false)
            SearchTitleViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 2) {
            val itemHolder = holder as SearchTitleViewHolder
            // A null title shows as empty text rather than keeping a recycled row's old title.
            itemHolder.titleText.text = items[position].title ?: ""
        } else {
            val itemHolder = holder as SearchStopViewHolder
            val stop = items[position].busStop
            // A stop row with no busStop is left unbound.
            stop?.let {
                itemHolder.codeText.text = stop.code
                itemHolder.nameText.text = stop.name
                itemHolder.roadText.text = stop.road
            }
        }
    }
}
