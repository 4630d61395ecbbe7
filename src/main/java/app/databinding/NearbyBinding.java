package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import app.bus.model.BusViewModel;

import com.google.android.gms.maps.MapView;
import com.syleren.sgbuses.R;

/**
 * Nothing in this layout is bound to a variable; every view reference comes from the bindings
 * array built in the public constructor.
 */
public class NearbyBinding extends BusStopMapBinding
{
    // View ids mapped to their index in the bindings array
    public static final SparseIntArray viewIndices = new SparseIntArray();
    public long dirtyFlags = -1;

    static
    {
        viewIndices.put(R.id.nearbyRecyclerView, 1);
        viewIndices.put(R.id.noNearbyBusesConstraintLayout, 2);
        viewIndices.put(R.id.noLocationImageView, 3);
        viewIndices.put(R.id.mapView, 4);
        viewIndices.put(R.id.locateMeButton, 5);
        viewIndices.put(R.id.mapGuideline, 6);
    }

    public NearbyBinding(DataBindingComponent dataBindingComponent, View root)
    {

        // 7 is one slot for the root at index 0 plus the six ids in viewIndices. Adding a view id
        // means raising this count too.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 7, viewIndices));
    }

    private NearbyBinding(DataBindingComponent dataBindingComponent, View root,
                          Object[] bindings)
    {

        // Each cast must match the view at that index in viewIndices (such as 5 for
        // locateMeButton), or construction throws ClassCastException.
        super(dataBindingComponent, root, 0, (ImageView) bindings[5], (Guideline) bindings[6],
                (MapView) bindings[4], (RecyclerView) bindings[1], (ImageView) bindings[3],
                (ConstraintLayout) bindings[2]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized (this)
        {
            // Replaces the initial -1 under the same lock that executeBindings and
            // hasPendingBindings take, so hasPendingBindings reports true until executeBindings runs.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    // Clears the dirty flags
    @Override
    public void executeBindings()
    {

        synchronized (this)
        {
            dirtyFlags = 0x0L;
        }
    }

    // True while any dirty flag is set
    @Override
    public boolean hasPendingBindings()
    {

        synchronized (this)
        {
            if (dirtyFlags != 0)
            {
                return true;
            }
        }
        return false;
    }

    // Nothing in this layout is bound to the view model
    @Override
    public void setViewModel(BusViewModel viewModel)
    {
    }

}
