/*
 * Concrete home binding that resolves 21 views through mapBindings, with the root MotionLayout in
 * slot 0 and twenty layout ids in slots 1 through 20. It casts each slot into the matching
 * HomeBinding constructor parameter. Construction tags the root with this binding, marks the flags
 * dirty and requests a rebind. executeBindings later clears the flags under the same lock that
 * hasPendingBindings uses to read them.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.syleren.sgbuses.R;
import com.syleren.sgbuses.views.BusNumberPicker;

import app.bus.model.BusViewModel;

public class HomeBindingImpl extends HomeBinding  {

    /**
     * Each value is the view's index in the bindings array; for example, tenThousandNumberPicker
     * maps to 6, and slot 6 is cast to BusNumberPicker for the tenThousandPicker parameter.
     */
    public static final SparseIntArray idToViewIndex = new SparseIntArray();

    static {
        idToViewIndex.put(R.id.nearbyButton, 1);
        idToViewIndex.put(R.id.liveAlertsButton, 2);
        idToViewIndex.put(R.id.talriTixReaderButton, 3);
        idToViewIndex.put(R.id.codeCardView, 4);
        idToViewIndex.put(R.id.searchByCodeText, 5);
        idToViewIndex.put(R.id.tenThousandNumberPicker, 6);
        idToViewIndex.put(R.id.thousandNumberPicker, 7);
        idToViewIndex.put(R.id.hundredNumberPicker, 8);
        idToViewIndex.put(R.id.tenNumberPicker, 9);
        idToViewIndex.put(R.id.unitNumberPicker, 10);
        idToViewIndex.put(R.id.busStopNameTextView, 11);
        idToViewIndex.put(R.id.searchByCodeButton, 12);
        idToViewIndex.put(R.id.favoritesTextView, 13);
        idToViewIndex.put(R.id.handleImageView, 14);
        idToViewIndex.put(R.id.favoriteSwipeRefreshLayout, 15);
        idToViewIndex.put(R.id.favoritesRecyclerView, 16);
        idToViewIndex.put(R.id.noFavoritesConstraintLayout, 17);
        idToViewIndex.put(R.id.emptyBoxImageView, 18);
        idToViewIndex.put(R.id.noFavoritesTextTextView, 19);
        idToViewIndex.put(R.id.liveAlertsSwitch, 20);
    }

    /**
     * -1 sets every bit; the constructor replaces it with 2 before any binding runs.
     */
    public long dirtyFlags = -1L;

    public HomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 21 is the root slot plus the twenty ids registered above, so the highest index, 20, fits
        // in the array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, idToViewIndex));
    }

    private HomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: slot 11 (the stop name
        // text) comes first, then slot 4 (the code card).
        super(bindingComponent, root, 0, (TextView) bindings[11], (MaterialCardView) bindings[4],
                (ImageView) bindings[18], (MaterialButton) bindings[3], (SwipeRefreshLayout) bindings[15],
                (RecyclerView) bindings[16], (TextView) bindings[13], (ImageView) bindings[14],
                (MotionLayout) bindings[0], (BusNumberPicker) bindings[8], (MaterialButton) bindings[2],
                (SwitchMaterial) bindings[20], (MaterialButton) bindings[1], (ConstraintLayout) bindings[17],
                (TextView) bindings[19], (MaterialButton) bindings[12], (TextView) bindings[5],
                (BusNumberPicker) bindings[9], (BusNumberPicker) bindings[6], (BusNumberPicker) bindings[7],
                (BusNumberPicker) bindings[10]);
        motionLayout.setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // 2 is non-zero, so hasPendingBindings() reports pending changes until executeBindings() resets the flags to 0.
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The write happens inside the lock because a long write is not atomic on its own, and
            // hasPendingBindings reads the flags under the same lock.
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
	@Override
	public void setViewModel(BusViewModel viewModel) {
	}

}
