/*
 * Value-change listener that asks BusNumberSearchFragment to recheck the bus number whenever an
 * attached NumberPicker changes.
 */
package app.fragment.callbacks;

import android.widget.NumberPicker;

import com.syleren.sgbuses.fragment.BusNumberSearchFragment;

/**
 * Listeners for multiple NumberPicker activities in BusNumberSearchFragment
*/
public final class BusNumberSearchPickerListener implements NumberPicker.OnValueChangeListener
{
    public final int kind;
    public final BusNumberSearchFragment fragment;
    public BusNumberSearchPickerListener(BusNumberSearchFragment busNumberSearchFragment,int action) {
        kind = action;
        fragment = busNumberSearchFragment;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

        // Every kind, including unknown ones, makes the same call, so the kind passed at
        // construction does not change behavior. The picker's old and new values are not passed on
        // to the fragment.
        switch (kind) {

            case 0:
                fragment.checkValidBusNumber();
                break;

            case 1:
                fragment.checkValidBusNumber();
                break;

            case 2:
                fragment.checkValidBusNumber();
                break;

            default:
                fragment.checkValidBusNumber();
                break;
        }
    }
}
