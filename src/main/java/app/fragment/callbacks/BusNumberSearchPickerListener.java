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
    /**
     * action 0, 1, 2 and any other value all lead to checkValidBusNumber. action does not change
     * the behavior.
     */
    public BusNumberSearchPickerListener(BusNumberSearchFragment busNumberSearchFragment,int action) {
        kind = action;
        fragment = busNumberSearchFragment;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int i, int i2) {

        switch (kind) {

            case 0:
                BusNumberSearchFragment busNumberSearchFragment = fragment;
                busNumberSearchFragment.checkValidBusNumber();
                break;

            case 1:
                BusNumberSearchFragment busNumberSearchFragment2 = fragment;
                busNumberSearchFragment2.checkValidBusNumber();
                break;

            case 2:
                BusNumberSearchFragment busNumberSearchFragment3 = fragment;
                busNumberSearchFragment3.checkValidBusNumber();
                break;

            default:
                BusNumberSearchFragment busNumberSearchFragment4 = fragment;
                busNumberSearchFragment4.checkValidBusNumber();
                break;
        }
    }
}
