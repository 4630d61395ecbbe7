/*
 * Lists nearby bus stops from a pair that holds the stop list and a map from stop code to
 * distance, with one row layout for every stop. Row taps pass the stop's code to NearbyListener.
 * The locate icon gets a BusStopItemClickListener built from the adapter and holder. A null stop
 * list shows no rows.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syleren.sgbuses.R
import com.syleren.sgbuses.data.BusStop
import kotlinx.coroutines.Job

class NearbyAdapter(
        private val context: Context,
        var nearbyResult: Pair<List<BusStop>?, HashMap<String, Double>?>,
        val listener: NearbyListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface NearbyListener {
        fun onBusStopClick(busStopCode: String): Job
        fun onStopClicked(stop: BusStop?)
    }

    inner class NearbyViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val codeText: TextView = view.findViewById(R.id.nearbyCodeTextView)
        val nameText: TextView = view.findViewById(R.id.nearbyNameTextView)
        val roadText: TextView = view.findViewById(R.id.nearbyRoadTextView)
        val distanceText: TextView = view.findViewById(R.id.nearbyDistanceTextView)
        val locateIcon: ImageView = view.findViewById(R.id.locateImageView)

        init {
            view.setOnClickListener(this)
            locateIcon.setOnClickListener(BusStopItemClickListener(this@NearbyAdapter, this))
        }

        override fun onClick(view: View) {
            val busStop = nearbyResult.first
                ?.getOrNull(adapterPosition)
            // A tap that finds no stop, for example at NO_POSITION, still calls the listener, with
            // an empty code.
            val code = busStop?.code ?: ""
            listener.onBusStopClick(code)
        }
    }

    /**
     * Returning 0 for a null list means onBindViewHolder's non-null assertion is only reached when
     * stops exist.
     */
    override fun getItemCount(): Int = nearbyResult.first?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.nearby_list_item, parent, false)
        return NearbyViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as NearbyViewHolder

        val stop = nearbyResult.first!![position]
        itemHolder.codeText.text = stop.code
        itemHolder.nameText.text = stop.name
        itemHolder.roadText.text = stop.road

        val distance = nearbyResult.second?.get(stop.code) ?: 0.0
        // A missing or non-positive distance shows "Far ". Otherwise the value is multiplied by
        // 1000 and its text cut to six characters, so 0.1234567 becomes "123.4567" and then
        // "123.45 m", truncated rather than rounded.
        val distanceStr: String = if (distance <= 0) {
            "Far "
        } else {
            (distance.times(1000)).toString().take(6) + " m"
        }
        itemHolder.distanceText.text = distanceStr
        itemHolder.nameText.isSelected = true
    }
}
