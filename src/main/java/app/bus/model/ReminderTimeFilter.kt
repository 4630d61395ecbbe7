package app.bus.model

/**
 * Orders reminders by how soon they apply, seen from the current minute of the day: reminders
 * whose range covers the current minute come first, then the others by the minutes until their
 * start, counting on past midnight. Equal waits keep their order.
 */
class ReminderTimeFilter(private val currentMinOfDay: Int) : Comparator<Reminder> {

    override fun compare(first: Reminder, second: Reminder): Int =
        minutesUntil(first) - minutesUntil(second)

    private fun minutesUntil(reminder: Reminder): Int =
        if (currentMinOfDay in reminder.fromMinOfDay..reminder.toMinOfDay) 0
        else (reminder.fromMinOfDay - currentMinOfDay + 24 * 60) % (24 * 60)
}
