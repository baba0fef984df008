/*
 * Shows the due-collection report for one day, starting from today or from a millisecond timestamp
 * passed in the launching intent under "date". onCreate sets up the date format, calendar and
 * views, then starts the first load. The next and previous handlers step the shared calendar by
 * one day, refresh the date and weekday labels and reload. loadDueCollections asks ReportApi for
 * the selected date string; on success it decodes the "content" list into DueCollectionModel rows
 * and either shows them or shows the alert panel when there are none.
 */
package com.telmelix.nexchar.app.activities.report;

import app.adapters.DueCollectionAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.FontDownloadCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ReportApi;
import com.telmelix.nexchar.models.viewmodels.DueCollectionModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DueCollectionActivity extends BaseActivity {

    /**
     * dd-MM-yyyy formatter shared by the labels and the request, so the label text and the date
     * sent to the server are the same string.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Day being viewed; the arrow handlers change it in place, so each step builds on the previous
     * one.
     */
    private Calendar calendar;

    TextView dateLabel;
    TextView dayLabel;

    /**
     * Text form of calendar, rebuilt after every change to it and sent as the report date.
     */
    String selectedDate;
    List dueCollections;

    /**
     * Builds a new adapter and vertical layout manager on every load instead of updating the old
     * ones, then shows the list in place of the alert panel.
     */
    private void showDueCollections(){
        DueCollectionAdapter adapter = new DueCollectionAdapter(context,dueCollections);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setAdapter(adapter);
        this.recyclerView.setVisibility(View.VISIBLE);
        findViewById(R.id.alert).setVisibility(View.GONE);
    }

    private void loadDueCollections(){
        progressDialog.show();
        new ReportApi(context).getDueCollectionReport(selectedDate, new FontDownloadCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jobject = null;
                try
                {
                    jobject = new JSONObject ((String) result);
                    // The response is a JSON string whose "content" field holds the list as JSON
                    // text, so it is decoded twice: first into a JSONObject, then by Gson with a
                    // TypeToken so the elements become DueCollectionModel objects.
                    dueCollections = (List) new Gson().fromJson(jobject.getString("content"), new TypeToken<List<DueCollectionModel>>(){}.getType());
                    // An empty list hides the recycler view and shows the alert panel instead.
                    if(dueCollections.size() == 0){
                        DueCollectionActivity.this.recyclerView.setVisibility(View.GONE);
                        DueCollectionActivity.this.findViewById(R.id.alert).setVisibility(View.VISIBLE);
                    }else{
                        showDueCollections();
                    }
                }
                catch (Exception e){
                    // a malformed response clears the list and says the load failed
                    DueCollectionActivity.this.recyclerView.setVisibility(View.GONE);
                    DueCollectionActivity.this.findViewById(R.id.alert).setVisibility(View.GONE);
                    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                }
                finally {
                    // Runs on every success path, including the parse failure above, so the dialog
                    // opened at the start of the load is always closed.
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(Object error) {
                // A failed request only closes the dialog; the list and alert keep whatever the
                // previous load left.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Called from the layout with the clicked view. Calendar.add rolls the month and year over, so
     * stepping past the last day of a month lands on the first day of the next month.
     */
    public void btnNextDateCaick(View v) {
        this.calendar.add(Calendar.DATE, 1);
        selectedDate = dateFormat.format(this.calendar.getTime());
        dateLabel.setText(selectedDate);
        dayLabel.setText(android.text.format.DateFormat.format("EEEE", this.calendar.getTime()).toString());
        loadDueCollections();
    }
    /**
     * Same as the next-day handler, one day back; each tap starts its own request.
     */
    public void btnPrevDateCaick(View v) {
        this.calendar.add(Calendar.DATE, -1);
        selectedDate = dateFormat.format(this.calendar.getTime());
        dateLabel.setText(selectedDate);
        dayLabel.setText(android.text.format.DateFormat.format("EEEE", this.calendar.getTime()).toString());
        loadDueCollections();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due_collection);
        this.context = this;
        preferences = new AppPreferences(this);
        setupToolbar("Due collection");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        this.calendar = Calendar.getInstance();
        selectedDate = this.dateFormat.format(this.calendar.getTime());

        // -1 means the extra is missing; any other value is read as epoch milliseconds and
        // replaces today as the starting day.
        long date = getIntent().getLongExtra("date",-1);
        if(date != -1){
            Date d = new Date();
            d.setTime(date);
            this.calendar.setTime(d);
            selectedDate = this.dateFormat.format(this.calendar.getTime());
        }

        dateLabel = (TextView) findViewById(R.id.lbl_expense_title);
        dayLabel = (TextView) findViewById(R.id.lbl_cashin_sub_title);

        // recyclerView and layoutManager are fields from BaseActivity; showDueCollections later
        // replaces this layout manager with a new one.
        this.recyclerView = (RecyclerView) findViewById(R.id.menu_recycler);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());


        findViewById(R.id.sales_module).setVisibility(View.VISIBLE);
        dateLabel.setText(this.dateFormat.format(this.calendar.getTime()));
        dayLabel.setText(android.text.format.DateFormat.format("EEEE", this.calendar.getTime()).toString());
        // The alert stays hidden until a load finishes and decides between list and empty message.
        findViewById(R.id.alert).setVisibility(View.GONE);

        loadDueCollections();
    }
}
