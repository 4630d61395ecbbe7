/*
 * Wraps a local database access object and a remote arrivals API behind suspend functions for
 * stops, services and arrivals. Text searches wrap the query in % wildcards, so "12" becomes
 * "%12%", and turn a null DAO result into an empty list. Network methods catch every Exception and
 * return null, so callers cannot tell a failed call from one with no data. The service list is
 * built in one map, from one query of service numbers followed by four queries of first and last
 * stops for directions 1 and 2.
 */
package app.dao

import com.syleren.sgbuses.data.Bus
import com.syleren.sgbuses.data.BusStop
import api.BusApi
import app.bus.model.BusNumberItem
import app.bus.model.RouteItem

class BusRepository(val dao: BusDao) {

    suspend fun checkIfBusStopFavorite(busStopCode: String): Boolean {
        // A stop counts as favorite only if this lookup, with its fixed second argument, returns a
        // non-empty list. Null and empty both give false.
        val favorites = dao.getFavorites(busStopCode, "0SGB")
        return !(favorites == null || favorites.isEmpty())
    }

    suspend fun getBusStop(busStopCode: String): BusStop? = dao.getBusStop(busStopCode)

    suspend fun getBusStopArrivalDetails(busApi: BusApi, code: String): MutableList<Bus>? {
        return try {
            // A null response or a null buses list also yields null, the same as an exception.
            busApi.getBusStopArrivals(code)?.buses?.toMutableList()
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getBusStopRoute(busStopCode: String, serviceNumber: String): List<RouteItem>? {
        // The route is the direction in which the service calls at this stop. With no such
        // direction, the route query is skipped and null returned.
        val direction = dao.getDirection(serviceNumber, busStopCode) ?: return null
        return dao.getRoute(serviceNumber, direction)
    }

    suspend fun getBusNumbersList(): List<BusNumberItem> {
        val fromToClockwise = dao.getFirstStopsAt(1)
        val toClockwise = dao.getLastStopsAt(1)
        // Keyed by service number. Stop rows whose service is missing from getServiceNumbers are
        // dropped by the ?. calls. If a service has several rows in one query, the last row wins.
        val busNumberItems = hashMapOf<String, BusNumberItem>()

        dao.getServiceNumbers().forEach {
            // All eight stop fields start as empty strings, so a service with no direction 2 rows
            // keeps "" for its counter fields.
            busNumberItems[it] = BusNumberItem(it, "", "", "", "", "", "", "", "")
        }

        fromToClockwise.forEach {
            val busNumber = it.serviceNo
            val busStopCode = it.busStopCode
            val busStopName = it.name
            busNumberItems[busNumber]?.fromCode1 = busStopCode
            busNumberItems[busNumber]?.fromBusStopClockwise = busStopName
        }

        toClockwise.forEach {
            val busNumber = it.serviceNo
            val busStopCode = it.busStopCode
            val busStopName = it.name
            busNumberItems[busNumber]?.toCode1 = busStopCode
            busNumberItems[busNumber]?.toBusStopClockwise = busStopName
        }

        val fromToCounter = dao.getFirstStopsAt(2)
        val toCounter = dao.getLastStopsAt(2)

        fromToCounter.forEach {
            val busNumber = it.serviceNo
            val busStopCode = it.busStopCode
            val busStopName = it.name
            busNumberItems[busNumber]?.fromCode2 = busStopCode
            busNumberItems[busNumber]?.fromBusStopCounter = busStopName
        }

        toCounter.forEach {
            val busNumber = it.serviceNo
            val busStopCode = it.busStopCode
            val busStopName = it.name
            busNumberItems[busNumber]?.toCode2 = busStopCode
            busNumberItems[busNumber]?.toBusStopCounter = busStopName
        }

        // The values come from a HashMap, so the list is not sorted by service number.
        return busNumberItems.values.toList()
    }

    suspend fun getBusStopsMatchingCode(query: String, limit: Int): List<BusStop> {
        return dao.getStopsMatchingCode("%$query%", limit) ?: listOf()
    }

    suspend fun getBusStopsNamesMatchingQuery(query: String): List<BusStop> {
        return dao.getStopsMatchingName("%$query%") ?: listOf()
    }
    
    suspend fun getBusStopsRoadsMatchingQuery(query: String): List<BusStop> {
        return dao.getStopsMatchingRoad("%$query%") ?: listOf()
    }

    suspend fun getBusNumbersMatchingQuery(query: String): List<String> {
        return dao.getServiceNumbersMatching("%$query%") ?: listOf()
    }

    @Suppress("SwallowedException")
    suspend fun getSingleBusArrivalDetails(busApi: BusApi, busStopCode: String, busNumber: String): Bus? {
        return try {
            // Only the first bus in the response is returned. An empty list gives null.
            busApi.getBusArrival(busStopCode, busNumber)?.buses?.getOrNull(0)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getSingleBusNumberDetails(busNumber: String): BusNumberItem? {
        return try {

            val toTerminalClockwise = dao.getTerminalStops(busNumber, 1)
            val toTerminalCounter = dao.getTerminalStops(busNumber, 2)

            // At least two clockwise rows are required, with index 0 as the start and index 1 as
            // the end. The counter direction is optional. With one counter row, the from fields
            // are set and the to fields stay "".
            if (toTerminalClockwise != null && toTerminalClockwise.size >= 2) {
                BusNumberItem(
                    busNumber,
                    fromBusStopClockwise = toTerminalClockwise[0].name,
                    toBusStopClockwise = toTerminalClockwise[1].name,
                    fromBusStopCounter = if (toTerminalCounter.isNullOrEmpty()) "" else toTerminalCounter[0].name,
                    toBusStopCounter = if (toTerminalCounter != null && toTerminalCounter.size >= 2) toTerminalCounter[1].name else "",
                    fromCode1 = toTerminalClockwise[0].busStopCode,
                    toCode1 = toTerminalClockwise[1].busStopCode,
                    fromCode2 = if (toTerminalCounter.isNullOrEmpty()) "" else toTerminalCounter[0].busStopCode,
                    toCode2 = if (toTerminalCounter != null && toTerminalCounter.size >= 2) toTerminalCounter[1].busStopCode else ""
                )
            } else null

        } catch (e: IndexOutOfBoundsException) {
            // Only IndexOutOfBoundsException is caught here. Other exceptions from the DAO reach
            // the caller.
            null
        }
    }
}
