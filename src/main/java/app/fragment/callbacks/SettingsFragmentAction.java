/*
 * Callback that hands a SettingsFragment to an implementer for injection.
 */
package app.fragment.callbacks;

import com.syleren.sgbuses.fragment.SettingsFragment;

public interface SettingsFragmentAction { void injectSettingsFragment(SettingsFragment fragment); }
