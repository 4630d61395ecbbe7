/*
 * Holds a timestamp, a helper, a stop and a service, all final and set once by the constructor.
 * The stop and service are exposed through ArrivalProvider.
 */
package app.model;

import o0.k_2;

import x3.af;

public class ArrivalSnapshot implements ArrivalProvider {
    public final ArrivalHelper helper;
    public final k_2 stop;
    public final af service;
    /**
     * Stored exactly as passed; its unit is whatever callers supply.
     */
    public final long timestamp;

    public ArrivalSnapshot(long timestamp, ArrivalHelper helper, k_2 stop, af service, int index, int total) {
        this.helper = helper;
        this.stop = stop;
        this.service = service;
        this.timestamp = timestamp;
    }

    @Override
    public k_2 getStop() {
        return stop;
    }

    @Override
    public af getService() {
        return service;
    }
}
