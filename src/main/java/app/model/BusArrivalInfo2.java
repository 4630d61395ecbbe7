/*
 * Immutable value object for one bus service's arrival data: number, origin, destination,
 * departure, route details, three arrival strings and a count. Every field is final and set once
 * in the constructor.
 */
package app.model;

import n6.RouteDetails;

public class BusArrivalInfo2 {

    public final String busNumber;
    public final String origin;
    public final String destination;
    public final String departure;
    public final RouteDetails route;
    /**
     * The three arrival fields are kept as the strings passed in; nothing here parses or formats
     * them.
     */
    public final String arrivalTime;
    public final String nextArrival;
    public final String lastArrival;
    public final int count;

    public BusArrivalInfo2(String busNumber, String origin, String destination,
                           String departure, RouteDetails route, String arrivalTime,
                           String nextArrival, String lastArrival, int count) {
        this.busNumber = busNumber;
        this.origin = origin;
        this.destination = destination;
        this.departure = departure;
        this.route = route;
        this.arrivalTime = arrivalTime;
        this.nextArrival = nextArrival;
        this.lastArrival = lastArrival;
        this.count = count;
    }
}
