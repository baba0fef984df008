/*
 * Collects a category name and an optional description, validates that the name is not empty, and
 * submits both through CategoryService. The add handler triggers Saripaar validation. When
 * validation passes, the add button is disabled while the request runs, and on success the screen
 * closes after flagging CategoryActivity to reload.
 */
package com.telmelix.nexchar.app.activities.category;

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
import com.telmelix.nexchar.http.CategoryService;
import com.telmelix.nexchar.http.ResponseCallback;

import java.util.List;

public class CreateCategoryActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * The only validated field; the description input has no rule and may be sent empty.
     */
    @NotEmpty EditText txtCategoryName;
    LinearLayout formLayout;
    Validator validator;
    Button addButton;
    EditText descriptionInput;
    private void initViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Add Category");
        addButton = findViewById(R.id.buttonAdd);
        txtCategoryName = (EditText) findViewById(R.id.txt_category_name);
        descriptionInput = (EditText) findViewById(R.id.txt_description);
        formLayout = (LinearLayout) findViewById(R.id.lin_form);
        // Built last in initViews, after the annotated field is bound, so validate() sees a live
        // view.
        validator = new Validator(context);
        validator.setValidationListener(this);
    }
    public void addCategoryClick(View v) {
        validator.validate();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_category);
        initViews();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errorList) {
        // Each failing field gets an inline error; any view that is not an EditText falls back to
        // a short snackbar.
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

        // Disabled so repeated taps cannot send duplicate create requests; both error callbacks
        // re-enable it, and success closes the screen instead.
        addButton.setEnabled(false);
        // Values are sent untrimmed, including any leading or trailing spaces.
        String name = txtCategoryName.getText().toString();
        String description = descriptionInput.getText().toString();
        CategoryService service = new CategoryService(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                addButton.setEnabled(true);
            }

            @Override
            public void onSuccess(Object response) {
                Toast.makeText(context,"Category created successfully",Toast.LENGTH_LONG).show();
                // Makes CategoryActivity reload its list in its next onResume.
                CategoryActivity.refreshNeeded = true;
                finish();
            }

            @Override
            public void onErrorBody(String message) {
                addButton.setEnabled(true);
                Toast.makeText(context,message,Toast.LENGTH_LONG).show();
            }
        });
        service.addCategory(name,description);
    }

}
