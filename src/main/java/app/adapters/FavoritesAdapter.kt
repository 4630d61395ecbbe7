/*
 * Shows favourite buses and favourite bus stops in one RecyclerView, picking a row layout from
 * each item's type ordinal. Bus rows show the next three buses' arrival times, load bars and
 * icons. Stop rows show the stop's name, code and road. Taps read the shared items list by adapter
 * position and go to FavoritesListener, and callers can read row data by position through
 * getBusStopCodeAt and getBusNumberAt. Because items is a public mutable list, a change to it
 * needs a matching notify call before RecyclerView asks for positions again.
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
import kotlinx.coroutines.Job
import app.bus.model.FavoriteDisplayInfo
import utils.ActivityUtils
import com.syleren.sgbuses.R
import com.syleren.sgbuses.data.BusStop
import java.util.Random

class FavoritesAdapter(var items: MutableList<FavoriteDisplayInfo>, private val context: Context, private val listener: FavoritesListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callbacks for row taps: onStopSelected gets a stop row's BusStop, and onBusClicked gets a
     * bus row's stop code, service number and first bus's origin stop code.
     */
    interface FavoritesListener {
        fun onStopSelected(busStop: BusStop)
        fun onBusClicked(busStopCode: String, busNumber: String, originCode: String): Job
    }

    inner class FavoriteBusViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val serviceNumberText: TextView = view.findViewById(R.id.serviceNumberTextView)
        val nextBusTimingText: TextView = view.findViewById(R.id.nextBusTimingTextView)
        val next2BusTimingText: TextView = view.findViewById(R.id.next2BusTimingTextView)
        val next3BusTimingText: TextView = view.findViewById(R.id.next3BusTimingTextView)
        val favoriteStopNameText: TextView = view.findViewById(R.id.favoriteBusStopNameTextView)
        val nextBusLoadBar: ProgressBar = view.findViewById(R.id.nextBusLoadBar)
        val next2BusLoadBar: ProgressBar = view.findViewById(R.id.next2BusLoadBar)
        val next3BusLoadBar: ProgressBar = view.findViewById(R.id.next3BusLoadBar)
        val wheelChairIcon: ImageView = view.findViewById(R.id.wheelChairImageView)
        val busTypeIcon: ImageView = view.findViewById(R.id.busTypeImageView)
        val foregroundLayout: ConstraintLayout = view.findViewById(R.id.viewForeground)
        val deleteLayout: ConstraintLayout = view.findViewById(R.id.deleteLayout)
        val remindersLayout: ConstraintLayout = view.findViewById(R.id.remindersLayout)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // As for stop rows, a stale or NO_POSITION index ends the tap with no callback.
            val bus = items.getOrNull(adapterPosition)?.bus ?: return
            listener.onBusClicked(bus.busStopCode, bus.busNumber, bus.firstBusInfo.originBusStopCode)
        }
    }

    inner class FavoriteStopViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val stopNameText: TextView = view.findViewById(R.id.busStopNameTextView)
        val stopCodeText: TextView = view.findViewById(R.id.busStopCodeTextView)
        val stopRoadText: TextView = view.findViewById(R.id.busStopRoadTextView)
        val foregroundLayout: ConstraintLayout = view.findViewById(R.id.viewForeground)
        val deleteRightLayout: ConstraintLayout = view.findViewById(R.id.deleteLayoutRight)
        val deleteLeftLayout: ConstraintLayout = view.findViewById(R.id.deleteLayoutLeft)

        init {
            view.setOnClickListener(this)
        }

        /**
         * getOrNull turns NO_POSITION (-1) into null, and a row whose item has no busStop also
         * ends without a callback.
         */
        override fun onClick(view: View) {
            val busStop = items.getOrNull(adapterPosition)?.busStop
            busStop?.let {
                listener.onStopSelected(busStop)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal is the view type, so the order of the type's constants decides the
        // layout: ordinal 0 inflates a bus row and every other ordinal a stop row.
        return items[position].type.ordinal
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 is a favourite bus, anything else a favourite bus stop
        return if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.favorite_list_item, parent, false)
            FavoriteBusViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.favorite_bus_stop_item, parent, false)
            FavoriteStopViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FavoriteBusViewHolder) {
            // A bus-type item without bus data returns before binding, so the recycled row keeps
            // whatever it last showed.
            val bus = items[position].bus ?: return
            // Destructuring follows the bus class's componentN order: the service number first,
            // the second component skipped, then the three upcoming buses' info.
            val (busNumber, _, firstBusInfo, secondBusInfo, thirdBusInfo) = bus
            holder.serviceNumberText.text = busNumber
            holder.favoriteStopNameText.text = items[position].bus?.busStopName
            setArrivalText(holder.nextBusTimingText, firstBusInfo.arrivalTime)
            setArrivalText(holder.next2BusTimingText, secondBusInfo.arrivalTime)
            setArrivalText(holder.next3BusTimingText, thirdBusInfo.arrivalTime)
            // INVISIBLE keeps the icon's space, so the row does not shift. Both branches are set
            // because holders are reused.
            if (firstBusInfo.feature == "WAB")
                holder.wheelChairIcon.visibility = View.VISIBLE
            else
                holder.wheelChairIcon.visibility = View.INVISIBLE
            holder.busTypeIcon.setImageResource(
                if (firstBusInfo.type == "DD") R.drawable.double_deck
                else R.drawable.single_deck
            )
            setLoadBar(holder.nextBusLoadBar, firstBusInfo.load)
            setLoadBar(holder.next2BusLoadBar, secondBusInfo.load)
            setLoadBar(holder.next3BusLoadBar, thirdBusInfo.load)
        } else if (holder is FavoriteStopViewHolder) {
            val busStop = items[position].busStop ?: return
            holder.stopNameText.text = busStop.name
            holder.stopCodeText.text = busStop.code
            holder.stopRoadText.text = busStop.road
            // A TextView only runs a marquee while selected, so the name is marked selected on
            // each bind.
            holder.stopNameText.isSelected = true
        }
    }

    /**
     * Bus rows give their stop's code and stop rows their own code; an item with neither gives an
     * empty string.
     */
    fun getBusStopCodeAt(position: Int) = items[position].bus?.busStopCode
        ?: items[position].busStop?.code ?: ""

    /**
     * Stop rows have no bus, so they return the fixed string "0SGB" instead of null.
     */
    fun getBusNumberAt(position: Int) = items[position].bus?.busNumber ?: "0SGB"

    /**
     * Maps a load code to a random progress value in a 15-wide band plus a colour: "LSD" gives 70
     * to 84 in fullLoad, "SDA" 40 to 54 in mediumLoad, "SEA" 10 to 24 in lowLoad, and anything
     * else 0 in darkFontColor. Rebinding the same row can therefore move the bar.
     */
    private fun setLoadBar(bar: ProgressBar, load: String) {
        val loadBar = when (load) {
            "LSD" -> Pair(Random().nextInt(15) + 70, R.color.fullLoad)
            "SDA" -> Pair(Random().nextInt(15) + 40, R.color.mediumLoad)
            "SEA" -> Pair(Random().nextInt(15) + 10, R.color.lowLoad)
            else -> Pair(0, R.color.darkFontColor)
        }
        bar.progress = loadBar.first
        bar.progressTintList = ContextCompat.getColorStateList(context, loadBar.second)
    }

    /**
     * The colour check reads the text back after formatting, so only a formatted result equal to
     * "Arr" turns neon green. Every other value resets to the theme's neutral colour, which also
     * clears green left on a recycled view.
     */
    private fun setArrivalText(view: TextView, time: String) {
        view.text = ActivityUtils.formatArrivalTime(time)
        if (view.text == "Arr")
            view.setTextColor(ContextCompat.getColor(context, R.color.neon_green))
        else
            view.setTextColor(ActivityUtils.getThemeColor(context, R.attr.neutralFontColor))
    }
}
