package app.fragment.callbacks

import android.view.View
import com.syleren.sgbuses.fragment.BusStopFragment

/**
 * Posted by the bus stop screen after its banner is set up; shows the banner.
 */
class ShowAdRunnable(private val fragment: BusStopFragment) : Runnable {
    override fun run() {
        fragment.adView?.visibility = View.VISIBLE
    }
}
