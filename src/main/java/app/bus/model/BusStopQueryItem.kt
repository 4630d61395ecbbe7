/*
 * Immutable row linking a service number to one stop and its sequence.
 */
package app.bus.model

data class BusStopQueryItem(
    val serviceNo: String,
    val busStopCode: String,
    val stopSequence: Int,
    val name: String
)
