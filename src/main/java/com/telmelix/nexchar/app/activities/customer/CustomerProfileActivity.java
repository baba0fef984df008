/*
 * Shows one customer's profile: it gets the customer from CustomerDao or, failing that, from
 * CustomerService, fills the header labels and image, and shows one of three lists in a single
 * RecyclerView chosen by tab buttons. The lists are paged sales of type "all", dues of type
 * "AnyDues" fetched as one page of 100, and paged opinions. filterType, the page counters and
 * pageLoading are shared between the tab handlers, the load methods and the scroll listener, which
 * uses them to request the next page. Header actions start calls, SMS, email, image viewing,
 * editing, reports, purchases and deletion. onResume rereads the stored customer and reloads
 * opinions when the static needsReload flag is set.
 */
package com.telmelix.nexchar.app.activities.customer;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.opinion.AddOpinionActivity;
import com.telmelix.nexchar.app.activities.sales.SalesActivity;
import com.telmelix.nexchar.http.ApiEndpoints;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.CustomerService;
import com.telmelix.nexchar.http.OpinionApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.FileIO.AppLogIO;
import com.telmelix.nexchar.models.viewmodels.Opinion;
import com.telmelix.nexchar.models.viewmodels.Pagging;

import java.util.ArrayList;
import java.util.List;

import app.adapters.OpinionAdapter;
import app.adapters.SalesAdapter;
import callbacks.CustomerOptionsListener;
import callbacks.FontDownloadCallback;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.customer.CustomerDao;
import com.bumptech.glide.Glide;
import app.popups.CustomerMenuPopup;

import org.json.JSONObject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import commons.validator.routines.EmailValidator;

public class CustomerProfileActivity extends BaseActivity {
    /**
     * Static, so every instance shares it. onResume clears it and reloads opinions from page 1
     * whenever it is true.
     */
    public static boolean needsReload = false;
    Button allTabButton, unpaidTabButton, partialTabButton;
    /**
     * Read from the "type" intent extra. onCreate loads the customer only when it equals
     * "customer".
     */
    private String type;
    RelativeLayout rootLayout;
    ImageView profileImageView;
    TextView nameLabel, addressLabel, identifierLabel;
    ExtendedFloatingActionButton addFeedbackButton;
    /**
     * Read from the "id" intent extra. It is used for the DAO lookups, the purchases URL and the
     * delete request.
     */
    private String customerId;
    /**
     * Null until onCreate finds a stored record or CustomerService's onSuccess sets it. onResume
     * replaces it only when a stored row exists.
     */
    private Customer customer = null;

    int pageSize = 20; // Number of sales per page
    int salesPage = 1; // Current page number
    SalesAdapter salesAdapter; // Adapter for the RecyclerView
    /**
     * The scroll listener compares against exactly "All", "Partial" and "UnPaid", which the three
     * tab handlers assign.
     */
    String filterType = "All"; // Default filter type

    /**
     * A starting value only. Each sales response overwrites it with pagging.totalPage, and the
     * scroll listener stops requesting once salesPage passes it.
     */
    int totalSalesPages = 3;
    List<Sales> salesList = new ArrayList<>(); // List to hold sales data

    boolean opinionsLoaded = false; // Flag to check if opinions have been loaded
    int opinionPage = 1; // Current page for opinions
    /**
     * Overwritten from each opinions response, the same way totalSalesPages is for sales.
     */
    int totalOpinionPages = 10;
    int opinionPageSize = 20;
    /**
     * On page 1 a new list object replaces this one, so the adapter must be rebuilt then. Later
     * pages append to the same object.
     */
    List<Opinion> opinionList = new ArrayList<>();
    OpinionAdapter opinionAdapter;
    /**
     * loadDues never sets this flag, so the scroll listener never waits on a dues request.
     */
    boolean pageLoading = false; // Set while a sales or opinions request is in flight

