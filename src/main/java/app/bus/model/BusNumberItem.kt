/*
 * Holds a fixed service number plus mutable from/to stop names and codes for clockwise and counter
 * directions.
 */
package app.bus.model

data class BusNumberItem(
    val serviceNo: String,
    var fromBusStopClockwise: String,
    var toBusStopClockwise: String,
    var fromBusStopCounter: String,
    var toBusStopCounter: String,
    var fromCode1: String,
    var fromCode2: String,
    var toCode1: String,
    var toCode2: String
)
