/*
 * Shows the app's log text on screen. onCreate fills the view with the log that LogReader returns
 * for today's date. After that, the filter button replaces it with the files in the .NexcharLog
 * folder whose last-modified day equals the typed yyyy-MM-dd text, or with every file when the box
 * is blank.
 */
package com.telmelix.nexchar.app.activities.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.support.LogReader;

public class LogActivity extends BaseActivity {
    private EditText dateFilterEditText;
    private Button filterButton;
    private TextView logTextView;

    // Load logs into the TextView
    private void loadLogs(String filterDate) {
        StringBuilder allLogs = new StringBuilder();

        // Lives under the app's private files directory; a missing folder, or one that cannot be
        // listed, gives the empty-result message.
        File logDir = new File(getFilesDir(), ".NexcharLog");
        if (logDir.exists() && logDir.isDirectory()) {
            File[] logFiles = logDir.listFiles();
            if (logFiles != null) {
                SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                for (File logFile : logFiles) {
                    try (FileInputStream fis = new FileInputStream(logFile)) {
                        // The whole file goes into one buffer sized from its length, is read with
                        // a single call, and is decoded with the platform default charset.
                        byte[] data = new byte[(int) logFile.length()];
                        fis.read(data);
                        String content = new String(data);
                        // The day comes from the file's last-modified time, not its name, and must
                        // match the filter text exactly, so a month or day typed without its
                        // leading zero matches nothing.
                        String fileDate = fileDateFormat.format(new Date(logFile.lastModified()));

                        // Only include logs matching the selected date
                        if (filterDate == null || fileDate.equals(filterDate)) {
                            allLogs.append("Date: ").append(fileDate).append("\n");
                            allLogs.append(content).append("\n\n");
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Also shown when no filter is set but no file could be read.
        if (allLogs.length() == 0) {
            allLogs.append("No logs available for this date.");
        }
        logTextView.setText(allLogs.toString());
    }

    // Filter logs by the date typed into the EditText
    private void onFilterClick(View view) {
        // Get input from the EditText and filter logs
        String filterDate = dateFilterEditText.getText().toString().trim();
        // Blank or all-space input counts as no filter, because the text was trimmed first.
        if (TextUtils.isEmpty(filterDate)) {
            filterDate = null;  // Show all logs if the date field is empty
        }
        loadLogs(filterDate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_activity);

        // Initialize views
        dateFilterEditText = findViewById(R.id.dateFilterEditText);
        filterButton = findViewById(R.id.filterButton);
        logTextView = findViewById(R.id.logTextView);

        // Set up button click listener to filter logs
        filterButton.setOnClickListener(this::onFilterClick);

        //Initial load logs and displays in nexcharLog
        String logs = LogReader.readLog(this, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Log.v("nexcharLog", logs);
        ((TextView) findViewById(R.id.logTextView)).setText(logs);
    }
}
