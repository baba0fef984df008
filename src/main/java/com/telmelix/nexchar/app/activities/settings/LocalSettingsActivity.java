/*
 * Edits the store's local settings and saves them through the inherited preferences object.
 * onCreate fills the form from saved values, then builds two spinners whose choices are written
 * back as soon as they change, both to preferences and to fields in Global. The text fields and
 * the time zone are saved only when saveChanges runs the Saripaar validator and
 * onValidationSucceeded finds the override flag set. The time zone is chosen in SelectItemActivity
 * and comes back through the public static selectedTimeZone and gmtOffset, which onResume shows
 * and onValidationSucceeded saves.
 */
package com.telmelix.nexchar.app.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.utils.number_format.NumberFormatType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.support.TimeZoneEntry;
import app.support.TimeZoneUtils;

public class LocalSettingsActivity extends BaseActivity implements Validator.ValidationListener {

    Validator validator;
    //Views
    LinearLayout formLayout;
    /**
     * The annotation covers all six fields declared on the next line, so the validator rejects the
     * form while any of them is empty, txtTimeZone included.
     */
    @NotEmpty
    EditText txtStoreName, txtStoreAddress, txtCurrencyCode, txtCurrencySymbol, txtVat, txtTimeZone;

    String timeOffset = "+0";
    /**
     * Static so it can be set while this screen is paused; initViews seeds it from the saved
     * offset and onResume copies it into txtTimeZone.
     */
    public static String selectedTimeZone = "";
    /**
     * Loaded from preferences in initViews and written back, narrowed to float, in
     * onValidationSucceeded; the value saved is whatever this field holds then, not text parsed
     * from txtTimeZone.
     */
    public static double gmtOffset;
    private Spinner numberFormatSpinner;

