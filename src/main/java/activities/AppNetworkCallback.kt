package activities

import android.net.ConnectivityManager
import android.net.Network
import com.syleren.sgbuses.activity.MainActivity

/**
 * Checks the internet again whenever a network comes or goes, so that the activity shows or
 * dismisses its dialog.
 */
class AppNetworkCallback(private val activity: MainActivity) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        activity.checkNetworkAndToggleDialog()
    }

    override fun onLost(network: Network) {
        activity.checkNetworkAndToggleDialog()
    }
}
