/*
 * Collects a new store's name, phone, address, VAT and currency, validates them through Saripaar
 * and submits them with the device's country name and GMT offset. initViews must run first: it
 * binds the annotated fields, creates the validator and starts an asynchronous country lookup that
 * prefills currency and dial code. saveConfiguration starts validation, which calls back into
 * onValidationFailed or onValidationSucceeded. Success posts the store update, and once the server
 * accepts it the screen records setup as complete and hands over to SyncActivity.
 */
package com.telmelix.nexchar.app.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.StoreApi;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.models.Entity.CountryInfo;

import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class SetupStoreActivity extends AppCompatActivity implements Validator.ValidationListener {
    /**
     * The validator reads these annotations from the fields when validate() runs, so each field
     * must be bound in initViews before saveConfiguration is triggered.
     */
    @NotEmpty
    EditText txtStoreName;
    @NotEmpty
    @Length(min = 5, message = "Invalid phone number")
    EditText txtPhone;
    @NotEmpty
    EditText txtStoreAddress;
    @NotEmpty
    EditText txtVat;
    @NotEmpty
    EditText txtCurrencyCode;
    @NotEmpty
    EditText txtCurrencySymbol;


    Context context;
    Validator validator;
    LinearLayout formLayout;
    AppPreferences preferences;

    /**
     * Binds the form, seeds fallback values and registers this activity as the validation
     * listener, then requests country info. The request answers later, so the user sees the
     * fallback values first.
     */
    private void initViews() {

        context = this;
        preferences = new AppPreferences(this);
        formLayout = findViewById(R.id.lin_form);

        txtStoreName = findViewById(R.id.store_name);
        txtPhone = findViewById(R.id.store_phone);
        txtStoreAddress = findViewById(R.id.store_address);
        txtVat = findViewById(R.id.store_vat);
        txtCurrencyCode = findViewById(R.id.store_currency_code);
        txtCurrencySymbol = findViewById(R.id.store_currency_symbol);

        // These values stay only if the country lookup fails or its result cannot be applied.
        txtCurrencyCode.setText("USD");
        txtCurrencySymbol.setText("$");
        txtVat.setText("0");


        formLayout = findViewById(R.id.lin_form);

        validator = new Validator(context);
        validator.setValidationListener(this);

        //Country name
        String deviceCountryCode = getCountryCode(this);
        // Locale normalises a code such as "gb", and getDisplayCountry gives the name in the
        // device language, for example "United Kingdom" in English.
        String countryName = new Locale("", deviceCountryCode).getDisplayCountry();

        //Get country currency info
        StoreApi api = new StoreApi(context);
        api.getCountryInfo(new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // A result of another type throws ClassCastException, which the catch
                    // swallows, leaving the fallback values in place.
                    CountryInfo info = (CountryInfo)result;
                    txtCurrencyCode.setText(info.currencyCode);
                    txtCurrencySymbol.setText(info.currencySymbol);
                    // The dial code goes only into an empty phone field, so a number the user
                    // already typed is not overwritten.
                    if(txtPhone.getText().length() == 0)
                        txtPhone.setText(info.dailCode); //Set store phone number (country code)
                }
                catch (Exception ignored){}
            }

            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onErrorBody(String errorBody) {
            }
        }, countryName);
    }

    /**
     * Tries the SIM's ISO country first and then the network's, lowercasing either one only when
     * it is exactly two letters; for example, a SIM reporting "DE" gives "de". Any exception, such
     * as a null telephony service, yields "US".
     */
    public static String getCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // SIM country code
            String countryCode = tm.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase(Locale.US);
            // Network country code (not reliable on CDMA)
            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountryIso = tm.getNetworkCountryIso();
                if (networkCountryIso != null && networkCountryIso.length() == 2)
                    return networkCountryIso.toLowerCase(Locale.US);
                else return "US";
            }
            // Device country code
            return context.getResources().getConfiguration().locale.getCountry();
        } catch (Exception ex) {
            return "US";
        }
    }

    private void openSyncActivity()
    {
        Intent intent = new Intent(this, SyncActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_setup_store);
            context = this;
            initViews();
        }
        catch (Exception ex)
        {
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors){
        // Each failing field shows its collated messages inline. A rule on a view that is not an
        // EditText is reported through a short Snackbar instead.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error message
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        //Get inputs
        String storeName = txtStoreName.getText().toString().trim();
        String phone = txtPhone.getText().toString().trim();
        String address = txtStoreAddress.getText().toString().trim();
        String vat = txtVat.getText().toString().trim();
        String currencyCode = txtCurrencyCode.getText().toString().trim();
        String currencySymbol = txtCurrencySymbol.getText().toString().trim();

        //Country name
        String countryName;
        try {
            String deviceCountryCode = getCountryCode(this);
            countryName = new Locale("", deviceCountryCode).getDisplayCountry();
        }
        catch (Exception e){
            countryName = getApplicationContext().getResources().getConfiguration().locale.getDisplayCountry();
        }

        //Device time zone
        String timezoneName = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        // This default is kept whenever the short zone name is not GMT-style, such as an
        // abbreviation, and parsing throws, unless the zone's raw offset is zero. For example,
        // "GMT-04:00" gives -4.0 and "GMT+05:30" gives 5.5 hours.
        double offset = 6;
        // Strips "GMT", splits on the colon and adds the minutes with the hour's sign. Because
        // parseDouble keeps negative zero, "GMT-00:30" yields -0.5 rather than +0.5. A bare "GMT"
        // leaves an empty string, which throws and falls to the catch.
        try{
            String[] hoursMinutes = timezoneName.replace("GMT", "").trim().split(":");
            offset = Double.parseDouble(hoursMinutes[0].trim());
            offset += Math.copySign(Integer.parseInt(hoursMinutes[1].trim()) / 60.0, offset);
        }
        catch (Exception ignored){
            if (TimeZone.getDefault().getRawOffset() == 0)
                offset = 0;
        }

        //Submit
        StoreApi api = new StoreApi(context);
        api.updateStore(storeName, "", phone, address, countryName, offset, vat, currencyCode, currencySymbol, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // Setting the flag before leaving makes SplashScreenActivity route past this
                // screen on later launches.
                preferences.setCompleteStoreSetupFlag(true);
                openSyncActivity();
            }

            @Override
            public void onError(String errorMsg) {
                // Failures are logged and uploaded. The form stays open with its values, so the
                // user can submit again.
                Utility.addErrorLog(context, "Android : Setup store", errorMsg);
                new Sync(context).UploadErrorLog();
            }

            @Override
            public void onErrorBody(String errorBody) {
                Snackbar.make(formLayout, errorBody, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    public void saveConfiguration(View view) {
        // Fires the Done editor action on the last field before validating. The outcome arrives
        // through the listener callbacks above.
        txtVat.onEditorAction(EditorInfo.IME_ACTION_DONE);
        validator.validate();
    }
}
