package app.fragment.callbacks;

import android.widget.NumberPicker;

import com.syleren.sgbuses.fragment.HomeFragment;

import kotlin.jvm.internal.Intrinsics;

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
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                homeFragment.checkValidBusStop();
                break;

            case 1:
                HomeFragment homeFragment2 = fragment;
                Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
                homeFragment2.checkValidBusStop();
                break;

            case 2:
                HomeFragment homeFragment3 = fragment;
                Intrinsics.checkNotNullParameter(homeFragment3, "this$0");
                homeFragment3.checkValidBusStop();
                break;

            case 3:
                HomeFragment homeFragment4 = fragment;
                Intrinsics.checkNotNullParameter(homeFragment4, "this$0");
                homeFragment4.checkValidBusStop();
                break;

            default:
                HomeFragment homeFragment5 = fragment;
                Intrinsics.checkNotNullParameter(homeFragment5, "this$0");
                homeFragment5.checkValidBusStop();
                break;
        }
    }
}
