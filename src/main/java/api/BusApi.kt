package api

import com.syleren.sgbuses.data.BusStopArrivalResult
import com.syleren.sgbuses.data.BusStopResult
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit interface for the bus data service, relative to the base URL given in
 * LiveAlertsWorker (.../ltaodataservice/).
 */
interface BusApi {

    /**
     * One page of bus stops, 500 at most, starting at stop number skip. Not suspending: the
     * caller runs execute() itself.
     */
    @GET("BusStops")
    fun getBusStops(@Query("\$skip") skip: Int): Call<BusStopResult>

    /**
     * Arrivals of every service calling at the stop.
     */
    @GET("BusArrivalv2")
    suspend fun getBusStopArrivals(@Query("BusStopCode") busStopCode: String): BusStopArrivalResult?

    /**
     * Arrivals of one service at the stop; the list holds that service alone, or is empty.
     */
    @GET("BusArrivalv2")
    suspend fun getBusArrival(@Query("BusStopCode") busStopCode: String, @Query("ServiceNo") serviceNo: String): BusStopArrivalResult?
}
