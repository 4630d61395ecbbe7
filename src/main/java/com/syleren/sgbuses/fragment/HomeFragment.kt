/*
 * Runs the home screen: the user picks a bus stop code on five number pickers, the code is looked
 * up through the activity-shared BusViewModel, and favourite buses or live-alert buses are listed
 * in a swipeable RecyclerView. Pickers, buttons, the live-alerts switch and the motion layout pass
 * their events to separate listener classes, which call back into public members here such as
 * checkValidBusStop, setupFavoriteBuses and onNearbyClick. List reloads are serialised by a mutex,
 * and swiping is turned off while a reload runs. Picker digits are saved in onPause and restored
 * in onCreateView, and the host activity must implement ActionController or onAttach throws.
 */
package com.syleren.sgbuses.fragment

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.AutoSizeableTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.adapters.BusOrStopComparator
import app.adapters.FavoritesAdapter
import app.bus.model.BusViewModel
import app.databinding.HomeBinding
import app.fragment.callbacks.DeleteFavoriteCoroutine
import app.fragment.callbacks.FavoritesExpandListener
import app.fragment.callbacks.FragmentToggleListener
import app.fragment.callbacks.HomeButtonClickListener
import app.fragment.callbacks.HomeNumberPickerListener
import app.fragment.callbacks.HomeToBusRouteAction
import app.fragment.callbacks.RefreshBusStopDetailsAction
import app.itemtouch.ActionController
import app.itemtouch.MixedHolderTouchCallback
import app.itemtouch.MultiHolderTouchCallback

import com.google.firebase.analytics.FirebaseAnalytics
import com.syleren.sgbuses.R
import com.syleren.sgbuses.data.BusStop

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

import utils.ActivityUtils.getThemeColor
import utils.ActivityUtils.isInternetAvailable

/**
 * Adapter clicks, left-swipe deletes, pull-to-refresh and right-swipe settling all come back to
 * this fragment through the four callback interfaces it implements.
 */
