/*
 * Rebuilds a BusStop from a Parcel in writeToParcel's order: three strings, then two doubles.
 */
package com.syleren.sgbuses.data

import android.os.Parcel
import android.os.Parcelable

class BusStopCreator : Parcelable.Creator<BusStop> {
    /**
     * A null string throws here, since code, name and road are non-null.
     */
    override fun createFromParcel(parcel: Parcel) =
        BusStop(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readDouble(),
            parcel.readDouble()
        )

    override fun newArray(size: Int) = arrayOfNulls<BusStop>(size)
}
