/*
 * Callback interface whose single method receives the search fragment to act on.
 */
package app.fragment.callbacks;

import com.syleren.sgbuses.fragment.SearchFragment;

public interface SearchFragmentCallback {
    void injectSearchFragment(SearchFragment fragment);
}
