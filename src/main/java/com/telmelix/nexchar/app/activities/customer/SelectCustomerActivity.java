/*
 * Lets the user pick or create a customer for the current cart, or browse customers when the
 * "type" extra names another mode. The chosen customer lives in the shared Utility.order: the back
 * button and the toolbar arrow clear it, the add dialog sets it, and checkout reads it along with
 * the cart grand total computed once in onCreate. Each search runs the CustomerDao query on its
 * own single-thread executor and posts the result to the main thread, where only the reply
 * matching latestQuery reaches the list. onResume reruns the current search text, so the list is
 * reloaded whenever the screen comes back.
 */
package com.telmelix.nexchar.app.activities.customer;

import app.adapters.CustomerSaleAdapter;
import app.adapters.CustomerAdapter;
import app.customer.CustomerDao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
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
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.sales.CreateSaleActivity;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.http.SyncCallback;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.mapping.CreateSalesMapping;
import com.telmelix.nexchar.models.viewmodels.CustomerViewModel;
import com.telmelix.nexchar.models.viewmodels.OrderModel;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SelectCustomerActivity extends BaseActivity {

    RelativeLayout toolbarLayout;
    CustomerDao customerRepository;
    LinearLayout messageLayout;
    private EditText searchEditText;
    /**
     * Screen mode from the "type" intent extra. A null or blank value becomes "Cart", the only
     * value that keeps the footer and uses the sale adapter.
     */
    private String type = null;
    /**
     * Cart grand total, read once in onCreate and not recomputed while this screen stays open.
     * Checkout compares the amount already paid against it.
     */
    private double grandTotal = 0;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Text of the most recent search. Results for any other query are dropped when they reach the
     * main thread.
     */
    private String latestQuery = null;
    int customerCount = 0;
    AppPreferences appPreferences;
    TextView cartTotalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_customer);

        context = this;
        messageLayout = findViewById(R.id.display_message);


        appPreferences = new AppPreferences(this);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");

        // Only grandTotal is kept from the mapping result.
        grandTotal = new CreateSalesMapping(appPreferences, null).invoke().grandTotal;

        if (type == null || type.trim().length() == 0)
            type = "Cart";

        // For example, a missing extra gives "Cart" and the title "Select Customer". Any other
        // type gives "Customers".
        String title = "Cart".equals(type) ? "Select Customer" : "Customers";

        setupToolbar(title);

        customerRepository = new CustomerDao(this);

        // Leaving by the toolbar arrow clears the customer picked for the shared order, the same
        // as onBackPressed, so a later sale does not inherit it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderModel order = Utility.order;
                order.customerId = null;
                order.customerName = null;
                finish();
            }
        });
        initViews();

        // The keyboard starts hidden even though the screen has a search box.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    }

    // Loads customers on a background thread, filtered by the query when one is given
    private void searchCustomers(String query) {
        latestQuery = query;
        // Each search gets a fresh executor, so searches can overlap. loadCustomers shuts its
        // executor down after posting the result.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(() -> loadCustomers(query, executorService));
    }


    private void initViews() {
        recyclerView = findViewById(R.id.menu_recycler);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Button btnCheckout = (Button) findViewById(R.id.btn_checkout);
        toolbarLayout = (RelativeLayout) findViewById(R.id.rel_toolbar);
        btnCheckout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shoppingActivity = new Intent(getApplicationContext(), CreateSaleActivity.class);
                // A sale without a chosen customer must be paid in full, and no sale may be paid
                // above the cart total. A chosen customer goes with the sale, as a tapped row sends it.
                if (TextUtils.isEmpty(Utility.order.customerId) && grandTotal != Utility.order.totalPaid) {
                    // For example, with a grand total of 50, 20 paid and no customer chosen, this
                    // message shows. With 50 paid, the sale may go on without a customer.
                    Snackbar.make(toolbarLayout, R.string.choose_customer, Snackbar.LENGTH_LONG).show();
                    return;
                }
                else if (Utility.order.totalPaid > grandTotal) {
                    // Only a sale with a chosen customer can reach this check with an overpayment,
                    // because without one the first check already required the paid amount to
                    // equal the total. For example, 60 paid on a total of 50 stops here.
                    Snackbar.make(toolbarLayout, R.string.advance_payment_not_allowed, Snackbar.LENGTH_LONG).show();
                    return;
                }
                if (!TextUtils.isEmpty(Utility.order.customerId)) {
                    shoppingActivity.putExtra("customerId", Utility.order.customerId);
                }
                startActivity(shoppingActivity);
            }
        });

        View btnAddCustomer = findViewById(R.id.btn_add_customer);
        btnAddCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCustomer(v);
            }
        });

        cartTotalView = (TextView) findViewById(R.id.btn_cart_total);
        // The total text is set once here and is not refreshed on resume.
        updateCartTotal();

        // Outside cart mode the footer view is hidden.
        if (!"Cart".equals(type)) {
            findViewById(R.id.footer).setVisibility(View.GONE);
        }

        // Search bar
        searchEditText = (EditText) findViewById(R.id.txt_search_customer);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!s.equals("")) {
                    // Each text change starts a new search. Replies for earlier text are filtered
                    // out through latestQuery in loadCustomers.
                    searchCustomers(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    /**
     * Runs on the main thread. An empty entity list shows the message layout instead of the list.
     * A new adapter is set on every call, so the list is rebuilt rather than updated in place.
     */
    private void showCustomers(List customers, List customerViewModels) {

        if (customers.isEmpty()) {
            messageLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            messageLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        if ("Cart".equals(type)) {
            recyclerView.setAdapter(new CustomerSaleAdapter(this, customerViewModels));
        } else {
            CustomerAdapter customerAdapter = new CustomerAdapter(this, customerViewModels, type);
            recyclerView.setAdapter(customerAdapter);
        }
    }

    /**
     * Runs on the executor thread. A null, empty or literal "null" query loads all customers, and
     * any other query goes through the DAO search. Entities are then copied field by field into
     * view models for the adapters.
     */
    private void loadCustomers(String query, ExecutorService executorService) {
        List entities;
        if (query == null || query.isEmpty() || "null".equals(query))
            entities = new CustomerDao(this).getAll2();
        else
            entities = new CustomerDao(this).search(query);

        List customerViewModels = new ArrayList();
        for (Customer customer : (List<Customer>) entities) {
            CustomerViewModel customerViewModel = new CustomerViewModel();
            customerViewModel.id = customer.id;
            customerViewModel.name = customer.name;
            customerViewModel.phone = customer.contactNumber;
            customerViewModel.identifier = customer.identifier;
            customerViewModel.imageUrl = customer.image;
            customerViewModel.updatedOn = customer.updatedOn;
            customerViewModels.add(customerViewModel);
        }

        // Views may only be touched on the main thread, so the result is posted there. For
        // example, results for "jo" that arrive after "joh" was typed fail the latestQuery check
        // and are discarded.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!TextUtils.equals(query, latestQuery))
                return;
            showCustomers(entities, customerViewModels);
        });

        // Shutting down after posting lets this one-off executor's thread end. The posted task
        // still runs on the main looper.
        executorService.shutdown();
    }

    private void updateCartTotal() {
        String currencyCode = appPreferences.getCurrencyCode();
        String currencySymbol = appPreferences.getCurrencySymbol();
        // Utility formats the text from the currency code, currency symbol and VAT setting.
        String separator = Utility.displayCartTotalAndShippingChargeAndVat(currencyCode, currencySymbol, appPreferences.getVat());
        cartTotalView.setText(separator);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // Reruns the current search text. This also does the first load, because an empty query
        // lists all customers.
        searchCustomers(searchEditText.getText().toString());
    }

    /**
     * Starts a system sync on a background thread, and only when the device is online. Both
     * callbacks are empty, so the outcome is not reported here.
     */
    public void syncData(){
        if (Utility.isInternetConnected(context, false)) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Sync sync = new Sync(context);

                    sync.SyncSystem(new SyncCallback() {
                        @Override
                        public void callbackFailed() {
                        }

                        @Override
                        public void callbackSuccess() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Opens a dialog to create a customer. Saving stores the customer locally as unsynced, starts
     * a sync and sets the customer on the shared order. It then opens the sale screen in cart mode
     * or reloads the list otherwise.
     */
    public void addCustomer(View v) {

        // Any exception while reading the plan, such as a null plan name, is only logged, and the
        // dialog still opens.
        try {
            String planCode = appPreferences.getPlanName();

            // Trial and free plans are limited in the number of customers
            if (planCode.equalsIgnoreCase("trail") || planCode.equalsIgnoreCase("free")) {
                if (customerCount > 1000) {
                    Snackbar.make(toolbarLayout, "Subscriber Limit Exceeded", Snackbar.LENGTH_SHORT).show();
                    return;
                }
            }

        } catch (Exception ex) {

            Log.v("PosLog", "Error: " + ex.getMessage());
        }


        // context holds this activity, set in onCreate, so the cast gives access to its layout
        // inflater.
        Activity activity = (Activity) context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.pop_add_customer, null);
        builder.setView(dialogView);

        final Button btnQuickCustomer = (Button) dialogView.findViewById(R.id.btn_quick_customer);
        final Button btnCancel = (Button) dialogView.findViewById(R.id.btn_popup_cancel);
        final EditText fullNameInput = (EditText) dialogView.findViewById(R.id.txt_full_name);
        final EditText phoneInput = (EditText) dialogView.findViewById(R.id.txt_phone);
        final EditText identifierInput = (EditText) dialogView.findViewById(R.id.txt_identifier);

        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fullNameInput.getWindowToken(), 0);
            }
        });

        final AlertDialog dialog = builder.create();
        // The keyboard is asked to show with the dialog. Outside taps and the back key cannot
        // close it, so only its buttons do.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

        // The listener is set after show() so that the dialog stays open when validation fails
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Customer customer = new Customer();
                // The id is a random UUID made on the device, and synced starts as false.
                customer.id = UUID.randomUUID().toString();
                customer.name = fullNameInput.getText().toString();

                customer.contactNumber = phoneInput.getText().toString();

                customer.identifier = identifierInput.getText().toString();

                customer.synced = false;

                String customerIdentifier = customer.identifier;

                // Without an identifier the contact number is used
                if (customerIdentifier == null || customerIdentifier.trim().isEmpty()) {
                    customer.identifier = customer.contactNumber;
                }


                // The name is checked before the contact number. On either failure the dialog
                // stays open with the typed values kept.
                if (TextUtils.isEmpty(customer.name)) {
                    Snackbar.make(toolbarLayout, "Customer name field is required", Snackbar.LENGTH_LONG).show();
                }
                else if (TextUtils.isEmpty(customer.contactNumber)) {
                    Snackbar.make(toolbarLayout, "Contact field is required", Snackbar.LENGTH_LONG).show();
                }
                else {
                    // The customer is stored first and the sync only runs in the background, so
                    // the sale screen opens even when offline.
                    customerRepository.insert2(customer);

                    syncData();

                    Intent activity = new Intent(context, CreateSaleActivity.class);
                    final String sessionId = customer.id;
                    final String customerName = customer.name;
                    final String contact = customer.contactNumber;
                    final String identifier = customer.identifier;

                    activity.putExtra("customerId", sessionId);
                    activity.putExtra("customerName", customerName);
                    activity.putExtra("contact", contact);
                    activity.putExtra("identifier", identifier);

                    // Recording the customer on the shared order lets a later checkout on this
                    // screen pass the customer check.
                    OrderModel order = Utility.order;
                    order.customerId = customer.id;
                    order.customerName = customer.name;

                    InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(fullNameInput.getWindowToken(), 0);
                    dialog.dismiss();
                    // Cart mode goes straight to the sale screen. Otherwise a null query reloads
                    // all customers so the new one appears.
                    if ("Cart".equals(type))
                        context.startActivity(activity);
                    else
                        searchCustomers(null);
                }
            }
        });

        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        // Forces the keyboard open for the dialog, and focus then moves to the name field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        fullNameInput.requestFocus();

    }

    /**
     * Back, like the toolbar arrow, drops the customer from the shared order before closing.
     */
    @Override
    public void onBackPressed() {
        OrderModel order = Utility.order;
        order.customerId = null;
        order.customerName = null;
        finish();
    }
}
