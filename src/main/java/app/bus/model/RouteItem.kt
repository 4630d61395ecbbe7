/*
 * Immutable record of one route stop: sequence, code, name, road and distance.
 */
package app.bus.model

data class RouteItem(
    val stopSequence: Int,
    val busStopCode: String,
    val name: String,
    val road: String,
    val distance: Float
)
