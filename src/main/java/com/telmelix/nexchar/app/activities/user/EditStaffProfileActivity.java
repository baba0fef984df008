/*
 * Lets a staff member's display name be changed. onCreate reads the user's id and current name
 * from the "id" and "name" intent extras, and setupViews prefills the name box. updateProfile runs
 * Saripaar validation, and when the name is non-empty, onValidationSucceeded sends it with the id
 * through UserService2.updateUserName. On success the screen closes.
 */
package com.telmelix.nexchar.app.activities.user;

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
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.UserService2;

import java.util.List;

public class EditStaffProfileActivity extends BaseActivity implements Validator.ValidationListener {

    @NotEmpty
    EditText txtName;
    LinearLayout formLayout;
    Validator validator;
    /**
     * Both values come from intent extras in onCreate and must be set before setupViews runs,
     * because setupViews writes userName into txtName.
     */
    String userId, userName;


    private void setupViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbar("Update profile");

        formLayout = findViewById(R.id.lin_form);
        // The toolbar's navigation icon closes the screen without saving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtName = findViewById(R.id.txt_name);
        // Prefills the current name; a missing "name" extra leaves userName null and the box
        // empty.
        txtName.setText(userName);
        formLayout = findViewById(R.id.lin_form);

        validator = new Validator(context);
        validator.setValidationListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_staff_profile);

        userId = getIntent().getStringExtra("id");
        userName = getIntent().getStringExtra("name");
        setupViews();
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            // txtName is the only validated field, so a failure is shown inline on that box.
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Snackbar.make(formLayout, message, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onValidationSucceeded() {
        String name = txtName.getText().toString();

        // Every callback dismisses the dialog shown here.
        progressDialog.show();
        new UserService2(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object result) {
                progressDialog.dismiss();
                Toast.makeText(context, "Profile updated successfully", Toast.LENGTH_LONG).show();
                // Nothing is passed back to the caller; the screen simply closes after the toast.
                finish();
            }

            @Override
            public void onErrorBody(String messages) {
                progressDialog.dismiss();
                Toast.makeText(context, messages, Toast.LENGTH_LONG).show();
                Snackbar.make(formLayout, messages, Snackbar.LENGTH_SHORT).show();
            }
        }).updateUserName(userId, name);
    }

    public void updateProfile(View view) {
        validator.validate();
    }

}
