/*
 * Loads the store's profile from the server into an editable form, lets the user pick category,
 * country and time zone on a separate selection screen, and sends the edited values back.
 * initViews binds the inputs, wires the pickers and starts the load; a successful load fills the
 * form and the static selection fields, then enables saving. The static fields carry the chosen
 * category, country and time zone between screens, and onResume writes them back into the inputs.
 * Saving runs the annotation-based validator first, and only a form that passes is submitted.
 */
package com.telmelix.nexchar.app.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.StoreApi;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.models.Entity.Store;

import java.util.List;

import app.support.TimeZoneEntry;

public class StoreSettingActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * These are static so the values outlive this screen while the picker is in front; onResume
     * reads them back into the inputs. categoryId goes straight into the save request and is not
     * read from any text field.
     */
    public static int categoryId;
    public static String categoryName;
    public static String countryName = "";
    EditText cityInput;
    /**
     * Fields marked NotEmpty are checked by the validator on save; cityInput and countryInput
     * carry no annotation, so they may be blank when submitted.
     */
    @NotEmpty
    EditText txtStoreName;
    @NotEmpty
    EditText txtLegalBusinessName;
    @NotEmpty
    EditText txtCategory;
    @NotEmpty
    EditText txtEmail;
    @NotEmpty
    EditText txtPhone;
    @NotEmpty
    EditText txtAddress;

    EditText countryInput;
    @NotEmpty
    EditText txtTimeZone;
    @NotEmpty
    EditText txtTax;

    LinearLayout formLayout;

    MaterialButton saveButton;

    @NotEmpty
    EditText txtCurrencyCode;

    @NotEmpty
    EditText txtCurrencySymbol;

    /**
     * The time zone is kept twice: the name is what the input shows, while the numeric offset is
     * what the save request sends.
     */
    public static String timeZoneName = "";
    public static double timeZoneOffset;


    Validator validator;

    private void initViews() {
        // context and preferences are set first because the listeners, the validator and the API
        // objects created below all use context.
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Store Settings");


        saveButton = findViewById(R.id.saveStoreGlobalButton);

        cityInput = findViewById(R.id.txt_city);
        txtStoreName = findViewById(R.id.txt_store_name);
        txtEmail = findViewById(R.id.txt_contact_email);
        txtAddress = findViewById(R.id.txt_edit_address);
        txtLegalBusinessName = findViewById(R.id.txt_legal_business_name);
        txtTimeZone = findViewById(R.id.txt_timeZone);
        countryInput = findViewById(R.id.txt_edit_country);
        txtPhone = findViewById(R.id.txt_phone);
        txtTax = findViewById(R.id.txt_tax);

        txtCurrencyCode = findViewById(R.id.txt_currency_code);
        txtCurrencySymbol = findViewById(R.id.txt_currency_symbol);

        txtCategory = findViewById(R.id.txt_category);
        // Each picker field opens the same selection screen, and the type extra tells it which
        // list to show.
        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectItemActivity.class);
                intent.putExtra("type", "category");
                context.startActivity(intent);
            }
        });

        formLayout = findViewById(R.id.lin_form);
        // The validator scans this activity's annotated fields and reports through
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(context);
        validator.setValidationListener(this);


        countryInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectItemActivity.class);
                intent.putExtra("type", "country");
                startActivity(intent);
            }
        });
        txtTimeZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectItemActivity.class);
                intent.putExtra("type", "timezone");
                startActivity(intent);
            }
        });

        // The dialog stays up until one of the three callbacks below dismisses it.
        progressDialog.show();

        StoreApi storeApi = new StoreApi(context);
        storeApi.getStore(new ResponseCallback() {
            @Override
            public void onError(String error) {
                // On either kind of load failure the save button is disabled, so a form that was
                // never filled from the server cannot be submitted.
                saveButton.setEnabled(false);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object object) {

                Store store = (Store) object;

                txtLegalBusinessName.setText(store.storeLegalName);
                txtStoreName.setText(store.storeName);
                txtAddress.setText(store.address);
                cityInput.setText(store.city);
                countryInput.setText(store.country);
                txtCurrencyCode.setText(store.currencyCode);
                txtCurrencySymbol.setText(store.currencySymbol);
                txtEmail.setText(store.contactEmail);
                txtPhone.setText(store.phone);
                // Appending an empty string turns the tax value into text for the input.
                txtTax.setText(store.tax + "");
                txtCategory.setText(store.categoryName);

                // Copying the loaded values into the static fields keeps onResume from overwriting
                // the inputs with empty or stale selections when the screen returns.
                categoryId = store.categoryId;
                categoryName = store.categoryName;
                countryName = store.country;

                // The store holds a numeric offset. The zone list is filled and searched for an
                // entry with that offset to get a displayable zone id, and the offset itself is
                // kept for saving.
                TimeZoneEntry timeZoneEntry = new TimeZoneEntry();
                timeZoneEntry.populateZones();

                timeZoneOffset = store.timeZone;
                timeZoneName = timeZoneEntry.findByOffset(store.timeZone).zoneId;

                txtTimeZone.setText(timeZoneName);

                saveButton.setEnabled(true);
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String object) {
                saveButton.setEnabled(false);
                progressDialog.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_store);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs after onCreate and after every return from the selection screen. Before the
        // load completes, the inputs show whatever the static fields already hold, such as the
        // empty-string defaults.
        countryInput.setText(countryName);
        txtCategory.setText(categoryName);
        txtTimeZone.setText(timeZoneName);
    }

    @Override
    public void onValidationFailed(List errors) {
        // Errors on an EditText appear inline on that field; any other view gets a Snackbar per
        // error.
        for (ValidationError error : (List<ValidationError>) errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(formLayout, message, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        String name = txtStoreName.getText().toString();
        String legal_name = txtLegalBusinessName.getText().toString();
        String email = txtEmail.getText().toString();
        String phone = txtPhone.getText().toString();
        String address = txtAddress.getText().toString();
        String country = countryInput.getText().toString();
        // The offset is sent, not the zone name shown in the input; for example, an offset of 5.5
        // is sent as "5.5".
        String timeZone = String.valueOf(timeZoneOffset);
        String tax = txtTax.getText().toString();
        String currencyCode = txtCurrencyCode.getText().toString();
        String currencySymbol = txtCurrencySymbol.getText().toString();
        String city = cityInput.getText().toString();

        progressDialog.show();

        StoreApi storeApi = new StoreApi(context);
        // This request saves the edited store; its success path reports the store as updated.
        storeApi.createStore(name, legal_name, email, phone, address, country, timeZone, tax,
                currencyCode, currencySymbol, city, categoryId, new ResponseCallback() {
                    @Override
                    public void onError(String error) {
                        Snackbar.make(formLayout, "Store could not be saved", Snackbar.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object object) {

                        Snackbar.make(formLayout, "Store updated successfully", Snackbar.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onErrorBody(String object) {
                        Snackbar.make(formLayout, "Store could not be saved", Snackbar.LENGTH_LONG).show();
                        progressDialog.dismiss();
                    }
                });

        // The font sync starts right after the save request is issued and does not wait for that
        // request's result.
        Sync sync = new Sync(context);
        sync.syncFonts();

    }


    /**
     * validate() calls one of the two listener methods above, so nothing is sent unless every
     * NotEmpty field has text.
     */
    public void saveChanges(View view) {
        validator.validate();

    }
}
