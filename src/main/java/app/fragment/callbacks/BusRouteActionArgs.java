/*
 * Carries the three values for the bus route navigation action. The constructor rejects nulls and
 * stores the values in a string-keyed map. getArguments copies them into a Bundle under the same
 * keys, and the getters read them back. equals, hashCode and toString are all built from those
 * same three entries, so instances with an equal stop, service number and origin code compare
 * equal and hash alike.
 */
package app.fragment.callbacks;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.syleren.sgbuses.R;
import com.syleren.sgbuses.data.BusStop;

import java.io.Serializable;
import java.util.HashMap;

public class BusRouteActionArgs implements NavDirections {

    /**
     * Raw map keyed by "busStop", "serviceNumber" and "originBusStopCode". Every getter,
     * getArguments and equals look values up by these exact strings, so a key renamed in one place
     * must be renamed in all of them.
     */
    public final HashMap arguments = new HashMap();

    /**
     * Validates and stores the values in the order busStop, serviceNumber, originBusStopCode. A
     * null throws IllegalArgumentException naming that argument, so no instance is returned.
     */
    @SuppressWarnings("unchecked")
    public BusRouteActionArgs(BusStop busStop, String serviceNumber, String originBusStopCode, EmptyMarker marker) {
        if (busStop == null) {
            throw new IllegalArgumentException("Argument \"busStop\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("busStop", busStop);
        if (serviceNumber == null) {
            throw new IllegalArgumentException("Argument \"serviceNumber\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("serviceNumber", serviceNumber);
        if (originBusStopCode == null) {
            throw new IllegalArgumentException("Argument \"originBusStopCode\" is marked as non-null but was passed a null value.");
        }
        this.arguments.put("originBusStopCode", originBusStopCode);
    }

    @Override
    public Bundle getArguments() {
        // A fresh Bundle is built on each call and only keys present in the map are copied, so
        // changes a caller makes to the Bundle never reach this object's map.
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("busStop")) {
            BusStop busStop = (BusStop) this.arguments.get("busStop");
            // The branch depends on the declared BusStop class, not the runtime value. If BusStop
            // implements Parcelable, the value goes in with putParcelable, and a null value also
            // takes this path. Otherwise it goes in as Serializable. A class that is neither
            // throws UnsupportedOperationException on the first getArguments call.
            if (Parcelable.class.isAssignableFrom(BusStop.class) || busStop == null) {
                bundle.putParcelable("busStop", Parcelable.class.cast(busStop));
            } else if (Serializable.class.isAssignableFrom(BusStop.class)) {
                bundle.putSerializable("busStop", Serializable.class.cast(busStop));
            } else {
                throw new UnsupportedOperationException(BusStop.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        }
        if (this.arguments.containsKey("serviceNumber")) {
            bundle.putString("serviceNumber", (String) this.arguments.get("serviceNumber"));
        }
        if (this.arguments.containsKey("originBusStopCode")) {
            bundle.putString("originBusStopCode", (String) this.arguments.get("originBusStopCode"));
        }
        return bundle;
    }

    @SuppressWarnings("unchecked")
    public BusStop getBusStop() {
        return (BusStop) this.arguments.get("busStop");
    }

    public String getOriginBusStopCode() {
        return (String) this.arguments.get("originBusStopCode");
    }

    public String getServiceNumber() {
        return (String) this.arguments.get("serviceNumber");
    }

    /**
     * The navigation action this object triggers; toString prints the same id.
     */
    @Override
    public int getActionId() {
        return R.id.bus_route_action;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Requires the exact same class, then checks each of the three keys for presence and
        // null-safe value equality, returning false at the first difference. For example, two
        // instances that share stop and service but have origin codes "01012" and "01013" fail
        // only at the final check.
        if (object != null && BusRouteActionArgs.class == object.getClass()) {
            BusRouteActionArgs that = (BusRouteActionArgs) object;
            if (this.arguments.containsKey("busStop") != that.arguments.containsKey("busStop")) {
                return false;
            }
            if (getBusStop() != null ? !getBusStop().equals(that.getBusStop()) : that.getBusStop() != null) {
                return false;
            }
            if (this.arguments.containsKey("serviceNumber") != that.arguments.containsKey("serviceNumber")) {
                return false;
            }
            if (getServiceNumber() != null ? !getServiceNumber().equals(that.getServiceNumber()) : that.getServiceNumber() != null) {
                return false;
            }
            if (this.arguments.containsKey("originBusStopCode") != that.arguments.containsKey("originBusStopCode")) {
                return false;
            }
            return getOriginBusStopCode() != null ? getOriginBusStopCode().equals(that.getOriginBusStopCode()) : that.getOriginBusStopCode() == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination over the same three values that equals
        // compares, counting null as 0, then adds a fixed final term, so equal instances give
        // equal hashes.
        int result = 1;
        result = 31 * result + (getBusStop() != null ? getBusStop().hashCode() : 0);
        result = 31 * result + (getServiceNumber() != null ? getServiceNumber().hashCode() : 0);
        result = 31 * result + (getOriginBusStopCode() != null ? getOriginBusStopCode().hashCode() : 0);
        result = 31 * result + 2131361934;
        return result;
    }

    @Override
    public String toString() {
        // Debug text with the action id and the three values; a null value prints as "null".
        return "BusRouteAction(actionId="
                + R.id.bus_route_action
                + "){"
                + "busStop="
                + getBusStop()
                + ", serviceNumber="
                + getServiceNumber()
                + ", originBusStopCode="
                + getOriginBusStopCode()
                + "}";
    }
}
