/*
 * Callback that hands a BusNumberSearchFragment to an implementer for injection.
 */
package app.fragment.callbacks;

import com.syleren.sgbuses.fragment.BusNumberSearchFragment;

public interface BusNumberSearchAction { void injectBusNumberSearchFragment(BusNumberSearchFragment fragment); }
