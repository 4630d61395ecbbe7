/*
 * Abstract binding that exposes a layout's root LinearLayout and its RecyclerView, both assigned
 * once in the constructor from views the subclass has already looked up.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BusRouteBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final LinearLayout routeLayout;

  public BusRouteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout routeLayout, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.routeLayout = routeLayout;
    this.recyclerView = recyclerView;
  }
}
