/*
 * Shows the replies on one support ticket, whose id arrives as the "id" intent extra, and lets the
 * user post a new reply. loadMessages fetches the ticket by id, replaces the messages list with
 * the parsed content, and builds a new adapter on each load. supportReply sends the text in
 * messageInput through SupportApi.updateContent. Once the reply is accepted, it clears the box and
 * calls loadMessages again so the new reply appears.
 */
package com.telmelix.nexchar.app.activities.support;

import app.adapters.SupportReplyAdapter;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import com.google.gson.reflect.TypeToken;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SupportApi;
import com.telmelix.nexchar.models.viewmodels.SupportModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SupportChatActivity extends BaseActivity {

    EditText messageInput;
    /**
     * Set in onCreate before setupViews runs, because setupViews starts the first load and that
     * load fetches by this id.
     */
    String supportId;
    public List messages = new ArrayList<>();

    private void setupViews() {
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Support");

        messageInput = findViewById(R.id.txt_message);
        recyclerView = findViewById(R.id.listview);

        loadMessages();
    }

    /**
     * A new adapter and layout manager are made on every load, because messages is replaced rather
     * than added to.
     */
    private void showMessages() {
        SupportReplyAdapter adapter = new SupportReplyAdapter(context, new ResultCallback() {
            @Override
            public void onResult(Object result) {

            }
        }, messages);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
    }


    private void loadMessages() {
        progressDialog.show();
        new SupportApi(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(context, "Could not load messages", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                progressDialog.dismiss();
                try {
                    JSONObject response = new JSONObject((String) result);
                    // The whole list is replaced. If parsing throws, messages keeps its previous
                    // contents and those are shown again.
                    messages = new Gson().fromJson(response.getString("content"), new TypeToken<List<SupportModel>>() {
                    }.getType());
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                }

                // An empty list hides the RecyclerView and shows the no-data alert.
                if (messages.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    showAlert(null, "No tickets to show", R.drawable.ic_img_nodatafound);
                } else {
                    showMessages();
                }
            }

            @Override
            public void onErrorBody(String messages) {
                progressDialog.dismiss();
                Toast.makeText(context, "Could not load messages", Toast.LENGTH_SHORT).show();
            }
        }).fetchById(supportId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_chat);

        supportId = getIntent().getStringExtra("id");
        setupViews();
    }

    public void supportReply(View view) {
        String message = messageInput.getText().toString();

        // Empty text sends nothing and gives no feedback.
        if (!TextUtils.isEmpty(message)) {
            // No progress dialog is shown for a reply, so these callbacks only show a toast or
            // reload.
            new SupportApi(context, new ResponseCallback() {
                @Override
                public void onError(String message) {
                    Toast.makeText(context, "Reply not sent", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(Object result) {
                    // SupportApi hands a refusal here as the server's message; "" means it was sent.
                    if (!"".equals(result)) {
                        Toast.makeText(context, "Reply not sent", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The box is cleared only after the server accepts the reply, so a failed
                    // reply keeps the typed text for another try.
                    messageInput.setText("");
                    loadMessages();
                }

                @Override
                public void onErrorBody(String messages) {
                    Toast.makeText(context, "Reply not sent", Toast.LENGTH_SHORT).show();
                }
            }).updateContent(supportId, message);
        }
    }

}
