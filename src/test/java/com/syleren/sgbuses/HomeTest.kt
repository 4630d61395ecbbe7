/*
 * Holds AppDriver, the Robolectric harness that the favourites and live alert tests share, and the
 * tests of Home's stop code lookup and buttons. AppDriver starts StandInServer, gives the network
 * internet and sets preferences that keep start-up prompts away. launch must come before any call
 * that reads the activity or its screens. waitFor polls the main looper in a loop because data
 * arrives on background threads. Rows are read by laying a list out at full height, and swipes go
 * straight into the list's ItemTouchHelper callback instead of arriving as touch events.
 */
package com.syleren.sgbuses

import android.Manifest
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.syleren.sgbuses.activity.MainActivity
import com.syleren.sgbuses.data.BusStop
import com.syleren.sgbuses.fragment.BusStopFragment
import com.syleren.sgbuses.fragment.NearbyFragment
import com.syleren.sgbuses.fragment.RemindersFragment
import com.syleren.sgbuses.fragment.TalritixFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the app on the bus data stand-in and drives it; shared by the tests that open its
 * screens.
 */
class AppDriver {
    /**
     * Public and reassignable, so a test can rebuild the activity with an intent of its own.
     */
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    /**
     * The application's default shared preferences, which keep their values across launches within
     * a test.
     */
    val preferences get() = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())

    init {
        StandInServer.start()
        // Robolectric's network has no internet capability unless given one.
        internet(true)
        // Neither the stop data refresh dialog nor the swipe tutorial, unless a test asks for it.
        preferences.edit().putBoolean("whats-new-dialog-key-versionName-4.9", false)
            .putLong("last-bus-stop-details-key", System.currentTimeMillis())
            .putBoolean("swipe-favorites-tutorial-key-v3.3", false).commit()
    }

    /** Gives the active network the internet capability, or takes it away. */
    fun internet(available: Boolean) {
        val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        // A fresh capabilities object replaces the active network's, so false leaves the network
        // with no capability at all.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { if (available) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    fun launch(): AppDriver {
        // setup takes the activity through create, start, resume and visible. Each call makes a
        // new controller and drops the old one.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        return this
    }

    /**
     * Runs only the main looper tasks due now. Background work is not waited on.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, while IO work finishes, for at most 10 s. */
    fun waitFor(done: () -> Boolean) {
        // 200 rounds of 50 ms give about 10 s. The check after the loop fails with "timed out" if
        // done still does not hold.
        for (i in 0 until 200) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    fun screen(): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.fragments.first()

    fun <T : View> view(id: Int): T = screen().requireView().findViewById(id)

    /** Opens the bus stop screen of [code] from Home, as a tap on a favourite stop does. */
    fun openStop(code: String, name: String): BusStopFragment {
        // Navigates by the action directly, passing the stop under bus_stop_key with an empty
        // third field.
        activity.findNavController(R.id.navHostFragment).navigate(R.id.bus_stop_details_action,
            bundleOf("bus_stop_key" to BusStop(code, name, "", 1.3, 103.8)))
        waitFor { screen() is BusStopFragment }
        return screen() as BusStopFragment
    }

    /** Each row of [list], laid out all at once. */
    fun rows(list: RecyclerView): List<RecyclerView.ViewHolder> {
        // An exact height of 20000 px lets every row be laid out at once, so
        // findViewHolderForAdapterPosition finds a holder for each position. The !! fails if any
        // row is still not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!! }
    }

    /** Swipes [row] of [list] in [direction] through the list's own swipe handler for it. */
    fun swipe(list: RecyclerView, row: Int, direction: Int) {
        val holder = rows(list)[row]
        // attachToRecyclerView adds an ItemTouchHelper as an item decoration, so a list's helpers
        // are found among its decorations.
        val callback = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }
            .filterIsInstance<ItemTouchHelper>()
            .map { helper -> ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.SimpleCallback }
            .first { it.getSwipeDirs(list, holder) and direction != 0 }
        // Selection followed by onSwiped reproduces what a finished swipe calls, without the
        // animation.
        callback.onSelectedChanged(holder, ItemTouchHelper.ACTION_STATE_SWIPE)
        callback.onSwiped(holder, direction)
    }

    /** The shown TextView in the window whose text is [text], if any. */
    fun shownText(text: String, root: View = activity.window.decorView): TextView? = when {
        !root.isShown -> null
        root is TextView && root.text.toString() == text -> root
        // Searches depth first in child order and returns the first match. A hidden view's whole
        // subtree is skipped at its root.
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shownText(text, root.getChildAt(it)) }
        else -> null
    }
}

