/*
 * Orders Bus objects by the int that ActivityUtils.extractNumber returns for each bus number,
 * smallest first.
 */
package app.adapters;

import com.syleren.sgbuses.data.Bus;

import utils.ActivityUtils;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

public final class BusNumberComparator implements Comparator {

    public static final BusNumberComparator INSTANCE = new BusNumberComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        Bus bus = (Bus) obj;
        Bus bus2 = (Bus) obj2;
        Intrinsics.checkNotNullParameter(bus, "t1");
        Intrinsics.checkNotNullParameter(bus2, "t2");
        // The subtraction gives the sign the Comparator needs. For example, extracted numbers 10
        // and 2 give 8, so the second bus sorts before the first.
        return ActivityUtils.extractNumber(bus.getBusNumber()) - ActivityUtils.extractNumber(bus2.getBusNumber());
    }
}
