/*
 * Callback interface whose single method receives the bus stop fragment to act on.
 */
package app.fragment.callbacks;

import com.syleren.sgbuses.fragment.BusStopFragment;

public interface BusStopFragmentCallback {
    void injectBusStopFragment(BusStopFragment fragment);
}
