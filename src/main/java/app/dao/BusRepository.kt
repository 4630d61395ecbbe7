package app.dao

import com.syleren.sgbuses.data.Bus
import com.syleren.sgbuses.data.BusStop
import api.BusApi
import app.bus.model.BusNumberItem
import app.bus.model.RouteItem

class BusRepository(private val dao: BusDao) {

    suspend fun checkIfBusStopFavorite(busStopCode: String): Boolean {
        // Any row returned means favourite; a null or empty result both mean not favourite.
        val routes = dao.getRoutesBetween(busStopCode, "0SGB")
        return !(routes == null || routes.isEmpty())
    }

    suspend fun getBusStop(busStopCode: String): BusStop? = dao.getBusStop(busStopCode)

    suspend fun getBusStopArrivalDetails(busApi: BusApi, code: String): List<Bus>? {
        return try {
            // Any exception from the call becomes null, so callers see a failed request the same
            // as a missing response.
            busApi.getBusStopArrivals(code)?.buses?.toMutableList()
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getBusStopRoute(busStopCode: String, serviceNumber: String): List<RouteItem>? {
        // With no stop sequence for this stop and service, the next-buses query is skipped and
        // null returned.
        val position = dao.getStopSequence(busStopCode, serviceNumber) ?: return null
        return dao.getNextBuses(busStopCode, position)
    }

    suspend fun getBusNumbersList(): List<BusNumberItem> {
        val fromToClockwise = dao.getStopsForRoute(1)
        val toClockwise = dao.getRouteStopsAt(1)
        val counters = hashMapOf<String, BusNumberItem>()

        // Only services listed here get an entry. Stop rows for other services are dropped by the
        // ?. updates, and listed services without rows keep "" fields.
        dao.getServiceNumbers().forEach {
            counters[it] = BusNumberItem(it, "", "", "", "", "", "", "", "")
        }

        // Several rows for one service overwrite each other, so the last row wins.
        fromToClockwise.forEach {
            val busNumber = it.serviceNo
            val busStopCode = it.busStopCode
            val busStopName = it.name
            counters[busNumber]?.fromCode1 = busStopCode
            counters[busNumber]?.toBusStopClockwise = busStopName
        }

        toClockwise.forEach {
            val busNumber = it.serviceNo
            val busStopCode = it.busStopCode
            val busStopName = it.name
            counters[busNumber]?.fromCode2 = busStopCode
            counters[busNumber]?.toBusStopCounter = busStopName
        }

        val fromToCounter = dao.getStopsForRoute(2)
        val toCounter = dao.getRouteStopsAt(2)

        fromToCounter.forEach {
            val busNumber = it.serviceNo
            val busStopCode = it.busStopCode
            val busStopName = it.name
            counters[busNumber]?.toCode1 = busStopCode
            counters[busNumber]?.fromBusStopClockwise = busStopName
        }

        toCounter.forEach {
            val busNumber = it.serviceNo
            val busStopCode = it.busStopCode
            val busStopName = it.name
            counters[busNumber]?.toCode2 = busStopCode
            counters[busNumber]?.fromBusStopCounter = busStopName
        }

        // HashMap values come back in no defined order.
        return counters.values.toList()
    }

    suspend fun getBusStopsMatchingCode(query: String, busStopCode: Int): List<BusStop> {
        // The % wrappers make a LIKE substring match, e.g. "12" also matches "112".
        return dao.getStopsByRoute("%$query%", busStopCode) ?: listOf()
    }

    suspend fun getBusStopsNamesMatchingQuery(query: String): List<BusStop> {
        return dao.searchStops("%$query%") ?: listOf()
    }
    
    suspend fun getBusStopsRoadsMatchingQuery(query: String): List<BusStop> {
        return dao.getStopsOnService("%$query%") ?: listOf()
    }

    suspend fun getBusNumbersMatchingQuery(query: String): List<String> {
        return dao.getServiceNumbersFor("%$query%") ?: listOf()
    }

    @Suppress("SwallowedException")
    suspend fun getSingleBusArrivalDetails(busApi: BusApi, busStopCode: String, busNumber: String): Bus? {
        return try {
            // Only the first bus is kept; an empty list gives null.
            busApi.getBusArrival(busStopCode, busNumber)?.buses?.getOrNull(0)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getSingleBusNumberDetails(busNumber: String): BusNumberItem? {
        // Only index errors become null; other exceptions reach the caller.
        return try {

            val toTerminalClockwise = dao.getRouteStops(busNumber, 1)
            val toTerminalCounter = dao.getRouteStops(busNumber, 2)

            // Direction 1 needs at least two rows or the result is null. Direction 2 is optional
            // and gives "" when short.
            if (toTerminalClockwise != null && toTerminalClockwise.size >= 2) {
                BusNumberItem(
                    busNumber,
                    toBusStopClockwise = toTerminalClockwise[0].name,
                    toBusStopCounter = toTerminalClockwise[1].name,
                    fromBusStopClockwise = if (toTerminalCounter.isNullOrEmpty()) "" else toTerminalCounter[0].name,
                    fromBusStopCounter = if (toTerminalCounter != null && toTerminalCounter.size >= 2) toTerminalCounter[1].name else "",
                    fromCode1 = toTerminalClockwise[0].busStopCode,
                    toCode1 = if (toTerminalCounter.isNullOrEmpty()) "" else toTerminalCounter[0].busStopCode,
                    fromCode2 = toTerminalClockwise[1].busStopCode,
                    toCode2 = if (toTerminalCounter != null && toTerminalCounter.size >= 2) toTerminalCounter[1].busStopCode else ""
                )
            } else null

        } catch (e: IndexOutOfBoundsException) {
            null
        }
    }
}
