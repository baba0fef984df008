/*
 * Collects a six-digit verification code across six single-character fields and submits it to the
 * sign-in endpoint. Text watchers move focus forward as each field fills. Key listeners move focus
 * back when the delete key is pressed repeatedly in an empty field. verifyOTP runs Saripaar
 * validation over the @NotEmpty fields, and onValidationSucceeded joins the digits and calls
 * verifyCode. verifyCode branches on the response's flag and status, then either routes to another
 * screen or stores the session in AppPreferences, sends the push token and continues to setup,
 * sync or the main screen. A two-minute CountDownTimer, started from setupTextWatchers, controls
 * when the resend link is visible. That link calls resendOtp, which restarts the timer on success.
 */
package com.telmelix.nexchar.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.CustomerService.FirebaseTokenSender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTPActivity extends AppCompatActivity implements Validator.ValidationListener {

    LinearLayout formLayout;

    Context context;
    /**
     * Assigned in onCreate and written by the verifyCode success callback, so it must be set
     * before any request can return.
     */
    AppPreferences preferences;
    String className = getClass().getSimpleName();
    /**
     * Saripaar reads these annotations when validate runs, so each of the six fields must hold at
     * least one non-whitespace character before verifyCode is called.
     */
    @NotEmpty
    EditText txtCode1;

    @NotEmpty
    EditText txtCode2;

    @NotEmpty
    EditText txtCode3;

    @NotEmpty
    EditText txtCode4;

    @NotEmpty
    EditText txtCode5;

    @NotEmpty
    EditText txtCode6;

    TextView resendCountDown, resendButton;

    /**
     * One counter per field from 2 to 6. Each counts delete key events received while that field
     * is empty. Field 1 has no counter because there is no earlier field to move back to.
     */
    int backspaceCount6 = 0;
    int backspaceCount5 = 0;
    int backspaceCount4 = 0;
    int backspaceCount3 = 0;
    int backspaceCount2 = 0;

    Validator validator;

    /**
     * Holds the one active countdown, so it can be cancelled before it is replaced and when the
     * activity is destroyed.
     */
    CountDownTimer resendTimer;

    /**
     * Attaches listeners only to fields 2 through 6. Any exception during setup is ignored.
     */
    private void setupKeyListeners() {
        try {
            txtCode6.setOnKeyListener((view, keyCode, event) -> handleBackspaceCode6(view, keyCode, event));
            txtCode5.setOnKeyListener((view, keyCode, event) -> handleBackspaceCode5(view, keyCode, event));
            txtCode4.setOnKeyListener((view, keyCode, event) -> handleBackspaceCode4(view, keyCode, event));
            txtCode3.setOnKeyListener((view, keyCode, event) -> handleBackspaceCode3(view, keyCode, event));
            txtCode2.setOnKeyListener((view, keyCode, event) -> handleBackspaceCode2(view, keyCode, event));
        } catch (Exception ignored) {}
    }


    /**
     * Moves focus back from field 2 to field 1 on the second delete key event received while field
     * 2 is empty. The event action is not checked, so where both the down and up events of one
     * press reach this listener, one press on an empty field makes the count 1 and then 2, and
     * moves focus. A delete event while the field still has text resets the count to 0. The method
     * always returns false, so the EditText also gets the key.
     */
    private boolean handleBackspaceCode2(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (txtCode2.getText().length() == 0) {
                backspaceCount2++;
                if (backspaceCount2 > 1) {
                    txtCode2.setText("");
                    txtCode1.selectAll();
                    txtCode1.requestFocus();
                } else {
                    // Returns without reaching the reset below, so the count of 1 carries over to
                    // the next delete event.
                    return false;
                }
            }
            // Reached after a jump back or when the field still has text, so the next empty-field
            // sequence starts counting from zero.
            backspaceCount2 = 0;
        }
        return false;
    }

    /**
     * Same rule as handleBackspaceCode2, moving from field 3 back to field 2.
     */
    private boolean handleBackspaceCode3(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (txtCode3.getText().length() == 0) {
                backspaceCount3++;
                if (backspaceCount3 > 1) {
                    txtCode3.setText("");
                    txtCode2.selectAll();
                    txtCode2.requestFocus();
                } else {
                    return false;
                }
            }
            backspaceCount3 = 0;
        }
        return false;
    }

    /**
     * Same rule as handleBackspaceCode2, moving from field 4 back to field 3.
     */
    private boolean handleBackspaceCode4(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (txtCode4.getText().length() == 0) {
                backspaceCount4++;
                if (backspaceCount4 > 1) {
                    txtCode4.setText("");
                    txtCode3.selectAll();
                    txtCode3.requestFocus();
                } else {
                    return false;
                }
            }
            backspaceCount4 = 0;
        }
        return false;
    }

    /**
     * Same rule as handleBackspaceCode2, moving from field 5 back to field 4.
     */
    private boolean handleBackspaceCode5(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (txtCode5.getText().length() == 0) {
                backspaceCount5++;
                if (backspaceCount5 > 1) {
                    txtCode5.setText("");
                    txtCode4.selectAll();
                    txtCode4.requestFocus();
                } else {
                    return false;
                }
            }
            backspaceCount5 = 0;
        }
        return false;
    }

    /**
     * Same rule as handleBackspaceCode2, moving from field 6 back to field 5.
     */
    private boolean handleBackspaceCode6(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (txtCode6.getText().length() == 0) {
                backspaceCount6++;
                if (backspaceCount6 > 1) {
                    txtCode6.setText("");
                    txtCode5.selectAll();
                    txtCode5.requestFocus();
                } else {
                    return false;
                }
            }
            backspaceCount6 = 0;
        }
        return false;
    }

    /**
     * Picks the next screen after a successful sign-in. "setup_store" opens SetupStoreActivity.
     * Any other value opens MainActivity when the stored sync flag is set, and SyncActivity
     * otherwise. Either way this screen finishes, so Back does not return to it.
     */
    void navigateAfterLogin(String nextAction) {

        Intent intent;
        if (nextAction.equals("setup_store")) {
            intent = new Intent(context, SetupStoreActivity.class);
        } else {
            AppPreferences _preferences = new AppPreferences(context);
            if (_preferences.getSyncInfo()) {
                intent = new Intent(context, MainActivity.class);
            } else {
                intent = new Intent(context, SyncActivity.class);
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Each watcher moves focus to the next field once its own field holds exactly one character.
     * Pasting two characters leaves the length at 2, so focus does not move. Field 6 gets no
     * watcher because it is the last field.
     */
    private void setupTextWatchers() {
        txtCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtCode1.getText().toString().length() == 1) {
                    txtCode2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txtCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtCode2.getText().toString().length() == 1) {
                    txtCode3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txtCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtCode3.getText().toString().length() == 1) {
                    txtCode4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txtCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtCode4.getText().toString().length() == 1) {
                    txtCode5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txtCode5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txtCode5.getText().toString().length() == 1) {
                    txtCode6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendOtp();
            }
        });

        // Starts the countdown as part of screen setup, so the resend link stays hidden for the
        // first two minutes.
        startResendTimer();
    }

    /**
     * Hides the resend link and shows the countdown label. It cancels any previous timer first, so
     * two timers never write to the same label.
     */
    private void startResendTimer() {
        resendButton.setVisibility(View.GONE);
        resendCountDown.setVisibility(View.VISIBLE);
        TextView headerLabel = (TextView) findViewById(R.id.lbl_resend_title);
        headerLabel.setText("Didn't receive OTP?");
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        // Runs for 120000 ms with one-second ticks. Integer division shows whole seconds, so 90500
        // ms remaining displays "90 sec".
        resendTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                resendCountDown.setText(millisUntilFinished / 1000 + " sec");
            }
            // When the time runs out, the countdown label is swapped for the resend link.
            public void onFinish() {
                resendButton.setVisibility(View.VISIBLE);
                TextView headerLabel = (TextView) findViewById(R.id.lbl_resend_title);
                headerLabel.setText("If you didn't receive the code !!");
                resendCountDown.setVisibility(View.GONE);
            }
        }.start();

    }

    /**
     * Posts an empty form to the retry endpoint. A response with flag false sends the user back to
     * LoginActivity and closes this screen. Flag true restarts the countdown and shows the
     * server's message.
     */
    private void resendOtp() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        Map<String, String> postDataMap = new HashMap<>();
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Dismissed before parsing, so a JSONException only logs and leaves no dialog
                    // on screen.
                    progressDialog.dismiss();
                    JSONObject jObject = new JSONObject((String) response);
                    boolean flagValue = jObject.getBoolean("flag");
                    String messageText = jObject.getString("message");

                    if (!flagValue) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    startResendTimer();
                    Snackbar.make(formLayout, messageText, Snackbar.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Log.e(className, "loginAPI: " + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Snackbar.make(VerifyOTPActivity.this.getWindow().getDecorView().getRootView(), "Network error, please try again", Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorBody(String response) {
                progressDialog.dismiss();
                Snackbar.make(VerifyOTPActivity.this.getWindow().getDecorView().getRootView(), "Please Check Username or Password", Snackbar.LENGTH_SHORT).show();
            }
        });

        String apiAddress = Utility.HOST + ApiEndpoints.retry2fa;
        apiRequester.postForm(postDataMap, apiAddress, false, true);
    }

    /**
     * Sends the joined code together with the device identity, which is also saved in preferences.
     * The response is handled in order: expired codes go to LoginActivity, locked profiles open
     * Alert with type ProfileLock, other rejections show the server's message, and a fresh
     * OTP_REQUIRED reopens this screen. Otherwise the session fields are stored and the user is
     * routed on.
     */
    private void verifyCode(String twoFaCode) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        Map<String, String> postDataMap = new HashMap<>();

        String uniqueIdentifier = Utility.getDeviceId(context);
        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.setDeviceWIFIMAC(uniqueIdentifier);

        postDataMap.put("TwoFactorCode", twoFaCode);
        postDataMap.put("device", "android");
        postDataMap.put("DeviceId", uniqueIdentifier);
        postDataMap.put("DeviceName", Utility.getDeviceName());
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    progressDialog.dismiss();
                    Log.v("nexcharLog", "Verification response received");
                    JSONObject jObject = new JSONObject((String) response);
                    boolean flagValue = jObject.getBoolean("flag");
                    String messageText = jObject.getString("message");
                    String statusText = jObject.getString("status");

                    if (!flagValue && statusText.equals("TWOFA_EXPIRED")) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        finish();
                    } else if (!flagValue && statusText.equals("LOCKED")) {
                        Intent intent = new Intent(context, Alert.class);
                        intent.putExtra("type", "ProfileLock");
                        context.startActivity(intent);
                        finish();
                    }else if(!flagValue){
                        Snackbar.make(formLayout, messageText, Snackbar.LENGTH_LONG).show();
                        if(messageText.equals("Invalid request")){
                            Intent intent = new Intent(context, Alert.class);
                            context.startActivity(intent);
                        }
                        return;
                    }

                    if (flagValue) {
                        String status = jObject.getString("status");
                        // Starts a fresh instance of this screen and finishes this one. The
                        // entered digits are cleared and the resend countdown starts over.
                        if (status.equals("OTP_REQUIRED")) {
                            startActivity(new Intent(context, VerifyOTPActivity.class));
                            finish();
                            return;
                        }
                    }

                    String accessToken = jObject.getString("accessToken");
                    String tokenType = jObject.getString("tokenType");
                    String fullName = jObject.getString("name");
                    String userId = jObject.getString("userId");
                    String userName = jObject.getString("username");
                    String role = jObject.getString("role");
                    String storeId = jObject.getString("storeId");
                    String outletId = jObject.getString("outletId");
                    String currencySymbol = jObject.getString("currencySymbol");
                    String currencyCode = jObject.getString("currencyCode");
                    String email = jObject.getString("email");
                    jObject.getString("phone");
                    String nextAction = jObject.getString("nextAction");
                    String permission = jObject.getString("permissions");
                    // The same permissions string is stored under both the permissions key and the
                    // privilege key.
                    preferences.setPermissions(permission);
                    preferences.setPrivilege(permission);

                    // getString turns a JSON null into the text "null", so that text is checked
                    // alongside empty and blank values before the store setup is marked complete.
                    if (nextAction == null || nextAction.trim().isEmpty() || nextAction.equals("null")) {
                        preferences.setCompleteStoreSetupFlag(true);
                    }

                    // Stored with the type as a prefix. For example, a tokenType of "Bearer" and a
                    // token of "abc" store "Bearer abc".
                    preferences.setAccessToken(tokenType + " " + accessToken);
                    preferences.setFullName(fullName);
                    preferences.setUserName(userName);
                    preferences.setEmail(email);
                    preferences.setPhoneNumber("");
                    preferences.setRole(role);
                    preferences.setStoreId(storeId);
                    preferences.setOutletId(outletId);
                    preferences.setUserId(userId);
                    preferences.setCurrencyCode(currencyCode);
                    preferences.setCurrencySymbol(currencySymbol);
                    preferences.getFirebaseToken().length();
                    FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                    // Fetches the push token asynchronously and sends it only if the task
                    // succeeds. A failed task is ignored.
                    firebaseMessaging.getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            String newToken = task.getResult();
                            FirebaseTokenSender firebaseTokenSender = new FirebaseTokenSender(context);
                            firebaseTokenSender.sendToken(newToken);
                        }
                    });
                    // Navigation does not wait for the token task above to complete.
                    navigateAfterLogin(nextAction);
                } catch (JSONException e) {
                    Log.e(className, "loginAPI: " + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Snackbar.make(VerifyOTPActivity.this.getWindow().getDecorView().getRootView(), "Network error, please try again", Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorBody(String response) {
                progressDialog.dismiss();
                Snackbar.make(VerifyOTPActivity.this.getWindow().getDecorView().getRootView(), "Please Check Username or Password", Snackbar.LENGTH_SHORT).show();
            }
        });

        String apiAddress = Utility.HOST + ApiEndpoints.signIn;
        apiRequester.postForm(postDataMap, apiAddress, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otpactivity);
        // Assigned first because the validator, the preferences and the request callbacks all take
        // context.
        this.context = this;
        setTitle("2-Step Verification");

        formLayout = (LinearLayout) findViewById(R.id.lin_form);

        // Built before the fields are bound. Saripaar reads the annotated fields only when
        // validate runs.
        validator = new Validator(this);
        validator.setValidationListener(this);

        txtCode1 = (EditText) findViewById(R.id.txtOTP1);
        txtCode2 = (EditText) findViewById(R.id.txtOTP2);
        txtCode3 = (EditText) findViewById(R.id.txtOTP3);
        txtCode4 = (EditText) findViewById(R.id.txtOTP4);
        txtCode5 = (EditText) findViewById(R.id.txtOTP5);
        txtCode6 = (EditText) findViewById(R.id.txtOTP6);
        resendButton = (TextView) findViewById(R.id.btn_resend_otp);
        resendCountDown = (TextView) findViewById(R.id.lbl_resend_count_down);
        preferences = new AppPreferences(context);

        // Runs after every field and label is bound, because both setup methods use them
        // immediately and setupTextWatchers also starts the timer.
        setupTextWatchers();
        setupKeyListeners();

        txtCode1.requestFocus();

    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so no tick or finish callback writes to the views of a destroyed
        // activity.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onValidationSucceeded() {
        // Each field is trimmed and the six are joined in field order, so "1", "2", "3", "4", "5",
        // "6" becomes "123456".
        String code1 = txtCode1.getText().toString().trim();
        String code2 = txtCode2.getText().toString().trim();
        String code3 = txtCode3.getText().toString().trim();
        String code4 = txtCode4.getText().toString().trim();
        String code5 = txtCode5.getText().toString().trim();
        String code6 = txtCode6.getText().toString().trim();

        verifyCode(code1 + code2 + code3 + code4 + code5 + code6);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Shows each error inline on its EditText. Errors attached to any other kind of view
        // appear in a Snackbar.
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

    /**
     * Takes a View so it can act as a click handler. It only starts validation, and the listener
     * callbacks above continue the flow.
     */
    public void verifyOTP(View view)
    {
        validator.validate();
    }
}
