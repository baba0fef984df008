/*
 * Lists stored customers for an offline order, filters them as the user types, and lets the user
 * add a customer through a dialog. onCreate builds an order only to show its grand total, then
 * initViews wires the list, the search box and the buttons. onResume reruns the search with the
 * box's current text. Each search runs on its own single-thread executor: loadCustomers queries
 * CustomerDao, maps rows to view models and posts them back to the main thread, where only the
 * newest search is shown. A saved customer is stored locally and recorded in Utility.order, then
 * either the sale screen opens or the list reloads.
 */
package com.telmelix.nexchar.app.activities.onlineorder.offline;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.sales.CreateSaleActivity;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CreateOrderModel;
import com.telmelix.nexchar.models.viewmodels.CustomerViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.adapters.CustomerInvoiceAdapter;
import app.customer.CustomerDao;
import app.order.CreateOrderBuilder;

public class SelectCustomerOfflineOrderActivity extends BaseActivity {
    /**
     * Used by the add-customer dialog to store new customers; loadCustomers creates its own
     * CustomerDao for each search instead.
     */
    CustomerDao customerRepository;
    LinearLayout emptyMessageLayout;

    private EditText searchEditText; // Declare EditText for the search input

    CreateOrderModel order;
    RelativeLayout relToolbar;
    /**
     * Read from the "type" intent extra. The value "Cart" makes a newly added customer open the
     * sale screen instead of reloading this list.
     */
    private String sourceType = null;
    private double extraCharge = 0.0;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Executor of the most recent search. It is written and compared only on the main thread, so
     * an older search that finishes later sees a mismatch and drops its results.
     */
    private ExecutorService latestSearchExecutor;

    /**
     * Compared against 1000 in addCustomer when the plan is "trail" or "free".
     */
    int subscriberCount = 0;


    /**
     * Starts one search off the main thread. Passing null, an empty string or "null" loads every
     * customer instead of filtering. This must be called on the main thread, because it writes
     * latestSearchExecutor, which the posted result check reads there.
     */
    private void searchCustomers(String query) {

        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Recorded before the task starts, so this search's result is accepted only if no later
        // search replaces this value before the result posts.
        latestSearchExecutor = executor;
        // Execute one-time background operation
        executor.execute(() -> loadCustomers(query,executor));
    }

