/*
 * Shows the store's user list in a vertical RecyclerView, fetched as JSON from the first page of
 * up to 100 users. onCreate sets the layout and then calls init, which binds the views and assigns
 * the inherited context and preferences fields before the first loadUsers call. loadUsers shows
 * the shared progress dialog, and each of its three outcomes dismisses it; a successful fetch is
 * parsed with Gson and handed to displayUsers. The list is fetched again when the adapter reports
 * a result, and once on resume after another screen sets shouldRefresh.
 */
package com.telmelix.nexchar.app.activities.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.UserService2;
import com.telmelix.nexchar.models.viewmodels.UserModel;

import java.util.List;

import app.adapters.UserAdapter;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

public class UsersActivity extends BaseActivity {

    /**
     * Must run after setContentView, because findViewById finds nothing before the layout is
     * inflated. context must be assigned before loadUsers, since the service is built with it.
     */
    private void init() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        recyclerView = (RecyclerView) this.findViewById(R.id.listview);
        context = this;
        preferences = new AppPreferences(this);

        setupToolbarWithBack("Users");
        loadUsers();
    }

    /**
     * An empty list hides the RecyclerView and shows the empty-state alert. An adapter is still
     * attached in that case, so a later reload replaces it the same way.
     */
    private void displayUsers(List<UserModel> users) {
        if (users.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            showAlert("Staff list is empty", "Click plus button to add staff",
                    R.drawable.ic_img_nodatafound);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            hideInfoMessage();
        }

        // Whenever the adapter reports a result, the whole list is fetched again from the server.
        // The adapter is also given the progress dialog.
        UserAdapter adapter = new UserAdapter(context, rootLayout, users, new ResultCallback() {
            @Override
            public void onResult(Object value) {
                loadUsers();
            }
        },progressDialog);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }

    private void loadUsers() {
        progressDialog.show();
        UserService2 service = new UserService2(context, new ResponseCallback() {
            @Override
            public void onErrorBody(String message) {
                recyclerView.setVisibility(View.GONE);
                showAlert(errorMessage, message, R.drawable.no_internet);
                progressDialog.dismiss();
            }
            @Override
            public void onSuccess(Object value) {
                String data = (String) value;
                Gson gson = new Gson();
                List<UserModel> users = gson.fromJson(data, new TypeToken<List<UserModel>>(){}.getType());
                displayUsers(users);
                progressDialog.dismiss();
            }
            // Only the dialog is dismissed here. The list already on screen stays as it is, and no
            // alert is shown.
            @Override
            public void onError(String response) {
                progressDialog.dismiss();
            }
        });
        service.getUsersPage(1, 100);
    }

    public void addUser(View v) {
        startActivity(new Intent(this, AddUserActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        init();
    }
    /**
     * Static, so another screen can set it before this one resumes. onResume reloads and then
     * clears it, so setting the flag causes one extra fetch.
     */
    public static boolean shouldRefresh = false;
    @Override
    protected void onResume() {
        super.onResume();
        if(shouldRefresh) {
            loadUsers();
            shouldRefresh = false;
        }
    }
    RelativeLayout rootLayout;
}
