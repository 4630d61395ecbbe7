/*
 * Shows live bus arrival times for one bus stop, which comes in through the navigation arguments,
 * and adds swipe gestures, a favorite toggle, a map that locates the stop and a banner ad.
 * getBusStopInformation loads arrivals through the shared BusViewModel on the fragment's lifecycle
 * scope, once when the view is created and again on each pull-to-refresh, and hands them to
 * BusListAdapter. The left-swipe touch callback reports to onMoved, which adds the bus to
 * favorites, and the right-swipe callback reports to onItemSettled, which opens the reminders
 * screen. Menu actions flip the stop's favorite flag, create a MapView whose GoogleMap is kept in
 * googleMap, or open a report dialog. The host activity must implement ActionController, which
 * supplies the loading dialog, the search view and the in-app review.
 */
package com.syleren.sgbuses.fragment

import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.AnimatedVectorDrawable
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters.BusListAdapter
import app.adapters.BusNumberComparator
import app.adapters.BusStopClickListener
import app.bus.model.BusViewModel
import app.databinding.BusStopBinding
import app.fragment.callbacks.BusRouteActionArgs
import app.fragment.callbacks.BusStopAnimationUpdateListener
import app.fragment.callbacks.FragmentClickListener
import app.fragment.callbacks.favoriteItemSetupCoroutine
import app.fragment.callbacks.updateFavoritesDatabase
import app.fragment.callbacks.ReminderClickListener
import app.fragment.callbacks.setupMap
import app.itemtouch.ActionController
import app.itemtouch.ElevatingTouchCallback
import app.itemtouch.MixedHolderTouchCallback
import app.fragment.callbacks.ShowAdRunnable
import utils.ActivityUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import com.syleren.sgbuses.R
import com.syleren.sgbuses.data.BusStop
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class BusStopFragment : Hilt_BusStopFragment(), BusListAdapter.BusListListener, ElevatingTouchCallback.MoveListener,
        SwipeRefreshLayout.OnRefreshListener, MixedHolderTouchCallback.SettleListener, OnMapReadyCallback {

    @Inject
    lateinit var preferences: SharedPreferences
    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Set in onCreate from the "bus_stop_key" argument, and read by the title, analytics,
     * navigation and loading code.
     */
    lateinit var currentBusStop: BusStop
    /**
     * Holds the favorite state of the whole stop, which the favorite menu action flips before it
     * calls updateFavoritesDatabase.
     */
    var isFavorite = false
    var favoriteMenuItem: MenuItem? = null
    lateinit var genericViewHandler: ActionController
    var busListAdapter: BusListAdapter? = null
    /**
     * Stays null until onMapReady delivers the map, and is cleared in onDestroyView. While it is
     * non-null, the MapView is sent its lifecycle calls and the locate action fades the map in
     * rather than creating it again.
     */
    var googleMap: GoogleMap? = null
    /**
     * Created only by setupAdView, and also passed to the favorite snackbar.
     */
    var adView: AdView? = null
    val viewModel by activityViewModels<BusViewModel>()
    lateinit var binding: BusStopBinding
    val mutex: Mutex = Mutex()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement ActionController, or attaching fails with a
        // ClassCastException that names the context.
        try {
            genericViewHandler = context as ActionController
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement search view handler.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no stop in the arguments, the fragment navigates up rather than setting
        // currentBusStop and the title.
        val stop = arguments?.getParcelable<BusStop>("bus_stop_key")
        if (stop != null) {
            currentBusStop = stop
            val actionBar = (activity as AppCompatActivity).supportActionBar
            actionBar?.title = currentBusStop.name
        } else
            findNavController().navigateUp()

        // Needed so that the options menu callbacks below are called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_bus_stop,
                container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.swipeRefreshLayout.setOnRefreshListener(this)

        var showedDialog = false

        // Starts with an empty list, which getBusStopInformation fills later. The last argument is
        // the "show destination name" preference, which defaults to false.
        busListAdapter = BusListAdapter(ArrayList(), requireContext(), this,
                preferences.getBoolean(getString(R.string.show_destination_name_key), false))

        val recyclerView = binding.recyclerView
        recyclerView.apply {
            adapter = busListAdapter
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(false)
        }

        // Two ItemTouchHelpers share one RecyclerView, each handling a single direction. Left
        // swipes go to this fragment as MoveListener (onMoved), and right swipes go to it as
        // SettleListener (onItemSettled).
        val swipeHandler = ElevatingTouchCallback(0, ItemTouchHelper.LEFT, this)
        ItemTouchHelper(swipeHandler).attachToRecyclerView(recyclerView)

        val settleHandler = MixedHolderTouchCallback(0, ItemTouchHelper.RIGHT, this)
        ItemTouchHelper(settleHandler).attachToRecyclerView(recyclerView)

        // The first load passes false, so it can never trigger the in-app review.
        getBusStopInformation(false)

        // The tutorial appears only while this preference is still at its default of true. The
        // flag is written as false straight after show(), so the dialog comes up once even if it
        // is never confirmed. The list stays hidden until "Okay" is pressed, and the ad is set up
        // when the dialog is dismissed.
        if (preferences.getBoolean("swipe-favorites-tutorial-key-v3.3", true)) {

            binding.recyclerView.visibility = View.GONE

            MaterialAlertDialogBuilder(requireContext())
                    .setTitle("Swipe bus to add...")
                    .setView(R.layout.favorite_tutorial_dialog)
                    .setPositiveButton("Okay") { _, _ -> binding.recyclerView.visibility = View.VISIBLE }
                    .setCancelable(false)
                    .setOnDismissListener { setupAdView() }
                    .show()

            preferences.edit().putBoolean("swipe-favorites-tutorial-key-v3.3", false).apply()
            showedDialog = true
        }

        // Slides the map back out: the guideline goes from 0.38 to 1 and the map is hidden.
        binding.closeMapImage.setOnClickListener(FragmentClickListener(this))

        // Without the tutorial, the ad is set up at once and ShowAdRunnable is posted to the main
        // looper 2000 ms later. The tutorial path sets up the ad on dismiss and does not post this
        // runnable.
        if (!showedDialog) {
            setupAdView()

            Handler(Looper.getMainLooper()).postDelayed(ShowAdRunnable(this), 2000)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The menu is inflated first, and then favoriteItemSetupCoroutine gets the menu inside a
        // coroutine, so that item is finished after this method returns.
        inflater.inflate(R.menu.menu_bus_stop, menu)

        lifecycleScope.launch {
            favoriteItemSetupCoroutine(menu)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // These three menu items are hidden on this screen.
        menu.findItem(R.id.find_by_bus_no_action)?.isVisible = false
        menu.findItem(R.id.action_settings)?.isVisible = false
        menu.findItem(R.id.action_search)?.isVisible = false
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The method returns false for every item, including the three it handles.
        when (item.itemId) {
            R.id.bus_stop_favorite_action -> {
                // The flag flips and the heart animates before updateFavoritesDatabase is
                // launched.
                isFavorite = !isFavorite
                // Both drawables must be AnimatedVectorDrawables, or the cast below throws. The
                // animation starts before the drawable becomes the menu icon.
                val newDrawable = ContextCompat.getDrawable(requireContext(),
                        if (isFavorite) R.drawable.avd_fill_heart else R.drawable.avd_empty_heart)
                (newDrawable as AnimatedVectorDrawable).start()

                item.icon = newDrawable

                lifecycleScope.launch {
                    updateFavoritesDatabase(this@BusStopFragment)
                }
            }
            R.id.locate_bus_stop_action -> {
                firebaseAnalytics.logEvent("locate_bus_stop", Bundle(6).apply {
                    putString("bus_stop_name", currentBusStop.name)
                    putString("fragment", BusStopFragment::class.simpleName ?: "unknown")
                })

                // The first press creates the MapView with an empty bundle and waits for
                // onMapReady. Later presses, once googleMap is set, call fadeMap with an empty
                // finish action.
                val mapView = binding.locateMapView
                if (googleMap != null) {
                    fadeMap { }
                } else {
                    mapView.onCreate(bundleOf())
                    mapView.getMapAsync(this@BusStopFragment)
                }
            }
            R.id.report_wrong_timings_action -> {
                val busStopName = currentBusStop.name

                val busStopView = layoutInflater.inflate(R.layout.dialog_report_timings, null)
                busStopView.findViewById<EditText>(R.id.dialogBusStopNameEditText).setText(busStopName)
                val agreementCheckBox = busStopView.findViewById<MaterialCheckBox>(R.id.agreementCheckBox)
                val serviceNoEditText = busStopView.findViewById<TextInputEditText>(R.id.dialogServiceNoEditText)
                val extraDetailsEditText = busStopView.findViewById<TextInputEditText>(R.id.dialogExtraDetailsEditText)

                // The "Report" button gets a no-op listener here. Its real listener is set on the
                // button after show(), because the button exists only then. Replacing it stops the
                // click from closing the dialog by default, so the dialog stays open unless
                // ReminderClickListener, which is given the dialog, dismisses it.
                val alertDialog = MaterialAlertDialogBuilder(requireContext())
                        .setTitle("Report incorrect bus timing")
                        .setView(busStopView)
                        .setPositiveButton("Report") { _, _ -> }
                        .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                        .setCancelable(true)
                        .create()

                alertDialog.show()

                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                        ReminderClickListener(serviceNoEditText, this, agreementCheckBox, alertDialog,
                                extraDetailsEditText)
                )
            }
        }

        return false
    }

    /**
     * The MapView is resumed here because onResume may already have run while googleMap was still
     * null. Storing the map enables the lifecycle forwarding in onPause, onResume and
     * onDestroyView, and then setupMap is launched with the stop.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        binding.locateMapView.onResume()
        this.googleMap = googleMap

        lifecycleScope.launch {
            setupMap(googleMap, this@BusStopFragment, currentBusStop)
        }
    }

    override fun onItemSettled(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {

        firebaseAnalytics.logEvent("action_create_live_alert", Bundle(6).apply {
            // position indexes the adapter's buses list, and a missing number is logged as
            // "unknown".
            putString("bus_number", busListAdapter?.buses?.get(position)?.busNumber ?: "unknown")
            putString("bus_stop_name", currentBusStop.name)
            putString("fragment", BusStopFragment::class.simpleName ?: "unknown")
        })

        // Navigation happens only while busStop_dest is the current destination. NavController
        // rejects an action that the current destination does not define, so a second settle after
        // leaving this screen does nothing.
        if (findNavController().currentDestination?.id == R.id.busStop_dest) {
            findNavController().navigate(
                    R.id.bus_stop_to_reminders_action,
                    bundleOf(
                            "service-no-key" to busListAdapter?.buses?.get(position)?.busNumber,
                            "bus_stop_key" to currentBusStop.code,
                            "bus-stop-name-key" to busListAdapter?.buses?.get(position)?.busStopName
                    )
            )
        }
    }

    override fun onPause() {
        super.onPause()

        // The MapView exists in the layout, but it receives lifecycle calls only after a map has
        // been delivered.
        if (googleMap != null)
            binding.locateMapView.onPause()
    }

    override fun onResume() {
        super.onResume()

        if (googleMap != null)
            binding.locateMapView.onResume()

        // The title is set again here so that it shows the stop's name each time the fragment
        // resumes.
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.title = currentBusStop.name
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing googleMap means that, after the view is recreated, the next locate press builds
        // the map again rather than fading in a destroyed one.
        if (googleMap != null) {
            binding.locateMapView.onDestroy()
            googleMap = null
        }
    }

    override fun onRefresh() {
        firebaseAnalytics.logEvent("refresh_bus_timings", Bundle(6).apply {
            putString("fragment", BusStopFragment::class.simpleName ?: "unknown")
        })

        // true marks a manual refresh, which allows the in-app review check in
        // getBusStopInformation.
        getBusStopInformation(true)
    }

    override fun onMoved(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {

        // position indexes the adapter's list. A missing bus number returns before logging or showing
        // the snackbar.
        val busNo = busListAdapter?.buses?.get(position)?.busNumber

        if (busNo != null) {
            lifecycleScope.launch(Dispatchers.IO) {
                // The favorite is written on the IO dispatcher. The logging and snackbar below run
                // without waiting for the write.
                viewModel.addFavorite(currentBusStop.code, busNo)
            }
        } else return

        firebaseAnalytics.logEvent("add_bus_to_favorites", Bundle(6).apply {
            putString("bus_number", busListAdapter?.buses?.get(position)?.busNumber ?: "unknown")
            putString("bus_stop_name", currentBusStop.name)
            putString("fragment", BusStopFragment::class.simpleName ?: "unknown")
        })

        view?.let {
            // The snackbar is shown only while the fragment still has a view. Its undo action gets
            // the bus number through BusStopClickListener.
            ActivityUtils.showSnackBar(activity, R.string.added_to_favorites, R.string.undo,
                    BusStopClickListener(this, busNo), adView)
        }

        // Rebinds just the swiped row, so it is drawn again in the list.
        busListAdapter?.notifyItemRangeChanged(position, 1)
    }

    override fun onBusSelected(serviceNo: String, originBusStopCode: String) {
        // An IllegalArgumentException from any step, such as navigating when the route action is
        // not available from the current destination, is swallowed, so the tap does nothing.
        try {
            genericViewHandler.closeSearchView()

            firebaseAnalytics.logEvent("click_bus", Bundle(6).apply {
                putString("bus_number", serviceNo)
                putString("bus_stop_name", currentBusStop.name)
                putString("fragment", BusStopFragment::class.simpleName ?: "unknown")
            })

            val action = BusRouteActionArgs(currentBusStop, serviceNo, originBusStopCode, null)
            findNavController().navigate(action)
        } catch (ignored: IllegalArgumentException) {
        }
    }

    /**
     * Returns the launched Job so callers can wait for it or cancel it. The whole load runs on
     * lifecycleScope, hopping to Dispatchers.IO only for the connectivity check and the fetch.
     */
    fun getBusStopInformation(showBriefly: Boolean): kotlinx.coroutines.Job {

        return lifecycleScope.launch {

            // Skips the load, and stops the spinner that a pull started, when there is no internet.
            val isInternetAvailable = withContext(Dispatchers.IO) {
                ActivityUtils.isInternetAvailable(requireContext())
            }

            if (!isInternetAvailable) {
                binding.swipeRefreshLayout.isRefreshing = false
                return@launch
            }

            // The loading dialog is shown only after connectivity is confirmed, and it is hidden
            // before the result is checked, so it goes away for both empty and non-empty results.
            genericViewHandler.showLoadingDialog(intArrayOf(R.string.getting_bus_arrival_times), false)

            val buses = withContext(Dispatchers.IO) {
                viewModel.getBusStopArrivalDetails(currentBusStop.code)
            }

            genericViewHandler.hideLoadingDialog()
            binding.swipeRefreshLayout.isRefreshing = false

            // An empty result shows noBusLayout and leaves the adapter's previous list in place.
            if (buses.isNotEmpty()) {
                binding.noBusLayout.visibility = View.GONE
                binding.timingsLayout.visibility = View.VISIBLE

                // startInAppReview runs only on a manual refresh where every bus is imminent.
                if (showBriefly && viewModel.areAllBusesImminent(buses))
                    genericViewHandler.startInAppReview()

                busListAdapter?.let {
                    it.buses = buses
                    // The list is sorted in place with BusNumberComparator and then fully redrawn.
                    buses.sortWith(BusNumberComparator.INSTANCE)
                    it.notifyDataSetChanged()
                }
            } else {
                binding.noBusLayout.visibility = View.VISIBLE
                binding.timingsLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Brings the map into view with a 450 ms animation whose value runs from 1 to 0.38. Each frame
     * goes to BusStopAnimationUpdateListener.
     */
    fun fadeMap(finishListener: () -> Unit) {

        // When the map is already visible, this returns at once and finishListener is not called.
        if (binding.locateMapView.visibility == View.VISIBLE) {
            return
        }

        val alphaAnimator = ValueAnimator.ofObject(FloatEvaluator(), 1f, 0.38f).apply {
            duration = 450L
            addUpdateListener(BusStopAnimationUpdateListener(this@BusStopFragment))
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {
                    // INVISIBLE keeps the map's layout space but does not draw it while the
                    // animation runs.
                    binding.locateMapView.visibility = View.INVISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    binding.locateMapView.apply {
                        visibility = View.VISIBLE
                        // finishListener runs only when the animation ends, after the map is made
                        // visible.
                        finishListener()
                    }
                }
            })
        }

        alphaAnimator.start()
    }

    fun setupAdView() {

        // Does nothing if the fragment is no longer attached to an activity. Each call adds
        // another AdView to rootLayout.
        activity?.let {

            adView = AdView(it).apply {
                adUnitId = getString(R.string.bus_stop_fragment_banner_ad)
            }

            binding.rootLayout.addView(adView)

            val adLocation = Location("").apply {
                latitude = getString(R.string.country_latitude).toDouble()
                longitude = getString(R.string.country_longitude).toDouble()
            }

            val adRequest = AdRequest.Builder().setLocation(adLocation).build()
            // The ad size is set before loadAd, and ActivityUtils works it out from the activity.
            adView?.adSize = ActivityUtils.getAdSize(it)
            adView?.loadAd(adRequest)
        }
    }
}