    /**
     * Requests page opinionPage of the customer's opinions with an empty search string. For
     * example, with 20 rows already shown, page 2 appends up to 20 more for 40 in all, and
     * setupOpinionsList then only notifies the adapter.
     */
    private void loadOpinions() {
        findViewById(R.id.info).setVisibility(View.GONE);
        progressDialog.show();
        pageLoading = true;
        new OpinionApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object responod) {
                try {
                    opinionsLoaded = true; // Set the flag to true after loading opinions
                    JSONObject json = new JSONObject((String) responod);
                    Gson gson = new Gson();
                    // reset the dataset
                    if (opinionPage == 1) {
                        // The list is replaced, not cleared, so the old adapter keeps the old rows
                        // until setupOpinionsList builds a new adapter for page 1.
                        opinionList = new ArrayList<>();
                    }

                    String content = json.optString("content");
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                    // Opinion objects rather than untyped maps.
                    List<Opinion> opionContent = gson.fromJson(content, new TypeToken<List<Opinion>>() {
                    }.getType());

                    // merge data set
                    opinionList.addAll(opionContent);

                    String pagging = json.optString("pagging");
                    Pagging responsePagging = gson.fromJson(pagging, Pagging.class);
                    // For example, a totalPage of 3 lets the scroll listener go on to request
                    // pages 2 and 3 and no further.
                    totalOpinionPages = responsePagging.totalPage; // Update total pages

                    // This runs after the merge, so the alert appears only when no rows have
                    // arrived at all. The early return still runs the finally block.
                    if (opinionList.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        showAlert("No Records Found", "No feedback has been submitted yet", R.drawable.ic_img_nodatafound);
                        return;
                    }

                    setupOpinionsList();
                } catch (Exception ex) {
                    Log.e("Error_Order", "Parsing error: " + ex.getMessage(), ex);
                } finally {
                    pageLoading = false;
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                // The dialog is dismissed here, and the current list is left as it was.
                pageLoading = false;
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                // A network failure hides the list and shows an alert with the failure text.
                recyclerView.setVisibility(View.GONE);
                showAlert(errorMessage, error, R.drawable.no_internet);
                pageLoading = false;
                progressDialog.dismiss();
            }
        }).searchOpinions(customer.id, "", opinionPage, opinionPageSize);
    }

    /**
     * Offered when a loaded customer has deleteStatus set. "Yes" writes that same object back with
     * updateOrInsert. "No" does nothing, because only BUTTON_POSITIVE is handled.
     */
    private void showUndoDeleteDialog(Customer customer) {
        DialogInterface.OnClickListener dialogListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // Undo delete logic here
                    CustomerDao customerDao = new CustomerDao(context);
                    customerDao.updateOrInsert(customer);
                    break;
            }
        };

        new AlertDialog.Builder(context)
                .setMessage("This customer has been removed from the system. Do you want undo?")
                .setPositiveButton("Yes", dialogListener)
                .setNegativeButton("No", dialogListener)
                .show();
    }


    /**
     * Starts a load only when customer has a non-empty image. Otherwise the view keeps its current
     * drawable. A failed load shows ic_profile, and RESOURCE caching stores the decoded, cropped
     * result on disk.
     */
    private void loadProfileImage() {
        if (customer != null) {
            if (customer.image != null && !customer.image.isEmpty()) {

                Glide.with(context)
                        .asBitmap()
                        .error(R.drawable.ic_profile)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .apply(RequestOptions.centerCropTransform())
                        .transition(BitmapTransitionOptions.withCrossFade())
                        .load(customer.image)
                        .into(profileImageView);
            }
        }
    }

    /**
     * Each tab handler calls this first and then paints its own button with tab_selected, so
     * exactly one tab looks selected.
     */
    private void resetTabColors() {
        partialTabButton.setBackground(ContextCompat.getDrawable(partialTabButton.getContext(), R.color.colorPrimary));
        allTabButton.setBackground(ContextCompat.getDrawable(allTabButton.getContext(), R.color.colorPrimary));
        unpaidTabButton.setBackground(ContextCompat.getDrawable(unpaidTabButton.getContext(), R.color.colorPrimary));
    }

    /**
     * Needs customer to be non-null and the labels found in onCreate, so it is called only after
     * customer has been assigned.
     */
    private void setupViews() {
        setupToolbarWithBack("Customer Profile");
        profileImageView = findViewById(R.id.customer_profile_img);
        nameLabel.setText(customer.name);
        addressLabel.setText(customer.address);
        identifierLabel.setText(customer.identifier);

        partialTabButton = findViewById(R.id.tap_purchase_partial);
        allTabButton = findViewById(R.id.tap_purchase_all);
        unpaidTabButton = findViewById(R.id.tap_purchase_unpaid);

        allTabButton.setOnClickListener(view -> {
            addFeedbackButton.setVisibility(View.GONE);
            filterType = "All";
            // Both the page number and the list object are reset. With salesPage at 1, loadSales
            // builds a new adapter over the fresh list instead of notifying the old one.
            salesPage = 1; // Reset to first page
            salesList = new ArrayList<>(); // Reset the sales list
            resetTabColors();
            recyclerView.setVisibility(View.GONE);
            allTabButton.setBackground(ContextCompat.getDrawable(allTabButton.getContext(), R.drawable.tab_selected));
            loadSales(customerId, "all", salesPage, pageSize);

        });

        partialTabButton.setOnClickListener(view -> {
            addFeedbackButton.setVisibility(View.GONE);
            filterType = "Partial";
            resetTabColors();
            recyclerView.setVisibility(View.GONE);
            partialTabButton.setBackground(ContextCompat.getDrawable(partialTabButton.getContext(), R.drawable.tab_selected));
            // A single request for up to 100 rows. The scroll listener asks for nothing more on
            // this tab.
            loadDues(customerId, "AnyDues", 1, 100);
        });

        unpaidTabButton.setOnClickListener(view -> {
            // The feedback button is shown only on the opinions tab; the other two tabs hide it.
            addFeedbackButton.setVisibility(View.VISIBLE);

            filterType = "UnPaid";
            resetTabColors();
            findViewById(R.id.info).setVisibility(View.GONE);
            unpaidTabButton.setBackground(ContextCompat.getDrawable(unpaidTabButton.getContext(), R.drawable.tab_selected));

            // Starting at page 1 makes loadOpinions replace opinionList and makes
            // setupOpinionsList build a fresh adapter.
            opinionPage = 1; // Reset to first page
            loadOpinions();

        });

        // Runs after profileImageView has been looked up above, because Glide loads into that
        // view.
        loadProfileImage();
    }

    private void setupOpinionsList(){


        // Past page 1 the adapter is already bound to opinionList, and loadOpinions appended to
        // that same object, so a notify is enough.
        if(opinionPage > 1) {
            opinionAdapter.notifyDataSetChanged();
            return;
        }

        // The ResultCallback is empty, so results the adapter reports back are ignored.
        opinionAdapter = new OpinionAdapter(
                context,
                new ResultCallback() {
                    @Override
                    public void onResult(Object response) {

                    }
                },
                opinionList, true );

        // Every page-1 opinions load replaces the layout manager set in onCreate with a new
        // vertical one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(opinionAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * On "Yes" it shows progress and calls deleteCustomer. On success it removes the local record
     * and finishes the screen. On error it shows the returned text in a Snackbar and stays open.
     */
    private void confirmDeleteCustomer() {
        DialogInterface.OnClickListener dialogListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    progressDialog.show();
                    CustomerService customerService = new CustomerService(context, new FontDownloadCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // The local row is deleted only after the service reports success, so
                            // a failed request leaves local data as it was.
                            CustomerDao customerDao = new CustomerDao(context);
                            customerDao.deleteById(customerId);
                            progressDialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onError(Object response) {
                            // The error response is cast to String, so the service must deliver
                            // text here.
                            Snackbar.make(rootLayout, (String) response, Snackbar.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    });
                    customerService.deleteCustomer(customerId);
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure?")
                .setPositiveButton("Yes", dialogListener)
                .setNegativeButton("No", dialogListener)
                .show();
    }

    /**
     * A stored customer with a non-empty id is used at once, with no fetch. Otherwise
     * CustomerService loads it by customerId. On failure a toast is shown and the screen closes.
     */
    private void loadCustomer() {
        if (customer != null && customer.id != null && !customer.id.isEmpty()) {

            loadSales(customerId, "all", salesPage, pageSize);
            setupViews();
            return;
        }

        progressDialog.show();

        CustomerService customerService = new CustomerService(context, new FontDownloadCallback() {
            @Override
            public void onSuccess(Object response) {
                progressDialog.dismiss();

                // The response is cast directly, so the service must hand back a Customer object.
                customer = (Customer) response;

                // The undo dialog does not block: sales and views load whatever the user answers.
                if (customer.deleteStatus) {
                    showUndoDeleteDialog(customer);
                }

                loadSales(customerId, "all", salesPage, pageSize);
                setupViews();
            }

            @Override
            public void onError(Object response) {
                progressDialog.dismiss();
                Toast.makeText(context, "Customer could not be loaded", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        customerService.loadCustomer(customerId);
    }

    /**
     * Fetches purchases filtered by paidSt into a local list with a new local adapter. It leaves
     * the salesList field, salesPage, salesAdapter and pageLoading untouched, so the All tab's
     * paging state survives.
     */
    private void loadDues(String customerId, String paidSt, int page, int pageSize) {
        findViewById(R.id.info).setVisibility(View.GONE);
        progressDialog.show();
        recyclerView.setVisibility(View.GONE);
        // Built by concatenation: customerId follows the endpoint constant directly, then for
        // example "&type=AnyDues&page=1&pagesize=100".
        String URL = Utility.HOST + ApiEndpoints.customerPurchases + customerId + "&type=" + paidSt + "&page=" + page + "&pagesize=" + pageSize;

        ApiRequester jsonRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object responod) {
                progressDialog.dismiss();

                try {
                    JSONObject originalResponse = new JSONObject((String) responod);
                    Gson gson = new Gson();
                    String content = originalResponse.getString("content");

                    // This local list hides the salesList field for the rest of this callback.
                    List<Sales> salesList = gson.fromJson(content, new TypeToken<List<Sales>>() {
                    }.getType());
                    if (salesList.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        findViewById(R.id.info).setVisibility(View.VISIBLE);
                        showAlert("No Dues Found", "There are no outstanding dues to display", R.drawable.ic_img_nodatafound);
                        return;
                    }

                    for (Sales sales : salesList) {
                        // Each row's customerName is set to createdOn converted by
                        // Utility.getLocalDateTime with the stored GMT offset cast to int.
                        sales.customerName = Utility.getLocalDateTime(sales.createdOn, (int) preferences.getGMTOffset());
                    }

                    SalesAdapter salesAdapter = new SalesAdapter(context, salesList);
                    recyclerView.setAdapter(salesAdapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.info).setVisibility(View.GONE);
                } catch (Exception ex) {
                    Log.v("error", "Error_Order: " + ex.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                // Error bodies and network errors only dismiss the dialog. The list stays hidden,
                // as set before the request.
                progressDialog.dismiss();

                if (!errorBody.equals("403")) {
                    errorBody.matches("403");
                }
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
            }
        });


        jsonRequester.getJson(URL, false, true);
    }

    /**
     * Fetches one sales page and appends it to the salesList field. For example, with pageSize 20
     * and totalPage 3: page 1 gives 20 rows and a new adapter, page 2 gives 40 and a notify, page
     * 3 gives 60. The next scroll moves salesPage to 4, and no request is sent.
     */
    private void loadSales(String customerId, String paidSt, int page, int pageSize) {
        findViewById(R.id.info).setVisibility(View.GONE);
        progressDialog.show();
        pageLoading = true;
        // Only page 1 hides the list, so rows already loaded stay visible while a later page
        // loads.
        if (page == 1) {
            recyclerView.setVisibility(View.GONE);
        }
        String URL = Utility.HOST + ApiEndpoints.customerPurchases + customerId + "&type=" + paidSt + "&page=" + page + "&pagesize=" + pageSize;

        ApiRequester jsonRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object responod) {
                try {
                    // Cleared before parsing, so even a malformed response lets the next scroll
                    // try again.
                    pageLoading = false;
                    progressDialog.dismiss();

                    JSONObject originalResponse = new JSONObject((String) responod);

                    Gson gson = new Gson();

                    String content = originalResponse.getString("content");
                    List<Sales> salesList = gson.fromJson(content, new TypeToken<List<Sales>>() {
                    }.getType());

                    String pagging = originalResponse.getString("pagging");
                    Pagging responsePagging = gson.fromJson(pagging, new TypeToken<Pagging>() {
                    }.getType());

                    // The server's page count bounds the scroll listener for sales paging.
                    totalSalesPages = responsePagging.totalPage; // Update total pages

                    // Qualified with the outer instance because the local salesList hides the
                    // field.
                    CustomerProfileActivity.this.salesList.addAll(salesList);

                    // Checks the whole accumulated list, so an empty later page after earlier rows
                    // does not raise the alert.
                    if (CustomerProfileActivity.this.salesList.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);

                        findViewById(R.id.info).setVisibility(View.VISIBLE);
                        showAlert("No Sales Records", "No sales have been recorded yet", R.drawable.ic_img_nodatafound);
                        return;
                    }

                    // Runs over every accumulated row, so rows from earlier pages are converted
                    // again from createdOn on each page.
                    for (Sales sales : CustomerProfileActivity.this.salesList) {
                        sales.customerName = Utility.getLocalDateTime(sales.createdOn, (int) preferences.getGMTOffset());
                    }

                    // The salesPage field decides here, not the page parameter. Every caller
                    // passes salesPage, so the two match.
                    if (salesPage == 1) {
                        salesAdapter = new SalesAdapter(context, CustomerProfileActivity.this.salesList);
                        recyclerView.setAdapter(salesAdapter);
                    } else {
                        salesAdapter.notifyDataSetChanged(); // Refresh the adapter if not the first page
                    }

                    recyclerView.setVisibility(View.VISIBLE);
                    findViewById(R.id.info).setVisibility(View.GONE);

                } catch (Exception ex) {
                    Log.v("error", "Error_Order: " + ex.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                pageLoading = false;
                progressDialog.dismiss();

                if (!errorBody.equals("403")) {
                    errorBody.matches("403");
                }
            }

            @Override
            public void onError(String error) {
                pageLoading = false;
                progressDialog.dismiss();
            }
        });


        jsonRequester.getJson(URL, false, true);
    }

    /**
     * Opens the messaging app addressed to customer.contactNumber with a one-space body. Below API
     * 26 the legacy SMS MIME type is set as well. Any exception from startActivity shows a
     * Snackbar and is written through AppLogIO.
     */
    protected void sendSms() {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        smsIntent.setData(Uri.parse("smsto:"));
        if (Build.VERSION.SDK_INT < 26) {
            smsIntent.setType("vnd.android-dir/mms-sms");
        }
        smsIntent.putExtra("address", customer.contactNumber);
        smsIntent.putExtra("sms_body", " ");
        try {
            startActivity(smsIntent);
        } catch (Exception e) {
            Snackbar.make(rootLayout, "SMS was not sent", Snackbar.LENGTH_SHORT).show();
            AppLogIO logIO = new AppLogIO(context);
            logIO.Log("CustomerProfileActivity", e.getMessage());
        }
    }

    /**
     * Without CALL_PHONE permission it asks for it with request code 101 and returns.
     * onRequestPermissionsResult calls back here after a grant, and ACTION_CALL then dials
     * directly.
     */
    public void callCustomer() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
                return;
            } else {
                Intent call = new Intent(Intent.ACTION_CALL);
                call.setData(Uri.parse("tel:" + customer.contactNumber));
                startActivity(call);
            }
        } catch (Exception e) {
            // Failures are only printed, so the user sees nothing when a call cannot start.
            e.printStackTrace();
        }
    }

    /**
     * Passes customer.id as "id" to AddOpinionActivity.
     */
    public void addCustomerOpinion(View v) {
        Intent intent = new Intent(this, AddOpinionActivity.class);
        intent.putExtra("id", customer.id);
        startActivity(intent);
    }

    /**
     * Builds a new popup on each click. onEdit ignores its argument and clicks btn_edit_profile,
     * so editing goes through that button's handler. onDelete goes through the confirmation
     * dialog.
     */
    public void btnMoreOptionsClick(View view) {
        CustomerMenuPopup popup = new CustomerMenuPopup(context, new CustomerOptionsListener() {
            @Override
            public void onEdit(Customer customer) {
                // Trigger the edit profile button
                View editButton = findViewById(R.id.btn_edit_profile);
                editButton.performClick();
            }

            @Override
            public void onDelete(Customer customer) {
                confirmDeleteCustomer();
            }
        });

        popup.showCustomerMenu(view, customer);
    }

    public void callCustomerEvent(View view) {
        callCustomer();
    }

    /**
     * The fade animation is applied right after starting the report screen.
     */
    public void customerReportClick(View view) {
        Intent intent = new Intent(context, CustomerReportActivity.class);
        intent.putExtra("id", customer.id);
        context.startActivity(intent);
        overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
    }

    /**
     * Sends the same "type" and "id" extras that onCreate here reads, plus the customer's name.
     */
    public void editProfileClick(View view) {
        Intent intent = new Intent(context, CustomerProfileEditActivity.class);
        intent.putExtra("type", "customer");
        intent.putExtra("id", customer.id);
        intent.putExtra("customerName", customer.name);
        context.startActivity(intent);
    }

    public void emailCustomerEvent(View view) {
        // getInstance(false) rejects local-only addresses. A null email fails validation, so the
        // Snackbar is shown instead of a send.
        Boolean isFormatValid = EmailValidator.getInstance(false).isValid(customer.email);

        if (!isFormatValid) {
            Snackbar.make(rootLayout, "Invalid email address", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // Sends through a chooser with fixed subject and body text and an empty chooser title.
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("plain/text");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{customer.email});
        i.putExtra(Intent.EXTRA_SUBJECT, "subject");
        i.putExtra(Intent.EXTRA_TEXT, "mail body");
        startActivity(Intent.createChooser(i, ""));
    }

    /**
     * Forwards to the btnMoreOptions button, so both places open the same popup.
     */
    public void moreOptionsCustomerDetailsClick(View view) {
        View btn_more_option = findViewById(R.id.btnMoreOptions);
        btn_more_option.performClick();
    }


    /**
     * Order matters: the labels, recyclerView and addFeedbackButton must be found before
     * loadCustomer, because its stored-customer path calls setupViews and loadSales straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_profile);
        rootLayout = findViewById(R.id.root);
        context = this;
        preferences = new AppPreferences(this);

        nameLabel = findViewById(R.id.lbl_customer_name);
        identifierLabel = findViewById(R.id.lbl_customer_identifier);
        addressLabel = findViewById(R.id.lbl_customer_address);

        recyclerView = findViewById(R.id.menu_recycler);

        recyclerView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        addFeedbackButton = findViewById(R.id.btn_add_feedback);
        addFeedbackButton.setVisibility(View.GONE);

        context = this;
        // The "type" extra must be present, because equals is called on it.
        type = getIntent().getStringExtra("type");
        customerId = getIntent().getStringExtra("id");

        // For any other type, customer stays null and no lists are loaded.
        if (type.equals("customer")) {
            customer = new CustomerDao(this).getById(customerId);
            loadCustomer();
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Check if we reached the end of the list
                if (!pageLoading && !recyclerView.canScrollVertically(10000)) {
                    if (filterType.equals("All")) {

                        // The counter is advanced before the comparison. For example, at salesPage
                        // 3 with totalSalesPages 3 it becomes 4, 4 <= 3 fails, and no request goes
                        // out.
                        if (++salesPage <= totalSalesPages) {
                            loadSales(customerId, "all", salesPage, pageSize);
                        }

                    } else if (filterType.equals("Partial")) {
                        // Dues are loaded as a single page when the tab is selected, so there is
                        // no further page to request.
                    } else if (filterType.equals("UnPaid")) {
                        // Same rule as for sales, bounded by totalOpinionPages from the last
                        // opinions response.
                        if (++opinionPage <= totalOpinionPages) {
                            loadOpinions();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 101 matches the request in callCustomer. A denial or empty results does nothing.
        if (requestCode == 101 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callCustomer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the stored record. If none exists, the object already held is kept. This also
        // runs after onCreate on first launch, so the image loads then.
        Customer stored = new CustomerDao(this).getById(customerId);
        if (stored != null) {
            customer = stored;
        }
        // Only the image is refreshed here. The name, address and identifier labels keep what
        // setupViews set.
        loadProfileImage();

        // The flag is cleared before loading, so one set request triggers exactly one reload from
        // page 1.
        if (needsReload) {
            needsReload = false;
            opinionPage = 1; // Reset to first page
            loadOpinions();
        }
    }

    public void profilePictureClick(View view) {
        if (customer == null || customer.image == null || customer.image.isEmpty()) {
            // Notify user that there is no image to open
            Toast.makeText(view.getContext(), "No profile picture available.", Toast.LENGTH_SHORT).show();
            return;
        }

        String imageUrl = customer.image;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(imageUrl), "image/*");

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Handle case where no app can open images
            Toast.makeText(view.getContext(), "No app available to view the image.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens SalesActivity with type "purchase" for this customer's id.
     */
    public void purchaseClick(View view) {
        Intent intent = new Intent(context, SalesActivity.class);
        intent.putExtra("type", "purchase");
        intent.putExtra("id", customer.id);
        startActivity(intent);
    }

    public void sendMessageClick(View view) {
        sendSms();
    }
}
