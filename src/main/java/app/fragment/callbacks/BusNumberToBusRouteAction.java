/*
 * Navigation directions from the bus number search screen to the bus route screen, carrying a bus
 * stop, a service number and an origin stop code. The constructor validates the three values and
 * stores them in a string-keyed map. getArguments copies that map into a Bundle under the same
 * keys, and getActionId names the navigation action to run. equals, hashCode and toString all read
 * through the typed getters, so two instances holding the same three values compare equal and hash
 * alike.
 */
package app.fragment.callbacks;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.syleren.sgbuses.R;
import com.syleren.sgbuses.data.BusStop;

import java.io.Serializable;
import java.util.HashMap;

public class BusNumberToBusRouteAction implements NavDirections {
    public final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public BusNumberToBusRouteAction(BusStop busStop, String serviceNumber, String originBusStopCode, EmptyMarker directions) {
        if (busStop != null) {
            this.arguments.put("busStop", busStop);
            if (serviceNumber != null) {
                this.arguments.put("serviceNumber", serviceNumber);
                if (originBusStopCode != null) {
                    this.arguments.put("originBusStopCode", originBusStopCode);
                } else {
                    throw new IllegalArgumentException("Argument \"originBusStopCode\" is marked as non-null but was passed a null value.");
                }
            } else {
                throw new IllegalArgumentException("Argument \"serviceNumber\" is marked as non-null but was passed a null value.");
            }
        } else {
            throw new IllegalArgumentException("Argument \"busStop\" is marked as non-null but was passed a null value.");
        }
    }

    @Override
    public int getActionId() {
        return R.id.bus_number_to_bus_route_action;
    }

    @Override
    public Bundle getArguments() {

        // Each key is copied only if it is present, and a freshly built instance has all three.
        Bundle bundle = new Bundle();
        if (this.arguments.containsKey("busStop")) {
            BusStop busStop = (BusStop) this.arguments.get("busStop");
            // BusStop is written as a Parcelable when the class implements it, or when the value
            // is null because a null cast succeeds. Otherwise it is written as Serializable, and a
            // type that is neither makes this call throw.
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
        BusNumberToBusRouteAction busNumberToBusRouteAction = (BusNumberToBusRouteAction) obj;
        if (this.arguments.containsKey("busStop") != busNumberToBusRouteAction.arguments.containsKey("busStop")) {
            return false;
        }
        // Each field is compared first by presence in the map and then by value, with two nulls
        // treated as equal.
        if (getBusStop() != null ? !getBusStop().equals(busNumberToBusRouteAction.getBusStop()) : busNumberToBusRouteAction.getBusStop() != null) {
            return false;
        }
        if (this.arguments.containsKey("serviceNumber") != busNumberToBusRouteAction.arguments.containsKey("serviceNumber")) {
            return false;
        }
        if (getServiceNumber() != null ? !getServiceNumber().equals(busNumberToBusRouteAction.getServiceNumber()) : busNumberToBusRouteAction.getServiceNumber() != null) {
            return false;
        }
        if (this.arguments.containsKey("originBusStopCode") != busNumberToBusRouteAction.arguments.containsKey("originBusStopCode")) {
            return false;
        }
        // The last field decides the result directly: equal codes or both null give true, and
        // anything else gives false.
        if (getOriginBusStopCode() != null) {
            if (getOriginBusStopCode().equals(busNumberToBusRouteAction.getOriginBusStopCode())) {
                return true;
            }
        } else if (busNumberToBusRouteAction.getOriginBusStopCode() == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // With field hashes a, b and c and action id d, the result is (((a + 31) * 31 + b) * 31 +
        // c) * 31 + d. Null fields count as 0, and int overflow wraps silently.
        return ((((getBusStop() != null ? getBusStop().hashCode() : 0) + 31) * 31 + (getServiceNumber() != null ? getServiceNumber().hashCode() : 0)) * 31
                + (getOriginBusStopCode() != null ? getOriginBusStopCode().hashCode() : 0)) * 31 + getActionId();
    }

    @Override
    public String toString() {
        return "BusNumberToBusRouteAction(actionId=" + getActionId() + "){busStop=" + getBusStop() + ", serviceNumber=" + getServiceNumber() + ", originBusStopCode=" + getOriginBusStopCode() + "}";
    }
}
