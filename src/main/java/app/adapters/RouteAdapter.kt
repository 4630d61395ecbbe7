/*
 * Lists the stops of a route as route_list_item rows. Each row shows the name, road, stop code,
 * distance and an MRT icon for names ending in " Int" or containing " Stn ", ignoring case. It
 * also shows either a cached next-bus time or a refresh button. This adapter only reads
 * arrivalCache, which is keyed by stop code. Tapping the time or the refresh icon asks the
 * listener for timing with the stop code and row position. highlightedRoute names one stop whose
 * row flashes the next time it is bound.
 */
package app.adapters

import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.bus.model.RouteItem
import utils.ActivityUtils
import com.syleren.sgbuses.R
import kotlinx.coroutines.Job

class RouteAdapter(
        list: List<RouteItem>?,
        val context: Context,
        val listener: RouteListener)
    : RecyclerView.Adapter<RouteAdapter.RouteViewHolder>() {

    // Starts empty; the list passed to the constructor is not used
    var routes: List<RouteItem>? = null

    /**
     * A key whose value is null still counts as cached: the row shows the time view with empty
     * text instead of the refresh button.
     */
    val arrivalCache = HashMap<String, String?>()
    var highlightedRoute: String? = null

    interface RouteListener {
        fun onRouteItemClick(busStopCode: String): Job
        fun onGetTimingClick(busStopCode: String, position: Int): Job
    }

    inner class RouteViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val stopNameText: TextView = view.findViewById(R.id.busStopNameTextView)
        val roadNameText: TextView = view.findViewById(R.id.roadNameTextView)
        val stopCodeText: TextView = view.findViewById(R.id.busStopCodeTextView)
        val distanceText: TextView = view.findViewById(R.id.distanceTextView)
        val nextBusText: TextView = view.findViewById(R.id.nextBusTextView)
        val refreshImage: ImageView = view.findViewById(R.id.refreshImageView)
        val mrtImage: ImageView = view.findViewById(R.id.mrtStationImageView)

        init {
            // Row taps go to a BusStopClickListener, while the time text and the refresh icon
            // share this holder's onClick.
            view.setOnClickListener(BusStopClickListener(this@RouteAdapter, this))

            nextBusText.setOnClickListener(this)
            refreshImage.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // The stop code and position are read at tap time, so they match the row as currently
            // bound.
            listener.onGetTimingClick(routes!![adapterPosition].busStopCode, adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return routes?.size ?: 0
    }

    override fun onBindViewHolder(holder: RouteViewHolder, position: Int) {
        // A null routes list binds nothing.
        val route = routes?.get(position) ?: return

        val stopCode = route.busStopCode
        val stopName = route.name
        val roadName = route.road
        val distance = route.distance

        holder.stopNameText.text = stopName
        holder.stopNameText.isSelected = true
        holder.roadNameText.text = roadName
        holder.stopCodeText.text = stopCode
        holder.distanceText.text = "$distance km"

        // Check if bus stop has a MRT station

        if (stopName.endsWith(" Int", true) || stopName.contains(" Stn ", true)) holder.mrtImage.visibility = View.VISIBLE
        else holder.mrtImage.visibility = View.GONE

        // Show the cached arrival time for this stop, or the refresh button if there is none
        if (arrivalCache.containsKey(stopCode)) {
            var arrivalTime = arrivalCache[stopCode]
            // "5" becomes "5 min", while "Arr" and null are left as they are.
            if (arrivalTime != null && arrivalTime != "Arr") arrivalTime += " min"
            holder.nextBusText.visibility = View.VISIBLE
            holder.refreshImage.visibility = View.GONE
            holder.nextBusText.text = arrivalTime
        } else {
            holder.refreshImage.visibility = View.VISIBLE
            holder.nextBusText.visibility = View.GONE
        }

        val highlightedStopCode = highlightedRoute

        // The flash fires only once, because highlightedRoute is cleared right after, so later
        // rebinds of the same row don't replay it.
        if (highlightedStopCode != null && stopCode == highlightedStopCode) {

            val colorAnim = ValueAnimator.ofArgb(ActivityUtils.getThemeColor(context,
                    R.attr.cardBackgroundColor),
                    ContextCompat.getColor(context, R.color.hintColor))
            // The colour runs from the card background to hintColor and back. At 200 ms with
            // repeatCount 5 it plays 6 legs, about 1.2 s, and an even number of reversing legs
            // ends on the card background.
            colorAnim.duration = 200L
            colorAnim.repeatMode = ValueAnimator.REVERSE
            colorAnim.repeatCount = 5
            colorAnim.addUpdateListener(ValueAnimationListener(holder))
            colorAnim.start()

            highlightedRoute = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.route_list_item, parent, false)
        return RouteViewHolder(view)
    }
}
