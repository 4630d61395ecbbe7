/*
 * Abstract binding that holds typed references to the views of a bus-number layout: four
 * BusNumberPicker fields, two direction buttons with their text views, a progress bar and a
 * recycler view. The constructor receives every view already looked up by a subclass and stores
 * the ones exposed as fields, so the views are assigned once and never change afterwards.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.syleren.sgbuses.views.BusNumberPicker;

public abstract class BusNumberBinding extends ViewDataBinding {
  public final MaterialButton direction1Button;

  public final TextView direction1TextView;

  public final MaterialButton direction2Button;

  public final TextView direction2TextView;

  public final BusNumberPicker hundredPicker;

  public final ProgressBar progressBar;

  public final RecyclerView recyclerView;

  public final BusNumberPicker specialPicker;

  public final BusNumberPicker tensPicker;

  public final BusNumberPicker unitsPicker;

  /**
   * The card view and the search text are accepted but kept in no field, so they are reachable
   * only through the root view. The parameter order differs from the field order, and a subclass
   * must pass views positionally in exactly this order.
   */
  public BusNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView busNumberCardView, ProgressBar progressBar, RecyclerView recyclerView,
      MaterialButton direction1Button, TextView direction1TextView, MaterialButton direction2Button,
      TextView direction2TextView, BusNumberPicker hundredPicker,
      TextView searchByBusNumberText, BusNumberPicker specialPicker,
      BusNumberPicker tensPicker, BusNumberPicker unitsPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.direction1Button = direction1Button;
    this.direction1TextView = direction1TextView;
    this.direction2Button = direction2Button;
    this.direction2TextView = direction2TextView;
    this.hundredPicker = hundredPicker;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.specialPicker = specialPicker;
    this.tensPicker = tensPicker;
    this.unitsPicker = unitsPicker;
  }
}
