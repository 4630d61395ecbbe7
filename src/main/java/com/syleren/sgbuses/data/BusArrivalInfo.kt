package com.syleren.sgbuses.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One upcoming bus of a service. arrivalTime is an ISO time (yyyy-MM-dd'T'HH:mm:ssXXX), or ""
 * when there is no such bus.
 */
@Keep
data class BusArrivalInfo(
    @SerializedName("EstimatedArrival")
    val arrivalTime: String,
    @SerializedName("OriginCode")
    val originBusStopCode: String,
    @SerializedName("DestinationCode")
    val destinationBusStopCode: String,
    @SerializedName("Load")
    val load: String,
    @SerializedName("Feature")
    val feature: String,
    @SerializedName("Type")
    val type: String
)
