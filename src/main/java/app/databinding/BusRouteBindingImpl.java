/*
 * Concrete route binding: mapBindings fills a two-slot array with the root LinearLayout in slot 0
 * and the recycler view's id in slot 1. The constructor passes both to the parent, tags the root
 * with this binding and requests a rebind, whose executeBindings only clears dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.syleren.sgbuses.R;

public class BusRouteBindingImpl extends BusRouteBinding  {

    public static final SparseIntArray idToViewIndex = new SparseIntArray();

    static {
        idToViewIndex.put(R.id.busRouteRecyclerView, 1);
    }

    public long dirtyFlags = -1L;

    public BusRouteBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, idToViewIndex));
    }

    private BusRouteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[0], (RecyclerView) bindings[1]);
        // Clears the root's plain tag; the keyed R.id.dataBinding tag set on the next line is
        // stored separately, so the two calls do not overwrite each other.
        routeLayout.setTag(null);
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
