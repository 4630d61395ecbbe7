/*
 * Tags a ResultKind with an optional bus stop and bus, both null by default.
 */
package app.bus.model

import com.syleren.sgbuses.data.Bus
import com.syleren.sgbuses.data.BusStop
import com.syleren.sgbuses.data.ResultKind

data class FavoriteDisplayInfo(@JvmField val type: ResultKind, @JvmField val busStop: BusStop? = null, @JvmField val bus: Bus? = null)
