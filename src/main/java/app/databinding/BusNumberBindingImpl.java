/*
 * Concrete binding that finds the layout's views and hands them to BusNumberBinding. A static
 * table maps each view id to a slot in an array that mapBindings fills by walking the root view,
 * and the private constructor casts each slot to the type the parent expects. The binding has no
 * variables, so executeBindings only clears dirtyFlags, and hasPendingBindings reports true until
 * that first execution after construction.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.syleren.sgbuses.R;
import com.syleren.sgbuses.views.BusNumberPicker;

public class BusNumberBindingImpl extends BusNumberBinding  {

    /**
     * Slot 0 is the root, so the ids start at 1, and each number here must match the bindings[]
     * index cast in the private constructor; for example, busNumberProgressBar is 12 and slot 12
     * is cast to ProgressBar.
     */
    public static final SparseIntArray idToViewIndex = new SparseIntArray();

    static {
        idToViewIndex.put(R.id.busNumberCardView, 1);
        idToViewIndex.put(R.id.searchByBusNumberText, 2);
        idToViewIndex.put(R.id.hundredBusNumberPicker, 3);
        idToViewIndex.put(R.id.tensBusNumberPicker, 4);
        idToViewIndex.put(R.id.unitsBusNumberPicker, 5);
        idToViewIndex.put(R.id.specialBusNumberPicker, 6);
        idToViewIndex.put(R.id.direction1TextView, 7);
        idToViewIndex.put(R.id.direction2TextView, 8);
        idToViewIndex.put(R.id.direction1Button, 9);
        idToViewIndex.put(R.id.direction2Button, 10);
        idToViewIndex.put(R.id.busNumberRecyclerView, 11);
        idToViewIndex.put(R.id.busNumberProgressBar, 12);
    }

    public long dirtyFlags = -1L;

    public BusNumberBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The array length is 13: the root in slot 0 plus the twelve ids listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, idToViewIndex));
    }

    private BusNumberBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (MaterialCardView) bindings[1], (ProgressBar) bindings[12],
                (RecyclerView) bindings[11], (MaterialButton) bindings[9], (TextView) bindings[7],
                (MaterialButton) bindings[10], (TextView) bindings[8], (BusNumberPicker) bindings[3],
                (TextView) bindings[2], (BusNumberPicker) bindings[6], (BusNumberPicker) bindings[4],
                (BusNumberPicker) bindings[5]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // dirtyFlags is written under the instance lock, the same lock that executeBindings() and hasPendingBindings() take.
        synchronized(this) {
            dirtyFlags = 2L;
        }
        // Schedules executeBindings; until it runs, hasPendingBindings returns true because the
        // flags hold 2.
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
