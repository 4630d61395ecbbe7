/*
 * Abstract binding for a bus-stop screen: a swipe-refresh list, an embedded MapView with a close
 * image and a guideline, a pull-to-refresh text, a timings layout and a no-bus layout. The
 * constructor stores each view handed in by the subclass. The no-bus image view is accepted but
 * not kept in any field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.MapView;

public abstract class BusStopBinding extends ViewDataBinding {
  public final ImageView closeMapImage;

  public final Guideline locateGuideline;

  public final MapView locateMapView;

  public final TextView pullToRefreshText;

  public final RecyclerView recyclerView;

  public final LinearLayout rootLayout;

  public final ConstraintLayout timingsLayout;

  public final SwipeRefreshLayout swipeRefreshLayout;

  public final ConstraintLayout noBusLayout;

  /**
   * The subclass passes array slots positionally in this order, so reordering these parameters
   * without changing that call would hand views to the wrong fields or fail a cast.
   */
  public BusStopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, LinearLayout rootLayout,
      Guideline locateGuideline, SwipeRefreshLayout swipeRefreshLayout,
      ConstraintLayout timingsLayout, ImageView closeMapImage, MapView locateMapView,
      ImageView noBusImageView, ConstraintLayout noBusLayout,
      TextView pullToRefreshText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.rootLayout = rootLayout;
    this.locateGuideline = locateGuideline;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.timingsLayout = timingsLayout;
    this.closeMapImage = closeMapImage;
    this.locateMapView = locateMapView;
    this.noBusLayout = noBusLayout;
    this.pullToRefreshText = pullToRefreshText;
  }
}
