/*
 * Concrete card-screen binding: fifteen ids map to slots 1 to 15, and mapBindings fills a
 * sixteen-slot array whose slot 0 is the root FrameLayout. The constructor casts each slot into
 * TalriTixBinding's parameters and keeps the root itself as mboundView0, because the parent has no
 * field for it. After tagging the root with this binding, it marks the flags dirty and requests a
 * rebind. executeBindings only resets the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.syleren.sgbuses.R;

public class TalriTixBindingImpl extends TalriTixBinding  {

    /**
     * For example, transactionsRecyclerView maps to 8, and slot 8 is cast to RecyclerView for the
     * parent's recyclerView field.
     */
    public static final SparseIntArray idToViewIndex = new SparseIntArray();

    static {
        idToViewIndex.put(R.id.talritixConstraintLayout, 1);
        idToViewIndex.put(R.id.cardTypeText, 2);
        idToViewIndex.put(R.id.cardTypeTextView, 3);
        idToViewIndex.put(R.id.balanceText, 4);
        idToViewIndex.put(R.id.cardBalanceTextView, 5);
        idToViewIndex.put(R.id.expiryDateText, 6);
        idToViewIndex.put(R.id.expiryTextView, 7);
        idToViewIndex.put(R.id.transactionsRecyclerView, 8);
        idToViewIndex.put(R.id.noNfcConstraintLayout, 9);
        idToViewIndex.put(R.id.noNfcTextView, 10);
        idToViewIndex.put(R.id.turnOnNfcConstraintLayout, 11);
        idToViewIndex.put(R.id.nfcTurnedOffTextView, 12);
        idToViewIndex.put(R.id.turnOnNfcButton, 13);
        idToViewIndex.put(R.id.scanCardConstraintLayout, 14);
        idToViewIndex.put(R.id.scanTalriTixCardTextView, 15);
    }
    public long dirtyFlags = -1L;
    /**
     * Root FrameLayout from slot 0, kept here because no parent field receives it.
     */
    public final FrameLayout mboundView0;

    public TalriTixBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 16 slots: the root plus the fifteen ids above, the highest index being 15.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, idToViewIndex));
    }

    private TalriTixBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[2],
                (TextView) bindings[3], (TextView) bindings[6], (TextView) bindings[7],
                (ConstraintLayout) bindings[1], (TextView) bindings[12], (ConstraintLayout) bindings[9],
                (TextView) bindings[10], (ConstraintLayout) bindings[14], (TextView) bindings[15],
                (RecyclerView) bindings[8], (MaterialButton) bindings[13], (ConstraintLayout) bindings[11]);
        this.mboundView0 = (FrameLayout) bindings[0];
        // Clears the root's plain tag; the keyed tag set on the next line is held separately.
        this.mboundView0.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
