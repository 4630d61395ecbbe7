/*
 * Search list entry of a ListItemKind with optional stop, bus number and title, compared by value.
 */
package app.bus.model

import com.syleren.sgbuses.data.BusStop
import com.syleren.sgbuses.data.ListItemKind

class SearchResult(val type: ListItemKind, val busStop: BusStop? = null, busNumberArg: String? = null, val title: String? = null) {

    /**
     * Copied from the constructor argument so it takes part in equality and hashing like the
     * others.
     */
    val busNumber: String? = busNumberArg

    /**
     * Equal only to another SearchResult whose four fields all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchResult) return false

        if(type != other.type) return false
        if(busStop != other.busStop) return false
        if(busNumber != other.busNumber) return false
        if(title != other.title) return false

        return true
    }

    /**
     * Mixes the same four fields as equals with factor 31, nulls counting as 0, so equal results
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + (busStop?.hashCode() ?: 0)
        result = 31 * result + (busNumber?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "SearchResult(type=$type, busStop=$busStop, busNumber=$busNumber, title=$title)"
}
