/*
 * Refreshes stored bus stop details behind a blocking What's New dialog, but only when the device
 * is online and the data is stale or the dialog flag is still set. The preference keys are written
 * only after the refresh returns. The dialog then switches from progress to a dismissable done
 * state, and the fragment re-checks its bus stop.
 */
package app.fragment.callbacks

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.syleren.sgbuses.R
import com.syleren.sgbuses.fragment.HomeFragment
import utils.ActivityUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshBusStopDetailsAction(private val fragment: HomeFragment) {
    suspend fun invoke() {
        if (!withContext(Dispatchers.IO) { ActivityUtils.hasInternetConnection(fragment.requireContext()) })
            return

        // Refresh when the stored data is older than thirty days or the what's new dialog hasn't been shown yet
        val shouldUpdateBusStops = System.currentTimeMillis() - fragment.preferences.getLong("last-bus-stop-details-key", 0) > ActivityUtils.THIRTY_DAYS_IN_MILLISECONDS ||
                fragment.preferences.getBoolean("whats-new-dialog-key-versionName-4.9", true)
        // A missing timestamp defaults to 0, so the elapsed time equals the current epoch time and
        // a first run always refreshes. A missing dialog flag also defaults to true.
        if (!shouldUpdateBusStops)
            return

        val whatsNewContentView = fragment.layoutInflater.inflate(R.layout.refresh_bus_stops_dialog, null)
        whatsNewContentView.findViewById<TextView>(R.id.whatsNewContentTextView).text = fragment.getString(R.string.whats_new_content)

        val refreshingDialog = MaterialAlertDialogBuilder(fragment.requireContext())
                .setTitle("What's New")
                .setView(whatsNewContentView)
                .setCancelable(false)
                .show()

        // If refreshNewBusStopDetails throws, neither key is updated, so the refresh comes due
        // again on the next call.
        withContext(Dispatchers.IO) {
            fragment.viewModel.refreshNewBusStopDetails()
            fragment.preferences.edit()
                    .putLong("last-bus-stop-details-key", System.currentTimeMillis())
                    .putBoolean("whats-new-dialog-key-versionName-4.9", false)
                    .apply()
        }


        whatsNewContentView.findViewById<ProgressBar>(R.id.refreshBusStopsProgressBar).visibility = View.GONE
        whatsNewContentView.findViewById<TextView>(R.id.refreshBusStatusTextView).text = fragment.getString(R.string.refreshed_data)
        // The dialog stays non-cancelable until this point, so it cannot be dismissed while the
        // refresh is running.
        refreshingDialog.setCancelable(true)

        whatsNewContentView.findViewById<TextView>(R.id.letsGoTextView).apply {
            visibility = View.VISIBLE
            setOnClickListener(FragmentClickListener(refreshingDialog))
        }
        fragment.checkValidBusStop()
    }
}
