/*
 * Drives the start and end time pickers of the reminder dialog through one class with three modes.
 * In mode 2, built from a fragment, a click opens a 12-hour clock picker preset to the time in the
 * shared holder and registers a mode 1 instance on its confirm button. Modes 0 and 1, built from a
 * picker, store the chosen time in the holder as minutes since midnight. They then show the
 * formatted value in the end or start field of the given view.
 */
package app.fragment.callbacks;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.syleren.sgbuses.R;
import com.syleren.sgbuses.fragment.RemindersFragment;

import kotlin.jvm.internal.Ref;

import utils.ActivityUtils;

public final class TimePickerClickListener implements View.OnClickListener {

    // 0: apply the picked end time, 1: apply the picked start time, 2: open the start time picker
    public final int mode;
    public final Ref.IntRef time;
    /**
     * A RemindersFragment in mode 2, otherwise the MaterialTimePicker to read; onClick casts it
     * according to mode.
     */
    public final Object pickerOrFragment;
    public final View view;

    public TimePickerClickListener(Ref.IntRef time, RemindersFragment fragment, View view) {
        this.mode = 2;
        this.time = time;
        this.pickerOrFragment = fragment;
        this.view = view;
    }

    /**
     * Only modes 0 and 1 fit this constructor, since any other value reaches the branch that casts
     * the stored object to RemindersFragment.
     */
    public TimePickerClickListener(Ref.IntRef time, MaterialTimePicker picker, View view, int mode) {
        this.mode = mode;
        this.time = time;
        this.pickerOrFragment = picker;
        this.view = view;
    }

    @Override
    public final void onClick(View clickedView) {
        switch (mode) {
            case 0: {
                MaterialTimePicker picker = (MaterialTimePicker) pickerOrFragment;
                // Example: a pick of 2:30 pm reads as hour 14, minute 30, giving 14 * 60 + 30 =
                // 870.
                time.element = picker.getHour() % 24 * 60 + picker.getMinute();
                ((TextInputEditText) view.findViewById(R.id.dialogToEditText))
                        .setText(ActivityUtils.formatTime(time.element));
                break;
            }
            case 1: {
                MaterialTimePicker picker = (MaterialTimePicker) pickerOrFragment;
                time.element = picker.getHour() % 24 * 60 + picker.getMinute();
                ((TextInputEditText) view.findViewById(R.id.dialogFromEditText))
                        .setText(ActivityUtils.formatTime(time.element));
                break;
            }
            default: {
                RemindersFragment fragment = (RemindersFragment) pickerOrFragment;
                // For example, a holder value of 870 gives hour 14 and minute 30, so the picker
                // opens at 2:30 pm.
                int minutes = time.element;
                int hour = minutes / 60;
                int minute = minutes % 60 % 60;
                MaterialTimePicker picker = new MaterialTimePicker.Builder()
                        .setTimeFormat(TimeFormat.CLOCK_12H)
                        .setHour(hour)
                        .setMinute(minute % 60)
                        .setInputMode(MaterialTimePicker.INPUT_MODE_CLOCK)
                        .setTitleText("Select Start Time")
                        .build();
                picker.addOnPositiveButtonClickListener(new TimePickerClickListener(time, picker, view, 1));
                picker.show(fragment.getParentFragmentManager(), null);
                break;
            }
        }
    }
}
