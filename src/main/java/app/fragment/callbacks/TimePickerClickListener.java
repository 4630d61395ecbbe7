package app.fragment.callbacks;

import android.os.Bundle;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.syleren.sgbuses.R;
import com.syleren.sgbuses.fragment.RemindersFragment;

import app.utils.DisplayUtils;

/**
 * Drives the time pickers of the reminder dialog. The mode decides whether pickerOrFragment holds
 * a picker or the fragment.
 */
public final class TimePickerClickListener implements View.OnClickListener {

    // 0: apply the picked end time, 1: apply the picked start time, 2: open the start time picker
    public final int mode;
    public final b9.n_2 time;
    public final Object pickerOrFragment;
    public final View view;

    /**
     * Always uses mode 2, which opens the start time picker preset from time.
     */
    public TimePickerClickListener(b9.n_2 time, RemindersFragment fragment, View view) {
        this.mode = 2;
        this.time = time;
        this.pickerOrFragment = fragment;
        this.view = view;
    }

    /**
     * Picker constructor. Mode 0 or 1 writes the picked time into time and into the matching
     * field.
     */
    public TimePickerClickListener(b9.n_2 time, MaterialTimePicker picker, View view, int mode) {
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
                com.google.android.material.timepicker.f_2 timeModel = picker.R0;
                // Stores minutes since midnight: 14:35 becomes 14 * 60 + 35 = 875. The % 24 keeps
                // the result below 1440.
                time.p = timeModel.s % 24 * 60 + timeModel.t;
                ((TextInputEditText) view.findViewById(R.id.dialogToEditText))
                        .setText(DisplayUtils.formatTime(Integer.valueOf(time.p)));
                break;
            }
            case 1: {
                MaterialTimePicker picker = (MaterialTimePicker) pickerOrFragment;
                com.google.android.material.timepicker.f_2 timeModel = picker.R0;
                time.p = timeModel.s % 24 * 60 + timeModel.t;
                ((TextInputEditText) view.findViewById(R.id.dialogFromEditText))
                        .setText(DisplayUtils.formatTime(Integer.valueOf(time.p)));
                break;
            }
            default: {
                RemindersFragment fragment = (RemindersFragment) pickerOrFragment;
                // Splits the stored minutes back into hour and minute to preset the picker. For
                // example, 875 gives 14 and 35.
                int minutes = time.p;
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
                bundle.putString("TIME_PICKER_TITLE_TEXT", "Select Start Time");
                picker.A0(bundle);
                // Once confirmed, the picker writes into the same time holder through mode 1.
                picker.C0.add(new TimePickerClickListener(time, picker, view, 1));
                picker.L0(fragment.L(), null);
                break;
            }
        }
    }
}
