/*
 * Opens a 12-hour clock time picker for the end of a reminder window, preset five minutes after
 * the start time held in the shared fromTime holder. The picker's confirm button gets a
 * TimePickerClickListener in mode 0, which writes the chosen time into toTime and into the
 * end-time field of the given view. Both holders count minutes since midnight.
 */
package app.fragment.callbacks;

import android.view.View;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.syleren.sgbuses.fragment.RemindersFragment;

import kotlin.jvm.internal.Ref;

public final class EndTimeClickListener implements View.OnClickListener {

    public final Ref.IntRef fromTime;
    public final RemindersFragment fragment;
    public final Ref.IntRef toTime;
    public final View view;

    public EndTimeClickListener(Ref.IntRef fromTime, RemindersFragment fragment, Ref.IntRef toTime, View view) {
        this.fromTime = fromTime;
        this.fragment = fragment;
        this.toTime = toTime;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        // The picker starts five minutes after the start time, wrapping past midnight.
        int minutes = (fromTime.element + 5) % 1440;
        // For example, a start of 1438 (23:58) gives (1438 + 5) % 1440 = 3, so the picker opens at
        // hour 0, minute 3.
        int hour = minutes / 60;
        int minute = minutes % 60 % 60;
        MaterialTimePicker picker = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(hour)
                .setMinute(minute % 60)
                .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                .setTitleText("Select End Time")
                .build();
        picker.addOnPositiveButtonClickListener(new TimePickerClickListener(toTime, picker, view, 0));
        picker.show(fragment.getParentFragmentManager(), null);
    }
}
