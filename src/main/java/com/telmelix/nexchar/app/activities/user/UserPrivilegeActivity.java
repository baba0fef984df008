/*
 * Shows and edits a user's privileges as a set of switches, one switch per permission code.
 * onCreate reads the user id from the "id" extra. setupViews then binds the switches and fetches
 * the user's privileges, checking each switch whose code appears in the response.
 * updateUserPermission reads the switches back, joins the checked codes with commas in a fixed
 * order, and sends them through UserService2.assignPrivilege. The codes used for reading and for
 * writing must match switch for switch, or a save would add or drop permissions.
 */
package com.telmelix.nexchar.app.activities.user;

import com.google.gson.reflect.TypeToken;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.UserService2;
import com.telmelix.nexchar.models.viewmodels.Privilege;

import java.util.ArrayList;
import java.util.List;

public class UserPrivilegeActivity extends BaseActivity {

    /**
     * Each switch maps to one permission code: basic B, item category I, supplier purchase P,
     * expense E, cash in C, user U, general report GR, admin CL, banking BK.
     */
    private Switch basicPrivilegeSwitch,bankingSwitch;
    Switch itemCategorySwitch, supplierPurchaseSwitch, expenseSwitch, cashInSwitch, userSwitch, generalReportSwitch, adminSwitch;
    /**
     * Anchor view for the Snackbars shown after a save attempt.
     */
    LinearLayout feedbackLayout;
    String userId;

    private void setupViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("User privileges");


        // All switches must be bound before the request below is sent, because its success
        // callback checks them.
        bankingSwitch = findViewById(R.id.banking_switch);
        itemCategorySwitch = findViewById(R.id.item_category_switch);
        basicPrivilegeSwitch = findViewById(R.id.basic_privilage);
        adminSwitch = findViewById(R.id.admin_switch);
        supplierPurchaseSwitch = findViewById(R.id.supplier_purchase_switch);
        feedbackLayout = findViewById(R.id.feedback_switch);
        expenseSwitch = findViewById(R.id.expense_switch);
        cashInSwitch = findViewById(R.id.cashin_switch);
        userSwitch = findViewById(R.id.user_switch);
        generalReportSwitch = findViewById(R.id.general_report_switch);

        // The response only turns switches on, never off, so any switch missing from the response
        // keeps its layout default. If the privileges can't be read, the screen closes, so that
        // saving can't take them away.
        new UserService2(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSuccess(Object result) {
                String responseString = (String) result;

                // Parses the whole response body as a Privilege; its permissions field is then
                // checked once for each code.
                Privilege privilege = new Gson().fromJson(responseString, new TypeToken<Privilege>() {

                }.getType());
                if (privilege.permissions.contains("B")) {
                    basicPrivilegeSwitch.setChecked(true);
                }
                if (privilege.permissions.contains("I")) {
                    itemCategorySwitch.setChecked(true);
                }
                if (privilege.permissions.contains("P")) {
                    supplierPurchaseSwitch.setChecked(true);
                }
                if (privilege.permissions.contains("E")) {
                    expenseSwitch.setChecked(true);
                }
                if (privilege.permissions.contains("C")) {
                    cashInSwitch.setChecked(true);
                }
                if (privilege.permissions.contains("U")) {
                    userSwitch.setChecked(true);
                }
                if (privilege.permissions.contains("GR")) {
                    generalReportSwitch.setChecked(true);
                }
                if (privilege.permissions.contains("CL")) {
                    adminSwitch.setChecked(true);
                }

                if (privilege.permissions.contains("BK")) {
                    bankingSwitch.setChecked(true);
                }
            }

            @Override
            public void onErrorBody(String messages) {
                Toast.makeText(context, messages, Toast.LENGTH_LONG).show();
                finish();
            }
        }).getUserPrivileges(userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_privilege);
        // Read before setupViews runs, because setupViews fetches the privileges for this id.
        userId = getIntent().getStringExtra("id");
        setupViews();
    }

    public void updateUserPermission(View view) {
        // Codes are added in the switch order below. For example, basic and banking on gives
        // "B,BK", and with no switch on the joined string is empty.
        List selectedPermission = new ArrayList();

        if (basicPrivilegeSwitch.isChecked()) {
            selectedPermission.add("B");
        }
        if (itemCategorySwitch.isChecked()) {
            selectedPermission.add("I");
        }
        if (supplierPurchaseSwitch.isChecked()) {
            selectedPermission.add("P");
        }
        if (expenseSwitch.isChecked()) {
            selectedPermission.add("E");
        }
        if (cashInSwitch.isChecked()) {
            selectedPermission.add("C");
        }
        if (userSwitch.isChecked()) {
            selectedPermission.add("U");
        }
        if (generalReportSwitch.isChecked()) {
            selectedPermission.add("GR");
        }
        if (adminSwitch.isChecked()) {
            selectedPermission.add("CL");
        }

        if (bankingSwitch.isChecked()) {
            selectedPermission.add("BK");
        }
        String select = TextUtils.join(",", selectedPermission);

        // The screen stays open after saving, with no progress dialog, so further changes can be
        // saved.
        new UserService2(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                // A failure only shows the message; the switches keep their current state.
                Snackbar.make(feedbackLayout, message, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                // On success, a toast says the change takes effect after the user logs in again,
                // and a Snackbar shows the server's result text.
                Toast.makeText(context, "User needs re-login to perform new operation", Toast.LENGTH_LONG).show();
                Snackbar.make(feedbackLayout, (String) result, Snackbar.LENGTH_SHORT).show();
            }

            @Override
            public void onErrorBody(String messages) {
                Snackbar.make(feedbackLayout, messages, Snackbar.LENGTH_SHORT).show();
            }
        }).assignPrivilege(userId, select);
    }
}
