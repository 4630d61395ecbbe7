/*
 * Binds the reminders layout. The public constructor gathers the root and five id-tagged views
 * into a six-slot array, and the private one casts each slot to its type for RemindersBindingBase,
 * tags the root and schedules a rebind. No data is bound, so dirtyFlags, guarded by this object's
 * lock, is the only state.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.syleren.sgbuses.R;

public class RemindersBinding extends RemindersBindingBase
{
    // View ids mapped to their index in the bindings array
    public static final SparseIntArray viewIndices = new SparseIntArray();
    /**
     * Any non-zero value makes hasPendingBindings report true, and executeBindings is the only
     * method here that writes 0.
     */
    public long dirtyFlags = -1;

    static
    {
        viewIndices.put(R.id.remindersRecyclerView, 1);
        viewIndices.put(R.id.remindersWeekendsSwitch, 2);
        viewIndices.put(R.id.noLiveAlertsLayout, 3);
        viewIndices.put(R.id.noRemindersImageView, 4);
        viewIndices.put(R.id.noLiveAlertsTutorialImageView, 5);
    }

    public RemindersBinding(DataBindingComponent dataBindingComponent, View root)
    {

        // Size 6 is slot 0 for the root plus indices 1 to 5 from viewIndices; any index added
        // there must stay below this count to fit the array.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 6, viewIndices));
    }

    private RemindersBinding(DataBindingComponent dataBindingComponent, View root,
                             Object[] bindings)
    {
        // Arguments follow the base constructor's parameter order, not slot order, so slot 3 goes
        // first and slot 1 fourth; a swapped index would fail a cast or wire the wrong view.
        super(dataBindingComponent, root, 0, (ConstraintLayout) bindings[3], (ImageView) bindings[5], (ImageView) bindings[4],
                (RecyclerView) bindings[1], (SwitchMaterial) bindings[2]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Stores this binding under the dataBinding tag on the root, so code that reads that tag
        // from the view gets this object back.
        root.setTag(R.id.dataBinding, this);
        synchronized (this)
        {
            // Replaces the initial -1 before requestRebind() runs.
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
}
