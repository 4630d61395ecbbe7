/*
 * Concrete binding that maps the toolbar, search view and fragment container ids to slots 1 to 3.
 * mapBindings fills a four-slot array with the root ConstraintLayout in slot 0, and the
 * constructor passes the slots to the parent in its parameter order. It then tags the root, marks
 * pending bindings and requests a rebind, which only clears dirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.syleren.sgbuses.R;
import com.syleren.simplesearch.SimpleSearchView;

public class SearchToolbarBindingImpl extends SearchToolbarBinding  {

    public static final SparseIntArray idToViewIndex = new SparseIntArray();

    static {
        idToViewIndex.put(R.id.mainToolbar, 1);
        idToViewIndex.put(R.id.searchView, 2);
        idToViewIndex.put(R.id.navHostFragment, 3);
    }

    public long dirtyFlags = -1L;

    public SearchToolbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 4 is the root slot plus the three ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, idToViewIndex));
    }

    private SearchToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3, the fragment container, is passed second even though its id is registered last,
        // because the parent takes it between the toolbar and the search view.
        super(bindingComponent, root, 0, (MaterialToolbar) bindings[1], (FragmentContainerView) bindings[3],
                (SimpleSearchView) bindings[2]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        synchronized(this) {
            // Any non-zero value makes hasPendingBindings() report pending changes until executeBindings() clears it.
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
