package app.bus.model

import com.syleren.sgbuses.data.BusStop
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Orders stops by their great-circle distance from the given point, nearest first, and records
 * each stop's distance in kilometres in distances, keyed by stop code.
 */
class DistanceFilter(
    private val longitude: Double,
    private val latitude: Double,
    private val distances: HashMap<String, Double>
) : Comparator<BusStop> {

    override fun compare(first: BusStop, second: BusStop): Int =
        distanceTo(first).compareTo(distanceTo(second))

    private fun distanceTo(stop: BusStop): Double = distances.getOrPut(stop.code) {
        val dLat = Math.toRadians(stop.latitude - latitude)
        val dLon = Math.toRadians(stop.longitude - longitude)
        val a = sin(dLat / 2).pow(2) +
                cos(Math.toRadians(latitude)) * cos(Math.toRadians(stop.latitude)) * sin(dLon / 2).pow(2)
        2 * 6371.0 * asin(sqrt(a))
    }
}
