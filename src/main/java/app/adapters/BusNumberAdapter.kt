/*
 * Shows bus services as bus_number_list_item rows, each with the service number and up to two
 * "from to" route lines, one per direction. Rows are drawn from items, which stays null until
 * assigned, and getItemCount reports 0 until then. Taps on the two route lines go to two separate
 * click listener objects, each built with this adapter and the holder.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bus.model.BusNumberItem
import utils.ActivityUtils
import com.syleren.sgbuses.R
import kotlinx.coroutines.Job

class BusNumberAdapter(
        val context: Context,
        list: List<BusNumberItem>?,
        val listener: BusNumberAdapter.BusNumberListener)
    : RecyclerView.Adapter<BusNumberAdapter.BusNumberViewHolder>() {

    // Starts empty; the list passed to the constructor is not used
    var items: List<BusNumberItem>? = null

    interface BusNumberListener {
        fun onBusNumberClick(serviceNo: String?, busStopCode: String?): Job
    }

    inner class BusNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var busNumberText: TextView = view.findViewById(R.id.busNumberTextView)
        var clockwiseText: TextView = view.findViewById(R.id.clockwiseTextView)
        var counterClockwiseText: TextView = view.findViewById(R.id.counterClockwiseTextView)
        var toFromDivider: View = view.findViewById(R.id.toFromDivider)

        init {
            clockwiseText.setOnClickListener(ItemClickListener(this@BusNumberAdapter, this))
            counterClockwiseText.setOnClickListener(ArrivalClickListener(this@BusNumberAdapter, this))
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: BusNumberViewHolder, position: Int) {
        // The !! relies on items being non-null whenever a row is bound; getItemCount returning 0
        // for null keeps binds from happening before then. Destructuring is positional over
        // BusNumberItem's components.
        val (serviceNo, fromBusStopClockwise, toBusStopClockwise, fromBusStopCounter, toBusStopCounter) = items!![position]

        holder.busNumberText.text = serviceNo
        holder.clockwiseText.text = "${ActivityUtils.stripBusStopName(fromBusStopClockwise)} to ${ActivityUtils.stripBusStopName(toBusStopClockwise)}"
        holder.clockwiseText.isSelected = true

        // An empty counter-direction origin hides the second line and its divider. The else branch
        // must set both back to VISIBLE because a recycled holder may have been hidden by an
        // earlier row.
        if (fromBusStopCounter.isEmpty()) {
            holder.counterClockwiseText.visibility = View.GONE
            holder.toFromDivider.visibility = View.GONE
        } else {
            holder.toFromDivider.visibility = View.VISIBLE
            holder.counterClockwiseText.visibility = View.VISIBLE
            holder.counterClockwiseText.text = "${ActivityUtils.stripBusStopName(fromBusStopCounter)} to ${ActivityUtils.stripBusStopName(toBusStopCounter)}"
        }
        // Both lines are marked selected on every bind, which a TextView needs before marquee
        // ellipsizing will scroll.
        holder.counterClockwiseText.isSelected = true
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusNumberViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.bus_number_list_item, parent, false)
        return BusNumberViewHolder(view)
    }

}