    private void initViews() {
        recyclerView = findViewById(R.id.menu_recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // cart
        Button cartButton = findViewById(R.id.btn_checkout);
        relToolbar = (RelativeLayout) findViewById(R.id.rel_toolbar);
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the offline invoice screen; no customer is passed with the intent.
                Intent intent = new Intent(getApplicationContext(), CreateOfflineInvoiceActivity.class);
                startActivity(intent);

            }
        });

        //add customer
        View addCustomer = findViewById(R.id.btn_add_customer);
        addCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCustomer(v);
            }
        });

        // cart total
        titleView = findViewById(R.id.btn_cart_total);
        // Reads order.grandTotal, so onCreate has to build order before calling initViews.
        updateTotalText();

        // search
        searchEditText = findViewById(R.id.txt_search_customer);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action required before text changes
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each text change starts a new search, so fast typing can leave several searches
                // running; only the last one started updates the list.
                if (!s.equals("")) {
                    searchCustomers(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // No action required after text changes
            }
        });




    }

    /**
     * Runs on the main thread from the task that loadCustomers posts. customers only decides
     * whether the empty message or the list is shown; the adapter is replaced with the view models
     * every time, even when there are none.
     */
    private void showCustomers(List<Customer> customers, List<CustomerViewModel> list) {
        if (customers.isEmpty()) {
            emptyMessageLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyMessageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // customer list adapter
        recyclerView.setAdapter(new CustomerInvoiceAdapter(this, list ));
    }


    /**
     * Runs on the executor thread, so the database reads stay off the main thread. For example,
     * query "ann" goes to search("ann"), while "" or "null" goes to getAll2(). Each Customer is
     * copied field by field into a CustomerViewModel, with contactNumber becoming phone and image
     * becoming imageUrl.
     */
    private void loadCustomers(String query, ExecutorService executor) {
        List<Customer> customers;
        if (query == null || query.isEmpty() || "null".equals(query)) {
            // Load all customers (background thread)
            customers =  new CustomerDao(this).getAll2();
        } else {
            // Search customers (background thread)
            customers = new CustomerDao(this).search(query);
        }

        List<CustomerViewModel> customerViewModels = new ArrayList<>();
        for (Customer dbCustomer : customers){
            CustomerViewModel vmCustomer = new CustomerViewModel();
            vmCustomer.id = dbCustomer.id;
            vmCustomer.name = dbCustomer.name;
            vmCustomer.phone = dbCustomer.contactNumber;
            vmCustomer.identifier = dbCustomer.identifier;
            vmCustomer.imageUrl = dbCustomer.image;
            vmCustomer.updatedOn = dbCustomer.updatedOn;
            customerViewModels.add(vmCustomer);
        }

        // Update UI on main thread
        List<Customer> finalCustomers = customers;
        // Views may only be touched on the main thread, so the results are handed over through a
        // main-looper Handler.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Reference comparison: if the user typed again after this search started,
            // latestSearchExecutor points to the newer executor and these results are dropped.
            if (executor == latestSearchExecutor) {
                showCustomers(finalCustomers,customerViewModels);
            }
        });

        // Each search owns a single-use executor, so shutting it down here ends that thread after
        // its one task. Searches started by separate keystrokes run on separate threads, and
        // only the most recently started search sets the adapter.
        executor.shutdown(); // Stop the executor

    }

    private void updateTotalText() {
        // Currency symbol, a space, then the grand total formatted by Global.formatNumberWithTrim.
        String amt = preferences.getCurrencySymbol() + " " + Global.formatNumberWithTrim(order.grandTotal);
        titleView.setText(amt);
    }

    /**
     * Checks the plan limit, then opens a non-cancelable dialog for name, phone and identifier.
     * Any exception thrown by the plan check is logged and the dialog still opens.
     */
    public void addCustomer(View view) {
        try {
            String planName = preferences.getPlanName();
            if (planName.equalsIgnoreCase("trail") || planName.equalsIgnoreCase("free")){
                // Blocks only when the count is above 1000, so a count of exactly 1000 still
                // allows adding.
                if (subscriberCount > 1000){
                    Snackbar.make(relToolbar, "Subscriber Limit Exceeded", Snackbar.LENGTH_SHORT).show();
                    return;
                }
            }

        } catch (Exception ex){
            Log.v("PosAppLog", "Error: "+ex.getMessage());
        }

        // context is set to this activity in onCreate, so the cast holds.
        Activity activity = (Activity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context) .setCancelable(false);


        // Get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.pop_add_customer, null);
        builder.setView(dialogView);

        Button quickcustomer = dialogView.findViewById(R.id.btn_quick_customer);
        Button cancelButton = dialogView.findViewById(R.id.btn_popup_cancel);

        EditText nameEditText = dialogView.findViewById(R.id.txt_full_name);
        EditText phoneEditText = dialogView.findViewById(R.id.txt_phone);
        EditText identifierEditText = dialogView.findViewById(R.id.txt_identifier);

        builder.setPositiveButton("OK", null); // Listener is set later to avoid auto-dismiss
        // The dialog closes itself after this button; the listener only hides the keyboard.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
            }
        });

        AlertDialog alertDialog = builder.create();
        // Keeps the keyboard up while the dialog is open.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        // getButton returns the button only once the dialog is shown, so this must follow show().
        // Clicks handled here leave the dialog open unless dismiss() is called, which lets a
        // failed check keep the user's input.
        Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Customer customer = new Customer();
                // The id is a random UUID made on the device, so the customer has an id before any
                // sync; synced is set false for the new record.
                customer.id = UUID.randomUUID().toString();
                customer.name = nameEditText.getText().toString();
                customer.contactNumber = phoneEditText.getText().toString();
                customer.identifier = identifierEditText.getText().toString();
                customer.synced = false;

                // Check if identifier is null, empty, or only whitespace
                if(customer.identifier == null || customer.identifier.trim().isEmpty()){
                    // Falls back to the phone number, e.g. identifier "  " with phone "0123"
                    // becomes "0123". This runs before the checks below, so an empty phone leaves
                    // the identifier empty and the contact check then rejects the entry.
                    customer.identifier = customer.contactNumber;
                }

                if(TextUtils.isEmpty(customer.name)){
                    Snackbar.make(relToolbar, "Customer name field is required", Snackbar.LENGTH_LONG).show();
                    return;
                }
                if(TextUtils.isEmpty(customer.contactNumber)){
                    Snackbar.make(relToolbar, "Contact field is required", Snackbar.LENGTH_LONG).show();
                    return;
                }
                // Reached only after both required fields pass; syncUser(false) follows once for
                // each saved customer.
                customerRepository.insert2(customer);
                syncUser(false);

                Intent intent = new Intent(context, CreateSaleActivity.class);
                intent.putExtra("customerId", customer.id);
                intent.putExtra("customerName", customer.name);
                intent.putExtra("contact", customer.contactNumber);
                intent.putExtra("identifier", customer.identifier);

                // Shared static order state, so later screens see this customer on the order even
                // when the sale screen is not opened here.
                Utility.order.customerId = customer.id;
                Utility.order.customerName = customer.name;

                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                alertDialog.dismiss();

                // Only a "Cart" source opens the sale screen with the new customer. Otherwise the
                // list reloads with all customers, whatever the search box holds.
                if("Cart".equals(sourceType)){
                    context.startActivity(intent); // Redirect to the cart
                }
                else {
                    searchCustomers(null);
                }
            }
        });
        //force show keyboard
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        nameEditText.requestFocus();
    }

    /**
     * Order of steps matters: context and preferences must be set before the order is built and
     * before initViews, which reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_customer);
        context = this;

        emptyMessageLayout = findViewById(R.id.display_message);
        preferences = new AppPreferences(this);
        sourceType = getIntent().getStringExtra("type");
        setupToolbarWithBack("Select Customer");
        // An order with no customer, zero delivery charge, "Dine-in" and "Cash"; this class reads
        // only its grand total, for the total button.
        order = new CreateOrderBuilder(preferences, null,preferences.getTaxRule(),0,"Dine-in","","", "Cash").build();
        customerRepository = new CustomerDao(this);
        Log.v("PosAppLog", "totala: "+order.grandTotal);
         initViews();

        // Keeps the keyboard hidden on entry, unlike the add dialog, which forces it open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String searchValue = searchEditText.getText().toString();
        searchCustomers(searchValue);

    }


}
