/*
 * Concrete bus-stop binding: the static table assigns nine layout ids to slots 1 to 9, and
 * mapBindings fills a ten-slot array with the root LinearLayout at slot 0. The private constructor
 * casts each slot into the parent's parameters. It then tags the root with this binding, sets
 * dirtyFlags to 2 and requests a rebind. executeBindings only resets the flags to 0, which is the
 * value hasPendingBindings checks.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.MapView;
import com.syleren.sgbuses.R;

public class BusStopBindingImpl extends BusStopBinding  {

    public static final SparseIntArray idToViewIndex = new SparseIntArray();

    static {
        idToViewIndex.put(R.id.busStopTimingsConstraintLayout, 1);
        idToViewIndex.put(R.id.pullToRefreshTimingsTextView, 2);
        idToViewIndex.put(R.id.busStopSwipeRefreshLayout, 3);
        idToViewIndex.put(R.id.busRecyclerView, 4);
        idToViewIndex.put(R.id.locateBusStopMapView, 5);
        idToViewIndex.put(R.id.closeMapImageView, 6);
        idToViewIndex.put(R.id.busStopLocateGuideline, 7);
        idToViewIndex.put(R.id.noBusOperationalConstraintLayout, 8);
        idToViewIndex.put(R.id.noBusImageView, 9);
    }

    public long dirtyFlags = -1L;

    public BusStopBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 10 slots: the root plus the nine ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, idToViewIndex));
    }

    private BusStopBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root LinearLayout. Each other cast must match the view type declared for
        // its id in the layout, or construction fails with ClassCastException.
        super(bindingComponent, root, 0, (RecyclerView) bindings[4], (LinearLayout) bindings[0],
                (Guideline) bindings[7], (SwipeRefreshLayout) bindings[3], (ConstraintLayout) bindings[1],
                (ImageView) bindings[6], (MapView) bindings[5], (ImageView) bindings[9],
                (ConstraintLayout) bindings[8], (TextView) bindings[2]);
        rootLayout.setTag(null);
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
            // Any non-zero value, including the 2 set at construction, counts as pending.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
