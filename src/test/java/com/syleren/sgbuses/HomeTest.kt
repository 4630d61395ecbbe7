package com.syleren.sgbuses

import android.Manifest
import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.syleren.sgbuses.activity.MainActivity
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

/**
 * Home: the stop code pickers, the lookup and the four buttons, from the start of the app.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun standIn() {
        StandInServer.start()
        // The tutorial of the bus stop screen is not what these tests look at.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
            .putBoolean("swipe-favorites-tutorial-key-v3.3", false)
            .putBoolean("whats-new-dialog-key-versionName-4.9", false)
            .putLong("last-bus-stop-details-key", System.currentTimeMillis()).commit()
    }

    @After
    fun reset() = DataTest.resetDatabase()

    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", done())
    }

    private fun launch() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
    }

    private fun screen(): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.fragments.first()

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** Turns [id]'s picker to [value] as a user would, so its listener runs. */
    private fun dial(id: Int, value: Int) {
        val picker = view<NumberPicker>(id)
        val old = picker.value
        picker.value = value
        shadowOf(picker).onValueChangeListener.onValueChange(picker, old, value)
    }

    @Test
    fun knownCodeShowsItsNameAndEnablesGetTimings() {
        launch()
        val button = view<Button>(R.id.searchByCodeButton)
        waitFor { button.isEnabled }

        assertEquals("Holland Village", view<TextView>(R.id.busStopNameTextView).text)
        assertTrue(view<View>(R.id.busStopNameTextView).isShown)
        assertEquals("Get timings", button.text)
    }

    @Test
    fun unknownCodeHidesTheNameAndDisablesTheButton() {
        launch()
        val button = view<Button>(R.id.searchByCodeButton)
        waitFor { button.isEnabled }

        dial(R.id.unitNumberPicker, 2)
        waitFor { !button.isEnabled }
        assertEquals("Enter a valid bus stop code", button.text)
        assertFalse(view<View>(R.id.busStopNameTextView).isShown)

        // Back to a known code: 11269 is Opp Holland Village.
        dial(R.id.tenNumberPicker, 6)
        dial(R.id.unitNumberPicker, 9)
        waitFor { button.isEnabled }
        assertEquals("Opp Holland Village", view<TextView>(R.id.busStopNameTextView).text)
    }

    @Test
    fun dialledCodeIsSavedOnPause() {
        launch()
        dial(R.id.tenThousandNumberPicker, 0)
        dial(R.id.thousandNumberPicker, 9)
        controller.pause()

        val preferences = PreferenceManager.getDefaultSharedPreferences(activity)
        assertEquals(0, preferences.getInt("ten-thousand-pref-key", -1))
        assertEquals(9, preferences.getInt("thousand-pref-key", -1))
        assertEquals(6, preferences.getInt("ten-pref-key", -1))
    }

    @Test
    fun getTimingsOpensTheDialledStop() {
        launch()
        val button = view<Button>(R.id.searchByCodeButton)
        waitFor { button.isEnabled }
        button.performClick()

        waitFor { screen() is BusStopFragment && view<RecyclerView>(R.id.busRecyclerView).adapter!!.itemCount > 0 }
        assertEquals("11261", (screen() as BusStopFragment).currentBusStop.code)
        assertEquals("Holland Village", activity.supportActionBar!!.title)
    }

    @Test
    fun buttonsOpenNearbyCardReaderAndLiveAlerts() {
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        for ((button, screen) in listOf(R.id.nearbyButton to NearbyFragment::class.java,
                R.id.talriTixReaderButton to TalritixFragment::class.java,
                R.id.liveAlertsButton to RemindersFragment::class.java)) {
            launch()
            view<View>(button).performClick()
            waitFor { screen.isInstance(screen()) }
            controller.pause().stop().destroy()
        }
    }
}