    private void initViews() {
        setupToolbarWithBack("Local Settings");
        txtVat = (EditText) findViewById(R.id.txt_vat);
        txtTimeZone = (EditText) findViewById(R.id.txt_timeZone);

        //Load saved values into form
        txtStoreName = (EditText) findViewById(R.id.txt_store_name);
        txtStoreAddress = (EditText) findViewById(R.id.txt_store_address);
        txtCurrencyCode = (EditText) findViewById(R.id.txt_currency_code);
        txtCurrencySymbol = (EditText) findViewById(R.id.txt_currency_symbol);

        txtStoreName.setText(preferences.getStoreName());
        txtStoreAddress.setText(preferences.getAddress());
        txtCurrencyCode.setText(preferences.getCurrencyCode());
        txtCurrencySymbol.setText(preferences.getCurrencySymbol());
        txtTimeZone = (EditText) findViewById(R.id.txt_timeZone);


        txtVat.setText(Utility.trimDecimalV2(preferences.getVat()));

        // The zone table is filled before findByOffset searches it for the saved offset, and the
        // zone id found becomes the field's text in onResume.
        TimeZoneEntry zoneEntry = new TimeZoneEntry();
        zoneEntry.populateZones();

        gmtOffset = preferences.getGMTOffset();
        selectedTimeZone = zoneEntry.findByOffset(gmtOffset).zoneId;
        // Display the device's current time zone
        TimeZoneUtils.TimeZoneInfo timeZoneInfo = TimeZoneUtils.getCurrentTimeZone();
        String gmtOffsetStr = timeZoneInfo.offset;
        String timeZoneId = timeZoneInfo.zoneId;
        // These labels show the device's zone, which can differ from the saved zone held in
        // selectedTimeZone.
        TextView displayTimeZone = (TextView) findViewById(R.id.time_zone_label);
        displayTimeZone.setText(timeZoneId);

        TextView displayGmtOffset = (TextView) findViewById(R.id.time_offset_label);
        displayGmtOffset.setText(gmtOffsetStr);

        txtTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is requested from the picker; the choice reaches this screen only
                // through the static fields that onResume reads.
                Intent intent = new Intent(context, SelectItemActivity.class);
                intent.putExtra("type", "timezone");
                startActivity(intent);
            }
        });


        formLayout = (LinearLayout) findViewById(R.id.lin_form);

        validator = new Validator(context);
        validator.setValidationListener(this);

        // Only the exact text "Before" picks the original-price label; any other stored value,
        // including a different letter case, shows the discounted-price label.
        if (preferences.getTaxRule().equals("Before"))
            ((TextView) findViewById(R.id.tax_rule_label)).setText("Calculate tax from original price");
        else
            ((TextView) findViewById(R.id.tax_rule_label)).setText("Calculate tax from discounted price");



    }

    /**
     * Offers twelve date/time patterns, each previewed by formatting the current moment, and saves
     * the chosen one. dateTimeFormats and formattedDateTimeFormats line up by index, so one
     * spinner position picks from both; the second array is sized from the first, so a new pattern
     * only has to be added to dateTimeFormats.
     */
    private void setupDateTimeFormatSpinner() {
        final Spinner spinner = findViewById(R.id.spinnerDateTimeFormat);
        // Patterns use tt for AM/PM and ddd for the short day name; these raw strings, not the
        // converted ones, are what gets saved.
        final String[] dateTimeFormats = {
                "dd-MM-yyyy hh:mm tt",   // 24-01-2025 05:30 AM
                "dd/MM/yyyy hh:mm tt",   // 24/01/2025 05:30 AM
                "MM/dd/yyyy hh:mm tt",   // 01/24/2025 05:30 AM
                "ddd, dd MMM yyyy hh:mm tt",  // Fri, 24 Jan 2025 05:30 AM
                // 24-hour format with minutes
                "dd-MM-yyyy HH:mm",      // 24-01-2025 17:30
                "dd/MM/yyyy HH:mm",      // 24/01/2025 17:30
                "MM/dd/yyyy HH:mm",      // 01/24/2025 17:30
                "ddd, dd MMM yyyy HH:mm",    // Fri, 24 Jan 2025 17:30

                // Date only format
                "dd-MM-yyyy",            // 24-01-2025
                "dd/MM/yyyy",            // 24/01/2025
                "MM/dd/yyyy",            // 01/24/2025
                "ddd, dd MMM yyyy"       // Fri, 24 Jan 2025
        };

        // Create array to hold formatted date-time examples
        final String[] formattedDateTimeFormats = new String[dateTimeFormats.length];
        // One Date is shared by every preview, so all labels show the same instant.
        Date currentDate = new Date(); // Use the current date

        // Format the current date-time with the specified formats
        for (int i = 0; i < dateTimeFormats.length; i++) {
            // For example "ddd, dd MMM yyyy hh:mm tt" becomes "EEE, dd MMM yyyy hh:mm a", which
            // SimpleDateFormat formats in the device locale.
            String androidFormat = convertDateFormat(dateTimeFormats[i]);
            SimpleDateFormat sdf = new SimpleDateFormat(androidFormat, Locale.getDefault());
            formattedDateTimeFormats[i] = sdf.format(currentDate);

            // Assign sample labels for reference
            switch (i) {
                case 0:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
                case 1:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
                case 2:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);
                    break;
                case 3:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
                case 4:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
                case 5:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
                case 6:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
                case 7:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
                case 8:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
                case 9:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
                case 10:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
                case 11:
                    formattedDateTimeFormats[i] = sdf.format(currentDate);

                    break;
            }
        }

        // Setup adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, formattedDateTimeFormats);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Handle item selection
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedFormatLabel = formattedDateTimeFormats[position];
                String selectedFormat = dateTimeFormats[position]; // Get the actual format string
                // The unconverted pattern is stored, and Global.datetimeFormat is updated as well,
                // so code reading Global sees the change without reloading preferences.
                preferences.setDateTimeFormat(selectedFormat);
                Global.datetimeFormat = selectedFormat;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });

        // Set default selection if needed
        String defaultFormat = preferences.getDateTimeFormat();
        // A saved pattern that is not in the list, or none at all, leaves defaultIndex at -1 and
        // the spinner on its first entry.
        int defaultIndex = -1;
        for (int i = 0; i < dateTimeFormats.length; i++) {
            if (dateTimeFormats[i].equals(defaultFormat)) {
                defaultIndex = i;
                break;
            }
        }
        if (defaultIndex != -1) {
            spinner.setSelection(defaultIndex);
        }
    }


    /**
     * Lists every NumberFormatType constant in declaration order, so a constant's ordinal is also
     * its spinner position. If the saved name is not a constant, valueOf throws, the catch logs
     * it, and the selection listener below is never attached for this screen.
     */
    private void setupNumberFormatSpinner() {
        try {
            numberFormatSpinner = (Spinner) findViewById(R.id.spinnerNumberFormat);
            ArrayAdapter<NumberFormatType> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, NumberFormatType.values());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            numberFormatSpinner.setAdapter(adapter);

            // Get saved number format
            NumberFormatType numberFormatType = NumberFormatType.valueOf(preferences.getNumberFormat());
            // Set the spinner selection based on the saved number format
            numberFormatSpinner.setSelection(numberFormatType.ordinal());

            // Set the listener to handle selection changes
            numberFormatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Get the selected number format
                    NumberFormatType selectedFormat = (NumberFormatType) parent.getItemAtPosition(position);
                    // Save the selected format to the preferences
                    preferences.setNumberFormat(selectedFormat.name());
                    Global.numberFormat = selectedFormat.name(); //save in runtime also.
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Optional: Handle the case when nothing is selected
                }
            });

        } catch (Exception e) {
            Utility.logError(e);
        }

    }

    // Method to convert the stored format tokens to SimpleDateFormat patterns
    String convertDateFormat(String javaFormat) {
        // Null gives an empty pattern. Replacements run in order, "tt" to "a" and then "ddd" to
        // "EEE"; a pattern such as "dd/MM/yyyy HH:mm" has neither and passes through unchanged.
        if (javaFormat == null) return "";
        return javaFormat.replace("tt", "a") // 12-Hour AM/PM
                .replace("ddd", "EEE") // Day-of-week name short
                .replace("dddd", "EEEE"); // Day-of-week name full
    }




    /**
     * context and preferences must be set before initViews, which reads saved values and builds
     * the validator with context; the view lookups in the setup methods need setContentView to
     * have run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_outlet);
        context = this;
        preferences = new AppPreferences(context);
        initViews();
        setupNumberFormatSpinner();
        setupDateTimeFormatSpinner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The zone picked in SelectItemActivity (or the saved one) is shown in the required field.
        txtTimeZone.setText(selectedTimeZone);
    }

    /**
     * Each failing view gets its rule messages merged into one string; an EditText shows it
     * inline, and any other view gets a snackbar on formLayout.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(LocalSettingsActivity.this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(formLayout, message, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {

        // Nothing is saved unless the override flag in preferences is on; otherwise only the
        // settings_disable message is shown.
        if (!this.preferences.getOverrideLocalSettings()) {
            Snackbar.make(formLayout, R.string.settings_disable, Snackbar.LENGTH_SHORT).show();
        } else {
            // @NotEmpty does not check for a number, so the VAT is parsed before anything is saved.
            float vat;
            try {
                vat = Float.parseFloat(txtVat.getText().toString().trim());
            } catch (NumberFormatException e) {
                txtVat.setError("Enter a valid number");
                return;
            }
            // Each text field is trimmed before it is stored.
            preferences.setStoreName(txtStoreName.getText().toString().trim());
            preferences.setCurrencyCode(txtCurrencyCode.getText().toString().trim());
            preferences.setCurrencySymbol(txtCurrencySymbol.getText().toString().trim());
            preferences.setAddress(txtStoreAddress.getText().toString().trim());
            // The VAT was parsed and checked above, before any field was saved.
            preferences.setVat(vat);
            preferences.setGMTOffset((float) LocalSettingsActivity.gmtOffset);

            Snackbar.make(formLayout, "Updated successfully", Snackbar.LENGTH_SHORT).show();

            //Clear the current cart.
            Utility.clearCart();
        }

    }

    /**
     * Takes a View so it can serve as a click handler; validate reports through
     * onValidationSucceeded or onValidationFailed rather than returning a result.
     */
    public void saveChanges(View v) {
        validator.validate();
    }

    /**
     * One-way: nothing here hides the extra section again, so it stays shown for the life of this
     * screen.
     */
    public void viewMoreClick(View view) {
        findViewById(R.id.more_content).setVisibility(View.VISIBLE);
        findViewById(R.id.more_label).setVisibility(View.GONE);
    }

}
