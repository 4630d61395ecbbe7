/*
 * Binds the search layout, whose root is a LinearLayout. The public constructor gathers the root
 * and thirteen id-tagged views into a fourteen-slot array. The private one casts each slot to its
 * view type, hands them to SearchBindingBase, tags the root with this binding and schedules a
 * rebind. Nothing is bound from data, so dirtyFlags, read and written under this object's lock, is
 * the only state, and executeBindings only resets it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.syleren.sgbuses.R;

public class SearchBinding extends SearchBindingBase
{
    // View ids mapped to their index in the bindings array
    public static final SparseIntArray viewIndices = new SparseIntArray();
    /**
     * Non-zero means a rebind is pending, and executeBindings is the only method here that writes
     * 0.
     */
    public long dirtyFlags = -1;

    static
    {
        viewIndices.put(R.id.chipGroupHorizontalScrollView, 1);
        viewIndices.put(R.id.searchChipGroup, 2);
        viewIndices.put(R.id.busStopCodeChip, 3);
        viewIndices.put(R.id.busStopNameChip, 4);
        viewIndices.put(R.id.busStopRoadChip, 5);
        viewIndices.put(R.id.searchResultsFoundLayout, 6);
        viewIndices.put(R.id.busNumbersTitleTextView, 7);
        viewIndices.put(R.id.busNumberSearchResultRecyclerView, 8);
        viewIndices.put(R.id.busStopSearchResultRecyclerView, 9);
        viewIndices.put(R.id.searchStartTypingLayout, 10);
        viewIndices.put(R.id.startTypingImageView, 11);
        viewIndices.put(R.id.noResultsFoundLayout, 12);
        viewIndices.put(R.id.noBusImageView, 13);
    }

    public SearchBinding(DataBindingComponent dataBindingComponent, View root)
    {

        // 14 is slot 0 for the root plus ids 1 to 13; any index added to viewIndices must stay
        // below this count to fit the array.
        this(dataBindingComponent, root, mapBindings(dataBindingComponent, root, 14, viewIndices));
    }

    private SearchBinding(DataBindingComponent dataBindingComponent, View root,
                          Object[] bindings)
    {

        // Arguments follow the base constructor's alphabetical parameter order, not slot order:
        // slot 8 comes first, then 7, 3, 4, 5, 9, 1, 13, 12, 2, 6, 10 and 11.
        super(dataBindingComponent, root, 0, (RecyclerView) bindings[8], (TextView) bindings[7], (Chip) bindings[3],
                (Chip) bindings[4], (Chip) bindings[5], (RecyclerView) bindings[9], (HorizontalScrollView) bindings[1],
                (ImageView) bindings[13], (ConstraintLayout) bindings[12], (ChipGroup) bindings[2],
                (ConstraintLayout) bindings[6], (ConstraintLayout) bindings[10], (ImageView) bindings[11]);
        ((LinearLayout) bindings[0]).setTag(null);
        // Stores this binding under the dataBinding tag on the root, so code that reads that tag
        // from the view gets this object back.
        root.setTag(R.id.dataBinding, this);
        synchronized (this)
        {
            // Overwrites the initial -1 under the lock that executeBindings and hasPendingBindings
            // take, before requestRebind() runs, so hasPendingBindings returns true right after construction.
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
