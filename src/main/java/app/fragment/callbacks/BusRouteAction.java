/*
 * Callback that hands a BusRouteFragment to an implementer for injection.
 */
package app.fragment.callbacks;

import com.syleren.sgbuses.fragment.BusRouteFragment;

public interface BusRouteAction { void injectBusRouteFragment(BusRouteFragment fragment); }
