/*
 * Room row marking a bus favorite at a stop; the composite key admits each pair once.
 */
package app.bus.model

import androidx.room.Entity

@Entity(tableName = "favorite_buses", primaryKeys = ["busStopCode", "busNumber"])
data class FavoriteBus(val busStopCode: String, val busNumber: String)
