/*
 * Binds a list of card transactions to a RecyclerView that mixes date rows and transaction rows.
 * Each row's view type is the ordinal of its transaction mode. Ordinal 0 gets the date layout and
 * every other ordinal gets the transaction layout, so getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on this mapping. Transaction rows show a time or time range, a fare
 * coloured by its sign and labels that depend on the mode. MRT rows look up both station codes in
 * MrtStationRegistry and inflate one coloured tag per station code. Tapping a transaction row
 * passes that row's transaction to the listener.
 */
package app.adapters

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.syleren.sgbuses.R
import utils.ActivityUtils
import talritix.card.TalriTixTransaction
import talritix.card.MrtStationRegistry

/**
 * The adapter reads transactions by position each time it binds a row or handles a click, so a
 * reassigned list only shows up in rows bound after the change.
 */
class TransactionAdapter(val context: Context, var transactions: List<TalriTixTransaction>, val listener: OnTransactionClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun interface OnTransactionClickListener {
        fun onTransactionClick(item: TalriTixTransaction)
    }

    /**
     * For example, an MRT transaction returns MRT's ordinal as its view type. Only ordinal 0 picks
     * the date layout in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return transactions[position].mode.ordinal
    }

    override fun getItemCount(): Int {
        return transactions.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast depends on onCreateViewHolder having built a DateViewHolder for view type 0.
        // For such rows only fromTimeStamp is used, as the date.
        if (holder.itemViewType == 0) {
            val dateHolder = holder as DateViewHolder
            val dateTransaction = transactions[position]
            dateHolder.dateTextView.text = ActivityUtils.formatDate(dateTransaction.fromTimeStamp, true)
        } else {
            val transactionHolder = holder as TransactionViewHolder

            val transaction = transactions[position]


            // A toTimeStamp of -1 means the transaction has no end time, so only the start time is
            // shown. Any other value gives "start - end".
            if (transaction.toTimeStamp == -1L) {
                transactionHolder.timeTextView.text = ActivityUtils.formatTime(transaction.fromTimeStamp)
            } else {
                transactionHolder.timeTextView.text = ActivityUtils.formatTime(transaction.fromTimeStamp) + " - " + ActivityUtils.formatTime(transaction.toTimeStamp)
            }

            // A zero fare gets a second line reading "TRF" under the formatted amount.
            if (transaction.fare == 0) {
                transactionHolder.fareTextView.text = ActivityUtils.formatFare(transaction.fare) + "\nTRF"
            } else {
                transactionHolder.fareTextView.text = ActivityUtils.formatFare(transaction.fare)
            }

            // The colour comes from the fare's sign: positive is neon green, negative is the
            // deduction colour and zero is the theme's neutral font colour. For example, a fare of
            // -150 is drawn in the deduction colour. Every branch sets a colour, so a recycled row
            // never keeps the previous row's colour.
            if (transaction.fare > 0) transactionHolder.fareTextView.setTextColor(ContextCompat.getColor(context, R.color.neon_green)) else if (transaction.fare < 0) transactionHolder.fareTextView.setTextColor(
                ContextCompat.getColor(
                    context, R.color.transaction_deduction
                )
            ) else transactionHolder.fareTextView.setTextColor(ActivityUtils.resolveThemeColor(context, R.attr.neutralFontColor))

            // These views start hidden on every bind and only the MRT branch shows them again, so
            // a recycled MRT row cannot leave them visible on a bus or top-up row.
            transactionHolder.fromLabel.visibility = View.GONE
            transactionHolder.toLabel.visibility = View.GONE
            transactionHolder.toTextView.visibility = View.GONE

            // Set mode icon and name
            when (transaction.mode) {
                TalriTixTransaction.TransactionMode.TOPUP -> {
                    transactionHolder.modeTextView.text = context.getString(R.string.top_up)
                    transactionHolder.modeImageView.setImageResource(R.drawable.topup_icon)

                    transactionHolder.fromTextView.text = context.getString(R.string.top_up)
                }

                TalriTixTransaction.TransactionMode.MRT -> {
                    transactionHolder.modeImageView.setImageResource(R.drawable.mrt_transaction_icon)
                    transactionHolder.modeTextView.text = context.getString(R.string.mrt)

                    // Create MRT tags for each station using station code
                    transactionHolder.fromLabel.visibility = View.VISIBLE
                    transactionHolder.toLabel.visibility = View.VISIBLE
                    transactionHolder.toTextView.visibility = View.VISIBLE

                    // The registry maps station codes to stations, and transaction.from and
                    // transaction.to are used as keys into it.
                    val stations = MrtStationRegistry.getStations()
                    // If either station code is missing from the registry, binding returns here
                    // with no tags and unknown station names, not those of the holder's last row.
                    transactionHolder.fromMrtTagsLayout.removeAllViews()
                    transactionHolder.toMrtTagsLayout.removeAllViews()
                    transactionHolder.fromTextView.text = context.getString(R.string.unknown)
                    transactionHolder.toTextView.text = context.getString(R.string.unknown)
                    val fromStation = stations[transaction.from] ?: return
                    val toStation = stations[transaction.to] ?: return

                    // addMrtTags also clears its layout before adding tags, so the removeAllViews
                    // calls above matter only on the early-return path.
                    transactionHolder.addMrtTags(transactionHolder.fromMrtTagsLayout, fromStation.tags)
                    transactionHolder.addMrtTags(transactionHolder.toMrtTagsLayout, toStation.tags)

                    transactionHolder.fromTextView.text = fromStation.name
                    transactionHolder.toTextView.text = toStation.name
                }

                TalriTixTransaction.TransactionMode.BUS -> {
                    transactionHolder.modeImageView.setImageResource(R.drawable.bus_transaction_icon)
                    transactionHolder.modeTextView.text = context.getString(R.string.bus)

                    // Bus rows show the from value after "Bus ", and their to fields stay hidden.
                    transactionHolder.fromTextView.text = "Bus ${transaction.from}"
                }

                else -> {
                    // Any mode not matched above gets the generic label, the generic icon and an
                    // unknown origin.
                    transactionHolder.modeTextView.text = context.getString(R.string.other)
                    transactionHolder.modeImageView.setImageResource(R.drawable.other_icon)
                    transactionHolder.fromTextView.text = context.getString(R.string.unknown)
                }
            }
        }
    }

    /**
     * View type 0 inflates the date layout and any other value inflates the transaction layout,
     * which matches the casts in onBindViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(context).inflate(R.layout.transaction_date_item, parent, false)
            DateViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.transaction_list_item, parent, false)
            TransactionViewHolder(view)
        }
    }

    /**
     * Each field is looked up once when the view is inflated and then reused on every bind of this
     * holder.
     */
    inner class TransactionViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val modeImageView: ImageView = itemView.findViewById(R.id.transactionModeImageView)
        val timeTextView: TextView = itemView.findViewById(R.id.transactionTimeTextView)
        val fromTextView: TextView = itemView.findViewById(R.id.transactionFromTextView)
        val toTextView: TextView = itemView.findViewById(R.id.transactionToTextView)
        val fareTextView: TextView = itemView.findViewById(R.id.transactionFareTextView)
        val modeTextView: TextView = itemView.findViewById(R.id.modeTextView)
        val fromMrtTagsLayout: LinearLayout = itemView.findViewById(R.id.fromMrtTagsLayout)
        val toMrtTagsLayout: LinearLayout = itemView.findViewById(R.id.toMrtTagsLayout)
        val fromLabel: TextView = itemView.findViewById(R.id.fromText)
        val toLabel: TextView = itemView.findViewById(R.id.toText)

        init {
            itemView.setOnClickListener(this)
        }

        /**
         * The method clears the layout, then inflates one tag view per code in list order. Each
         * tag gets a 2dp end margin converted to pixels, for example 6px at a density of 3.0.
         */
        fun addMrtTags(layout: LinearLayout, tags: List<String>) {
            layout.removeAllViews()

            for (tag in tags) {
                // The tag is inflated with no parent, so when it is added below it takes its size
                // and margin from layoutParams.
                val mrtTagView = LayoutInflater.from(context).inflate(R.layout.mrt_tag, null)

                val mrtCodeTextView = mrtTagView.findViewById<TextView>(R.id.mrtCodeTextView)

                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics).toInt()

                mrtCodeTextView.text = tag

                // The first prefix that matches picks the line colour, and any other code falls
                // back to the LRT colour. For example, "CC12" gets the circle line background with
                // dark text.
                var tagColor: Int
                when {
                    tag.startsWith("EW") -> {
                        tagColor = context.getColor(R.color.mrt_green_line)
                    }

                    tag.startsWith("CC") -> {
                        // Only CC tags set a text colour. Every tag view is freshly inflated, so
                        // the other tags keep the layout's default text colour.
                        mrtCodeTextView.setTextColor(context.getColor(R.color.darkFontColor))
                        tagColor = context.getColor(R.color.mrt_circle_line)
                    }

                    tag.startsWith("NS") -> {
                        tagColor = context.getColor(R.color.mrt_red_line)
                    }

                    tag.startsWith("NE") -> {
                        tagColor = context.getColor(R.color.mrt_ne_line)
                    }

                    tag.startsWith("DT") -> {
                        tagColor = context.getColor(R.color.mrt_downtown_line)
                    }

                    tag.startsWith("TE") -> {
                        tagColor = context.getColor(R.color.mrt_thomson_line)
                    }

                    else -> {
                        tagColor = context.getColor(R.color.mrt_lrt_line)
                    }
                }

                mrtCodeTextView.setBackgroundColor(tagColor)

                layout.addView(mrtTagView, layoutParams)
            }
        }

        /**
         * The transaction is read at the holder's adapter position when the click happens, not at
         * the position it had when it was bound.
         */
        override fun onClick(v: View) {
            listener.onTransactionClick(transactions[adapterPosition])
        }
    }

    /**
     * This holder is used for view type 0 rows and shows only the date text.
     */
    inner class DateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val dateTextView: TextView = itemView.findViewById(R.id.transactionDateTextView)
    }
}
