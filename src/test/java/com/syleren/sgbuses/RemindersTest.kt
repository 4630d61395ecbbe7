/*
 * Exercises the reminders screen through a fresh AppDriver per test. Afterwards reset clears the
 * database and WorkManager, so a reminder saved in one test does not turn up in the next. Most
 * tests start from saveReminder: it opens the screen with a stop and a service as arguments,
 * accepts the dialog that appears and waits for the single row. The tests then check that row, the
 * edit dialog, swipe deletion, the weekends preference or the end-time picker. Times are compared
 * as minutes of the day, wrapping at 1440, and formatted back with hhmm.
 */
package com.syleren.sgbuses

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.timepicker.MaterialTimePicker
import app.bus.model.BusViewModel
import app.itemtouch.BusHolderTouchCallback
import com.syleren.sgbuses.fragment.RemindersFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * The live alerts screen: setting a reminder for a bus, the list, editing, deleting and the
 * weekends switch.
 */
@RunWith(RobolectricTestRunner::class)
class RemindersTest {

    private lateinit var app: AppDriver

    @Before
    fun start() {
        app = AppDriver()
    }

    @After
    fun reset() {
        DataTest.resetDatabase()
        DataTest.resetWorkManager()
    }

    /** Opens the reminders screen as a bus's right swipe does, or bare without [args]. */
    private fun openReminders(vararg args: Pair<String, String>): RemindersFragment {
        // Navigates by the home-to-live-alerts action with the pairs packed into a Bundle of
        // strings; with no pairs the bundle is empty.
        app.launch().activity.findNavController(R.id.navHostFragment).navigate(R.id.home_to_live_alerts_action, bundleOf(*args))
        // The fragment's view is awaited too, since rows and fields are read from it.
        app.waitFor { app.screen() is RemindersFragment && app.screen().view != null }
        return app.screen() as RemindersFragment
    }

    private fun list(): RecyclerView = app.screen().requireView().findViewById(R.id.remindersRecyclerView)

    private fun rows(): List<RecyclerView.ViewHolder> = app.rows(list())

    private fun RecyclerView.ViewHolder.text(id: Int) = itemView.findViewById<TextView>(id).text.toString()

    /**
     * For example, 545 gives "09:05" and 5 gives "00:05".
     */
    private fun hhmm(minuteOfDay: Int) = "%02d:%02d".format(minuteOfDay / 60, minuteOfDay % 60)

    /** Sets a reminder for bus 2 at Holland Village with the dialog's default times. */
    private fun saveReminder(): RemindersFragment {
        val fragment = openReminders("bus_stop_key" to "11261", "bus-stop-name-key" to "Holland Village",
            "service-no-key" to "2")
        // Given stop arguments, the dialog opens without a tap, with its stop name field filled
        // from bus-stop-name-key.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Holland Village", dialog.findViewById<TextView>(R.id.dialogBusStopNameEditText)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for both one item and the list being shown, because the callers read rows and
        // visibility right after.
        app.waitFor { list().adapter!!.itemCount == 1 && list().isShown }
        return fragment
    }

    @Test
    fun savedReminderIsListed() {
        // Captured before saving, so the dialog's default start can be compared; 14:37 gives 877.
        val now = Calendar.getInstance().run { get(Calendar.HOUR_OF_DAY) * 60 + get(Calendar.MINUTE) }
        saveReminder()

        val row = rows().single()
        assertEquals(listOf("2", "Holland Village", "11261"), listOf(R.id.reminderBusNumberTextView,
            R.id.reminderBusStopNameTextView, R.id.reminderBusStopCodeTextView).map { row.text(it) })
        // Between now and five minutes later, unless the minute turned meanwhile.
        val from = row.text(R.id.reminderFromTextView).split(":").let { it[0].toInt() * 60 + it[1].toInt() }
        // If the minute turns between the capture and the dialog, the start is one later, and %
        // 1440 wraps 1439 to 0.
        assertTrue(from == now || from == (now + 1) % 1440)
        // The end is five minutes after the start; a start of 1437 (23:57) gives 1442 % 1440 = 2,
        // shown as "00:02".
        assertEquals(hhmm((from + 5) % 1440), row.text(R.id.reminderToTextView))
        assertFalse(app.screen().requireView().findViewById<View>(R.id.noLiveAlertsLayout).isShown)
    }

