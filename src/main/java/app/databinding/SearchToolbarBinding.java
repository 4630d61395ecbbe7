/*
 * Abstract binding that keeps the layout's MaterialToolbar and SimpleSearchView. The
 * FragmentContainerView is accepted by the constructor but stored in no field, so it is reachable
 * only through the root view.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.syleren.simplesearch.SimpleSearchView;

public abstract class SearchToolbarBinding extends ViewDataBinding {
  public final MaterialToolbar mainToolbar;

  public final SimpleSearchView searchView;

  public SearchToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialToolbar mainToolbar, FragmentContainerView navHostFragment,
      SimpleSearchView searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainToolbar = mainToolbar;
    this.searchView = searchView;
  }
}
