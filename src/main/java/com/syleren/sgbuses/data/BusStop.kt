/*
 * Holds one bus stop, filled by Gson from the named JSON keys and stored as a Room row keyed by
 * code. It also writes itself to a Parcel, and BusStopCreator reads it back.
 */
package com.syleren.sgbuses.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Keep
@Entity(tableName = "bus_stop_details")
data class BusStop(
    @PrimaryKey
    @SerializedName("BusStopCode")
    val code: String,
    @SerializedName("Description")
    var name: String,
    @SerializedName("RoadName")
    val road: String,
    @SerializedName("Latitude")
    val latitude: Double,
    @SerializedName("Longitude")
    val longitude: Double
) : Parcelable
{
    override fun describeContents() = 0

    // Write order must match the reads in BusStopCreator, or fields come back swapped.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(code)
        out.writeString(name)
        out.writeString(road)
        out.writeDouble(latitude)
        out.writeDouble(longitude)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which the Parcelable lookup needs.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BusStop> = BusStopCreator()
    }
}
