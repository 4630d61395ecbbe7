/*
 * Arguments received by the bus route screen, read back from a navigation Bundle. fromBundle fills
 * the map: it requires the busStop, serviceNumber and originBusStopCode keys and rejects null
 * values, so a returned instance holds all three. The getters cast values from the raw map, and
 * equals, hashCode and toString build on those getters.
 */
package app.fragment.callbacks;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.syleren.sgbuses.data.BusStop;

import java.io.Serializable;
import java.util.HashMap;

public class BusRouteFragmentArgs implements NavArgs {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public static BusRouteFragmentArgs fromBundle(Bundle bundle) {
        BusRouteFragmentArgs busRouteFragmentArgs = new BusRouteFragmentArgs();
        // The bundle's class loader is set to this class's loader so the stored BusStop can be
        // unparcelled. The framework's default loader may not find app classes.
        bundle.setClassLoader(BusRouteFragmentArgs.class.getClassLoader());
        if (!bundle.containsKey("busStop")) {
            throw new IllegalArgumentException("Required argument \"busStop\" is missing and does not have an android:defaultValue");
        }
        BusStop busStop;
        // This check depends only on the BusStop type, not on the value, so it either passes on
        // every call or throws on every call.
        if (Parcelable.class.isAssignableFrom(BusStop.class) || Serializable.class.isAssignableFrom(BusStop.class)) {
            // bundle.get returns whichever form was stored, Parcelable or Serializable. A key that
            // is present but holds null falls through to the null check below.
            busStop = (BusStop) bundle.get("busStop");
            if (busStop == null) {
                throw new IllegalArgumentException("Argument \"busStop\" is marked as non-null but was passed a null value.");
            }
            busRouteFragmentArgs.arguments.put("busStop", busStop);
        } else {
            throw new UnsupportedOperationException(BusStop.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
        // The same two-step rule applies to each string: a missing key reports a missing required
        // argument, and a present but null value reports a null violation.
        if (!bundle.containsKey("serviceNumber")) {
            throw new IllegalArgumentException("Required argument \"serviceNumber\" is missing and does not have an android:defaultValue");
        }
        String serviceNumber = bundle.getString("serviceNumber");
        if (serviceNumber != null) {
            busRouteFragmentArgs.arguments.put("serviceNumber", serviceNumber);
        } else {
            throw new IllegalArgumentException("Argument \"serviceNumber\" is marked as non-null but was passed a null value.");
        }
        if (!bundle.containsKey("originBusStopCode")) {
            throw new IllegalArgumentException("Required argument \"originBusStopCode\" is missing and does not have an android:defaultValue");
        }
        String originBusStopCode = bundle.getString("originBusStopCode");
        if (originBusStopCode != null) {
            busRouteFragmentArgs.arguments.put("originBusStopCode", originBusStopCode);
        } else {
            throw new IllegalArgumentException("Argument \"originBusStopCode\" is marked as non-null but was passed a null value.");
        }
        return busRouteFragmentArgs;
    }

    public BusStop getBusStop() {
        return (BusStop) this.arguments.get("busStop");
    }

    public String getOriginBusStopCode() {
        return (String) this.arguments.get("originBusStopCode");
    }

    public String getServiceNumber() {
        return (String) this.arguments.get("serviceNumber");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BusRouteFragmentArgs busRouteFragmentArgs = (BusRouteFragmentArgs) obj;
        if (this.arguments.containsKey("busStop") != busRouteFragmentArgs.arguments.containsKey("busStop")) {
            return false;
        }
        if (getBusStop() != null ? !getBusStop().equals(busRouteFragmentArgs.getBusStop()) : busRouteFragmentArgs.getBusStop() != null) {
            return false;
        }
        if (this.arguments.containsKey("serviceNumber") != busRouteFragmentArgs.arguments.containsKey("serviceNumber")) {
            return false;
        }
        if (getServiceNumber() != null ? !getServiceNumber().equals(busRouteFragmentArgs.getServiceNumber()) : busRouteFragmentArgs.getServiceNumber() != null) {
            return false;
        }
        if (this.arguments.containsKey("originBusStopCode") != busRouteFragmentArgs.arguments.containsKey("originBusStopCode")) {
            return false;
        }
        // Here a mismatch returns false and only full agreement reaches true, the same outcome the
        // directions classes reach by returning true early.
        if (getOriginBusStopCode() != null) {
            if (!getOriginBusStopCode().equals(busRouteFragmentArgs.getOriginBusStopCode())) {
                return false;
            }
        } else if (busRouteFragmentArgs.getOriginBusStopCode() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // No action id enters this hash. With field hashes a, b and c it is ((a + 31) * 31 + b) *
        // 31 + c, with nulls counting as 0. For example, a = 1, b = 2, c = 3 gives 32 * 31 = 992,
        // then + 2 = 994, then * 31 = 30814, then + 3 = 30817.
        int serviceNumberHash = 0;
        int hashCode = ((getBusStop() != null ? getBusStop().hashCode() : 0) + 31) * 31;
        if (getServiceNumber() != null) {
            serviceNumberHash = getServiceNumber().hashCode();
        }
        return ((hashCode + serviceNumberHash) * 31) + (getOriginBusStopCode() != null ? getOriginBusStopCode().hashCode() : 0);
    }

    @Override
    public String toString() {
        return "BusRouteFragmentArgs{busStop=" + getBusStop() + ", serviceNumber=" + getServiceNumber() + ", originBusStopCode=" + getOriginBusStopCode() + "}";
    }
}
