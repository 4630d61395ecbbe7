package app.bus.model

data class Reminder(
    val busNumber: String,
    val busStopCode: String,
    val busStopName: String,
    val fromMinOfDay: Int,
    val toMinOfDay: Int,
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var lastTriggered: Long = 0L
}
