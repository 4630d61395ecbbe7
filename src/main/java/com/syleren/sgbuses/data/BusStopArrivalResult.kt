/*
 * Gson maps the JSON Services array to this list of Bus entries.
 */
package com.syleren.sgbuses.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BusStopArrivalResult(
    @SerializedName("Services")
    val buses: List<Bus>
)
