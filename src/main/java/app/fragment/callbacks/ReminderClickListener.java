/*
 * Handles the confirm button of two dialogs, selected by the constructor used. Type 0 validates a
 * bus stop report (the bus number is at this stop and the terms box is ticked), logs it to
 * analytics, closes the dialog and shows a thank-you snackbar. Type 1 checks that a reminder's
 * start and end times are at most 20 minutes apart; these times are shared with the time pickers
 * through IntRef holders. It then logs the alert, launches a coroutine to insert or update the
 * reminder, and closes the dialog. When validation fails, either type shows a toast and leaves the
 * dialog open.
 */
package app.fragment.callbacks;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.syleren.sgbuses.R;
import com.syleren.sgbuses.data.Bus;
import com.syleren.sgbuses.fragment.BusStopFragment;
import com.syleren.sgbuses.fragment.RemindersFragment;

import app.adapters.BusListAdapter;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import utils.ActivityUtils;

public final class ReminderClickListener implements View.OnClickListener {

    // 0: report incorrect timings at a bus stop, 1: save a live alert
    public final int type;
    /**
     * The four Object fields hold different types per mode. For type 0 they are the bus number
     * input, content input, BusStopFragment and terms check box. For type 1 they are the end-time
     * and start-time holders, the RemindersFragment and the reminder Bundle. onClick casts them
     * back according to type.
     */
    public final Object inputOrToTime;
    public final Object contentOrFromTime;
    public final Object fragment;
    public final Object checkBoxOrBundle;
    public final AlertDialog dialog;

    /**
     * The IntRef holders are read at click time, not here, so times picked after the dialog is
     * built are the ones checked and saved.
     */
    public ReminderClickListener(
            Ref.IntRef toTime,
            Ref.IntRef fromTime,
            RemindersFragment fragment,
            Bundle bundle,
            AlertDialog dialog) {
        this.type = 1;
        this.inputOrToTime = toTime;
        this.contentOrFromTime = fromTime;
        this.fragment = fragment;
        this.checkBoxOrBundle = bundle;
        this.dialog = dialog;
    }

