// Stand-in for androidx.databinding.DataBinderMapper (data-binding runtime), because the
// data-binding runtime AAR is not served by the package registry here.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Maps a layout resource id to the binding class for it. DataBindingUtil asks the app's mapper
 * first and then the mappers it lists in collectDependencies().
 */
public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
            int layoutId);

    /**
     * Mappers of the libraries this one depends on. None by default.
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
