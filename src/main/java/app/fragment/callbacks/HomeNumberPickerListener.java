/*
 * Value-change listener that asks HomeFragment to recheck the selected bus stop whenever an
 * attached NumberPicker changes. The kind given at construction selects a branch. Every branch,
 * including the default, runs the same null check and the same call, so all kinds behave alike.
 */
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
    public HomeNumberPickerListener(HomeFragment homeFragment,int action) {
        kind = action;
        fragment = homeFragment;
    }

    @Override
    public final void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        switch (kind) {

            case 0:
                // Throws a NullPointerException before the check if the fragment is null. The
                // picker's old and new values are not passed on to the fragment.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.checkValidBusStop();
                break;

            case 1:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.checkValidBusStop();
                break;

            case 2:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.checkValidBusStop();
                break;

            case 3:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.checkValidBusStop();
                break;

            default:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.checkValidBusStop();
                break;
        }
    }
}