    /**
     * The argument order differs from the field order: the content input comes last and is stored
     * in contentOrFromTime.
     */
    public ReminderClickListener(
            TextInputEditText busNumberInput,
            BusStopFragment fragment,
            MaterialCheckBox checkBox,
            AlertDialog dialog,
            TextInputEditText contentInput) {
        this.type = 0;
        this.inputOrToTime = busNumberInput;
        this.fragment = fragment;
        this.checkBoxOrBundle = checkBox;
        this.dialog = dialog;
        this.contentOrFromTime = contentInput;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0: {
                TextInputEditText busNumberInput = (TextInputEditText) inputOrToTime;
                BusStopFragment busStopFragment = (BusStopFragment) fragment;
                MaterialCheckBox termsCheckBox = (MaterialCheckBox) checkBoxOrBundle;
                TextInputEditText contentInput = (TextInputEditText) contentOrFromTime;
                // String.valueOf turns a null Editable into the text "null", which then goes
                // through the same bus number match as any other input.
                String busNumber = String.valueOf(busNumberInput.getText());
                BusListAdapter adapter = busStopFragment.getBusListAdapter();
                // The bus number must belong to a bus at this stop once the list is loaded.
                boolean unknownBusNumber = false;
                // While the adapter is still null the bus number check is skipped and any input
                // passes. Otherwise a blank input, or one equal to no bus's number, is rejected.
                // For example, with buses "10" and "14", input "14" passes and "14 " fails, since
                // the match is exact.
                if (adapter != null) {
                    boolean found = false;
                    if (!StringsKt.isBlank(busNumber)) {
                        for (Bus bus : adapter.getBuses()) {
                            if (busNumber.equals(bus.getBusNumber())) {
                                found = true;
                                break;
                            }
                        }
                    }
                    unknownBusNumber = !found;
                }
                // Checks run in order, bus number first and then terms, so only the first failure
                // is reported.
                if (unknownBusNumber) {
                    Toast.makeText(busStopFragment.requireContext(), "Please enter bus number at this bus stop", Toast.LENGTH_SHORT).show();
                } else if (!termsCheckBox.isChecked()) {
                    Toast.makeText(busStopFragment.requireContext(), "Please check terms & conditions", Toast.LENGTH_SHORT).show();
                } else {
                    // Logs the report text itself as an event parameter along with the fragment
                    // name. It then closes the dialog before showing the thank-you snackbar,
                    // passing the fragment's ad view along.
                    FirebaseAnalytics analytics = busStopFragment.getFirebaseAnalytics();
                    ParametersBuilder parameters = new ParametersBuilder();
                    parameters.param("report_textual_content", String.valueOf(contentInput.getText()));
                    String name = Reflection.getOrCreateKotlinClass(BusStopFragment.class).getSimpleName();
                    parameters.param("fragment", name != null ? name : "unknown");
                    analytics.logEvent("report_incorrect_timings", parameters.getBundle());
                    dialog.dismiss();
                    ActivityUtils.showSnackBar(busStopFragment.requireActivity(), R.string.thanks_for_reporting, null, null,
                            busStopFragment.getAdView());
                }
                break;
            }
            default: {
                Ref.IntRef toTime = (Ref.IntRef) inputOrToTime;
                Ref.IntRef fromTime = (Ref.IntRef) contentOrFromTime;
                RemindersFragment remindersFragment = (RemindersFragment) fragment;
                Bundle bundle = (Bundle) checkBoxOrBundle;
                // Both values are minutes since midnight. For example, from 1430 (23:50) to 5
                // (00:05): from > to, so 5 + 1440 - 1430 = 15, which passes. From 600 to 630 gives
                // 30 and is rejected; equal times give 0 and pass.
                int to = toTime.element;
                int from = fromTime.element;
                // Minutes between the two times, wrapping past midnight.
                if (Math.abs(to + (from > to ? 1440 : 0) - from) > 20) {
                    Toast.makeText(remindersFragment.requireContext(), "Interval should not exceed 20 mins", Toast.LENGTH_SHORT).show();
                } else {
                    FirebaseAnalytics analytics = remindersFragment.getFirebaseAnalytics();
                    ParametersBuilder parameters = new ParametersBuilder();
                    // The value under "bus-stop-name-key" is logged as bus_stop_code, and a
                    // missing key logs "unknown"; the same fallback applies to the service number.
                    String busStopName = bundle.getString("bus-stop-name-key");
                    parameters.param("bus_stop_code", busStopName == null ? "unknown" : busStopName);
                    String serviceNumber = bundle.getString("service-no-key");
                    parameters.param("bus_number", serviceNumber == null ? "unknown" : serviceNumber);
                    String name = Reflection.getOrCreateKotlinClass(RemindersFragment.class).getSimpleName();
                    parameters.param("fragment", name != null ? name : "unknown");
                    analytics.logEvent("action_set_live_alert", parameters.getBundle());
                    // The times and the flag are copied into locals before launching, so the
                    // coroutine works on the values seen at click time even if the holders change
                    // later.
                    int fromMinutes = fromTime.element;
                    int toMinutes = toTime.element;
                    // Whether the bundle has a "reminder-id-key" entry is passed to upsertReminder
                    // as isExisting.
                    boolean isExisting = bundle.containsKey("reminder-id-key");
                    // The coroutine runs in the fragment's lifecycle scope, so it is cancelled if
                    // the fragment is destroyed. The dialog is dismissed right after launch,
                    // without waiting for the save to finish.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(remindersFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                            (scope, continuation) -> UpsertReminderCoroutineKt.upsertReminder(bundle, fromMinutes, toMinutes, isExisting, remindersFragment, continuation));
                    dialog.dismiss();
                }
                break;
            }
        }
    }
}
