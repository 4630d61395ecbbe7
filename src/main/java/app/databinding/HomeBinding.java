/*
 * Abstract binding for the home screen, whose root is the MotionLayout. It exposes five
 * BusNumberPicker fields, one per decimal place from ten-thousands to units, together with action
 * buttons, a live-alerts switch, and a favorites list with swipe refresh and an empty-state
 * layout. The constructor takes 21 views after the base-class arguments and keeps 17 of them. The
 * code card, the two image views and the search-by-code text pass through without fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.syleren.sgbuses.views.BusNumberPicker;

import app.bus.model.BusViewModel;

public abstract class HomeBinding extends ViewDataBinding {
  public final TextView busStopNameText;

  public final MaterialButton talriTixReaderButton;

  public final SwipeRefreshLayout favoriteSwipeRefreshLayout;

  public final RecyclerView favoritesRecyclerView;

  public final TextView favoritesText;

  /**
   * Root view of the layout; it arrives as slot 0 of the subclass's bindings array.
   */
  public final MotionLayout motionLayout;

  public final BusNumberPicker hundredPicker;

  public final MaterialButton liveAlertsButton;

  public final SwitchMaterial liveAlertsSwitch;

  public final MaterialButton nearbyButton;

  public final ConstraintLayout noFavoritesLayout;

  public final TextView noFavoritesText;

  public final MaterialButton searchByCodeButton;

  public final BusNumberPicker tensPicker;

  /**
   * Picker places from most to least significant are tenThousand, thousand, hundred, tens and
   * unit.
   */
  public final BusNumberPicker tenThousandPicker;

  public final BusNumberPicker thousandPicker;

  public final BusNumberPicker unitPicker;

  /**
   * The subclass fills these parameters positionally from its bindings array, so this order and
   * its argument list must change together.
   */
  public HomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView busStopNameText, MaterialCardView codeCardView, ImageView emptyBoxImageView,
      MaterialButton talriTixReaderButton, SwipeRefreshLayout favoriteSwipeRefreshLayout,
      RecyclerView favoritesRecyclerView, TextView favoritesText, ImageView handleImageView,
      MotionLayout motionLayout, BusNumberPicker hundredPicker,
      MaterialButton liveAlertsButton, SwitchMaterial liveAlertsSwitch,
      MaterialButton nearbyButton, ConstraintLayout noFavoritesLayout,
      TextView noFavoritesText, MaterialButton searchByCodeButton,
      TextView searchByCodeText, BusNumberPicker tensPicker,
      BusNumberPicker tenThousandPicker, BusNumberPicker thousandPicker,
      BusNumberPicker unitPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.busStopNameText = busStopNameText;
    this.talriTixReaderButton = talriTixReaderButton;
    this.favoriteSwipeRefreshLayout = favoriteSwipeRefreshLayout;
    this.favoritesRecyclerView = favoritesRecyclerView;
    this.favoritesText = favoritesText;
    this.motionLayout = motionLayout;
    this.hundredPicker = hundredPicker;
    this.liveAlertsButton = liveAlertsButton;
    this.liveAlertsSwitch = liveAlertsSwitch;
    this.nearbyButton = nearbyButton;
    this.noFavoritesLayout = noFavoritesLayout;
    this.noFavoritesText = noFavoritesText;
    this.searchByCodeButton = searchByCodeButton;
    this.tensPicker = tensPicker;
    this.tenThousandPicker = tenThousandPicker;
    this.thousandPicker = thousandPicker;
    this.unitPicker = unitPicker;
  }

  /**
   * Abstract, so the concrete binding decides how a BusViewModel it receives is handled.
   */
  public abstract void setViewModel(BusViewModel viewModel);
}
