/*
 * Lists Reminder entries as swipe-to-reveal rows showing day, month, weekday with time, title and
 * message. The ViewBinderHelper tracks open state per reminder id, keeps at most one row open and
 * closes each row as it is bound. Tapping the revealed delete button passes that reminder to the
 * ReminderListener registered through setListener. setListener must be called before any delete
 * tap, because the constructor leaves the listener unset.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Entity.Reminder;

import java.util.ArrayList;
import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder> {

    Context context;
    List reminders = new ArrayList();
    String tag = "ReminderAdapter";
    ResultCallback itemSelectListener;
    /**
     * Keyed by reminder id rather than by position, so swipe state follows the reminder when the
     * list shifts.
     */
    private final com.chauthai.swipereveallayout.ViewBinderHelper viewBinderHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();
    AppPreferences preferences;
    ReminderListener listener;

    public interface ReminderListener {
        void onReminderDeleted(Reminder reminder);
    }

    public ReminderAdapter(Context context, List reminders, ResultCallback itemSelectListener){
        this.context = context;
        this.reminders = reminders;
        this.itemSelectListener = itemSelectListener;
        preferences = new AppPreferences(context);
    }

    /**
     * Forwards to the registered listener; the adapter itself neither removes the reminder nor
     * notifies a change.
     */
    public void dispatchReminderDelete(Reminder reminder){

        listener.onReminderDeleted(reminder);
    }

    @NonNull
    @Override
    public ReminderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reminder, parent, false);
        return new ReminderViewHolder(view);
    }

    public void bindReminder(ReminderViewHolder holder, final int position){

        Reminder item = (Reminder)reminders.get(position);

        // Called on each bind; with open-only-one set, opening a row closes any other open one.
        viewBinderHelper.setOpenOnlyOne(true);
        viewBinderHelper.bind(holder.swipeLayout, String.valueOf(item.id));
        // Closing on bind means a row that was swiped open comes back closed after it is scrolled
        // away and rebound.
        viewBinderHelper.closeLayout(String.valueOf(item.id));

        holder.title.setText(item.name);

        // Uses the first three characters of the weekday name and of the month name, so both must
        // be at least three characters long; for example, "Monday" with "9:30 AM" gives "Mon,9:30
        // AM".
        String time = item.triggerDayName.substring(0,3) + "," + item.triggerTime12Format;
        holder.time.setText(time);
        holder.month.setText(item.triggerMonthName.substring(0,3));

        holder.message.setText(item.message);
        // The day label is the first two characters of triggerDate, so that string must be at
        // least two characters long.
        holder.day.setText(item.triggerDate.substring(0, 2));

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dispatchReminderDelete(item);
            }
        });


    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setListener(ReminderListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ReminderViewHolder holder, final int position) {
        bindReminder(holder, position);
    }

    public class ReminderViewHolder extends RecyclerView.ViewHolder{

        SwipeRevealLayout swipeLayout;
        public TextView day;
        public TextView time;
        public TextView month;
        public TextView title;
        public TextView message;
        LinearLayout details;
        public View itemView;
        Button deleteButton;


        public ReminderViewHolder(View itemView) {
            super(itemView);
            day = (TextView) itemView.findViewById(R.id.lbl_notification_date);
            time = (TextView) itemView.findViewById(R.id.lbl_notification_time);
            month = (TextView) itemView.findViewById(R.id.lbl_notification_month_name);
            title = (TextView) itemView.findViewById(R.id.lbl_notification_title);
            message = (TextView) itemView.findViewById(R.id.lbl_notification_message);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeLayout);
            deleteButton = (Button)itemView.findViewById(R.id.btnDeleteReminder);
            details = (LinearLayout)itemView.findViewById(R.id.discount_code_details);
            this.itemView = itemView;
        }
    }
}
