/*
 * A form for creating a user with a name, email, username, password and role, sent through
 * UserService2.createUser. selectRoleClick opens SelectItemActivity to pick the role, and onResume
 * copies the static selectedRole into roleInput. addUserClick runs Saripaar validation, and the
 * request is sent from onValidationSucceeded. When the request succeeds, the screen sets
 * UsersActivity.shouldRefresh and closes.
 */
package com.telmelix.nexchar.app.activities.user;

import app.adapters.SpinnerAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.UserService2;

import java.util.Arrays;
import java.util.List;

public class AddUserActivity extends BaseActivity implements Validator.ValidationListener {

    /**
     * Never assigned in this class; it is only read in onResume. Because it is static, it keeps
     * its value across separate openings of this screen.
     */
    public static String selectedRole;
    @NotEmpty
    EditText txtName;
    @NotEmpty
    EditText txtEmail;
    @NotEmpty
    EditText txtUserName;
    @NotEmpty
    @Password(min = 5)
    EditText txtPassword;
    LinearLayout formLayout;
    Spinner roleSpinner;
    /**
     * roleInput has no validation annotation, so an empty role passes validation and is sent as an
     * empty string.
     */
    EditText roleInput;
    Validator validator;


    private void setupViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbar("Add new user");
        // The toolbar's navigation icon closes the screen without saving.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        txtName = findViewById(R.id.txt_name);
        txtEmail = findViewById(R.id.txt_user_email);
        txtUserName = findViewById(R.id.txt_user_username);
        txtPassword = findViewById(R.id.txt_user_password);
        roleInput = findViewById(R.id.txt_role);

        // The spinner lists these two roles, but the role that is sent is read from roleInput, not
        // from the spinner.
        String[] roles = {"Manager", "Seller"};
        roleSpinner = findViewById(R.id.ddlRole);
        roleSpinner.setAdapter(new SpinnerAdapter(this, R.layout.row_spinner, Arrays.asList(roles)));


        formLayout = findViewById(R.id.lin_form);

        validator = new Validator(context);
        validator.setValidationListener(this);
    }


    public void addUserClick(View view) {
        validator.validate();
    }

    public void selectRoleClick(View view) {
        // Opens the picker with type "role"; when this screen resumes, onResume fills roleInput
        // from selectedRole if it is not null.
        Intent intent = new Intent(context, SelectItemActivity.class);
        intent.putExtra("type", "role");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_user);
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (selectedRole != null)
            roleInput.setText(selectedRole);
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            // Every annotated field here is an EditText, so failures show inline; the Snackbar
            // only covers other view types.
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
        String email = txtEmail.getText().toString();
        String username = txtUserName.getText().toString();
        String role = roleInput.getText().toString();
        String password = txtPassword.getText().toString();

        progressDialog.show();
        new UserService2(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Snackbar.make(formLayout, message, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                progressDialog.dismiss();
                Toast.makeText(context, "User added successfully", Toast.LENGTH_LONG).show();
                // Sets a static flag on UsersActivity before this screen closes.
                UsersActivity.shouldRefresh = true;
                finish();
            }

            @Override
            public void onErrorBody(String messages) {
                // The server's error text is shown twice, once as a toast and once as a Snackbar
                // on the form.
                progressDialog.dismiss();
                Toast.makeText(context, messages, Toast.LENGTH_LONG).show();
                Snackbar.make(formLayout, messages, Snackbar.LENGTH_SHORT).show();
            }
        }).createUser(name, email, username, role, password);
    }
}
