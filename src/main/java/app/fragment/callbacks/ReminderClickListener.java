package app.fragment.callbacks;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syleren.sgbuses.R;
import com.syleren.sgbuses.data.Bus;
import com.syleren.sgbuses.fragment.BusStopFragment;
import com.syleren.sgbuses.fragment.RemindersFragment;

import app.adapters.BusListAdapter;
import app.utils.DisplayUtils;

/**
 * Handles the confirm button of two dialogs: reporting incorrect timings at a stop, and saving a
 * live alert. The fields are shared between the two, so what each one holds depends on type.
 */
public final class ReminderClickListener implements View.OnClickListener {

    // 0: report incorrect timings at a bus stop, 1: save a live alert
    public final int type;
    public final Object inputOrToTime;
    public final Object contentOrFromTime;
    public final Object fragment;
    public final Object checkBoxOrBundle;
    public final androidx.appcompat.app.d_2 dialog;

    /**
     * Live-alert constructor. The times are minutes since midnight. The bundle carries the stop,
     * the service and, when editing, the reminder id.
     */
    public ReminderClickListener(
            b9.n_2 toTime,
            b9.n_2 fromTime,
            RemindersFragment fragment,
            Bundle bundle,
            androidx.appcompat.app.d_2 dialog) {
        this.type = 1;
        this.inputOrToTime = toTime;
        this.contentOrFromTime = fromTime;
        this.fragment = fragment;
        this.checkBoxOrBundle = bundle;
        this.dialog = dialog;
    }

    /**
     * Report constructor. inputOrToTime holds the bus number field and contentOrFromTime holds the
     * free-text report field.
     */
    public ReminderClickListener(
            TextInputEditText editText,
            BusStopFragment fragment,
            MaterialCheckBox checkBox,
            androidx.appcompat.app.d_2 dialog,
            TextInputEditText editText2) {
        this.type = 0;
        this.inputOrToTime = editText;
        this.fragment = fragment;
        this.checkBoxOrBundle = checkBox;
        this.dialog = dialog;
        this.contentOrFromTime = editText2;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                TextInputEditText busNumberInput = (TextInputEditText) inputOrToTime;
                BusStopFragment busStopFragment = (BusStopFragment) fragment;
                MaterialCheckBox termsCheckBox = (MaterialCheckBox) checkBoxOrBundle;
                TextInputEditText contentInput = (TextInputEditText) contentOrFromTime;
                String busNumber = String.valueOf(busNumberInput.getText());
                BusListAdapter adapter = busStopFragment.busAdapter;
                // The bus number must belong to a bus at this stop once the list is loaded.
                boolean unknownBusNumber = false;
                // With no adapter yet, any entry passes. Otherwise the entry must exactly match a
                // listed bus number, with case and spaces counted.
                if (adapter != null) {
                    boolean found = false;
                    if (!i9.h_2.o(busNumber)) {
                        for (Bus bus : adapter.buses) {
                            if (busNumber.equals(bus.getBusNumber())) {
                                found = true;
                                break;
                            }
                        }
                    }
                    unknownBusNumber = !found;
                }
                // The checks run in order, bus number first and terms second. Only the first
                // failure is shown.
                if (unknownBusNumber) {
                    Toast.makeText(busStopFragment.w0(), "Please enter bus number at this bus stop", Toast.LENGTH_SHORT).show();
                } else if (!termsCheckBox.isChecked()) {
                    Toast.makeText(busStopFragment.w0(), "Please check terms & conditions", Toast.LENGTH_SHORT).show();
                } else {
                    FirebaseAnalytics analytics = busStopFragment.getAnalytics();
                    t1.a_2 parameters = new t1.a_2(6);
                    // The report text is sent as a parameter of the analytics event.
                    parameters.c("report_textual_content", String.valueOf(contentInput.getText()));
                    String name = ((b9.e_2) b9.q_2.a(BusStopFragment.class)).b();
                    parameters.c("fragment", name != null ? name : "unknown");
                    analytics.logEvent("report_incorrect_timings", (Bundle) parameters.p);
                    // Only a report that passes both checks dismisses the dialog. A failed check
                    // leaves it open behind a toast.
                    dialog.dismiss();
                    DisplayUtils.showMessage(busStopFragment.v0(), R.string.thanks_for_reporting, null, null,
                            busStopFragment.messageAnchor, 0, 32);
                }
                break;
            }
            default: {
                b9.n_2 toTime = (b9.n_2) inputOrToTime;
                b9.n_2 fromTime = (b9.n_2) contentOrFromTime;
                RemindersFragment remindersFragment = (RemindersFragment) fragment;
                Bundle bundle = (Bundle) checkBoxOrBundle;
                int to = toTime.p;
                int from = fromTime.p;
                // Minutes between the two times, wrapping past midnight.
                if (Math.abs(to + (from > to ? 1440 : 0) - from) > 20) {
                    Toast.makeText(remindersFragment.w0(), "Interval should not exceed 20 mins", Toast.LENGTH_SHORT).show();
                } else {
                    FirebaseAnalytics analytics = remindersFragment.getAnalytics();
                    t1.a_2 parameters = new t1.a_2(6);
                    // Missing bundle values are logged as "unknown".
                    String busStopName = bundle.getString("bus-stop-name-key");
                    parameters.c("bus_stop_code", busStopName == null ? "unknown" : busStopName);
                    String serviceNumber = bundle.getString("service-no-key");
                    parameters.c("bus_number", serviceNumber == null ? "unknown" : serviceNumber);
                    String name = ((b9.e_2) b9.q_2.a(RemindersFragment.class)).b();
                    parameters.c("fragment", name != null ? name : "unknown");
                    analytics.logEvent("action_set_live_alert", (Bundle) parameters.p);
                    int fromMinutes = fromTime.p;
                    int toMinutes = toTime.p;
                    // Whether a reminder id is present lets the save block tell an edit from a new
                    // reminder.
                    boolean isExisting = bundle.containsKey("reminder-id-key");
                    o.b_2.b(e.a_2.c(remindersFragment), null, 0,
                            new SaveReminderBlock(bundle, fromMinutes, toMinutes, isExisting, remindersFragment, null), 3, null);
                    dialog.dismiss();
                }
                break;
            }
        }
    }
}
