/*
 * Robolectric tests of the first screen. Each test starts the bus data server, launches
 * MainActivity and lets background work settle. The tests then check Home's injected preferences,
 * toolbar title, five stop-code pickers and main buttons, a saved stop code, and how the loading
 * dialog moves through its texts.
 */
package com.syleren.sgbuses

import android.os.Looper
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.ui.AnimatedTextFragment
import com.google.android.material.appbar.MaterialToolbar
import com.syleren.sgbuses.activity.MainActivity
import com.syleren.sgbuses.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun standIn() {
        // Runs before every test, so the base-URL property is set before any activity is built.
        StandInServer.start()
    }

    private fun launch(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Ten rounds of idle and a 50 ms sleep, about half a second, let background work post
        // back; the final idle runs what came in the last sleep.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Home is the first child fragment of the navigation host; !! throws without the host, and the
     * cast fails when another destination is showing.
     */
    private fun MainActivity.home(): HomeFragment =
        supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
            .childFragmentManager.fragments.first() as HomeFragment

    /**
     * Ordered from ten thousands to units, so the list reads as the stop code's digits from left
     * to right.
     */
    private fun MainActivity.pickers(): List<Int> = listOf(
        R.id.tenThousandNumberPicker, R.id.thousandNumberPicker, R.id.hundredNumberPicker,
        R.id.tenNumberPicker, R.id.unitNumberPicker
    ).map { findViewById<NumberPicker>(it).value }

    @Test
    fun startShowsHome() {
        val activity = launch()

        val home = activity.home()
        // Home's fields came through its Hilt_ base and the activity's component.
        assertTrue(home.preferences === (activity.application as SgBusesApplication).preferences)
        assertEquals("SG Buses", activity.findViewById<MaterialToolbar>(R.id.mainToolbar).title.toString())
        // Robolectric gives each test fresh preferences, so these are the digits Home shows with
        // nothing saved.
        assertEquals(listOf(1, 1, 2, 6, 1), activity.pickers())
        // isShown also needs every ancestor visible, so a hidden enclosing panel fails these
        // checks.
        for (id in listOf(R.id.nearbyButton, R.id.talriTixReaderButton, R.id.liveAlertsButton, R.id.favoritesPanel))
            assertTrue(activity.findViewById<View>(id).isShown)
    }

    @Test
    fun savedStopCodeIsShown() {
        // commit() writes at once and before launch, so the pickers start from these five keys,
        // one digit each.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
            .putInt("ten-thousand-pref-key", 0).putInt("thousand-pref-key", 9)
            .putInt("hundred-pref-key", 0).putInt("ten-pref-key", 3).putInt("unit-pref-key", 9)
            .commit()

        assertEquals(listOf(0, 9, 0, 3, 9), launch().pickers())
    }

    @Test
    fun loadingDialogShowsGivenTextsThenDefaults() {
        val activity = launch()
        val defaults = activity.resources.getStringArray(R.array.loading_default_texts)
        // One turn is how long a text is shown plus its fade, with 100 ms to spare, so idling that
        // long moves the dialog on to its next text.
        val oneTurn = Duration.ofMillis(AnimatedTextFragment.SHOW_MILLIS + AnimatedTextFragment.FADE_MILLIS + 100)

        // With false as the second argument, the default texts follow the given one.
        activity.showLoadingDialog(intArrayOf(R.string.getting_bus_route), false)
        val dialog = ShadowDialog.getLatestDialog()
        val text = dialog.findViewById<TextView>(R.id.loading_text)
        assertTrue(dialog.isShowing)
        assertEquals("Getting bus route…", text.text)
        // A second call while showing changes nothing.
        activity.showLoadingDialog(intArrayOf(R.string.getting_nearby_bus_stops), true)
        assertEquals("Getting bus route…", text.text)
        shadowOf(Looper.getMainLooper()).idleFor(oneTurn)
        assertEquals(defaults[0], text.text)

        activity.hideLoadingDialog()
        assertFalse(dialog.isShowing)

        // Shown again with clear: only the given text, no defaults.
        activity.showLoadingDialog(intArrayOf(R.string.getting_nearby_bus_stops), true)
        assertTrue(dialog.isShowing)
        assertEquals("Getting nearby bus stops…", text.text)
        shadowOf(Looper.getMainLooper()).idleFor(oneTurn)
        // The text is unchanged after a full turn, so no default was queued behind it.
        assertEquals("Getting nearby bus stops…", text.text)
    }
}
