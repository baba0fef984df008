/*
 * Lets the user pick customers from the local store and send them one SMS text through
 * CustomerUploader. initLayout loads the customers once into customers. filterCustomers rebuilds
 * view models from that list on each search or select-all change, applies the name filter and
 * selection flags, and installs a new adapter. sendSMSClick gathers the ids of selected entries in
 * the current filtered list and sends them after the compose dialog returns the text. When the SMS
 * API preference is off, the selection bar and footer are hidden and an alert explains why.
 */
package com.telmelix.nexchar.app.activities;

import app.adapters.SmsCampaignAdapter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.customer.CustomerDao;
import app.popups.ComposeSmsDialog;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.CustomerUploader;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.viewmodels.CustomerViewModel;

import java.util.ArrayList;
import java.util.List;

public class SMSMarketingActivity extends BaseActivity {

    RelativeLayout rootLayout;
    LinearLayout reportLayout;
    List filteredCustomers;
    SmsCampaignAdapter customerAdapter;
    /**
     * filterCustomers marks a row selected when its id appears here, and the same list is handed
     * to every new SmsCampaignAdapter.
     */
    List selectedIds = new ArrayList();
    List customers = null;
    boolean loadingDone = false;
    int selectedCount = 0;
    int totalCount = 0;
    int pendingCount = 0;
    private EditText searchInput;
    private CheckBox selectAllCheckBox;
    /**
     * Reports the outcome of the campaign send. Both error paths show the same message.
     */
    ResponseCallback smsSendCallback = new ResponseCallback() {
        @Override
        public void onSuccess(Object body) {
            Snackbar.make(rootLayout, "Message has been sent successfully", Snackbar.LENGTH_SHORT).show();
        }

        @Override
        public void onError(String error) {
            Snackbar.make(rootLayout, "Message could not be sent", Snackbar.LENGTH_LONG).show();
        }

        @Override
        public void onErrorBody(String errorBody) {
            Snackbar.make(rootLayout, "Message could not be sent", Snackbar.LENGTH_LONG).show();
        }
    };


    private void initLayout(){
        context = this;
        preferences = new AppPreferences(this);
        selectAllCheckBox = findViewById(R.id.select_all_item);
        setupToolbarWithBack("SMS campaign");
        this.reportLayout = findViewById(R.id.report);
        this.rootLayout = findViewById(R.id.root);
        this.searchInput = (EditText) findViewById(R.id.txt_search);
        recyclerView = findViewById(R.id.listview);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        CustomerDao customerDao = new CustomerDao(this);
        // Loaded once. Every later search and select-all change filters this list without
        // rereading the store.
        this.customers = customerDao.getAll2();
        if (this.customers.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // initLayout runs from onCreate on the UI thread, so this first unfiltered build happens
        // at once and fills the list before any input arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                filterCustomers(searchInput.getText().toString(), "");

            }
        });
        // Checking marks every built row selected and unchecking clears them all, overriding
        // selectedIds for that rebuild.
        selectAllCheckBox.setOnCheckedChangeListener( new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    filterCustomers(searchInput.getText().toString(), "selected");
                } else {
                    filterCustomers(searchInput.getText().toString(), "removed");
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
                if (!sequence.equals("")) {
                    filterCustomers(sequence.toString(), "");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        if (!preferences.getSMSApiEnabled()) {
            findViewById(R.id.layout_select).setVisibility(View.GONE);
            findViewById(R.id.info).setVisibility(View.VISIBLE);
            findViewById(R.id.footer).setVisibility(View.GONE);
            showAlert("SMS gateway is not enabled",  "You can enable this gateway from the management console", R.drawable.ic_img_nodatafound);
        } else {
            findViewById(R.id.layout_select).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the whole list and adapter on each call, so a row's selection depends only on
     * selectedIds and selectFilter. For example, a later search passes "" and goes back to
     * selectedIds instead of keeping a select-all.
     */
    private void filterCustomers(String filterText, String selectFilter) {
        filteredCustomers = new ArrayList();
        for (Object customer : customers) {
            Customer customerViewModel = (Customer) customer;
            CustomerViewModel viewModel = new CustomerViewModel();
            viewModel.id = customerViewModel.id;
            viewModel.name = customerViewModel.name;
            viewModel.phone = customerViewModel.contactNumber;
            viewModel.identifier = customerViewModel.identifier;
            viewModel.imageUrl = customerViewModel.image;
            viewModel.updatedOn = customerViewModel.updatedOn;
            // Restores the selection from selectedIds. An id missing from it gives indexOf -1,
            // which is unselected.
            viewModel.selected = (selectedIds.indexOf(viewModel.id) >= 0);

            if (selectFilter.equals("selected")) {
                viewModel.selected = true;
            } else if (selectFilter.equals("removed")) {
                viewModel.selected = false;
            }

            // Filtering is a case-insensitive substring match on the name, so "an" keeps both
            // "Andrew" and "Joanne". Empty text keeps every customer.
            if (!TextUtils.isEmpty(filterText)) {
                boolean sort = customerViewModel.name.toLowerCase().contains(filterText.toLowerCase());
                if (sort) {
                    filteredCustomers.add(viewModel);
                }
            } else {
                filteredCustomers.add(viewModel);
            }
        }
        customerAdapter = new SmsCampaignAdapter(this, filteredCustomers, selectedIds);
        recyclerView.setAdapter(customerAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smsmarketing);
        this.initLayout();
        // The soft keyboard starts hidden even though the layout holds a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void searchIconClick(View view) {
        findViewById(R.id.filter_bar).setVisibility(View.VISIBLE);
    }

    public void sendSMSClick(View view) {
        List<String> smsSendList = new ArrayList<>();

        // Only rows in the current filtered list are sent, so customers hidden by the search are
        // left out whatever their selection state.
        for (Object customerViewModel : filteredCustomers) {
            if (((CustomerViewModel)customerViewModel).selected) {
                smsSendList.add(((CustomerViewModel)customerViewModel).id);
            }
        }

        // Two selected customers with ids 7 and 12 give "7,12". The value is final because the
        // dialog callback below captures it.
        final String ids = TextUtils.join(",", smsSendList);

        ResultCallback smsTextDialogCallback = new ResultCallback() {
            @Override
            public void onResult(Object data) {
                final String smsText = (String) data;
                // The send starts only once the compose dialog returns its text through this
                // callback.
                new CustomerUploader(context, smsSendCallback).sendSmsCampaign(smsText, ids);
            }
        };
        new ComposeSmsDialog(context, smsTextDialogCallback).showComposeSms(view);
    }
}
