/*
 * Declares the Room data-access interface for the bus database: suspending queries that read
 * reminders, bus stops, favourites and route data, plus inserts and deletes. Room generates the
 * implementation, and callers get it through BusRoomDatabase.busDao(), so each call has to be made
 * from a coroutine. Queries that join route_stop to bus_stop link a service to its stops through
 * busStopCode. Each insert here replaces a row whose key already exists instead of failing.
 */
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

    /**
     * Returns every reminder row with no ORDER BY, so callers must not rely on the order. An empty
     * table gives an empty list, not null.
     */
    @Query("SELECT * FROM reminder")
    suspend fun getAllReminders():  List<Reminder>

    @Query("SELECT * FROM reminder ORDER BY id DESC LIMIT :pageSize")
    suspend fun getRemindersAt(minOfDay: Int) : List<Reminder>

    /**
     * Sorting by busStopCode keeps the list in the same order between calls, which matters for
     * anything shown in a list.
     */
    @Query("SELECT * FROM bus_stop ORDER BY busStopCode")
    suspend fun getAllStops(): List<BusStop>

    @Query("SELECT * FROM bus_stop WHERE busStopCode LIKE '%' || :query || '%' OR description LIKE '%' || :query || '%' OR roadName LIKE '%' || :query || '%' ORDER BY busStopCode")
    suspend fun getStopsMatchingName(pattern: String?): List<BusStop>

    /**
     * Returns null when no stop has this code. A null argument compares as SQL NULL, which matches
     * no row, so it also gives null. LIMIT 1 keeps a single row even if codes repeat.
     */
    @Query("SELECT * FROM bus_stop WHERE busStopCode = :busStopCode LIMIT 1")
    suspend fun getBusStop(busStopCode: String?): BusStop?

    @Query("SELECT * FROM reminder WHERE id = :id LIMIT 1")
    suspend fun findReminderById(id: Long): Reminder?

    @Query("SELECT sequence FROM route_stop WHERE serviceNo = :serviceNo AND busStopCode = :busStopCode LIMIT 1")
    suspend fun getDirection(serviceNo: String?, busStopCode: String?): Int?

    @Query("SELECT DISTINCT serviceNo FROM route_stop WHERE busStopCode = :busStopCode")
    suspend fun getServiceNumbersMatching(pattern: String?): List<String>

    @Query("SELECT * FROM bus_stop WHERE busStopCode IN (SELECT busStopCode FROM route_stop WHERE serviceNo = :serviceNo) ORDER BY busStopCode")
    suspend fun getStopsMatchingRoad(pattern: String?): List<BusStop>

    @Query("SELECT * FROM reminder ORDER BY id DESC")
    suspend fun getAllFavorites(): List<FavoriteBus>

    /**
     * A favourite already saved is replaced, so saving it twice leaves one row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveFavorite(favoriteBus: FavoriteBus)

    /**
     * Deletes the favourite and returns the number of rows removed; 0 means it was not saved.
     */
    @Delete
    suspend fun deleteFavorite(favoriteBus: FavoriteBus): Int

    @Query("SELECT DISTINCT bs.busStopCode, bs.description from route_stop left join bus_stop bs on route_stop.busStopCode = bs.busStopCode where routeId = :routeId order by [sequence]")
    suspend fun getFirstStopsAt(direction: Int): List<BusStopQueryItem>

    @Query("SELECT DISTINCT bs.* FROM route_stop rs INNER JOIN bus_stop bs on bs.busStopCode = rs.busStopCode WHERE serviceNo = :serviceNo ORDER BY sequence")
    suspend fun getLastStopsAt(direction: Int): List<BusStopQueryItem>

    /**
     * A service appears in route_stop once per stop it serves. DISTINCT collapses these rows to
     * one entry per service, sorted by number.
     */
    @Query("SELECT DISTINCT(serviceNo) FROM route_stop ORDER BY serviceNo")
    suspend fun getServiceNumbers(): List<String>

    @Query("SELECT DISTINCT serviceNo, operator, category FROM route_stop INNER JOIN bus_stop AS a ON route_stop.busStopCode = a.busStopCode INNER JOIN bus_stop AS b ON route_stop.busStopCode = b.busStopCode WHERE a.busStopCode = :fromStopCode AND b.busStopCode = :toStopCode ORDER BY serviceNo")
    suspend fun getFavorites(busStopCode: String?, busNumber: String): List<FavoriteBus>

    /**
     * The inner join keeps only stops that both lie on this service and direction and exist in
     * bus_stop. Results are in route order by sequence, and DISTINCT drops repeated stop rows. For
     * example, service 10 in direction 1 gives its stops from first to last, while an unknown
     * service gives an empty list.
     */
    @Query("SELECT DISTINCT bs.* FROM route_stop rs INNER JOIN bus_stop bs on bs.busStopCode = rs.busStopCode WHERE serviceNo = :serviceNo AND direction = :direction ORDER BY sequence")
    suspend fun getTerminalStops(serviceNo: String?, direction: Int): List<BusStopQueryItem>

    @Query("SELECT * FROM route_stop LEFT JOIN destination ON route_stop.destinationCode = destination.code WHERE route_stop.busStopCode = :stopCode LIMIT -1 OFFSET :offset")
    suspend fun getRoute(serviceNo: String?, direction: Int): List<RouteItem>

    @Query("SELECT DISTINCT bs.* FROM route_stop rs INNER JOIN bus_stop bs ON rs.busStopCode = bs.busStopCode WHERE serviceNo = :serviceNo AND direction = :direction ORDER BY direction, sequence")
    suspend fun getStopsMatchingCode(pattern: String?, limit: Int): List<BusStop>

    /**
     * An id with no matching row deletes nothing and raises no error.
     */
    @Query("DELETE FROM reminder WHERE id = :id")
    suspend fun deleteReminder(id: Long)

    /**
     * A reminder whose key is already stored overwrites the old row, so this call saves both new
     * and edited reminders.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveReminder(reminder: Reminder)

    /**
     * Takes the whole list in one call. Rows whose keys already exist are replaced, and an empty
     * list writes nothing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertStops(stops: List<BusStop>)
}
