/*
 * Signs a user in and stores the session the server returns. Pressing the button runs Saripaar
 * validation over the @NotEmpty fields; on success login("") posts the credentials with device
 * details to the sign-in endpoint. The reply's flag and status choose the path: a locked profile,
 * a request for an outlet, a failure message, an OTP step, or full success. When an outlet is
 * required, the returned outlets fill the outlets list and a picker calls login again with the
 * chosen id. On success the session values go into AppPreferences, the messaging token is sent in
 * the background, and routeAfterLogin opens the next screen.
 */
package com.telmelix.nexchar.app.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.notify.HostChecker;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.Alert;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.ApiEndpoints;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.CustomerService;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Outlet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements Validator.ValidationListener{

    TextView createAccountLabel;
    /**
     * Saripaar reads these annotations when validate runs; a blank field is reported through
     * onValidationFailed.
     */
    @NotEmpty
    EditText editTextUserName;
    @NotEmpty(message = "Password cannot be empty")
    EditText Password;
    Context context;
    String logTag=getClass().getSimpleName();

    /**
     * Filled from an OUTLET_ID_REQUIRED reply. selectedOutletIndex keeps its value across picker
     * openings and starts at 0, so the first outlet is pre-checked.
     */
    private final ArrayList<Outlet> outlets = new ArrayList<>();
    private int selectedOutletIndex = 0;

    private final ArrayList<String> unusedList = new ArrayList<>();



    Validator validator;
    AppPreferences preferences;
    Button loginButton;
    LinearLayout formLayout;

    private void setClickListeners() {
        createAccountLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, SignUpActivity.class));
                finish();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outcome comes back through onValidationSucceeded or onValidationFailed, not
                // from this call.
                validator.validate(true);
            }
        });
    }

    private void bindViews() {
        createAccountLabel = findViewById(R.id.lbl_create_account);
        editTextUserName = findViewById(R.id.login_user_name);
        Password = findViewById(R.id.login_password);
        loginButton = findViewById(R.id.email_sign_in_button);
    }

    private void showOutletPicker() {
        // The names array follows the order of outlets, so the dialog's index which maps straight
        // to outlets.get(which).
        String[] optionsArray = new String[outlets.size()];
        for(int i=0; i<outlets.size(); i++){
            optionsArray[i] = outlets.get(i).getOutletName();
        }


        boolean[] stockArray = new boolean[optionsArray.length];

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose an Option")
                .setSingleChoiceItems(optionsArray, selectedOutletIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Store the selected index when an option is clicked
                        selectedOutletIndex = which;
                    }
                })
                .setPositiveButton("Sign In", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The index is checked against outlets before use; for example, with an
                        // empty list even index 0 fails and only the toast is shown.
                        if (selectedOutletIndex >= 0 && selectedOutletIndex < outlets.size()) {
                            // A second sign-in attempt, this time with the chosen outlet id. It
                            // reads the user name and password fields again, so edits made while
                            // the picker is open are sent.
                            login ( outlets.get(selectedOutletIndex).getOutletId());
                            Toast.makeText(LoginActivity.this, "Selected: " + outlets.get(selectedOutletIndex).getOutletName(), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(LoginActivity.this, "No option selected", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;

        preferences=new AppPreferences(this);
        validator = new Validator(this);
        validator.setValidationListener(this);

        bindViews();
        setClickListeners();
        formLayout=findViewById(R.id.lin_form);

        // Runs on each creation of the screen, before any sign-in.
        HostChecker hostChecker = new HostChecker(context,preferences);
        hostChecker.checkHost(null);

    }



    /**
     * "setup_store" takes priority; otherwise the stored sync flag chooses the main screen or the
     * sync screen. nextAction must not be null because equals is called on it directly. For
     * example, "null" with the sync flag false leads to SyncActivity.
     */
    void routeAfterLogin(String nextAction)
    {
        Intent intent;
        if(nextAction.equals("setup_store"))
            intent = new Intent(context, SetupStoreActivity.class);

        else if(new AppPreferences(context).getSyncInfo())
            intent = new Intent(context, MainActivity.class);
        else
            intent=new Intent(context,SyncActivity.class);


        startActivity(intent);
        finish();
    }


    /**
     * outletId is "" on the first attempt and a real id only after the outlet picker.
     */
    void login(String outletId)
    {
        String uName = editTextUserName.getText().toString().trim();
        String pwd = Password.getText().toString().trim();

        final ProgressDialog loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Loading...");
        loadingDialog.show();

        Map<String, String> formData = new HashMap<>();

        // The device id is saved through the WIFI MAC setter before the request, whatever the
        // result.
        String deviceId=Utility.getDeviceId(context);
        new AppPreferences(context).setDeviceWIFIMAC(deviceId);

        formData.put("username", uName.trim());
        formData.put("password", pwd.trim());
        formData.put("device","android");
        formData.put("DeviceId",deviceId);
        formData.put("DeviceName",Utility.getDeviceName());
        formData.put("OutletId",outletId);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Dismissed first, so an exception in the parsing below still leaves no
                    // spinner showing.
                    loadingDialog.dismiss();
                    JSONObject responseObject = new JSONObject((String)result);
                    // getBoolean and getString throw JSONException when a key is missing, which
                    // skips to the catch at the end.
                    boolean flag = responseObject.getBoolean("flag");

                    String message = responseObject.getString("message");
                    String status = responseObject.getString("status");
                    Intent alertIntent;

                    // A locked profile opens the lock alert and closes the login screen.
                    if(!flag&&status.equals("LOCKED")){
                        alertIntent=new Intent(context, Alert.class);
                        alertIntent.putExtra("type","ProfileLock");
                        context.startActivity(alertIntent);
                        finish();
                        return;
                    }

                    if (!flag && (responseObject.getString("status").equals("OUTLET_ID_REQUIRED"))) {

                        // The outlets value is read as a string holding a JSON array and parsed
                        // separately.
                        String jsonOutlets = responseObject.getString("outlets");
                        Log.v("PosAppLog",jsonOutlets);

                        // Replace outlets left from an earlier attempt
                        outlets.clear();

                        try {
                            JSONArray outletsJsonArray = new JSONArray(jsonOutlets);

                            // A malformed entry ends the loop, but outlets already added are kept
                            // and the picker still opens.
                            for (int i = 0; i < outletsJsonArray.length(); i++) {
                                JSONObject jsonObject = outletsJsonArray.getJSONObject(i);

                                String outletName = jsonObject.getString("outletName");
                                String outletId = jsonObject.getString("outletId");


                                outlets.add(new Outlet(outletId,outletName));

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        showOutletPicker();
                    } else {
                    // Other failures show the server message; only the exact text "Email not
                    // verified" also opens the verification alert, and the login screen stays
                    // open.
                    if (!flag) {
                        Snackbar.make(formLayout, message, Snackbar.LENGTH_LONG).show();
                        if(message.equals("Email not verified")){
                            Intent i=new Intent(context, Alert.class);
                            i.putExtra("type","EmailVerify");
                            context.startActivity(i);
                        }
                    } else {

                        // An OTP request moves on to verification before any session value is
                        // stored.
                        if (flag && responseObject.getString("status").equals("OTP_REQUIRED")) {

                            context.startActivity(new Intent(context, VerifyOTPActivity.class));
                            finish();
                            return;
                        }

                        // All keys are read before anything is written, so one missing key aborts
                        // the login with preferences left unchanged.
                        String accessToken = responseObject.getString("accessToken");
                        String tokenType = responseObject.getString("tokenType");
                        String fullName = responseObject.getString("name");
                        String userId = responseObject.getString("userId");
                        String username = responseObject.getString("username");
                        String role = responseObject.getString("role");
                        String storeId = responseObject.getString("storeId");
                        String outletId = responseObject.getString("outletId");
                        String currencySymbol = responseObject.getString("currencySymbol");
                        String currencyCode = responseObject.getString("currencyCode");
                        String email = responseObject.getString("email");
                        String phoneNumber = responseObject.getString("phone");
                        String nextAction = responseObject.getString("nextAction");
                        String permissions = responseObject.getString("permissions");


                        // The same permissions string is stored as both permissions and privilege.
                        preferences.setPermissions(permissions);
                        preferences.setPrivilege(permissions);

                        // An empty or "null" nextAction marks store setup as complete; any other
                        // value leaves the stored flag unchanged.
                        if (nextAction == null || nextAction.trim().isEmpty() || nextAction.equals("null")) {
                            preferences.setCompleteStoreSetupFlag(true);
                        }

                        // Stored as a ready header value, for example "Bearer abc123" from
                        // tokenType "Bearer" and accessToken "abc123".
                        preferences.setAccessToken(tokenType + " " + accessToken);
                        preferences.setFullName(fullName);
                        preferences.setUserName(username);
                        preferences.setEmail(email);
                        preferences.setPhoneNumber("");
                        preferences.setRole(role);
                        preferences.setStoreId(storeId);
                        preferences.setOutletId(outletId);
                        preferences.setUserId(userId);
                        preferences.setCurrencyCode(currencyCode);
                        preferences.setCurrencySymbol(currencySymbol);



                        int length = preferences.getFirebaseToken().length();
                        // The token arrives asynchronously and may arrive after this activity has
                        // finished; a failed task is ignored without a message.
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {

                            @Override
                            public void onComplete(@NonNull final Task<String> task) {
                                if (!task.isSuccessful()) return;

                                CustomerService.FirebaseTokenSender sender = new CustomerService.FirebaseTokenSender(context);
                                final String token = task.getResult();
                                sender.sendToken(token);

                            }

                        });




                        // Routing does not wait for the token send to finish.
                        routeAfterLogin(nextAction);
                    }
                }


                } catch (JSONException e) {
                    // Only logged, so the user sees no message, though the loading dialog is
                    // already gone.
                    Log.e(logTag, "loginAPI: " + e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // Network-level errors show the given message, while onErrorBody always shows a
                // fixed invalid-credentials text.
                loadingDialog.dismiss();
                Snackbar.make(formLayout, message, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onErrorBody(String debugInfo) {
                loadingDialog.dismiss();
                Snackbar.make(formLayout, "Invalid username and password", Snackbar.LENGTH_SHORT).show();
            }
        });


        requester.postForm(formData, Utility.HOST+ApiEndpoints.signIn, false, true);

    }

    public void ShowHidePass(View view) {

        // The icon and the transformation are switched together, so the icon always matches
        // whether the password is visible.
        if(view.getId()==R.id.show_pass_btn){

            if(Password.getTransformationMethod().equals(PasswordTransformationMethod.getInstance())){
                ((ImageView)(view)).setImageResource(R.drawable.ic_visibility_off);

                //Show Password
                Password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else{
                ((ImageView)(view)).setImageResource(R.drawable.ic_visibility);

                //Hide Password
                Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // move cursor at the end
            Password.setSelection(Password.getText().length());
        }
    }

    public void demoAccountClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pos-vendor.example/demo"));
        startActivity(intent);
    }
    public void forgetPassword(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.pos-vendor.example/forgotPassword"));

        // Checking for a handler first means a device with no browser gets a toast instead of an
        // exception.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "No application found to open the link.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // The first attempt sends no outlet; the server may answer with a list of outlets to pick
        // from.
        login("");
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Field errors are shown inline on each EditText, and any other view's error goes to a
        // snackbar.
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
}
