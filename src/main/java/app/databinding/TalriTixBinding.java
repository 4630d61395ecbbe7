/*
 * Abstract binding for a card screen that holds ConstraintLayouts for the no-NFC, NFC-off and
 * scan-card states, a button to turn NFC on, text views for card type, balance and expiry, and a
 * RecyclerView. The constructor takes fifteen views and keeps ten. The balance, card-type and
 * expiry label views and the two NFC message views pass through without fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

public abstract class TalriTixBinding extends ViewDataBinding {
  public final TextView cardBalanceTextView;

  public final TextView cardTypeTextView;

  public final ConstraintLayout container;

  public final TextView expiryTextView;

  public final ConstraintLayout noNfcConstraintLayout;

  public final RecyclerView recyclerView;

  public final ConstraintLayout scanCardConstraintLayout;

  public final TextView scanTalriTixCardTextView;

  public final MaterialButton turnOnNfcButton;

  public final ConstraintLayout turnOnNfcConstraintLayout;

  /**
   * Label and value text views arrive in pairs, label first, so swapping two adjacent TextView
   * arguments would compile but bind the wrong view to a field.
   */
  public TalriTixBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView balanceTextView, TextView cardBalanceTextView, TextView cardTypeText,
      TextView cardTypeTextView, TextView expiryDateText, TextView expiryTextView,
      ConstraintLayout container, TextView nfcTurnedOffTextView,
      ConstraintLayout noNfcConstraintLayout, TextView noNfcTextView,
      ConstraintLayout scanCardConstraintLayout, TextView scanTalriTixCardTextView,
      RecyclerView recyclerView, MaterialButton turnOnNfcButton,
      ConstraintLayout turnOnNfcConstraintLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardBalanceTextView = cardBalanceTextView;
    this.cardTypeTextView = cardTypeTextView;
    this.container = container;
    this.expiryTextView = expiryTextView;
    this.noNfcConstraintLayout = noNfcConstraintLayout;
    this.recyclerView = recyclerView;
    this.scanCardConstraintLayout = scanCardConstraintLayout;
    this.scanTalriTixCardTextView = scanTalriTixCardTextView;
    this.turnOnNfcButton = turnOnNfcButton;
    this.turnOnNfcConstraintLayout = turnOnNfcConstraintLayout;
  }
}
