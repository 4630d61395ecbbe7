/*
 * Abstract binding for a map layout that stores the MapView with its close image and guideline, a
 * bus RecyclerView and the container layout. A dummy map-pin image is accepted but not stored.
 * Subclasses must implement setViewModel to receive a BusViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.MapView;

import app.bus.model.BusViewModel;

public abstract class BusStopMapBinding extends ViewDataBinding {
  public final RecyclerView busRecyclerView;

  public final ImageView closeMapImage;

  public final ConstraintLayout container;

  public final Guideline locateGuideline;

  public final MapView locateMapView;

  public BusStopMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeMapImage, Guideline locateGuideline, MapView locateMapView,
      RecyclerView busRecyclerView, ImageView dummyMapPinImage,
      ConstraintLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeMapImage = closeMapImage;
    this.locateGuideline = locateGuideline;
    this.locateMapView = locateMapView;
    this.busRecyclerView = busRecyclerView;
    this.container = container;
  }

  /**
   * The base class keeps no reference to the view model; whatever a subclass does with it is its
   * own.
   */
  public abstract void setViewModel(BusViewModel viewModel);
}
