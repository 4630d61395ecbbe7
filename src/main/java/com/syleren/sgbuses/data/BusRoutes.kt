package com.syleren.sgbuses.data

import androidx.room.Entity

/**
 * One stop of a service's route in one direction. The table is filled from the bundled data; the
 * app reads it through BusDao's queries.
 */
@Entity(tableName = "bus_routes", primaryKeys = ["serviceNo", "stopSequence", "direction"])
data class BusRoutes(
    val serviceNo: String,
    val direction: Int,
    val stopSequence: Int,
    val busStopCode: String,
    val distance: Double?
)
