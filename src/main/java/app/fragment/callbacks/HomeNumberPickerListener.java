package app.fragment.callbacks;

import android.widget.NumberPicker;

import com.syleren.sgbuses.fragment.HomeFragment;

import support.BindingUtils;

/**
 * Listeners for multiple NumberPicker activities in HomeFragment
*/
public final class HomeNumberPickerListener implements NumberPicker.OnValueChangeListener
{
    public final HomeFragment fragment;
    public final int kind;
    /**
     * action only chooses a switch branch. Every branch calls onPickerValueChanged in the same
     * way.
     */
    public HomeNumberPickerListener(HomeFragment homeFragment,int action) {
        kind = action;
        fragment = homeFragment;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int i, int i2) {
        switch (kind) {

            case 0:
                HomeFragment homeFragment = fragment;
                // The fragment is stored unchecked, so it is null-checked on every event.
                BindingUtils.checkNotNull(homeFragment, "this$0");
                homeFragment.onPickerValueChanged();
                break;

            case 1:
                HomeFragment homeFragment2 = fragment;
                BindingUtils.checkNotNull(homeFragment2, "this$0");
                homeFragment2.onPickerValueChanged();
                break;

            case 2:
                HomeFragment homeFragment3 = fragment;
                BindingUtils.checkNotNull(homeFragment3, "this$0");
                homeFragment3.onPickerValueChanged();
                break;

            case 3:
                HomeFragment homeFragment4 = fragment;
                BindingUtils.checkNotNull(homeFragment4, "this$0");
                homeFragment4.onPickerValueChanged();
                break;

            default:
                HomeFragment homeFragment5 = fragment;
                BindingUtils.checkNotNull(homeFragment5, "this$0");
                homeFragment5.onPickerValueChanged();
                break;
        }
    }
}
