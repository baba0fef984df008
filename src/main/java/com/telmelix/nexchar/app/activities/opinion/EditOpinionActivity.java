/*
 * Lets a user edit one customer opinion. The activity takes an id from its launching intent,
 * fetches the current opinion through OpinionApi, fills the two text fields, and highlights one
 * type button and one status button. The chosen type and status live in opinionType and
 * opinionStatus, which populateForm and the seletOpinionType and setStatus click handlers change.
 * Saving runs the Saripaar validator, and only when it passes does onValidationSucceeded send both
 * text fields and both choices to updateOpinion. The profile button opens the customer profile for
 * customerId, which the fetched opinion overwrites.
 */
package com.telmelix.nexchar.app.activities.opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.http.OpinionApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.Opinion;

import java.util.List;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;


public class EditOpinionActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Type sent on save. It stays "Service" until populateForm or a type button changes it, and
     * the same holds for opinionStatus with "Pending".
     */
    String opinionType = "Service";
    String opinionStatus = "Pending";
    /**
     * Saripaar blocks the save while this field is blank and reports it through
     * onValidationFailed. suggestionField has no rule, so it may be saved empty.
     */
    @NotEmpty
    EditText txtOpinion;
    EditText suggestionField;
    LinearLayout formLayout;
    Validator validator;
    Opinion opinion;
    Button serviceButton, productButton, questionButton, otherButton;
    Button pendingButton, inProgressButton, notRelevantButton, completeButton;
    /**
     * customerId starts null, then takes the "customerId" extra, and is replaced by the loaded
     * opinion's personId once loadOpinion succeeds.
     */
    String opinionId, customerId=null;

    /**
     * Reads the intent extras, binds every view and wires the validator, then starts the fetch.
     * The opinion parsed from the "json" extra is replaced when the fetch succeeds.
     */
    private void init() {
        opinionId = getIntent().getStringExtra("id");
        Gson gson = new Gson();
        String json = getIntent().getStringExtra("json");
        opinion = gson.fromJson(json, new TypeToken<Opinion>() {
        }.getType());

        // context and preferences are inherited fields, and they must be set before the Validator
        // and OpinionApi are built from context.
        context = this;
        preferences = new AppPreferences(this);
        opinionId = getIntent().getStringExtra("id");
        customerId = getIntent().getStringExtra("customerId");

        setupToolbar("Edit customer opinion");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtOpinion = findViewById(R.id.txt_customer_opinion);
        suggestionField = findViewById(R.id.txt_customer_suggestion);
        formLayout = findViewById(R.id.lin_form);
        // The Validator reads the annotated fields of this activity, so txtOpinion must already be
        // bound when validate() runs.
        validator = new Validator(context);
        validator.setValidationListener(this);

        serviceButton = findViewById(R.id.btn_service);
        productButton = findViewById(R.id.btn_product);
        questionButton = findViewById(R.id.btn_question);
        otherButton = findViewById(R.id.bnt_other);

        pendingButton = findViewById(R.id.btn_pending);
        inProgressButton = findViewById(R.id.btn_inpros);
        notRelevantButton = findViewById(R.id.btn_not_relevant);
        completeButton = findViewById(R.id.bnt_complete);

        // This must come last, because the success callback calls populateForm, which writes into
        // the views bound above.
        loadOpinion();
    }

    /**
     * Copies the opinion into the form and highlights the matching buttons without resetting the
     * others, since it runs on a freshly inflated layout. Type matching is exact and
     * case-sensitive, so an unrecognised value such as "Feedback" selects "Other", and "Other" is
     * what a later save sends. A null type throws here, and the catch in loadOpinion turns that
     * into the failure toast and closes the screen.
     */
    private void populateForm() {
        txtOpinion.setText(opinion.opinionText);
        suggestionField.setText(opinion.suggestion);

        if (opinion.type.equals("Service")) {
            opinionType = "Service";
            serviceButton.setBackground(serviceButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            serviceButton.setTextColor(getResources().getColor(R.color.white));
        } else if (opinion.type.equals("Product")) {
            opinionType = "Product";
            productButton.setBackground(productButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            productButton.setTextColor(getResources().getColor(R.color.white));
        } else if (opinion.type.equals("Question")) {
            opinionType = "Question";
            questionButton.setBackground(questionButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            questionButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            opinionType = "Other";
            otherButton.setBackground(otherButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            otherButton.setTextColor(getResources().getColor(R.color.white));
        }

        // A missing status is treated as Pending, so the equals calls below cannot throw.
        if (opinion.status == null) {
            opinion.status = "Pending";
        }

        if (opinion.status.equals("In progress")) {
            opinionStatus = "In progress";
            inProgressButton.setBackground(inProgressButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            inProgressButton.setTextColor(getResources().getColor(R.color.white));
        } else if (opinion.status.equals("Not relevant")) {
            opinionStatus = "Not relevant";
            notRelevantButton.setBackground(notRelevantButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            notRelevantButton.setTextColor(getResources().getColor(R.color.white));
        } else if (opinion.status.equals("Complete")) {
            opinionStatus = "Complete";
            completeButton.setBackground(completeButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            completeButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            opinionStatus = "Pending";
            pendingButton.setBackground(pendingButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            pendingButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Shows the progress dialog and requests the opinion by opinionId. The response string is a
     * JSON object whose "content" member holds the opinion as JSON.
     */
    private void loadOpinion() {
        progressDialog.show();
        OpinionApi opinionApi = new OpinionApi(context,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final Object result) {
                        try {
                            JSONObject dataSet = new JSONObject((String) result);

                            Gson gson = new Gson();
                            opinion = gson.fromJson(dataSet.getString("content"), new TypeToken<Opinion>() {
                            }.getType());
                            // The profile button uses the owner from the server record rather than
                            // the intent extra from here on.
                            customerId = opinion.personId;
                            populateForm();
                        } catch (Exception e) {
                            Toast.makeText(context, "Could not load the opinion", Toast.LENGTH_LONG).show();
                            finish();
                        }
                        // Runs whether or not parsing failed, so the dialog is hidden in both
                        // cases.
                        progressDialog.hide();
                    }

                    @Override
                    public void onErrorBody(final String message) {
                        progressDialog.hide();
                    }

                    @Override
                    public void onError(final String message) {
                        progressDialog.hide();
                    }
                });

        opinionApi.getOpinion(opinionId);
    }

    /**
     * Opens the profile in "customer" mode. customerId can still be null if neither the extra nor
     * a successful load set it.
     */
    public void btnGoToProfileClick(View view) {
        Intent intent = new Intent(context, CustomerProfileActivity.class);
        intent.putExtra("id", customerId);
        intent.putExtra("type", "customer");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up views in it.
        setContentView(R.layout.activity_edit_opinion);
        init();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {

        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(formLayout, message, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        // Reads the current text at save time and sends it along with the last chosen type and
        // status. Success shows a toast and closes the screen. On either error the dialog is
        // dismissed and the edits stay, so the user can save again.
        progressDialog.show();
        String feedback = this.txtOpinion.getText().toString();
        String suggestion = this.suggestionField.getText().toString();
        OpinionApi feedbackApi = new OpinionApi(context,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final Object result) {
                        progressDialog.dismiss();
                        Toast.makeText(context, "Opinion updated successfully", Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onErrorBody(final String message) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(final String message) {
                        progressDialog.dismiss();
                    }
                });
        // The arguments go in this order: type, opinion text, suggestion, id, status.
        feedbackApi.updateOpinion(opinionType, feedback, suggestion, opinionId, opinionStatus);
    }

    /**
     * validate() answers through onValidationSucceeded or onValidationFailed, and both are
     * implemented above.
     */
    public void saveChanges(View view) {
        validator.validate();
    }

    /**
     * Resets all four type buttons to the bordered, black-text look, then highlights the clicked
     * one and records its type. A view with any other id leaves every button unhighlighted and
     * opinionType unchanged.
     */
    public void seletOpinionType(View view) {
        serviceButton.setBackground(serviceButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        serviceButton.setTextColor(getResources().getColor(R.color.black));
        productButton.setBackground(productButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        productButton.setTextColor(getResources().getColor(R.color.black));
        questionButton.setBackground(questionButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        questionButton.setTextColor(getResources().getColor(R.color.black));
        otherButton.setBackground(otherButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        otherButton.setTextColor(getResources().getColor(R.color.black));

        if (view.getId() == R.id.btn_service) {
            opinionType = "Service";
            serviceButton.setBackground(serviceButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            serviceButton.setTextColor(getResources().getColor(R.color.white));
        } else if (view.getId() == R.id.btn_product) {
            opinionType = "Product";
            productButton.setBackground(productButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            productButton.setTextColor(getResources().getColor(R.color.white));
        } else if (view.getId() == R.id.btn_question) {
            opinionType = "Question";
            questionButton.setBackground(questionButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            questionButton.setTextColor(getResources().getColor(R.color.white));
        } else if (view.getId() == R.id.bnt_other) {
            opinionType = "Other";
            otherButton.setBackground(otherButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            otherButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Works like seletOpinionType for the four status buttons. It unhighlights all of them, then
     * marks the clicked one and records its status.
     */
    public void setStatus(View view) {
        pendingButton.setBackground(serviceButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        pendingButton.setTextColor(getResources().getColor(R.color.black));
        inProgressButton.setBackground(productButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        inProgressButton.setTextColor(getResources().getColor(R.color.black));
        notRelevantButton.setBackground(productButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        notRelevantButton.setTextColor(getResources().getColor(R.color.black));
        completeButton.setBackground(productButton.getContext().getResources().getDrawable(R.drawable.shape_bordered));
        completeButton.setTextColor(getResources().getColor(R.color.black));

        if (view.getId() == R.id.btn_pending) {
            opinionStatus = "Pending";
            pendingButton.setBackground(otherButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            pendingButton.setTextColor(getResources().getColor(R.color.white));
        } else if (view.getId() == R.id.btn_inpros) {
            opinionStatus = "In progress";
            inProgressButton.setBackground(otherButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            inProgressButton.setTextColor(getResources().getColor(R.color.white));
        } else if (view.getId() == R.id.btn_not_relevant) {
            opinionStatus = "Not relevant";
            notRelevantButton.setBackground(otherButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            notRelevantButton.setTextColor(getResources().getColor(R.color.white));
        } else if (view.getId() == R.id.bnt_complete) {
            opinionStatus = "Complete";
            completeButton.setBackground(otherButton.getContext().getResources().getDrawable(R.color.colorPrimary));
            completeButton.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
