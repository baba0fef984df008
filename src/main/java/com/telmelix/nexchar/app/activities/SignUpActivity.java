/*
 * Registers a new account from a name, email, password and store category. The sign-up button runs
 * Saripaar validation, and its callbacks either mark the failing fields or show a loader, resolve
 * the category name to its id through StoreCategory and send the registration. Success opens a
 * registration-success alert and closes this screen. The category field opens SelectItemActivity,
 * and onResume copies the static defaultCategory into the field each time the screen returns to
 * the foreground.
 */
package com.telmelix.nexchar.app.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.telmelix.nexchar.Alert;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.RegistrationApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.models.viewmodels.StoreCategory;

import java.util.List;

import app.notify.HostChecker;

public class SignUpActivity extends AppCompatActivity implements Validator.ValidationListener {

    @NotEmpty
    EditText txtName;

    @Email
    @NotEmpty
    EditText txtEmail;

    @NotEmpty
    @Password(min = 5)
    EditText txtPassword;

    @NotEmpty
    EditText txtCategory;

    public Dialog progressDialog;

    Context context;
    Validator validator;
    Button signUpButton;
    LinearLayout formLayout;
    TextView agreeText;
    /**
     * Shared static state. onResume shows whatever this holds, and at submit that text is looked
     * up with storeCategory.single, so it needs to name a known category.
     */
    public static String defaultCategory =  "Fashion and clothing retail";
    public static int defaultAccountType = 1;
    AppPreferences preferences;

    StoreCategory storeCategory;

    private void initViews() {
        context = this;

        preferences = new AppPreferences(this);
        signUpButton = findViewById(R.id.btn_sign_up);
        txtName = findViewById(R.id.customer_name);
        txtEmail = findViewById(R.id.customer_email);
        txtPassword = findViewById(R.id.password);
        txtCategory = findViewById(R.id.txt_category);

        context = this;
        formLayout = findViewById(R.id.lin_form);

        validator = new Validator(context);
        validator.setValidationListener(this);

        //Terms and privacy links
        agreeText = findViewById(R.id.agree);
        String formattedText = "By clicking the 'Create new account' button, you are creating a Tillwise account and agreeing to  <a href='https://www.tillwise.example/terms-of-service' target='_blank' rel='noopener noreferrer'>Terms of Use</a> and <a href='https://www.tillwise.example/privacy-policy' target='_blank' rel='noopener noreferrer'>Privacy Policy</a>.";
        // Below API 24 the layout's own text is kept. On 24 and above the second setText replaces
        // the compact-mode parse with the legacy-mode one, and LinkMovementMethod makes the
        // anchors clickable.
        if (Build.VERSION.SDK_INT >= 24) {
            agreeText.setText(Html.fromHtml(formattedText, Html.FROM_HTML_MODE_COMPACT)); // for 24 api and more
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setText(Html.fromHtml(formattedText, Html.FROM_HTML_MODE_LEGACY));
        }

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends Done on the password field before validation starts.
                txtPassword.onEditorAction(EditorInfo.IME_ACTION_DONE);
                validator.validate();
            }
        });

        progressDialog = new Dialog(SignUpActivity.this);
        progressDialog.setContentView(R.layout.dialog_progress_loader);
        // Cancelable, so the back key can dismiss the loader while a request is still pending.
        progressDialog.setCancelable(true);

        txtCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelectItemActivity.class);
                intent.putExtra("type", "category");
                context.startActivity(intent);
            }
        });

        // init is called once here, before any lookup that onValidationSucceeded makes.
        storeCategory = new StoreCategory();
        storeCategory.init();

        //Check host
        HostChecker hostChecker = new HostChecker(context, preferences);
        hostChecker.checkHost(null);
    }

    private void openSuccessAlert(){
        Intent intent = new Intent(context, Alert.class);
        intent.putExtra("type", "registration_success");
        context.startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs on first display, so after every resume the field shows defaultCategory
        // and any other text in it is overwritten.
        txtCategory.setText(defaultCategory);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors){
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
        String customerName = txtName.getText().toString().trim();
        String customerPassword = txtPassword.getText().toString().trim();
        String customerEmail = txtEmail.getText().toString().trim();
        // Unlike the other inputs this is not trimmed, so the lookup sees the text exactly as it
        // was set.
        String categoryName = txtCategory.getText().toString();

        //Start loader
        progressDialog.show();

        //Get store category
        StoreCategory category = storeCategory.single(categoryName);
        RegistrationApi api = new RegistrationApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                openSuccessAlert();
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                // Every callback dismisses the loader. Transport errors are logged and uploaded,
                // and error bodies are shown in a long Snackbar.
                Utility.addErrorLog(context, "Android : Registration page", errorMsg);
                new Sync(context).UploadErrorLog();
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String errorBody) {
                Snackbar.make(formLayout, errorBody, Snackbar.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });

        // The request carries the matched category's numeric id as a string, not its name.
        api.registerUser(customerName, String.valueOf(category.id), customerEmail, customerPassword);
    }

    /**
     * Switches to LoginActivity and finishes, so the back key does not return to sign-up.
     */
    public void signInClick(View view) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        finish();
    }
}
