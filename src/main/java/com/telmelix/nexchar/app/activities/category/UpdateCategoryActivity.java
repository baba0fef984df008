/*
 * Edits an existing category whose id, name and description arrive as intent extras, prefilling
 * the form and sending the edited values through CategoryService. initViews binds the views and
 * the validator, then fills the fields. The button handler validates that the name is not empty
 * before submitting. On success it flags CategoryActivity to reload and closes.
 */
package com.telmelix.nexchar.app.activities.category;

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
import com.telmelix.nexchar.http.CategoryService;
import com.telmelix.nexchar.http.ResponseCallback;

import java.util.List;

public class UpdateCategoryActivity extends BaseActivity implements Validator.ValidationListener {

    @NotEmpty EditText txtCategoryName;
    LinearLayout formLayout;
    Validator validator;
    EditText descriptionInput;


    String categoryId;

    private void initViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbar("Update Category");

        // The navigation icon's click is set here to simply finish the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txtCategoryName = (EditText) findViewById(R.id.txt_category_name);
        descriptionInput = (EditText) findViewById(R.id.txt_description);
        formLayout = (LinearLayout) findViewById(R.id.lin_form);
        validator = new Validator(context);
        validator.setValidationListener(this);
        // The id is stored for the update call; the name and description are only used to prefill
        // the form, and a missing extra leaves its field empty.
        categoryId = getIntent().getStringExtra("id");
        String categoryName = getIntent().getStringExtra("categoryName");
        String description = getIntent().getStringExtra("description");

        txtCategoryName.setText(categoryName);
        descriptionInput.setText(description);
    }
    public void addCategoryClick(View v) {
        // Validation results come back through onValidationFailed or onValidationSucceeded below.
        validator.validate();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_update);
        initViews();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errorList) {
        // Invalid EditTexts get an inline error message; other views show it in a short snackbar.
        for (ValidationError error : errorList) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override public void onValidationSucceeded() {

        // Values are sent as typed, without trimming, together with the id read from the intent.
        String name = txtCategoryName.getText().toString();
        String description = descriptionInput.getText().toString();
        CategoryService service = new CategoryService(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
            }

            @Override
            public void onSuccess(Object response) {
                // Set before finishing so CategoryActivity reloads when it resumes.
                CategoryActivity.refreshNeeded = true;
                Toast.makeText(context,"Category updated successfully",Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onErrorBody(String message) {
                // The error message is shown as a long toast and the screen stays open so the user
                // can retry.
                Toast.makeText(context,message,Toast.LENGTH_LONG).show();
            }
        });
        service.updateCategory(categoryId,name,description);
    }

}
