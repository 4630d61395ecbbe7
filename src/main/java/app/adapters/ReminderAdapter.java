/*
 * Shows reminders in a RecyclerView, one row per Reminder, each filled with stop name, bus number,
 * stop code and a from/to time window. A row click goes from the view holder to the
 * ReminderCallback with the reminder's id and position. removeItem deletes a row from the shared
 * items list and notifies the RecyclerView so only that row animates out.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.syleren.sgbuses.R;

import utils.ActivityUtils;

import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.Job;

import java.util.List;

import app.bus.model.Reminder;

public class ReminderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned directly from the constructor argument, so removeItem changes the caller's own
     * list. getItemCount treats null as empty.
     */
    public List<Reminder> items;
    public Context context;
    public ReminderCallback listener;

    public ReminderAdapter(Context context, List<Reminder> items, ReminderCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so layout params are taken from it.
        View itemView = inflater.inflate(R.layout.reminder_list_item, parent, false);

        return new ReminderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReminderViewHolder holder = (ReminderViewHolder) viewHolder;
        // Only called for positions below getItemCount, so a null list never reaches this get.
        Reminder reminder = items.get(position);

        holder.stopNameTextView.setText(reminder.getBusStopName());
        holder.busNumberTextView.setText(reminder.getBusNumber());
        // Both ends of the window are kept as minutes of the day and turned into text by
        // ActivityUtils.formatTime.
        holder.toTextView.setText(ActivityUtils.formatTime(reminder.getToMinOfDay()));
        holder.fromTextView.setText(ActivityUtils.formatTime(reminder.getFromMinOfDay()));
        holder.stopCodeTextView.setText(reminder.getBusStopCode());

        // Selecting the stop name lets it scroll as a marquee if its layout uses marquee
        // ellipsizing.
        holder.stopNameTextView.setSelected(true);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns whether the list held exactly one item before the removal, that is, whether it is
     * now empty. The size must be read before remove changes it. For example, size 1 returns true
     * and leaves an empty list, while size 3 returns false.
     */
    public boolean removeItem(int adapterPosition) {
        boolean listIsEmpty = items.size() == 1;
        items.remove(adapterPosition);
        // Notifying only the removed range lets the remaining rows animate into place without a
        // full rebind.
        notifyItemRangeRemoved(adapterPosition, 1);
        return listIsEmpty;
    }

    public class ReminderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView fromTextView;
        public TextView toTextView;
        public TextView stopCodeTextView;
        public TextView busNumberTextView;
        public TextView stopNameTextView;
        public ConstraintLayout foregroundLayout;

        public ReminderViewHolder(View itemView) {
            super(itemView);

            fromTextView = itemView.findViewById(R.id.reminderFromTextView);
            toTextView = itemView.findViewById(R.id.reminderToTextView);
            stopCodeTextView = itemView.findViewById(R.id.reminderBusStopCodeTextView);
            busNumberTextView = itemView.findViewById(R.id.reminderBusNumberTextView);
            stopNameTextView = itemView.findViewById(R.id.reminderBusStopNameTextView);

            foregroundLayout = itemView.findViewById(R.id.viewForeground);
            // The holder itself is the row's click listener, so each row has exactly one listener,
            // created with it.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Both the reminder's id and the position passed on come from getAdapterPosition(),
            // read when the click happens. A row on its way out has no reminder and is ignored.
            Reminder reminder = CollectionsKt.getOrNull(items, getAdapterPosition());
            if (reminder != null) listener.onLiveAlertClick(reminder.getId(), getAdapterPosition());
        }
    }

    public interface ReminderCallback {

        /**
         * Returns a coroutine Job, so the implementation can start asynchronous work for the
         * click. onClick does not use the returned Job.
         */
        Job onLiveAlertClick(long reminderId, int adapterPosition);
    }
}
