/*
 * Gson maps the JSON value array to this list of stops.
 */
package com.syleren.sgbuses.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BusStopResult(
    @SerializedName("value")
    val busStops: List<BusStop>
)
