/*
 * Lists reminders fetched through ReminderApi, either all of them or only those for the item given
 * by the "id" and "name" extras. Each list is shown in an upcoming ("Reminder") tab or an
 * "Expired" tab. Every fetch reports to the shared reminderLoadCallback, which parses the JSON
 * list and fills the RecyclerView. For the unfiltered upcoming list only, that callback also
 * stores the reminders with AlarmFileIO and reschedules alarms. loadReminders reads filterName,
 * filterId and reminderType, so the tab and filter handlers set those fields first. Deleting a
 * reminder, or the add dialog's onError callback, reloads the list.
 */
package com.telmelix.nexchar.app.activities;

import app.adapters.ReminderAdapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.notify.ReminderApi;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.popups.DataCallback;
import app.popups.ReminderDialog;
import app.alarms.ServiceAlarmScheduler;
import com.telmelix.nexchar.models.FileIO.AlarmFileIO;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Reminder;

import java.util.ArrayList;
import java.util.List;
import com.google.gson.reflect.TypeToken;

public class ReminderActivity extends BaseActivity {

    public static String pendingFilterKey;
    public static String pendingFilterValue;
    String filterId;
    String filterName = "";
    String reminderType = "Reminder";
    /**
     * Controls whether a successful upcoming fetch overwrites the stored alarm list, and is passed
     * to the add dialog.
     */
    Boolean isUnfiltered = true;
    TextView filterLabel;
    ReminderDialog reminderDialog = null;
    /**
     * Shared by every fetch, so it must always dismiss the progress dialog, whatever the outcome.
     */
    ResponseCallback reminderLoadCallback = new ResponseCallback() {
        @Override
        public void onSuccess(Object body) {
            progressDialog.dismiss();
            // The body is expected to be a JSON array string, which Gson turns into a list of
            // Reminder.
            List<Reminder> reminders = new Gson().fromJson((String) body, new TypeToken<List<Reminder>>() {
                    }.getType());
            // The store's upcoming reminders are kept for their alarms (ServiceAlarmScheduler, ReminderNotifier).
            if (isUnfiltered && reminderType.equals("Reminder")) {
                new AlarmFileIO(context).insert(new ArrayList<>(reminders));
                new ServiceAlarmScheduler(context).scheduleAlarm();
            }

            // This check comes after the alarm store step, so an empty unfiltered upcoming list is
            // still saved and rescheduled before the empty-state alert appears.
            if (reminders.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                showAlert("There was no item discovered", "Click plus button to add reminder", R.drawable.no_item_found);
                return;
            }
            hideInfoMessage();
            recyclerView.setVisibility(View.VISIBLE);
            ReminderAdapter adapter = new ReminderAdapter(context, reminders, new ResultCallback() {
                @Override
                public void onResult(Object data) {

                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            // set the listener

            adapter.setListener(new ReminderAdapter.ReminderListener() {
                @Override
                public void onReminderDeleted(Reminder reminder) {
                    showDeleteConfirm(reminder);
                }
            });
        }

        @Override
        public void onError(String error) {
            // On failure the dialog is dismissed and the current list and views are left
            // unchanged.
            progressDialog.dismiss();
        }

        @Override
        public void onErrorBody(String error) {
            progressDialog.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Reminders");
        recyclerView = findViewById(R.id.menu_recycler);
        filterLabel = findViewById(R.id.lbl_filter_item);
        progressDialog.show();
        // A missing extra gives null. TextUtils.isEmpty treats null as empty, so loadReminders
        // then fetches unfiltered.
        filterId = getIntent().getStringExtra("id");
        filterName = getIntent().getStringExtra("name");
        loadReminders();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reminderDialog != null) {
            reminderDialog.setSelectedItem(pendingFilterKey, pendingFilterValue);
        }
    }

    private void showDeleteConfirm(Reminder reminder) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button acts. "No" just closes the dialog.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ResponseCallback callback = new ResponseCallback() {
                            @Override
                            public void onSuccess(Object body) {
                                // A successful delete refetches the current tab and filter. Errors
                                // are ignored and nothing is reloaded.
                                loadReminders();
                            }

                            @Override
                            public void onError(String error) {

                            }

                            @Override
                            public void onErrorBody(String errorBody) {

                            }
                        };
                        new ReminderApi(context, callback).deleteReminder(reminder.id);
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    private void loadReminders() {
        progressDialog.show();
        // An empty filterName means no item filter: the filter bar is hidden and the id sent is
        // "". Otherwise the bar shows the name and filterId limits the fetch.
        if (TextUtils.isEmpty(filterName)) {
            findViewById(R.id.filter_bar).setVisibility(View.GONE);
            new ReminderApi(context, reminderLoadCallback).fetchReminders("", reminderType);
            isUnfiltered = true;
        } else {
            filterLabel.setText(filterName);
            findViewById(R.id.filter_bar).setVisibility(View.VISIBLE);
            isUnfiltered = false;
            new ReminderApi(context, reminderLoadCallback).fetchReminders(filterId, reminderType);
        }
    }

    public void addReminderClick(View view) {
        // The dialog is given the current item filter. The list reload and alarm rescheduling run
        // from its onError callback, and onData does nothing.
        reminderDialog = new ReminderDialog(context, getSupportFragmentManager(), filterId, filterName, "Customer", filterId, "{}", new DataCallback() {
            @Override
            public void onData(Object data) {
            }

            @Override
            public void onError(Object data) {
                loadReminders();
                ServiceAlarmScheduler serviceAlarmScheduler = new ServiceAlarmScheduler(context);
                serviceAlarmScheduler.scheduleAlarm();
            }
        });
        reminderDialog.showReminderPopup(view, isUnfiltered);
    }

    /**
     * reminderType is switched before loadReminders so that the fetch uses the upcoming tab.
     */
    public void upcomingReminder(View view) {
        reminderType = "Reminder";
        loadReminders();
        findViewById(R.id.btnUpcoming).setBackgroundResource(R.drawable.tab_selected);
        findViewById(R.id.btnExpired).setBackgroundResource(R.color.white);
        // Of the two background calls on btnExpired, the later setBackground with colorPrimary is
        // the one that stays.
        findViewById(R.id.btnExpired).setBackground(findViewById(R.id.btnExpired).getContext().getResources().getDrawable(R.color.colorPrimary));
        findViewById(R.id.add_new_reminder).setVisibility(View.VISIBLE);
    }

    public void expiredReminder(View view) {
        findViewById(R.id.btnExpired).setBackgroundResource(R.drawable.tab_selected);
        findViewById(R.id.btnUpcoming).setBackgroundResource(R.color.white);
        findViewById(R.id.btnUpcoming).setBackground(findViewById(R.id.btnUpcoming).getContext().getResources().getDrawable(R.color.colorPrimary));
        // Adding is offered only on the upcoming tab.
        findViewById(R.id.add_new_reminder).setVisibility(View.GONE);
        reminderType = "Expired";
        loadReminders();
    }

    /**
     * Fetches directly instead of through loadReminders, so the progress dialog is not shown here,
     * though the callback still dismisses it. Clearing filterId and filterName keeps later tab
     * switches unfiltered.
     */
    public void btnHideFilterClick(View view) {
        isUnfiltered = true;
        new ReminderApi(context, reminderLoadCallback).fetchReminders("", reminderType);
        findViewById(R.id.filter_bar).setVisibility(View.GONE);
        filterId = "";
        filterName = "";
    }
}
