/*
 * Shows the stops along one bus service's route in a list. Tapping a stop opens that stop's
 * details, and a timing button fetches the service's next arrival there; a banner ad is also
 * shown. onAttach requires the host activity to be an ActionController because stop clicks close
 * its search view. Click handlers run on lifecycleScope, doing view-model lookups on the IO
 * dispatcher and returning to the main thread for navigation and adapter updates. onViewCreated
 * sets busRouteAdapter, which onGetTimingClick later updates through its arrivalCache.
 */
package com.syleren.sgbuses.fragment

import app.adapters.RouteAdapter
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.fragment.callbacks.BusRouteFragmentArgs
import app.fragment.callbacks.BusRouteSetupCoroutine
import app.databinding.BusRouteBinding
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.syleren.sgbuses.R
import com.syleren.sgbuses.utils.CenterLayoutManager
import dagger.hilt.android.AndroidEntryPoint
import utils.adSize
import utils.toArrivalText
import utils.isNetworkAvailable
import app.itemtouch.ActionController
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.bus.model.BusViewModel

@AndroidEntryPoint
class BusRouteFragment : Hilt_BusRouteFragment(), RouteAdapter.RouteListener {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    lateinit var binding: BusRouteBinding
    internal var busRouteAdapter: RouteAdapter? = null

    private var adView: AdView? = null
    internal lateinit var genericViewHandler: ActionController

    internal val busRouteViewModel: BusViewModel by activityViewModels()
    internal val navArgs by navArgs<BusRouteFragmentArgs>()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that is not an ActionController fails right away, and the exception is rethrown
        // with a message naming the context, rather than failing later on the first click.
        genericViewHandler = try {
            context as ActionController
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement search view handler.")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bus_route, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter starts with null data, and `also` keeps a reference so timing results can be
        // written into it later.
        binding.recyclerView.adapter = RouteAdapter(null, requireContext(), this).also { busRouteAdapter = it }
        binding.recyclerView.layoutManager = CenterLayoutManager(requireContext())

        // Loads the stops of this service's route into the adapter, with the origin stop
        // highlighted and centred
        lifecycleScope.launch {
            BusRouteSetupCoroutine(this@BusRouteFragment)
        }

        activity?.let { activity ->
            val adRequestBuilder = AdView(activity)
                .apply {
                    adUnitId = getString(R.string.bus_route_fragment_banner_ad)
                    binding.routeLayout.addView(this)
                    adView = this
                }.run {
                    AdRequest.Builder().setLocation(Location("").apply {
                        latitude = getString(R.string.country_latitude).toDouble()
                        longitude = getString(R.string.country_longitude).toDouble()
                    })
                }

            adView?.run {
                setAdSize(activity.adSize)
                loadAd(adRequestBuilder.build())
            }
        }

        (activity as AppCompatActivity).supportActionBar?.title = "Bus Number ${navArgs.serviceNumber}"
    }

    override fun onRouteItemClick(busStopCode: String) = lifecycleScope.launch {

        val bundle = bundleOf(
            "bus_stop_code" to busStopCode,
            "fragment" to (BusRouteFragment::class.simpleName ?: "unknown")
        )
        // Both click events log the tapped stop code together with this fragment's class name.
        firebaseAnalytics.logEvent("click_route_item", bundle)

        genericViewHandler.closeSearchView()

        // The stop is looked up off the main thread, and whatever is returned is passed on under
        // "bus_stop_key".
        val busStopDetails = withContext(Dispatchers.IO) {
            busRouteViewModel.getBusStop(busStopCode)
        }

        // navigate throws IllegalArgumentException when the action can't be reached from the
        // current destination, for example after a quick second tap; this shows a toast instead of
        // crashing.
        try {
            findNavController().navigate(
                R.id.route_to_bus_stop_details_action,
                bundleOf("bus_stop_key" to busStopDetails)
            )
        } catch (e: IllegalArgumentException) {
            Toast.makeText(requireContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onGetTimingClick(busStopCode: String, position: Int) = lifecycleScope.launch {

        val bundle = bundleOf(
            "bus_stop_code" to busStopCode,
            "fragment" to (BusRouteFragment::class.simpleName ?: "unknown")
        )

        firebaseAnalytics.logEvent("get_timings_in_route", bundle)

        // Without a network connection the click does nothing and the row is left unchanged.
        if (withContext(Dispatchers.IO) { !requireContext().isNetworkAvailable }) return@launch

        val bus = withContext(Dispatchers.IO) {
            busRouteViewModel.getSingleBusArrivalDetails(busStopCode, navArgs.serviceNumber)
        }
        // A null result leaves the row's previous text in place.
        if (bus != null) {
            busRouteAdapter?.run {
                // The cache is keyed by stop code, so a repeat fetch for the same stop replaces
                // the earlier text.
                arrivalCache[busStopCode] = bus.firstBusInfo.arrivalTime.toArrivalText() // format into minutes
                // Only the tapped row is rebound so that it reads its new cached text.
                notifyItemRangeChanged(position, 1, null)
            }
        }
    }
}
