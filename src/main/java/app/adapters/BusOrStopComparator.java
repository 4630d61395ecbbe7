/*
 * Sorts FavoriteDisplayInfo entries in three ways. Two buses are ordered by their extracted
 * numbers, two stops by name, and any other pair by the flag set when the comparator is built.
 */
package app.adapters;

import com.syleren.sgbuses.data.Bus;
import com.syleren.sgbuses.data.BusStop;

import utils.ActivityUtils;

import java.util.Comparator;

import app.bus.model.FavoriteDisplayInfo;

/**
 * Orders buses by number and bus stops by name; for mixed pairs the flag decides which comes first.
 */
public final class BusOrStopComparator implements Comparator {
    /**
     * Only decides pairs that don't both hold a bus or both hold a stop.
     */
    public final boolean descending;

    public BusOrStopComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        FavoriteDisplayInfo favoriteDisplayInfo = (FavoriteDisplayInfo) obj;
        FavoriteDisplayInfo favoriteDisplayInfo2 = (FavoriteDisplayInfo) obj2;
        Bus bus = favoriteDisplayInfo.bus;
        // Numeric order applies only when both entries hold a bus. Otherwise stops are compared,
        // if both have one.
        if (bus == null || favoriteDisplayInfo2.bus == null) {
            BusStop busStop = favoriteDisplayInfo.busStop;
            if (busStop == null || favoriteDisplayInfo2.busStop == null) {
                // For example, if the first entry has a stop and the second has neither a bus nor
                // a stop, descending returns -1 and the first entry comes first. Otherwise it
                // returns 1. With neither, the results are reversed.
                return descending ? busStop != null ? -1 : 1 : busStop != null ? 1 : -1;
            }
            // String.compareTo is case-sensitive, so upper-case names sort before lower-case ones.
            return busStop.getName().compareTo(favoriteDisplayInfo2.busStop.getName());
        }
        return ActivityUtils.extractNumber(bus.getBusNumber()) - ActivityUtils.extractNumber(favoriteDisplayInfo2.bus.getBusNumber());
    }
}
