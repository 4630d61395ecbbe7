package app.fragment.callbacks;

import com.syleren.sgbuses.fragment.TalritixFragment;

/**
 * Single-method callback that receives the talritix fragment to act on.
 */
public interface TalritixFragmentCallback {
    void injectTalritixFragment(TalritixFragment fragment);
}
