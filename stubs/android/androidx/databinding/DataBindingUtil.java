// Stand-in for androidx.databinding.DataBindingUtil (data-binding runtime), because the
// data-binding runtime AAR is not served by the package registry here.
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syleren.sgbuses.DataBinderMapperImpl;

import java.util.ArrayDeque;

/**
 * Inflates a layout and builds its binding through the app's DataBinderMapperImpl (then the
 * mappers it depends on). Returns null for a layout no mapper knows.
 */
public class DataBindingUtil {

    private DataBindingUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        View inflated = inflater.inflate(layoutId, parent, attachToParent);
        // When attached, inflate returns the parent and the new root is its last child.
        View root = attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : inflated;
        return (T) bind(root, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Only the first child is bound, through the one-view mapper call; the library binds
        // several added roots together through the View[] form.
        return (T) bind(content.getChildAt(0), layoutId);
    }

    private static ViewDataBinding bind(View root, int layoutId) {
        ArrayDeque<DataBinderMapper> mappers = new ArrayDeque<DataBinderMapper>();
        mappers.add(new DataBinderMapperImpl());
        while (!mappers.isEmpty()) {
            DataBinderMapper mapper = mappers.poll();
            ViewDataBinding binding = mapper.getDataBinder(null, root, layoutId);
            if (binding != null) {
                return binding;
            }
            mappers.addAll(mapper.collectDependencies());
        }
        return null;
    }
}
