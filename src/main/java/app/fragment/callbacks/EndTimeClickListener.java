package app.fragment.callbacks;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.syleren.sgbuses.fragment.RemindersFragment;

/**
 * Opens the end time picker for the reminder dialog, preset from the start time.
 */
public final class EndTimeClickListener implements View.OnClickListener {

    public final b9.n_2 fromTime;
    public final RemindersFragment fragment;
    public final b9.n_2 toTime;
    public final View view;

    public EndTimeClickListener(b9.n_2 fromTime, RemindersFragment fragment, b9.n_2 toTime, View view) {
        this.fromTime = fromTime;
        this.fragment = fragment;
        this.toTime = toTime;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        // The picker starts five minutes after the start time, wrapping past midnight.
        int minutes = (fromTime.p + 5) % 1440;
        // Example: a start of 1437 (23:57) gives (1437 + 5) % 1440 = 2, so the picker shows 00:02.
        int hour = minutes / 60;
        int minute = minutes % 60 % 60;
        com.google.android.material.timepicker.f_2 timeModel =
                new com.google.android.material.timepicker.f_2(0, 0, 10, 0);
        timeModel.t = minute % 60;
        timeModel.v = hour >= 12 ? 1 : 0;
        timeModel.s = hour;
        MaterialTimePicker picker = new MaterialTimePicker();
        Bundle bundle = new Bundle();
        bundle.putParcelable("TIME_PICKER_TIME_MODEL", timeModel);
        bundle.putInt("TIME_PICKER_INPUT_MODE", 0);
        bundle.putInt("TIME_PICKER_TITLE_RES", 0);
        bundle.putInt("TIME_PICKER_OVERRIDE_THEME_RES_ID", 0);
        bundle.putString("TIME_PICKER_TITLE_TEXT", "Select End Time");
        picker.A0(bundle);
        // The confirmed time goes to toTime and the end field through mode 0.
        picker.C0.add(new TimePickerClickListener(toTime, picker, view, 0));
        picker.L0(fragment.L(), null);
    }
}
