/*
 * Runs a text search over bus stops and bus numbers and shows the matches in two lists: a vertical
 * one for stops and a horizontal one for numbers. performSearch cancels any running search and
 * saves the query into the fragment arguments. It then queries the view model on IO threads in
 * parallel, hands both result lists to the adapters and picks one of three layouts. The view and
 * its binding are built once and reused, and the three filter chips are restored from
 * SharedPreferences there and written back in onPause. A tap on a result logs an analytics event,
 * closes the host's search view and navigates to a details screen.
 */
package com.syleren.sgbuses.fragment

import app.adapters.SearchAdapter
import app.adapters.SearchBusAdapter
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.logEvent
import com.syleren.sgbuses.R
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.SearchBindingBase
import app.itemtouch.ActionController
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.bus.model.BusViewModel

@AndroidEntryPoint
class SearchFragment : Hilt_SearchFragment(), SearchAdapter.SearchListener, SearchBusAdapter.SearchBusListener {

    @Inject lateinit var preferences: SharedPreferences
    @Inject lateinit var firebaseAnalytics: FirebaseAnalytics

    private lateinit var searchBinding: SearchBindingBase
    private lateinit var genericViewHandler: ActionController
    private lateinit var busStopAdapter: SearchAdapter
    private lateinit var busNumberAdapter: SearchBusAdapter

    /**
     * Reads back the query that performSearch stores in the arguments, so the chip listeners and
     * the reused view's title see the last query; missing arguments or a missing key give an empty
     * string.
     */
    val queryText
        get() = arguments?.getString("search-query-text", "") ?: ""

    private val viewModel: BusViewModel by activityViewModels()
    /**
     * Holds the latest search so that a newer query can cancel it before its results reach the
     * adapters.
     */
    private var searchJob: Job? = null
    /**
     * Root of the first inflated binding; while it is non-null, onCreateView returns it unchanged
     * instead of inflating again, so the adapters, results and chips survive coming back to this
     * screen.
     */
    private var cachedView: View? = null

    fun performSearch(query: String) {
        // Cancelling first stops an older, slower search from overwriting the results of this one.
        searchJob?.cancel()

        // Replaces the whole arguments bundle; queryText reads the query from here, and
        // onCreateView checks for it on a fresh view.
        arguments = bundleOf("search-query-text" to query)

        searchJob = lifecycleScope.launch {
            // A blank query such as "  " ends here, leaving the adapters and the visible layout as
            // the last search set them.
            if (query.isBlank())
                return@launch

            val searchResults =
                async(Dispatchers.IO) {
                    viewModel.getBusStopSearchResultsMatchingQuery(query, searchBinding.busStopCodeChip.isChecked,
                        searchBinding.busStopNameChip.isChecked, searchBinding.busStopRoadChip.isChecked)
                }

            // Both lookups are started before either is awaited, so they run at the same time.
            val busNumberResults =
                async(Dispatchers.IO) {
                    viewModel.repository.getBusNumbersMatchingQuery(query)
                }

            withContext(Dispatchers.Main) {
                busStopAdapter.updateResultsFound(searchResults.await())
                busNumberAdapter.updateResultsFound(busNumberResults.await())

                // Both await calls have already returned, so getCompleted gives the same lists;
                // for example, 0 stops and 0 numbers shows the no-results layout, while 0 stops
                // and 2 numbers shows the results layout.
                when {
                    busNumberResults.getCompleted().isEmpty() && searchResults.getCompleted().isEmpty() -> showLayout(searchBinding.noResultsFoundLayout)
                    else -> showLayout(searchBinding.searchResultsFoundLayout)
                }
            }
        }
    }

