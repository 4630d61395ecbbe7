package app.bus.model

/**
 * Two favorites with the same stop code and bus number are equal.
 */
data class FavoriteBus(val busStopCode: String, val busNumber: String)
