/*
 * Callback interface whose single method receives the nearby fragment to act on.
 */
package app.fragment.callbacks;

import com.syleren.sgbuses.fragment.NearbyFragment;

public interface NearbyFragmentCallback {
    void injectNearbyFragment(NearbyFragment fragment);
}
