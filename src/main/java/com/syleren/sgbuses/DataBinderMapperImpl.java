/*
 * Maps layout resource ids to data-binding classes. A static table turns each of the nine layouts
 * into a case number, and getDataBinder checks the root view's tag against the expected layout tag
 * before building the matching binding. Layouts not in the table give null, while a known layout
 * with a missing or mismatched tag throws. collectDependencies returns the data-binding library's
 * base-adapter mapper as the only dependency.
 */
package com.syleren.sgbuses;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.SearchToolbarBindingImpl;
import app.databinding.BusNumberBindingImpl;
import app.databinding.BusRouteBindingImpl;
import app.databinding.BusStopBindingImpl;
import app.databinding.TalriTixBindingImpl;
import app.databinding.HomeBindingImpl;
import app.databinding.NearbyBinding;
import app.databinding.RemindersBinding;
import app.databinding.SearchBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keyed by layout resource id; the values 1 to 9 pick a switch case in getDataBinder, and a
     * key not in the table reads as 0 from SparseIntArray.get.
     */
    public static final SparseIntArray layoutIds;

    static {
        // The initial capacity of 9 matches the nine entries put below; adding a layout needs both
        // a new entry here and a new case in getDataBinder.
        layoutIds = new SparseIntArray(9);
        layoutIds.put(R.layout.activity_main, 1);
        layoutIds.put(R.layout.fragment_bus_number, 2);
        layoutIds.put(R.layout.fragment_bus_route, 3);
        layoutIds.put(R.layout.fragment_bus_stop, 4);
        layoutIds.put(R.layout.fragment_talritix, 5);
        layoutIds.put(R.layout.fragment_home, 6);
        layoutIds.put(R.layout.fragment_nearby, 7);
        layoutIds.put(R.layout.fragment_reminders, 8);
        layoutIds.put(R.layout.fragment_search, 9);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 because exactly one dependency mapper is added.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A layout not in the table gives 0, which skips the switch and reaches the final return
        // null; e.g. an id from another module falls through.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // Every known layout needs a tag, so a null tag throws here before any case is chosen,
            // rather than returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case 1:
                {
                    // Only the _0 tag string matches, compared with equals; any other tag,
                    // including a non-String one, throws IllegalArgumentException naming the
                    // received tag. This layout builds a SearchToolbarBindingImpl.
                    if ("layout/activity_main_0".equals(tag)) {
                        return new SearchToolbarBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case 2:
                {
                    if ("layout/fragment_bus_number_0".equals(tag)) {
                        return new BusNumberBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_bus_number is invalid. Received: " + tag);
                }
                case 3:
                {
                    if ("layout/fragment_bus_route_0".equals(tag)) {
                        return new BusRouteBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_bus_route is invalid. Received: " + tag);
                }
                case 4:
                {
                    if ("layout/fragment_bus_stop_0".equals(tag)) {
                        return new BusStopBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_bus_stop is invalid. Received: " + tag);
                }
                case 5:
                {
                    if ("layout/fragment_talritix_0".equals(tag)) {
                        return new TalriTixBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_talritix is invalid. Received: " + tag);
                }
                case 6:
                {
                    if ("layout/fragment_home_0".equals(tag)) {
                        return new HomeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
                }
                case 7:
                {
                    if ("layout/fragment_nearby_0".equals(tag)) {
                        return new NearbyBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_nearby is invalid. Received: " + tag);
                }
                case 8:
                {
                    if ("layout/fragment_reminders_0".equals(tag)) {
                        return new RemindersBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_reminders is invalid. Received: " + tag);
                }
                case 9:
                {
                    if ("layout/fragment_search_0".equals(tag)) {
                        return new SearchBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_search is invalid. Received: " + tag);
                }
            }
        }
        // Reached only for layouts missing from the table, since every case either returns or
        // throws.
        return null;
    }

    /**
     * The multi-root variant never builds a binding. It returns null for a null or empty array,
     * for an unknown layout, or when the first view is tagged, and throws only when a known
     * layout's first view has no tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }
}
