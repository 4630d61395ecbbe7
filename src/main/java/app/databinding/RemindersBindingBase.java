/*
 * Holds views of the reminders layout as public final fields, so callers reach them directly
 * rather than looking them up by id. The constructor initialises ViewDataBinding first and then
 * fixes each field from its argument.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

public abstract class RemindersBindingBase extends ViewDataBinding
{

    public final androidx.constraintlayout.widget.ConstraintLayout noLiveAlertsLayout;

    public final androidx.recyclerview.widget.RecyclerView remindersRecyclerView;

    public final com.google.android.material.switchmaterial.SwitchMaterial remindersWeekendsSwitch;

    public RemindersBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                ConstraintLayout noLiveAlertsLayout, ImageView noLiveAlertsTutorialImageView,
                                ImageView noRemindersImageView, RecyclerView remindersRecyclerView,
                                SwitchMaterial remindersWeekendsSwitch)
    {

        // Receives 0 from RemindersBinding, so no observable local fields are registered for this
        // layout.
        super(_bindingComponent, _root, _localFieldCount);
        this.noLiveAlertsLayout = noLiveAlertsLayout;
        this.remindersRecyclerView = remindersRecyclerView;
        this.remindersWeekendsSwitch = remindersWeekendsSwitch;
    }
}
