package app.adapters;

import utils.ActivityUtils;

import java.util.Comparator;

import app.bus.model.BusNumberItem;

/**
 * Orders bus number items by the numeric part of their service number.
 */
public final class ServiceNumberComparator implements Comparator {

    /**
     * Shared stateless instance, so callers do not need to create new ones.
     */
    public static final ServiceNumberComparator INSTANCE = new ServiceNumberComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        BusNumberItem item1 = (BusNumberItem) obj;
        BusNumberItem item2 = (BusNumberItem) obj2;
        // The result is negative when the first item's extracted number is smaller, and equal
        // numbers give 0.
        return ActivityUtils.extractNumber(item1.getServiceNo()) - ActivityUtils.extractNumber(item2.getServiceNo());
    }

}
