/*
 * Room row for a bus-and-stop reminder active across a minute-of-day range.
 */
package app.bus.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "reminders")
data class Reminder(
    val busNumber: String,
    val busStopCode: String,
    val busStopName: String,
    val fromMinOfDay: Int,
    val toMinOfDay: Int,
) {
    /**
     * Declared outside the constructor, so data-class equality ignores it; Room generates it when
     * inserted as 0.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0L
}
