/*
 * Exposes the search layout's chips, chip group, result lists, title text and state layouts as
 * public final fields, so callers reach them directly instead of looking them up by id. The
 * constructor first initialises ViewDataBinding with the binding component, root and local field
 * count. It then assigns each field from its argument, and because the fields are final they stay
 * fixed for the binding's lifetime.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public abstract class SearchBindingBase extends ViewDataBinding
{


    public final androidx.recyclerview.widget.RecyclerView busNumberSearchResultRecyclerView;

    public final android.widget.TextView busNumbersTitleTextView;

    public final com.google.android.material.chip.Chip busStopCodeChip;

    public final com.google.android.material.chip.Chip busStopNameChip;

    public final com.google.android.material.chip.Chip busStopRoadChip;

    public final androidx.recyclerview.widget.RecyclerView busStopSearchResultRecyclerView;

    public final androidx.constraintlayout.widget.ConstraintLayout noResultsFoundLayout;

    public final com.google.android.material.chip.ChipGroup searchChipGroup;

    public final androidx.constraintlayout.widget.ConstraintLayout searchResultsFoundLayout;

    public final androidx.constraintlayout.widget.ConstraintLayout searchStartTypingLayout;

    /**
     * Parameters are sorted alphabetically by name, which is why SearchBinding passes its slots
     * out of numeric order. Adding a view means inserting its parameter at its sorted position and
     * updating that call to match.
     */
    public SearchBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                             RecyclerView busNumberSearchResultRecyclerView, TextView busNumbersTitleTextView,
                             Chip busStopCodeChip, Chip busStopNameChip, Chip busStopRoadChip,
                             RecyclerView busStopSearchResultRecyclerView, HorizontalScrollView chipGroupHorizontalScrollView,
                             ImageView noBusImageView, ConstraintLayout noResultsFoundLayout, ChipGroup searchChipGroup,
                             ConstraintLayout searchResultsFoundLayout, ConstraintLayout searchStartTypingLayout,
                             ImageView startTypingImageView)
    {

        // Receives 0 from SearchBinding, so no observable local fields are registered for this
        // layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.busNumberSearchResultRecyclerView = busNumberSearchResultRecyclerView;
        this.busNumbersTitleTextView = busNumbersTitleTextView;
        this.busStopCodeChip = busStopCodeChip;
        this.busStopNameChip = busStopNameChip;
        this.busStopRoadChip = busStopRoadChip;
        this.busStopSearchResultRecyclerView = busStopSearchResultRecyclerView;
        this.noResultsFoundLayout = noResultsFoundLayout;
        this.searchChipGroup = searchChipGroup;
        this.searchResultsFoundLayout = searchResultsFoundLayout;
        this.searchStartTypingLayout = searchStartTypingLayout;
    }
}