/**
 * Home: the stop code pickers, the lookup and the four buttons, from the start of the app.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var app: AppDriver

    @Before
    fun start() {
        app = AppDriver()
    }

    @After
    fun reset() = DataTest.resetDatabase()

    /** Turns [id]'s picker to [value] as a user would, so its listener runs. */
    private fun dial(id: Int, value: Int) {
        val picker = app.view<NumberPicker>(id)
        val old = picker.value
        // Setting value from code does not call the picker's listener, so the listener is called
        // with the old and new values, as a user's turn would.
        picker.value = value
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
    }

    /**
     * The button is enabled once the lookup of the dialled code has found a stop.
     */
    private fun lookedUp(): Button = app.view<Button>(R.id.searchByCodeButton).also { button -> app.waitFor { button.isEnabled } }

    @Test
    fun knownCodeShowsItsNameAndEnablesGetTimings() {
        app.launch()
        // On a first start the pickers show 11261, Holland Village.
        val button = lookedUp()

        assertEquals("Holland Village", app.view<TextView>(R.id.busStopNameTextView).text)
        assertTrue(app.view<View>(R.id.busStopNameTextView).isShown)
        assertEquals("Get timings", button.text)
    }

    @Test
    fun unknownCodeHidesTheNameAndDisablesTheButton() {
        app.launch()
        val button = lookedUp()

        // A unit digit of 2 makes 11262, a code with no stop.
        dial(R.id.unitNumberPicker, 2)
        app.waitFor { !button.isEnabled }
        assertEquals("Enter a valid bus stop code", button.text)
        assertFalse(app.view<View>(R.id.busStopNameTextView).isShown)

        // Back to a known code: 11269 is Opp Holland Village.
        dial(R.id.unitNumberPicker, 9)
        app.waitFor { button.isEnabled }
        assertEquals("Opp Holland Village", app.view<TextView>(R.id.busStopNameTextView).text)
    }

    @Test
    fun dialledCodeIsSavedOnPause() {
        app.launch()
        // 11261 becomes 10961. The ten digit stays 6, which the last assertion reads back.
        dial(R.id.tenThousandNumberPicker, 0)
        dial(R.id.thousandNumberPicker, 9)
        app.controller.pause()

        assertEquals(0, app.preferences.getInt("ten-thousand-pref-key", -1))
        assertEquals(9, app.preferences.getInt("thousand-pref-key", -1))
        assertEquals(6, app.preferences.getInt("ten-pref-key", -1))
    }

    @Test
    fun getTimingsOpensTheDialledStop() {
        app.launch()
        lookedUp().performClick()

        app.waitFor { app.screen() is BusStopFragment && app.view<RecyclerView>(R.id.busRecyclerView).adapter!!.itemCount > 0 }
        assertEquals("11261", (app.screen() as BusStopFragment).currentBusStop.code)
        // The action bar title carries the stop's name.
        assertEquals("Holland Village", app.activity.supportActionBar!!.title)
    }

    @Test
    fun buttonsOpenNearbyCardReaderAndLiveAlerts() {
        // Fine location is granted before any launch, for the Nearby button.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        for ((button, screen) in listOf(R.id.nearbyButton to NearbyFragment::class.java,
                R.id.talriTixReaderButton to TalritixFragment::class.java,
                R.id.liveAlertsButton to RemindersFragment::class.java)) {
            // Each button gets a fresh activity on Home, destroyed afterwards so the next launch
            // starts clean.
            app.launch()
            app.view<View>(button).performClick()
            app.waitFor { screen.isInstance(app.screen()) }
            app.controller.pause().stop().destroy()
        }
    }
}