@AndroidEntryPoint
class HomeFragment : Hilt_HomeFragment(), FavoritesAdapter.FavoritesListener, MultiHolderTouchCallback.SwipeListener,
    SwipeRefreshLayout.OnRefreshListener, MixedHolderTouchCallback.SettleListener {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var preferences: SharedPreferences

    /**
     * Assigned in onCreateView, so any member that reads the binding before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var homeBinding: HomeBinding

    /**
     * Scoped to the host activity, so other fragments in the same activity see the same view model
     * instance.
     */
    val viewModel: BusViewModel by activityViewModels()

    lateinit var favoriteRecyclerAdapter: FavoritesAdapter

    /**
     * Taken from the host context in onAttach and used to close the search view and to start the
     * in-app review.
     */
    lateinit var genericViewHandler: ActionController

    /**
     * Set only when a lookup finds a stop; an invalid code leaves the earlier value here and
     * disables the search button instead.
     */
    var validBusStopCode: String? = null

    /**
     * Lets only one setupFavoriteBuses coroutine touch the list at a time, for example the initial
     * load and a pull-to-refresh; a Mutex is not reentrant.
     */
    val mutex = Mutex()

    /**
     * Left swipes go through MultiHolderTouchCallback to onItemSwiped, while right swipes go
     * through the helper below to onItemSettled; both are attached and detached together by
     * updateTouchHelpers.
     */
    private val multiHolderTouchHelper = ItemTouchHelper(MultiHolderTouchCallback(0, ItemTouchHelper.LEFT, this))

    private val mixedHolderTouchHelper = ItemTouchHelper(MixedHolderTouchCallback(0, ItemTouchHelper.RIGHT, this))

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Logs the click, then either navigates to the nearby screen or asks for fine location with
     * request code 117, which onRequestPermissionsResult matches before calling this method again.
     */
    fun onNearbyClick() {
        firebaseAnalytics.logEvent("click_search_nearby", bundleOf(
            "fragment" to (HomeFragment::class.simpleName ?: "unknown")
        ))
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // All required permissions granted
            if (findNavController().currentDestination?.id == R.id.home_dest)
                findNavController().navigate(R.id.home_to_nearby_action, null, null)
        } else {
            // Ask for Location Service permission
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 117)
        }
    }

    /**
     * Builds the code by joining the picker values from the ten-thousands down to the units, so
     * the restored defaults 1, 1, 2, 6, 1 give "11261", then updates the stop name and the search
     * button to match.
     */
    fun checkValidBusStop() = lifecycleScope.launch {
        val code = homeBinding.run {
            "${tenThousandPicker.value}${thousandPicker.value}${hundredPicker.value}${tensPicker.value}${unitPicker.value}"
        }
        // The lookup runs on the IO dispatcher; the result comes back on the main thread, where
        // the views are changed.
        val busStop = withContext(Dispatchers.IO) { viewModel.getBusStop(code) }
        // If the fragment was detached while the lookup ran, context is null and the coroutine
        // stops before it touches any views or theme colours.
        val context = context ?: return@launch

        if (busStop != null) {
            // Setting isSelected lets a marquee-ellipsized stop name scroll.
            homeBinding.busStopNameText.apply { visibility = View.VISIBLE; isSelected = true; text = busStop.name }
            validBusStopCode = code
            homeBinding.searchByCodeButton.apply {
                isEnabled = true
                text = getString(R.string.get_timings)
                setTextColor(getThemeColor(context, R.attr.buttonFontColor))
                backgroundTintList = ColorStateList.valueOf(getThemeColor(context, R.attr.customAccentSecondaryColor))
            }
        } else {
            homeBinding.busStopNameText.visibility = View.GONE
            homeBinding.searchByCodeButton.apply {
                isEnabled = false
                text = getString(R.string.enter_valid_bus_stop_code)
                setTextColor(getThemeColor(context, R.attr.colorAccent))
                backgroundTintList = ColorStateList.valueOf(getThemeColor(context, R.attr.cardBackgroundColor))
            }
        }
    }

    /**
     * attachToRecyclerView(null) detaches a helper, so passing false turns off both swipe
     * directions and passing true attaches both to the favourites list.
     */
    private fun updateTouchHelpers(attach: Boolean) = (if (attach) homeBinding.favoritesRecyclerView else null).let {
        multiHolderTouchHelper.attachToRecyclerView(it)
        mixedHolderTouchHelper.attachToRecyclerView(it)
    }

    @Synchronized
    fun setupFavoriteBuses(refresh: Boolean, liveAlerts: Boolean) = lifecycleScope.launch {
        mutex.lock()
        // Return from coroutine if there is no network, stopping the spinner that a pull started
        if (withContext(Dispatchers.IO) { !isInternetAvailable(requireContext()) }) {
            homeBinding.favoriteSwipeRefreshLayout.isRefreshing = false
            mutex.unlock()
            return@launch
        }
        homeBinding.favoriteSwipeRefreshLayout.isRefreshing = true
        homeBinding.favoritesRecyclerView.visibility = View.GONE
        homeBinding.noFavoritesLayout.visibility = View.GONE
        // Swiping is turned off while the list reloads, so rows from the old list cannot be swiped
        // against positions in the new one.
        updateTouchHelpers(false)
        val list = if (!liveAlerts)
            withContext(Dispatchers.IO) { viewModel.getFavoriteBusesArrivalDetails() }
        else withContext(Dispatchers.IO) { viewModel.getLiveAlertsBusTimings() }

        if (list.isNotEmpty()) {
            // Swipe helpers are reattached only in favourites mode; the live-alerts list stays
            // without swipe support.
            updateTouchHelpers(!liveAlerts)
            // A stored value of "1", or no stored value at all, means ascending order.
            val sortOrderAsc = preferences.getString(getString(R.string.sort_favorite_key), "1") == "1"
            favoriteRecyclerAdapter.items = list
            // Only favourites are sorted, and the sort happens before notifyDataSetChanged, so the
            // adapter draws the sorted order.
            if(!liveAlerts) list.sortWith(BusOrStopComparator(sortOrderAsc))
            favoriteRecyclerAdapter.notifyDataSetChanged()
            // The in-app review can start only on a user refresh of favourites, and only when the
            // view model reports that every bus listed is imminent.
            if (refresh && !liveAlerts) list.mapNotNull { it.bus }.let { busList ->
                // Notify the view handler if all available buses are imminent
                if (viewModel.areAllBusesImminent(busList)) genericViewHandler.startInAppReview()
            }
            homeBinding.favoritesRecyclerView.visibility = View.VISIBLE
        } else {
            homeBinding.noFavoritesLayout.visibility = View.VISIBLE
            homeBinding.favoritesRecyclerView.visibility = View.GONE
            // The empty-state text tells the user which mode is empty.
            if (liveAlerts) homeBinding.noFavoritesText.text = getString(R.string.no_live_alerts_set)
            else homeBinding.noFavoritesText.text = getString(R.string.no_favorites_added)
        }

        homeBinding.favoriteSwipeRefreshLayout.isRefreshing = false
        mutex.unlock()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement ActionController fails here, and the exception is
            // rethrown with a message that names the context.
            genericViewHandler = context as ActionController
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement search view handler.")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        homeBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_home, container, false)
        // The adapter starts with an empty list; setupFavoriteBuses fills it later.
        favoriteRecyclerAdapter = FavoritesAdapter(ArrayList(), requireContext(), this)
        homeBinding.setViewModel(viewModel)
        homeBinding.lifecycleOwner = this
        val favoritesRecyclerView = homeBinding.favoritesRecyclerView
        favoritesRecyclerView.adapter = favoriteRecyclerAdapter.apply {
            favoritesRecyclerView.run {
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(false)
            }
        }

        // A missing argument, or no arguments at all, means favourites mode.
        val showLiveAlerts = arguments?.getBoolean("show-live-alerts-timings-key", false) ?: false

        setupFavoriteBuses(false, showLiveAlerts)

        if (showLiveAlerts) {
            // In live-alerts mode the motion layout jumps to its expanded end state.
            homeBinding.motionLayout.transitionToEnd()
            homeBinding.favoritesText.text = getString(R.string.live_alert_buses)
        }

        // Setup Live Alerts Switch
        homeBinding.liveAlertsSwitch.apply {
            isChecked = showLiveAlerts
            // isChecked is set before the listener is attached, so restoring the state does not
            // fire a toggle.
            setOnCheckedChangeListener(FragmentToggleListener(this@HomeFragment))
        }

        // Remove arguments (if present) once consumed
        arguments?.clear()

        homeBinding.run {
            // The index, from 0 for units up to 4 for ten-thousands, tells the shared listener
            // class which picker changed.
            unitPicker.setOnValueChangedListener(HomeNumberPickerListener(this@HomeFragment, 0))
            tensPicker.setOnValueChangedListener(HomeNumberPickerListener(this@HomeFragment, 1))
            hundredPicker.setOnValueChangedListener(HomeNumberPickerListener(this@HomeFragment, 2))
            thousandPicker.setOnValueChangedListener(HomeNumberPickerListener(this@HomeFragment, 3))
            tenThousandPicker.setOnValueChangedListener(HomeNumberPickerListener(this@HomeFragment, 4))
        }

        // These restore the digits saved in onPause; with nothing stored, the defaults form the
        // code 11261.
        homeBinding.unitPicker.value = preferences.getInt("unit-pref-key", 1)
        homeBinding.tensPicker.value = preferences.getInt("ten-pref-key", 6)
        homeBinding.hundredPicker.value = preferences.getInt("hundred-pref-key", 2)
        homeBinding.thousandPicker.value = preferences.getInt("thousand-pref-key", 1)
        homeBinding.tenThousandPicker.value = preferences.getInt("ten-thousand-pref-key", 1)

        // Validates the restored code at once, so the button state matches the pickers before the
        // user makes a change.
        checkValidBusStop()
        lifecycleScope.launch { RefreshBusStopDetailsAction(this@HomeFragment).invoke() }

        // SwipeRefreshLayout Listener
        homeBinding.favoriteSwipeRefreshLayout.setOnRefreshListener(this)

        // Button click Listeners
        homeBinding.run {
            // Indices 0 to 3 tell the shared click listener class which button was pressed.
            searchByCodeButton.setOnClickListener(HomeButtonClickListener(this@HomeFragment, 0))
            nearbyButton.setOnClickListener(HomeButtonClickListener(this@HomeFragment, 1))
            talriTixReaderButton.setOnClickListener(HomeButtonClickListener(this@HomeFragment, 2))
            liveAlertsButton.setOnClickListener(HomeButtonClickListener(this@HomeFragment, 3))
        }

        listOf(homeBinding.nearbyButton, homeBinding.liveAlertsButton, homeBinding.talriTixReaderButton).forEach {
            // Uniform auto-size from 12sp to 16sp in 1sp steps; on older API levels this is
            // applied only to buttons that implement AutoSizeableTextView, and other buttons keep
            // a fixed size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                it.setAutoSizeTextTypeUniformWithConfiguration(12, 16, 1, TypedValue.COMPLEX_UNIT_SP)
            } else {
                if (it is AutoSizeableTextView)
                    it.setAutoSizeTextTypeUniformWithConfiguration(12, 16, 1, TypedValue.COMPLEX_UNIT_SP)
            }
        }

        // Expand Favorites layout if it was previously open
        if (preferences.getBoolean("expand-favorites-key", false)) homeBinding.motionLayout.transitionToEnd()

        homeBinding.motionLayout.apply {
            setTransitionListener(FavoritesExpandListener(this@HomeFragment))
        }

        return homeBinding.root
    }

    override fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        // The stop code and bus number are read before the coroutine launches, while the position
        // still matches the swiped row.
        val code = favoriteRecyclerAdapter.getBusStopCodeAt(position)

        val busNumber = favoriteRecyclerAdapter.getBusNumberAt(position)

        lifecycleScope.launch { DeleteFavoriteCoroutine(this@HomeFragment, busNumber, position, code).run() }
    }

    /**
     * Saves the five picker digits with apply(), which writes them to disk asynchronously;
     * onCreateView reads them back.
     */
    override fun onPause() {
        super.onPause()
        // Save Picker numbers on preference for later use
        preferences.edit().run {
            putInt("unit-pref-key", homeBinding.unitPicker.value)
            putInt("ten-pref-key", homeBinding.tensPicker.value)
            putInt("hundred-pref-key", homeBinding.hundredPicker.value)
            putInt("thousand-pref-key", homeBinding.thousandPicker.value)
            putInt("ten-thousand-pref-key", homeBinding.tenThousandPicker.value)
            apply()
        }
    }

    override fun onStopSelected(stop: BusStop) {
        genericViewHandler.closeSearchView()

        firebaseAnalytics.logEvent("click_favorite_stop", bundleOf(
            "bus_stop_code" to stop.code,
            "bus_stop_name" to stop.name,
            "fragment" to (HomeFragment::class.simpleName ?: "unknown")
        ))
        if (findNavController().currentDestination?.id == R.id.home_dest)
            // The BusStop is passed under "bus_stop_key"; bundleOf throws IllegalArgumentException
            // if the value's type cannot be stored in a Bundle.
            findNavController().navigate(R.id.bus_stop_details_action, bundleOf("bus_stop_key" to stop), null)
    }

    /**
     * Only request 117 with its first result granted counts as a grant; any other case, including
     * an empty grantResults from a cancelled dialog, is logged as a denial and shows the toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when {
            // Granted Location permission
            grantResults.isNotEmpty() && requestCode == 117 && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                firebaseAnalytics.logEvent("grant_location_permission", bundleOf(
                    "fragment" to (HomeFragment::class.simpleName ?: "unknown")
                ))
                onNearbyClick()
            }
            // Denied Location Permission
            else -> {
                firebaseAnalytics.logEvent("deny_location_permission", bundleOf(
                    "fragment" to (HomeFragment::class.simpleName ?: "unknown")
                ))
                Toast.makeText(context, R.string.precise_location_needed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRefresh() {
        firebaseAnalytics.logEvent("refresh_favorites", bundleOf(
            "fragment" to (HomeFragment::class.simpleName ?: "unknown")
        ))
        // Refreshes in whichever mode the switch currently shows, and refresh set to true allows
        // the in-app review check.
        setupFavoriteBuses(true, homeBinding.liveAlertsSwitch.isChecked)
    }

    /**
     * Resolves the stop code off the main thread; an unknown code does nothing, and a navigation
     * that fails with IllegalArgumentException shows a generic error toast instead of crashing.
     */
    override fun onBusClicked(busStopCode: String, serviceNo: String, originBusStopCode: String) =
        lifecycleScope.launch {
            firebaseAnalytics.logEvent("click_favorite_bus", bundleOf(
                "bus_stop_code" to busStopCode,
                "bus_number" to serviceNo,
                "fragment" to (HomeFragment::class.simpleName ?: "unknown")
            ))
            withContext(Dispatchers.IO) { viewModel.getBusStop(busStopCode) }?.let {
                genericViewHandler.closeSearchView()
                try {
                    findNavController().navigate(HomeToBusRouteAction(it, serviceNo, originBusStopCode, null))
                } catch (e: IllegalArgumentException) {
                    Toast.makeText(requireContext(), R.string.generic_error_message, Toast.LENGTH_SHORT).show()
                }
            }
        }

    override fun onItemSettled(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {
        // Settling a stop row deletes it, just as a left swipe does; settling any other row opens
        // the live-alerts screen for that bus.
        if (viewHolder is FavoritesAdapter.FavoriteStopViewHolder) onItemSwiped(viewHolder, direction, position)
            else {
            val busStopCode = favoriteRecyclerAdapter.getBusStopCodeAt(position)
            val serviceNo = favoriteRecyclerAdapter.getBusNumberAt(position)
            val item = favoriteRecyclerAdapter.items[position]
            // The stop name comes from the bus entry first, then from the stop entry, and is an
            // empty string if neither has one.
            val busStopName = item.bus?.busStopName ?: (item.busStop?.name ?: "")
            findNavController().navigate(R.id.home_to_live_alerts_action, bundleOf(
                "service-no-key" to serviceNo,
                "bus_stop_key" to busStopCode,
                "bus-stop-name-key" to busStopName
            ), null)
        }
    }
}
