/*
 * Drives toolbar search, the find-by-bus-number screen and the bus route screen from a launched
 * app. Results are read as the visible texts of each RecyclerView row. texts walks a view tree and
 * keeps only shown TextViews, so a stop row becomes name, code and road, and a section title
 * becomes a one-item row. search opens the SimpleSearchView and types into the first EditText
 * inside it. The screens answer asynchronously, so every check first waits through app.waitFor on
 * the expected first row, screen or label. reset clears the database after each test.
 */
package com.syleren.sgbuses

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.syleren.sgbuses.data.BusStop
import com.syleren.sgbuses.fragment.BusNumberSearchFragment
import com.syleren.sgbuses.fragment.BusRouteFragment
import com.syleren.sgbuses.fragment.BusStopFragment
import com.syleren.sgbuses.fragment.HomeFragment
import app.fragment.callbacks.HomeToBusRouteAction
import com.syleren.sgbuses.fragment.SearchFragment
import com.syleren.simplesearch.SimpleSearchView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * Search, find by bus number and the bus route, from the start of the app against the bus data
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SearchRouteTest {

    private lateinit var app: AppDriver

    @Before
    fun start() {
        app = AppDriver()
    }

    @After
    fun reset() = DataTest.resetDatabase()

    /** The texts of every shown TextView in [view], depth first. */
    private fun texts(view: View): List<String> = when {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree
        // contributes nothing and is not walked.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        // Children are visited in index order, so a row's texts come out in layout order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(list: RecyclerView): List<View> = app.rows(list).map { it.itemView }

    private fun rowTexts(id: Int): List<List<String>> = rows(app.view(id)).map { texts(it) }

    /** Opens the toolbar search and types [query] into it. */
    private fun search(query: String) {
        val searchView = app.activity.findViewById<SimpleSearchView>(R.id.searchView)
        searchView.showSearch()
        // The idle lets work posted by showSearch run before the EditText is looked up and typed
        // into.
        app.idle()
        // Recursive search for the first EditText in child order; it gives null when there is
        // none, and the !! below turns that into a failure.
        fun editText(v: View): EditText? = v as? EditText
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { editText(g.getChildAt(it)) } }
        // The query is only typed, never submitted, so results come from the text change alone.
        editText(searchView)!!.setText(query)
    }

    /** Searches [query] and returns the stop rows once the first one is [title]. */
    private fun stopRowsOf(query: String, title: String): List<List<String>> {
        search(query)
        // Waiting for this first row tells fresh results from leftovers: the second call waits
        // until "Bus Stop Names" replaces "Bus Stop Codes" at the top.
        app.waitFor { rowTexts(R.id.busStopSearchResultRecyclerView).firstOrNull() == listOf(title) }
        return rowTexts(R.id.busStopSearchResultRecyclerView)
    }

    @Test
    fun queryFindsStopsByCodeNameAndRoad() {
        app.launch()

        // Code and name chips are on by default: each section comes under its title.
        assertEquals(listOf(listOf("Bus Stop Codes"), listOf("Holland Village", "11261", "Holland Rd")),
            stopRowsOf("11261", "Bus Stop Codes"))
        // The first query also moved the app onto the search screen.
        assertTrue(app.screen() is SearchFragment)
        assertEquals(listOf(listOf("Bus Stop Names"), listOf("Holland Village", "11261", "Holland Rd"),
            listOf("Opp Holland Village", "11269", "Holland Rd")), stopRowsOf("Village", "Bus Stop Names"))

        // A road matches only once its chip is on, which reruns the query.
        search("Commonwealth")
        // "Commonwealth" matches no code or name, so with the road chip off the no-results layout
        // shows.
        app.waitFor { app.view<View>(R.id.noResultsFoundLayout).isShown }
        app.view<Chip>(R.id.busStopRoadChip).isChecked = true
        app.waitFor { rowTexts(R.id.busStopSearchResultRecyclerView).firstOrNull() == listOf("Landmarks & Roads") }
        // drop(1) skips the "Landmarks & Roads" title, and it[0] is each row's first text, the
        // stop name.
        assertEquals(listOf("Buona Vista Stn", "Opp Buona Vista Stn"),
            rowTexts(R.id.busStopSearchResultRecyclerView).drop(1).map { it[0] })
        assertTrue(app.view<View>(R.id.searchResultsFoundLayout).isShown)

        // Tapping a stop opens its bus stop screen.
        rows(app.view(R.id.busStopSearchResultRecyclerView))[2].performClick()
        app.waitFor { app.screen() is BusStopFragment }
        assertEquals("11319", app.screen().requireArguments().getParcelable<BusStop>("bus_stop_key")!!.code)
    }

    @Test
    fun blankQueryShowsNothing() {
        app.launch()
        // A query of spaces only counts as blank.
        search("   ")
        app.waitFor { app.screen() is SearchFragment }
        // An extra idle after the screen appears lets its layouts settle before their visibility
        // is read.
        app.idle()

        assertTrue(app.view<View>(R.id.searchStartTypingLayout).isShown)
        assertFalse(app.view<View>(R.id.searchResultsFoundLayout).isShown)
        assertFalse(app.view<View>(R.id.noResultsFoundLayout).isShown)
        assertEquals(0, app.view<RecyclerView>(R.id.busStopSearchResultRecyclerView).adapter!!.itemCount)
        assertEquals(0, app.view<RecyclerView>(R.id.busNumberSearchResultRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun queryFindsServicesAndTappingOneOpensIt() {
        app.launch()
        search("12")
        // Waits for exactly two service rows, compared as a set below since their order is not
        // asserted.
        app.waitFor { rowTexts(R.id.busNumberSearchResultRecyclerView).size == 2 }
        val services = rowTexts(R.id.busNumberSearchResultRecyclerView).map { it.single() }
        assertEquals(setOf("12", "12e"), services.toSet())

        // indexOf finds the 12e row whatever the order.
        rows(app.view(R.id.busNumberSearchResultRecyclerView))[services.indexOf("12e")].performClick()
        // The pickers first show the last number picked (106 by default), then the tapped one.
        app.waitFor { app.screen() is BusNumberSearchFragment && app.view<TextView>(R.id.direction1TextView).text == "Ghim Moh to Dover" }

        // The pickers read hundreds, tens, units and the letter code, left to right.
        assertEquals(listOf(0, 1, 2), listOf(R.id.hundredBusNumberPicker, R.id.tensBusNumberPicker,
            R.id.unitsBusNumberPicker).map { app.view<NumberPicker>(it).value })
        val code = app.view<NumberPicker>(R.id.specialBusNumberPicker)
        // The letter picker's value is an index into displayedValues, so the shown letter is read
        // through it.
        assertEquals("e", code.displayedValues[code.value])
        assertEquals("Dover to Ghim Moh", app.view<TextView>(R.id.direction2TextView).text)
    }

    /**
     * Navigates straight to the find-by-number screen and waits until direction 1 reads the
     * expected label, which shows the requested service has replaced the last picked number.
     */
    private fun openBusNumber(serviceNo: String, direction1: String) {
        app.launch()
        app.activity.findNavController(R.id.navHostFragment)
            .navigate(R.id.open_find_by_bus_no_action, bundleOf("service-no-key" to serviceNo))
        app.waitFor { app.screen() is BusNumberSearchFragment && app.view<TextView>(R.id.direction1TextView).text == direction1 }
    }

    @Test
    fun serviceByNumberShowsBothDirectionsAndOpensItsRoute() {
        openBusNumber("2", "Ghim Moh to Tanglin")

        assertTrue(app.view<View>(R.id.direction2Button).isShown)
        assertEquals("Tanglin to Ghim Moh", app.view<TextView>(R.id.direction2TextView).text)
        // The full service list is below.
        assertEquals(setOf("2", "12", "12e", "14", "106"), rowTexts(R.id.busNumberRecyclerView).map { it[0] }.toSet())

        app.view<View>(R.id.direction2Button).performClick()
        app.waitFor { app.screen() is BusRouteFragment }
        val args = app.screen().requireArguments()
        assertEquals("2", args.getString("serviceNumber"))
        // Direction 2 starts from the other end, Tanglin Int, code 13009.
        assertEquals("13009", args.getString("originBusStopCode"))
        assertEquals("Tanglin Int", args.getParcelable<BusStop>("busStop")!!.name)
    }

    @Test
    fun routeListsItsStopsInOrderAndFetchesAnArrivalOnRequest() {
        openBusNumber("2", "Ghim Moh to Tanglin")
        app.view<View>(R.id.direction1Button).performClick()
        app.waitFor { app.screen() is BusRouteFragment && rowTexts(R.id.busRouteRecyclerView).isNotEmpty() }

        // A snapshot of the row views, used for the codes and the layout checks below.
        val stops = rows(app.view(R.id.busRouteRecyclerView))
        assertEquals(listOf("11009", "11251", "11261", "11281", "13011", "13009"),
            stops.map { it.findViewById<TextView>(R.id.busStopCodeTextView).text.toString() })
        assertEquals("Holland Village", stops[2].findViewById<TextView>(R.id.busStopNameTextView).text)
        assertEquals("Bus Number 2", app.activity.supportActionBar!!.title)

        // The origin and the two stops after it come with their next bus; the rest wait for a tap.
        val next = { i: Int -> rows(app.view(R.id.busRouteRecyclerView))[i].findViewById<TextView>(R.id.nextBusTextView) }
        assertTrue((0..2).all { next(it).isShown })
        // Row 4 (13011) is past the origin and its next two stops, so it has no time until tapped.
        assertFalse(next(4).isShown)
        // The distance and an interchange's MRT icon stand in the same place, clear of the refresh
        // icon, with or without a time; the stop name ends before them.
        fun at(i: Int, id: Int): View = stops[i].findViewById(id)
        val refresh = { i: Int -> at(i, R.id.refreshImageView).left }
        // Row 0 has a time and row 4 has none, yet their distance columns end at the same x.
        assertEquals(at(0, R.id.distanceTextView).right, at(4, R.id.distanceTextView).right)
        assertTrue(at(4, R.id.distanceTextView).right <= refresh(4))
        // Rows 0 and 5, 11009 and 13009, are the interchanges that carry the MRT icon.
        assertTrue(listOf(0, 5).all { at(it, R.id.mrtStationImageView).isShown })
        assertEquals(at(0, R.id.mrtStationImageView).left, at(5, R.id.mrtStationImageView).left)
        assertTrue(at(5, R.id.mrtStationImageView).right <= refresh(5))
        assertTrue(at(5, R.id.busStopNameTextView).right <= at(5, R.id.mrtStationImageView).left)
        assertFalse(at(4, R.id.mrtStationImageView).isShown)
        assertTrue(at(4, R.id.busStopNameTextView).right <= refresh(4))
        assertTrue(at(1, R.id.busStopNameTextView).right <= at(1, R.id.nextBusTextView).left)
        at(4, R.id.refreshImageView).performClick()
        app.waitFor { next(4).isShown }
        // Either a count of minutes such as "3 min" or "Arr".
        assertTrue(next(4).text.matches(Regex("\\d+ min|Arr")))
        // Once the time is loaded, that row's refresh icon is hidden.
        assertFalse(rows(app.view(R.id.busRouteRecyclerView))[4].findViewById<View>(R.id.refreshImageView).isShown)
    }

    @Test
    fun routeThatCannotBeLoadedOffersToGoBack() {
        app.launch()
        val stop = BusStop("11261", "Holland Village", "Holland Rd", 1.3115, 103.7956)
        // Service 99 has no route in the data.
        app.activity.findNavController(R.id.navHostFragment).navigate(HomeToBusRouteAction(stop, "99", "11261", null))
        // The loading dialog shows first; the error dialog follows once the route lookup fails.
        fun errorDialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf {
            // alertTitle is AppCompat's dialog title view; a dialog that is not showing or has
            // another title gives null.
            it.isShowing && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == "Bus Route Error" }
        app.waitFor { errorDialog() != null }

        val dialog = errorDialog()!!
        // The positive button must take the app back to the home screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.waitFor { app.screen() is HomeFragment }
    }
}
