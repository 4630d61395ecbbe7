/*
 * Binds a list of Bus arrivals to bus_list_item rows. Each row shows the service number, an
 * optional destination, three arrival times with load bars, and wheelchair and deck icons taken
 * from the first arrival. onBindViewHolder reads each Bus by position and passes the times and
 * load codes to setArrivalText and setLoadIndicator, which style single views. Tapping a row calls
 * onBusSelected on the listener. buses is a var that is read on every bind and click, so replacing
 * it changes what the rows show.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.bus.model.BusLoadStatus
import utils.ActivityUtils
import com.syleren.sgbuses.R
import com.syleren.sgbuses.data.Bus
import java.util.Random

class BusListAdapter(
        var buses: List<Bus>,
        val context: Context,
        val listener: BusListAdapter.BusListListener,
        val showDestinations: Boolean) : RecyclerView.Adapter<BusListAdapter.BusListViewHolder>() {

    interface BusListListener {
        fun onBusSelected(serviceNumber: String, stopCode: String)
    }

    inner class BusListViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val serviceNumberText: TextView = view.findViewById(R.id.serviceNumberTextView)
        val destinationText: TextView = view.findViewById(R.id.destinationBusStopName)

        val nextBusText: TextView = view.findViewById(R.id.nextBusTimingTextView)
        val next2BusText: TextView = view.findViewById(R.id.next2BusTimingTextView)
        val next3BusText: TextView = view.findViewById(R.id.next3BusTimingTextView)

        val nextBusLoad: ProgressBar = view.findViewById(R.id.nextBusLoadBar)
        val next2BusLoad: ProgressBar = view.findViewById(R.id.next2BusLoadBar)
        val next3BusLoad: ProgressBar = view.findViewById(R.id.next3BusLoadBar)

        val wheelchairImage: ImageView = view.findViewById(R.id.wheelChairImageView)
        val busTypeImage: ImageView = view.findViewById(R.id.busTypeImageView)

        val viewForeground: ConstraintLayout = view.findViewById(R.id.viewForeground)
        val remindersLayout: ConstraintLayout = view.findViewById(R.id.remindersLayout)
        val favoritesLayout: ConstraintLayout = view.findViewById(R.id.favoritesLayout)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // getOrNull returns null for NO_POSITION (-1) or for an index past the end of a
            // replaced list, so such a tap is ignored instead of throwing.
            val bus = buses.getOrNull(adapterPosition) ?: return
            listener.onBusSelected(bus.busNumber, bus.firstBusInfo.originBusStopCode)
        }
    }

    override fun getItemCount() = buses.size

    override fun onBindViewHolder(holder: BusListViewHolder, position: Int) {
        val bus = buses[position]
        // Destructuring is positional, so it follows the order of Bus's component functions; the
        // second one is skipped.
        val (busNumber, _, firstBusInfo, secondBusInfo, thirdBusInfo) = bus

        holder.serviceNumberText.text = busNumber
        // Without showDestinations, "To ..." appears only when another entry has the same
        // busNumber, for example two rows of one service going to different stops; a lone entry
        // gets an empty string.
        holder.destinationText.text = if (!showDestinations) {
            if (buses.filter { it.busNumber == bus.busNumber }.size > 1) {
                "To ${bus.destinationBusStopName}"
            } else ""
        } else "To ${bus.destinationBusStopName}"

        setArrivalText(holder.nextBusText, firstBusInfo.arrivalTime)
        setArrivalText(holder.next2BusText, secondBusInfo.arrivalTime)
        setArrivalText(holder.next3BusText, thirdBusInfo.arrivalTime)

        // Only the first arrival sets both icons. INVISIBLE rather than GONE keeps the icon's
        // space in the row.
        holder.wheelchairImage.visibility = if (firstBusInfo.feature == "WAB") View.VISIBLE else View.INVISIBLE
        holder.busTypeImage.setImageResource(if (firstBusInfo.type == "DD") R.drawable.double_deck else R.drawable.single_deck)

        setLoadIndicator(holder.nextBusLoad, firstBusInfo.load)
        setLoadIndicator(holder.next2BusLoad, secondBusInfo.load)
        setLoadIndicator(holder.next3BusLoad, thirdBusInfo.load)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BusListViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.bus_list_item, parent, false)
        return BusListViewHolder(view)
    }

    /**
     * Set the progress and tint colour of
     * the progress bar based on [load] passed
     */
    fun setLoadIndicator(bar: ProgressBar, load: String) {

        // nextInt(15) gives 0 to 14, so "SEA" yields 10–24, "SDA" 40–54 and "LSD" 70–84. Any other
        // code gives an empty bar in darkFontColor. A new random value is drawn on each bind.
        val (randomLoad, color) = when (load) {
            "SEA" -> BusLoadStatus(Random().nextInt(15) + 10, R.color.lowLoad)
            "SDA" -> BusLoadStatus(Random().nextInt(15) + 40, R.color.mediumLoad)
            "LSD" -> BusLoadStatus(Random().nextInt(15) + 70, R.color.fullLoad)
            else -> BusLoadStatus(0, R.color.darkFontColor)
        }

        bar.progress = randomLoad
        bar.progressTintList = ContextCompat.getColorStateList(context, color)
    }

    /**
     * If the formatted arrival time is "Arr", then set text color to [R.color.neon_green]
     */
    fun setArrivalText(view: TextView, arrivalTime: String) {

        // The colour check tests the formatted text, not arrivalTime, so it relies on
        // formatArrivalTime returning exactly "Arr".
        view.text = ActivityUtils.formatArrivalTime(arrivalTime)

        if (view.text == "Arr")
            view.setTextColor(ContextCompat.getColor(context, R.color.neon_green))
        else
            view.setTextColor(ActivityUtils.getThemeColor(context, R.attr.neutralFontColor))
    }
}
