/*
 * Records a customer opinion: the user picks one of four opinion types, enters a required opinion
 * and an optional suggestion, and submits them for the customer whose id arrives in the intent's
 * "id" extra. saveChanges runs the Saripaar validator, which calls back onValidationSucceeded or
 * onValidationFailed on this activity. On success, the type, texts and id go to
 * OpinionApi.submitOpinion. A successful response flags CustomerProfileActivity for reload and
 * closes the screen.
 */
package com.telmelix.nexchar.app.activities.opinion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.http.OpinionApi;
import com.telmelix.nexchar.http.ResponseCallback;

import java.util.List;

public class AddOpinionActivity extends BaseActivity implements
        Validator.ValidationListener {

    /**
     * Saripaar checks this annotated field when validate runs; an empty opinion blocks submission.
     */
    @NotEmpty
    EditText txtOpinion;
    Validator validator;
    String customerId;
    /**
     * Sent as the opinion type. It is always one of Service, Product, Question or Other, and only
     * selectOpinionType changes it after setup.
     */
    String opinionType = "Service";
    Button serviceButton, productButton, questionButton, otherButton;
    EditText suggestionInput;
    LinearLayout formLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_opinion);
        setupViews();
    }

    private void setupViews() {
        context = this;
        preferences = new AppPreferences(this);
        customerId = getIntent().getStringExtra("id");
        setupToolbar("Add customer opinion");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddOpinionActivity.this.finish();
            }
        });
        txtOpinion = (EditText) findViewById(R.id.txt_customer_opinion);
        suggestionInput = (EditText) findViewById(R.id.txt_customer_suggestion);
        formLayout = (LinearLayout) findViewById(R.id.lin_form);
        // The validator scans this activity's annotated fields and reports back through the
        // listener set on the next line.
        validator = new Validator(context);
        validator.setValidationListener(this);
        serviceButton = (Button) findViewById(R.id.btn_service);
        productButton = (Button) findViewById(R.id.btn_product);
        questionButton = (Button) findViewById(R.id.btn_question);
        otherButton = (Button) findViewById(R.id.bnt_other);

        // Preselect Service so the highlighted button matches the default type.
        opinionType = "Service";
        serviceButton.setBackground(serviceButton.getContext().getResources().getDrawable(R.color.colorPrimary));
        serviceButton.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onValidationSucceeded() {
        // The add button stays disabled while the request is pending, and either error callback
        // re-enables it, so repeated taps cannot send duplicates.
        findViewById(R.id.btnAddFeedback).setEnabled(false);
        progressDialog.show();
        String opinion = txtOpinion.getText().toString();
        String suggestion = suggestionInput.getText().toString();
        OpinionApi opinionApi = new OpinionApi(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                findViewById(R.id.btnAddFeedback).setEnabled(true);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();
                Toast.makeText(context, "Customer opinion added successfully", Toast.LENGTH_LONG).show();
                // Raise the static reload flag on CustomerProfileActivity before closing this
                // screen.
                CustomerProfileActivity.needsReload = true;
                finish();
                findViewById(R.id.btnAddFeedback).setEnabled(true);
            }

            @Override
            public void onErrorBody(String message) {
                findViewById(R.id.btnAddFeedback).setEnabled(true);
                progressDialog.dismiss();
            }
        });
        opinionApi.submitOpinion(opinionType, opinion, suggestion,  customerId);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                final Snackbar snackbar = Snackbar.make(formLayout, message, Snackbar.LENGTH_SHORT);
                snackbar.show();
            }
        }
    }

    /**
     * Validation is the only path to submission: the request is sent from onValidationSucceeded.
     */
    public void saveChanges(View view) {
        validator.validate();
    }

    /**
     * Resets all four buttons to bordered black, then highlights the tapped one and records its
     * type. A view with any other id leaves no button highlighted and opinionType unchanged.
     */
    public void selectOpinionType(View view) {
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
}
