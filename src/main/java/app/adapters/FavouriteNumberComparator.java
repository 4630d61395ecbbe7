/*
 * Orders Reminder objects by the int that ActivityUtils.extractNumber returns for each reminder's
 * bus number, smallest first.
 */
package app.adapters;

import utils.ActivityUtils;

import java.util.Comparator;

import app.bus.model.Reminder;

public final class FavouriteNumberComparator implements Comparator {

    public static final FavouriteNumberComparator INSTANCE = new FavouriteNumberComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        Reminder reminder = (Reminder) obj;
        Reminder reminder2 = (Reminder) obj2;
        // For example, extracted values 5 and 12 give -7, so the first reminder sorts earlier.
        return ActivityUtils.extractNumber(reminder.getBusNumber()) - ActivityUtils.extractNumber(reminder2.getBusNumber());
    }
}
