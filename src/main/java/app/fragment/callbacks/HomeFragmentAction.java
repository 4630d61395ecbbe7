/*
 * Callback that hands a HomeFragment to an implementer for injection.
 */
package app.fragment.callbacks;

import com.syleren.sgbuses.fragment.HomeFragment;

public interface HomeFragmentAction { void injectHomeFragment(HomeFragment fragment); }
