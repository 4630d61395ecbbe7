package com.syleren.sgbuses.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One bus service at a stop, as the arrivals call returns it, with its next three buses. The
 * stop code and names are not in the response: the app sets them after the call.
 */
@Keep
data class Bus(
    @SerializedName("ServiceNo")
    val busNumber: String,
    @SerializedName("Operator")
    val operator: String,
    @SerializedName("NextBus")
    val firstBusInfo: BusArrivalInfo,
    @SerializedName("NextBus2")
    val secondBusInfo: BusArrivalInfo,
    @SerializedName("NextBus3")
    val thirdBusInfo: BusArrivalInfo
) {
    var busStopCode: String = ""
    var busStopName: String = ""
    var destinationBusStopName: String = ""
}
