/*
 * Collects a support ticket's subject, description, type and severity and submits them through
 * SupportApi.submitIssue. Type and severity are not typed: tapping either box opens
 * SelectItemActivity, and onResume copies the static selections into the boxes. The createSupport
 * button handler runs Saripaar validation, which calls back onValidationFailed or
 * onValidationSucceeded. After a successful submit it sets SupportActivity.supportUpdated and
 * closes the screen.
 */
package com.telmelix.nexchar.app.activities.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SupportApi;

import java.util.List;

public class CreateSupportActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Static, so the values outlive this screen and are shared with other classes; this class
     * never assigns them, it only reads them in onResume and when submitting.
     */
    public static String selectedSupportType;
    public static String selectedSeverity;
    public static String selectedSupportTypeId;
    /**
     * Saripaar fails validation for any of these four boxes left empty, so the request is only
     * sent once all of them hold text.
     */
    @NotEmpty
    EditText txtDescription;
    @NotEmpty
    EditText txtSubject;
    @NotEmpty
    EditText txtSupportType;
    @NotEmpty
    EditText txtSeverity;
    LinearLayout formLayout;
    Validator validator;

    private void setupViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Create Support");

        txtDescription = findViewById(R.id.txt_description);
        txtSubject = findViewById(R.id.txt_subject);
        txtSupportType = findViewById(R.id.txt_support_type);
        txtSeverity = findViewById(R.id.txt_severity);
        formLayout = findViewById(R.id.lin_form);

        // The validator must exist before createSupport can be called, and it reports back to this
        // activity through the listener.
        validator = new Validator(context);
        validator.setValidationListener(this);


        txtSupportType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The box opens a picker rather than taking typed text; onResume later shows
                // whatever selection is in the static fields.
                Intent i = new Intent(context, SelectItemActivity.class);
                i.putExtra("type", "SupportType");
                context.startActivity(i);
            }
        });

        txtSeverity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, SelectItemActivity.class);
                i.putExtra("type", "SupportSeverity");
                context.startActivity(i);
            }
        });
    }

    /**
     * Only starts validation; the request itself is sent from onValidationSucceeded.
     */
    public void createSupport(View view) {
        validator.validate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_support);
        setupViews();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first start and again after the picker closes, so each null check
        // leaves a box untouched until a value has been picked.
        if (selectedSupportTypeId != null)
            txtSupportType.setText(selectedSupportType);

        if (selectedSeverity != null) {
            txtSeverity.setText(selectedSeverity);
        }
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // A failing EditText shows its message inline; a failure on any other view becomes a short
        // Snackbar on the root view.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        String content = txtDescription.getText().toString();
        String subject = txtSubject.getText().toString();
        String severity = txtSeverity.getText().toString();
        String supportType = txtSupportType.getText().toString();

        // Every callback path dismisses this dialog, including a refusal that arrives through
        // onSuccess.
        progressDialog.show();
        new SupportApi(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Snackbar.make(formLayout, message, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                // SupportApi hands a refusal here as the server's message; "" means it was added.
                if (!"".equals(result)) {
                    progressDialog.dismiss();
                    Snackbar.make(formLayout, (String) result, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, "Support added successfully", Toast.LENGTH_LONG).show();
                // SupportActivity.onResume reads this flag, clears it and reloads the ticket list
                // from page 1.
                SupportActivity.supportUpdated = true;
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onErrorBody(String messages) {
                progressDialog.dismiss();
                Snackbar.make(formLayout, messages, Snackbar.LENGTH_SHORT).show();
            }
        }).submitIssue(subject, content, selectedSupportTypeId, selectedSeverity);
    }

}
