package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.syleren.sgbuses.data.BusStop
import app.bus.model.BusStopQueryItem
import app.bus.model.FavoriteBus
import app.bus.model.Reminder
import app.bus.model.RouteItem

@Dao
interface BusDao {

    @Query("SELECT * FROM reminders")
    suspend fun getAllBookmarks():  List<Reminder>

    /**
     * The reminders whose from..to range, both ends included, covers the minute of the day.
     */
    @Query("SELECT * FROM reminders WHERE :minOfDay >= fromMinOfDay AND :minOfDay <= toMinOfDay")
    suspend fun getBookmarksPage(minOfDay: Int) : List<Reminder>

    @Query("SELECT * FROM bus_stop_details")
    suspend fun getAllStops(): List<BusStop>

    /**
     * Stops whose name matches the LIKE pattern; the caller adds the wildcards. A null pattern
     * matches nothing.
     */
    @Query("SELECT * FROM bus_stop_details WHERE name LIKE :pattern ORDER BY name")
    suspend fun searchStops(pattern: String?): List<BusStop>

    /**
     * Returns null when no stop has the code, including when the code is null.
     */
    @Query("SELECT * FROM bus_stop_details WHERE code = :busStopCode")
    suspend fun getBusStop(busStopCode: String?): BusStop?

    @Query("SELECT * FROM reminders WHERE id = :id")
    suspend fun findRouteById(id: Long): Reminder?

    @Query("SELECT direction FROM bus_routes WHERE serviceNo = :serviceNo AND busStopCode = :busStopCode")
    suspend fun getDirection(serviceNo: String?, busStopCode: String?): Int?

    @Query("SELECT DISTINCT(serviceNo) AS busNumbers FROM bus_routes WHERE serviceNo LIKE :pattern ORDER BY CAST(busNumbers AS INTEGER)")
    suspend fun getServiceNumbersFor(pattern: String?): List<String>

    /**
     * Stops whose road matches the LIKE pattern; the caller adds the wildcards.
     */
    @Query("SELECT * FROM bus_stop_details WHERE road LIKE :pattern ORDER BY road")
    suspend fun getStopsOnService(pattern: String?): List<BusStop>

    @Query("SELECT * FROM favorite_buses")
    suspend fun getAllRoutes(): List<FavoriteBus>

    /**
     * A favourite already saved is replaced, so saving it twice leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveFavorite(favoriteBus: FavoriteBus)

    /**
     * Deletes the favourite and returns the number of rows removed; 0 means it was not saved.
     */
    @Delete
    suspend fun countRouteStops(favoriteBus: FavoriteBus): Int

    @Query("SELECT serviceNo, busStopCode, MIN(stopSequence) AS stopSequence, name FROM bus_routes R, bus_stop_details S WHERE direction = :direction AND busStopCode = S.code GROUP BY serviceNo")
    suspend fun getFirstStopsAt(direction: Int): List<BusStopQueryItem>

    @Query("SELECT serviceNo, busStopCode, MAX(stopSequence) AS stopSequence, name FROM bus_routes R, bus_stop_details S WHERE direction = :direction AND busStopCode = S.code GROUP BY serviceNo")
    suspend fun getRouteStopsAt(direction: Int): List<BusStopQueryItem>

    @Query("SELECT DISTINCT(serviceNo) FROM bus_routes ORDER BY serviceNo")
    suspend fun getServiceNumbers(): List<String>

    @Query("SELECT * FROM favorite_buses WHERE busStopCode = :busStopCode AND busNumber = :busNumber")
    suspend fun getRoutesBetween(busStopCode: String?, busNumber: String): List<FavoriteBus>

    @Query("SELECT serviceNo, busStopCode, stopSequence, name FROM bus_routes R, (SELECT MIN(stopSequence) AS first, MAX(stopSequence) AS last FROM bus_routes WHERE serviceNo = :serviceNo AND direction = :direction) AS VAL, bus_stop_details S WHERE direction = :direction AND serviceNo = :serviceNo AND (stopSequence = VAL.first OR stopSequence = VAL.last) AND busStopCode = S.code ORDER BY stopSequence")
    suspend fun getRouteStops(serviceNo: String?, direction: Int): List<BusStopQueryItem>

    /**
     * The whole route of one direction, in stop order, with each stop's name and road; route stops
     * missing from the stop table are left out.
     */
    @Query("SELECT stopSequence, busStopCode, S.name, S.road, distance FROM bus_routes R, bus_stop_details S WHERE serviceNo = :serviceNo AND direction = :direction AND busStopCode = S.code ORDER BY stopSequence")
    suspend fun getNextBuses(serviceNo: String?, direction: Int): List<RouteItem>

    @Query("SELECT * FROM bus_stop_details WHERE code LIKE :pattern ORDER BY code LIMIT :limit")
    suspend fun getStopsByRoute(pattern: String?, limit: Int): List<BusStop>

    @Query("DELETE FROM reminders WHERE id = :id")
    suspend fun removeBusStop(id: Long)

    /**
     * A reminder whose primary key already exists replaces the stored row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveRoute(route: Reminder)

    /**
     * Stops with an existing primary key are overwritten, so loading the same list twice leaves a
     * single copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStops(stops: List<BusStop>)
}