    @Test
    fun tappingAReminderOpensItForEditing() {
        saveReminder()
        val row = rows().single()

        row.itemView.performClick()
        // Waits until the latest dialog, now the edit dialog opened by the tap, is showing.
        app.waitFor { (ShadowDialog.getLatestDialog() as AlertDialog).isShowing }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("2", dialog.findViewById<TextView>(R.id.dialogServiceNoEditText)!!.text.toString())
        assertEquals(row.text(R.id.reminderFromTextView), dialog.findViewById<TextView>(R.id.dialogFromEditText)!!.text.toString())
        assertEquals(row.text(R.id.reminderToTextView), dialog.findViewById<TextView>(R.id.dialogToEditText)!!.text.toString())
        // Still listed: the tap found the stored reminder by its id.
        assertEquals(1, list().adapter!!.itemCount)
    }

    @Test
    fun swipingAReminderDeletesIt() {
        val fragment = saveReminder()

        val row = rows().single()
        // The callback is built with no drag directions and left swipes only, and onSwiped is
        // called directly, as ItemTouchHelper would after a finished swipe.
        BusHolderTouchCallback(0, ItemTouchHelper.LEFT, fragment).onSwiped(row, ItemTouchHelper.LEFT)
        app.waitFor { list().adapter!!.itemCount == 0 }
        // A tap on the row on its way out does nothing.
        row.itemView.performClick()

        assertTrue(app.screen().requireView().findViewById<View>(R.id.noLiveAlertsLayout).isShown)
        assertFalse(list().isShown)
        // Gone from storage too.
        val viewModel = ViewModelProvider(app.activity)[BusViewModel::class.java]
        // The DAO query runs under runBlocking inside the wait condition; the test ends once
        // stored reminders are empty.
        app.waitFor { runBlocking { viewModel.repository.dao.getAllReminders().isEmpty() } }
    }

    @Test
    fun weekendsSwitchWritesThePreference() {
        openReminders()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app.activity)
        val switch = app.screen().requireView().findViewById<View>(R.id.remindersWeekendsSwitch)
        // The first read proves the default is on; the later reads pass the opposite default, so
        // neither assertion can be met by the default alone.
        assertTrue(preferences.getBoolean("reminders-weekends-key", true))

        switch.performClick()
        assertFalse(preferences.getBoolean("reminders-weekends-key", true))
        switch.performClick()
        assertTrue(preferences.getBoolean("reminders-weekends-key", false))
    }

    @Test
    fun endPickerStartsFiveMinutesAfterTheStartAndFillsTheField() {
        openReminders("bus_stop_key" to "11261", "bus-stop-name-key" to "Holland Village", "service-no-key" to "2")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val field = { id: Int -> dialog.findViewById<TextView>(id)!! }
        // The start field is read as minutes of the day; "23:58" gives 1438.
        val from = field(R.id.dialogFromEditText).text.split(":").let { it[0].toInt() * 60 + it[1].toInt() }

        field(R.id.dialogToEditText).performClick()
        app.idle()
        // The picker is a fragment in the reminders fragment's parent manager; single fails if
        // there are none or several.
        val picker = app.screen().parentFragmentManager.fragments.filterIsInstance<MaterialTimePicker>().single()
        // For a start of 1438 the picker must open at (1438 + 5) % 1440 = 3, i.e. 00:03.
        assertEquals((from + 5) % 1440, picker.hour * 60 + picker.minute)

        // Confirming the preset time must write it back into the end field in the same hh:mm form.
        picker.requireDialog().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button).performClick()
        assertEquals(hhmm((from + 5) % 1440), field(R.id.dialogToEditText).text.toString())
    }
}