    private fun showLayout(layout: ConstraintLayout) {
        // Shows only the given layout and sets the other two to GONE so they take no space; a
        // layout not in this list would leave all three hidden.
        listOf(
            searchBinding.noResultsFoundLayout,
            searchBinding.searchStartTypingLayout,
            searchBinding.searchResultsFoundLayout
        ).forEach {
            when (it) {
                layout -> it.visibility = View.VISIBLE
                else -> it.visibility = View.GONE
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Fail at attach time if the host activity cannot handle closeSearchView, instead of failing
            // later on a click.
            genericViewHandler = context as ActionController
        } catch (e: ClassCastException) {
            // Rethrown with the context in the message, so the host that lacks the handler is
            // named.
            throw ClassCastException("$context must implement search view handler.")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (cachedView == null) {
            searchBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_search, container, false)
            val context = requireContext()

            //Set up bus stop recycler view and adapter
            busStopAdapter = SearchAdapter(context, emptyList(), this)
            searchBinding.busStopSearchResultRecyclerView.apply {
                adapter = busStopAdapter
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                setHasFixedSize(false)
            }

            busNumberAdapter = SearchBusAdapter(context, emptyList(), this)
            searchBinding.busNumberSearchResultRecyclerView.apply {
                adapter = busNumberAdapter
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                setHasFixedSize(false)
            }

            // Default chip checked states: true, true, false
            searchBinding.apply {
                // Uses the same keys that onPause writes, so the chips come back as last left;
                // they are set before the change listeners below are attached, so restoring them
                // starts no search.
                busStopCodeChip.isChecked = preferences.getBoolean("bus-stop-code-chip-key", true)
                busStopNameChip.isChecked = preferences.getBoolean("bus-stop-name-chip-key", true)
                busStopRoadChip.isChecked = preferences.getBoolean("bus-stop-road-chip-key", false)
            }

            // Add chip selected state change callback
            arrayOf(
                    searchBinding.busStopCodeChip,
                    searchBinding.busStopNameChip, searchBinding.busStopRoadChip
            ).forEach { it.setOnCheckedChangeListener { _, _ -> performSearch(queryText) } }

            // Perform the search if search query argument exists
            if (arguments?.containsKey("search-query-text") == true)
                // Runs only on the first inflation; a reused view keeps showing the adapters'
                // previous results.
                performSearch(arguments?.getString("search-query-text") ?: "")

            cachedView = searchBinding.root
        } else {
            (activity as AppCompatActivity).supportActionBar?.title = "Results for '$queryText'"
        }
        // When the view is reused, the else branch only resets the action bar title, e.g. query 12
        // gives "Results for '12'".
        return cachedView
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // findItem returns null when the menu has no such item, and the safe call then skips it.
        menu.findItem(R.id.find_by_bus_no_action)?.isVisible = false
        menu.findItem(R.id.action_settings)?.isVisible = false
    }

    /**
     * Returns the launched Job; because it runs in lifecycleScope, the lookup and navigation are
     * cancelled if the fragment's lifecycle is destroyed first.
     */
    override fun onStopCodeClicked(busStopCode: String) = lifecycleScope.launch {
        firebaseAnalytics.logEvent("search_result_click") {
            param("bus_stop_code", busStopCode)
            param("fragment", SearchFragment::class.simpleName ?: "unknown")
        }

        // Called before the lookup, so the host closes its search view while the stop is still
        // being fetched.
        genericViewHandler.closeSearchView()

        // Fetch bus stop with given bus stop code
        val selectedBusStop = withContext(Dispatchers.Default) {
            viewModel.getBusStop(busStopCode)
        }

        // Navigate to details screen
        if (findNavController().currentDestination?.id == R.id.search_dest) {
            // Navigation happens only if the current destination is still search_dest after the
            // lookup; if the user has already moved on, for example through a second tap, this
            // call does nothing.
            findNavController().navigate(
                R.id.search_bus_stop_details_action,
                bundleOf("bus_stop_key" to selectedBusStop)
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Saves the chip states on every pause under the keys onCreateView reads; apply writes to
        // disk asynchronously.
        preferences.edit().putBoolean("bus-stop-code-chip-key", searchBinding.busStopCodeChip.isChecked)
            .putBoolean("bus-stop-name-chip-key", searchBinding.busStopNameChip.isChecked)
            .putBoolean("bus-stop-road-chip-key", searchBinding.busStopRoadChip.isChecked)
            .apply()
    }

    /**
     * Unlike onStopCodeClicked, this needs no lookup, so it navigates at once with only the number
     * in the bundle.
     */
    override fun onBusNumberClicked(busNumber: String) {
        // Analytics event
        firebaseAnalytics.logEvent("search_result_click") {
            param("bus_number", busNumber)
            param("fragment", SearchFragment::class.simpleName ?: "unknown")
        }

        genericViewHandler.closeSearchView()

        // Navigate to details screen
        findNavController().navigate(R.id.search_to_bus_number_dest,
            bundleOf("service-no-key" to busNumber)
        )
    }

    companion object {
        const val initialPosition = 0
    }
}
