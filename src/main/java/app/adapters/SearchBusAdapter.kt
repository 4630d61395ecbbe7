/*
 * Shows a single-type list of bus service numbers, one text row each. Clicks go through an
 * ItemClickListener built from the adapter and holder and set once when the holder is created.
 * updateResultsFound replaces the list.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleren.sgbuses.R

class SearchBusAdapter(private val context: Context, var busNumbers: List<String>, val listener: SearchBusListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SearchBusListener {
        fun onBusNumberClicked(busNumber: String)
    }

    inner class SearchBusViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val busNumberText: TextView = view.findViewById(R.id.searchBusNumberTextView)

        init {
            view.setOnClickListener(ItemClickListener(this@SearchBusAdapter, this))
        }
    }

    /**
     * Shows bus numbers in place of the current rows.
     */
    fun updateResultsFound(results: List<String>) {
        busNumbers = results
        // The new list is not diffed against the old one, so all rows are refreshed at once.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = busNumbers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.search_bus_item, parent, false)
        return SearchBusViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as SearchBusViewHolder
        // Each row shows the service number string at its position as it stands.
        itemHolder.busNumberText.text = busNumbers[position]
    }
}
