/*
 * Builds a Reminder from bundle values and the chosen time, stores it off the main thread, then
 * reloads the fragment's list.
 */
package app.fragment.callbacks

import android.os.Bundle
import app.bus.model.Reminder
import com.syleren.sgbuses.fragment.RemindersFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun upsertReminder(args: Bundle, reminderHour: Int, reminderMinute: Int, hasReminderId: Boolean, fragment: RemindersFragment) {
        val busNumber = args.getString("service-no-key") ?: ""
        val busStopCode = args.getString("bus_stop_key") ?: ""

        val reminder = Reminder(busNumber, busStopCode, args.getString("bus-stop-name-key") ?: "", reminderHour, reminderMinute)
        // With an id from the bundle the insert targets an existing reminder; without one the id
        // stays unset.
        if (hasReminderId) reminder.id = args.getLong("reminder-id-key")

        withContext(Dispatchers.IO) { fragment.viewModel.insertReminder(reminder) }
        fragment.loadReminders()
    }
