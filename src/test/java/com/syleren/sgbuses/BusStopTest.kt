/*
 * Drives the bus stop screen through AppDriver under Robolectric. Each test opens stop 11261 or an
 * unknown code, waits for the screen to settle, and checks views, dialogs, toasts, menu actions
 * and the banner. A new AppDriver is made before each test, and resetDatabase runs after each one
 * so the next starts from the bundled database.
 */
package com.syleren.sgbuses

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import utils.ActivityUtils

/**
 * The bus stop screen: arrivals, empty state, tutorial, map, report and banner.
 */
@RunWith(RobolectricTestRunner::class)
class BusStopTest {

    private lateinit var app: AppDriver

    @Before
    fun start() {
        app = AppDriver()
    }

    @After
    fun reset() = DataTest.resetDatabase()

    private fun arrivals(): RecyclerView = app.view(R.id.busRecyclerView)

    private fun openHollandVillage() {
        // Opening returns before arrivals fill the list, so tests wait here for at least one row
        // before reading it.
        app.launch().openStop("11261", "Holland Village")
        app.waitFor { arrivals().adapter!!.itemCount > 0 }
    }

    @Test
    fun arrivalsAreSortedWithThreeTimesAndDestinations() {
        // Set before launch so the screen has it when it binds the first rows.
        app.preferences.edit().putBoolean("show_destination_name_key", true).commit()
        openHollandVillage()

        val rows = app.rows(arrivals()).map { it.itemView }
        val services = rows.map { it.findViewById<TextView>(R.id.serviceNumberTextView).text.toString() }
        // Sorting by leading number must leave the order as shown. sortedBy is stable, so "12" and
        // "12e", which both give 12, pass in either order.
        assertEquals(services.sortedBy { ActivityUtils.extractNumber(it) }, services)
        // Service 2 runs round the clock in the stand-in, with three buses towards Tanglin Int.
        val two = rows[services.indexOf("2")]
        assertEquals("To Tanglin Int", two.findViewById<TextView>(R.id.destinationBusStopName).text)
        for (id in listOf(R.id.nextBusTimingTextView, R.id.next2BusTimingTextView, R.id.next3BusTimingTextView))
            // Each of the three timing views shows "Arr" or a whole number of minutes.
            assertTrue(two.findViewById<TextView>(id).text.matches(Regex("Arr|\\d+")))
        // The first bus must also be under 10 minutes away: one digit or "Arr".
        assertTrue(two.findViewById<TextView>(R.id.nextBusTimingTextView).text.matches(Regex("Arr|\\d")))
        assertEquals("Holland Village", app.activity.supportActionBar!!.title)
    }

    @Test
    fun stopWithoutBusesShowsTheEmptyState() {
        app.launch().openStop("99999", "Nowhere")
        app.waitFor { app.view<View>(R.id.noBusOperationalConstraintLayout).isShown }
        assertFalse(app.view<View>(R.id.busStopTimingsConstraintLayout).isShown)
    }

    /**
     * getShownDialogs keeps dialogs that were shown earlier and have since been dismissed, so
     * counting by title counts how often one was shown.
     */
    private fun dialogTitled(title: String): List<AlertDialog> = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
        .filter { it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == title }

    @Test
    fun swipeTutorialShowsOnce() {
        // With this key true, the first opening of the stop shows the tutorial.
        app.preferences.edit().putBoolean("swipe-favorites-tutorial-key-v3.3", true).commit()
        app.launch().openStop("11261", "Holland Village")
        app.idle()

        val dialog = dialogTitled("Swipe bus to add...").single()
        assertTrue(dialog.isShowing)
        // The arrivals list stays hidden while the tutorial is up and appears once its positive
        // button is pressed.
        assertFalse(arrivals().isShown)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.idle()
        assertTrue(arrivals().isShown)

        app.activity.findNavController(R.id.navHostFragment).navigateUp()
        app.openStop("11261", "Holland Village")
        app.idle()
        // After leaving and reopening the stop there is still one tutorial dialog in the shown
        // list, so it did not appear again.
        assertEquals(1, dialogTitled("Swipe bus to add...").size)
    }

    /**
     * Depth-first search of the view tree, returning the first AdView found or null.
     */
    private fun findAd(view: View): AdView? = view as? AdView
        ?: (view as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { findAd(g.getChildAt(it)) } }

    @Test
    fun bannerIsSizedToTheScreen() {
        openHollandVillage()
        val ad = findAd(app.screen().requireView())!!
        assertEquals(app.activity.getString(R.string.bus_stop_fragment_banner_ad), ad.adUnitId)
        assertNotNull(ad.adSize)
    }

    /**
     * The guideline's percent shows how far the map has slid: 0.38 when open and 1 when closed.
     */
    private fun guide(): Float = (app.view<Guideline>(R.id.busStopLocateGuideline).layoutParams as ConstraintLayout.LayoutParams).guidePercent

    private fun afterAnimation() {
        // Moves the main looper's clock 600 ms ahead so the slide animation ends before the
        // guideline is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        app.idle()
    }

    @Test
    fun locateSlidesTheMapInAndCloseSlidesItOut() {
        openHollandVillage()
        val map = app.view<View>(R.id.locateBusStopMapView)

        shadowOf(app.activity).clickMenuItem(R.id.locate_bus_stop_action)
        app.waitFor { map.visibility == View.VISIBLE }
        afterAnimation()
        assertEquals(0.38f, guide(), 0.001f)

        app.view<View>(R.id.closeMapImageView).performClick()
        afterAnimation()
        assertEquals(1f, guide(), 0.001f)
        // Closing leaves the map INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, map.visibility)

        // The map opens again after being closed.
        shadowOf(app.activity).clickMenuItem(R.id.locate_bus_stop_action)
        afterAnimation()
        assertEquals(View.VISIBLE, map.visibility)
        assertEquals(0.38f, guide(), 0.001f)
    }

    @Test
    fun reportNeedsABusOfTheStopAndTheTerms() {
        openHollandVillage()
        shadowOf(app.activity).clickMenuItem(R.id.report_wrong_timings_action)
        app.idle()
        val dialog = dialogTitled("Report incorrect bus timing").single()
        // The dialog opens with the stop's name already filled in.
        assertEquals("Holland Village", dialog.findViewById<EditText>(R.id.dialogBusStopNameEditText)!!.text.toString())

        val report = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        dialog.findViewById<TextInputEditText>(R.id.dialogServiceNoEditText)!!.setText("999")
        // 999 is not a service at this stop, so the stop check rejects it before the terms are
        // looked at.
        report.performClick()
        assertEquals("Please enter bus number at this bus stop", ShadowToast.getTextOfLatestToast())
        dialog.findViewById<TextInputEditText>(R.id.dialogServiceNoEditText)!!.setText("2")
        report.performClick()
        // Service 2 passes the stop check, but the unticked terms box now stops the report and the
        // dialog stays open.
        assertEquals("Please check terms & conditions", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        dialog.findViewById<MaterialCheckBox>(R.id.agreementCheckBox)!!.isChecked = true
        report.performClick()
        app.idle()
        // With both checks passed the report goes ahead and the dialog closes; the thanks message
        // appears once sending ends.
        assertFalse(dialog.isShowing)
        app.waitFor { app.shownText("Thanks for reporting!") != null }
    }
}
