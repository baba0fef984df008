/*
 * Shows a receipt preview for the current order and finishes the sale by checkout, Bluetooth
 * receipt printing or PDF invoice export. initViews loads the optional customer and the
 * preferences, and onCreate then builds salesModel from them with CreateSalesMapping, gives it a
 * new UUID, copies its items into the list rows and fills the totals from the model and from the
 * shared static Utility.order. Each finishing action calls completeSale to pass salesModel to
 * CreateSaleLogic before it prints or exports. printClick may wait for a Bluetooth permission
 * grant, and completeOnGrant carries that pending sale into onRequestPermissionsResult.
 */
package com.telmelix.nexchar.app.activities.sales;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapters.InvoiceItemsAdapter;
import bluetooth.BluetoothHelper;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.customer.CustomerDao;
import exporters.InvoiceExporter;
import app.invoice.InvoiceGenerator;
import app.notify.CustomerDueNotifier;
import app.support.SalesDateTimePicker;
import app.printing.builders.SalePrintLauncher;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.MainActivity;
import com.telmelix.nexchar.app.activities.settings.ReceiptPrinterBluetoothSettingsActivity;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.mapping.CreateSalesMapping;
import com.telmelix.nexchar.models.mapping.CreateSalesModelToSales;
import com.telmelix.nexchar.models.utils.CreateSaleLogic;
import com.telmelix.nexchar.models.viewmodels.CreateSalesItemsModel;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;
import com.telmelix.nexchar.models.viewmodels.InvoiceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CreateSaleActivity extends BaseActivity {

    /**
     * Assigned in onCreate and handed to the date-time picker in changeDateClick together with
     * salesModel.
     */
    TextView dateLabel;
    RelativeLayout rootLayout;
    /**
     * This starting instance is replaced in onCreate by the model that CreateSalesMapping builds.
     */
    CreateSalesModel salesModel = new CreateSalesModel();
    private InvoiceItemsAdapter itemsAdapter;
    /**
     * Used both to build salesModel and to print the receipt, so it must be set before onCreate
     * maps the sale.
     */
    private Customer customer = null;
    // Set while printClick waits for a Bluetooth grant before completing the sale.
    private boolean completeOnGrant = false;



    /**
     * Must run before the mapping in onCreate, because that mapping reads preferences and
     * customer, which are set here.
     */
    private void initViews() {
        setupToolbarWithBack("Receipt");
        rootLayout = findViewById(R.id.root);
        recyclerView = findViewById(R.id.recycler);
        preferences = new AppPreferences(this);
        context = this;
        TextView lblPaymentMethod = (TextView) findViewById(R.id.lbl_payment_method);
        lblPaymentMethod.setText(Utility.order.paymentMethod);
        String customerId = getIntent().getStringExtra("customerId");
        // An empty Customer is the default when no "customerId" extra was passed, so the mapping
        // and the printer still get an object.
        this.customer = new Customer();
        if(customerId != null) {
            CustomerDao dao = new CustomerDao(context);
            customer = dao.getById(customerId);
            ((TextView) findViewById(R.id.lbl_customer_name)).setText(customer.name);
            CustomerDueNotifier customerDueNotifier = new CustomerDueNotifier(context);
            // Dues are checked only when an existing customer was chosen by id.
            customerDueNotifier.checkDues(customer);
        }
    }

    /**
     * Every finishing action calls this before printing or exporting, so the sale is recorded even
     * if the later step fails.
     */
    private void completeSale() {
        CreateSaleLogic logic = new CreateSaleLogic(context);
        logic.completeOrder(salesModel);

    }



    /**
     * CLEAR_TOP removes the activities stacked above an existing MainActivity, and finish removes
     * this screen as well.
     */
    public void goToMainActivity() {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);
        CreateSaleActivity.this.finish();
    }

    /**
     * Converts the model to a Sales entity and prints it for the loaded or empty customer. Any
     * exception shows a toast and returns to the main screen. On success this method does not
     * navigate away.
     */
    public void printReceipt() {
        try {
            SalePrintLauncher printLauncher = new SalePrintLauncher(this, this);
            Sales sales = new CreateSalesModelToSales().invoke(salesModel);
            printLauncher.printSale(customer, sales);
        } catch (Exception exc) {
            Toast.makeText(context, "An error occurred during printing the receipt", Toast.LENGTH_SHORT).show();
            goToMainActivity();
        }
    }


    /**
     * The picker opens when either forward-dated or back-dated sales are allowed. A snackbar is
     * shown only when both settings are off.
     */
    public void changeDateClick(View view) {

        if(!preferences.getAllowForwardDatedTransaction() && !preferences.getAllowBackdatedTransaction()){
            Snackbar.make(view, R.string.settings_disable, Snackbar.LENGTH_SHORT).show();
            return;
        }

        SalesDateTimePicker dateTimePicker = new SalesDateTimePicker(context, getSupportFragmentManager());
        dateTimePicker.showDateTimePicker(dateLabel, preferences.getGMTOffset(), salesModel);


    }

    /**
     * The sale is completed before the dialog appears, so it stays completed even if the dialog is
     * dismissed without OK. Only OK returns to the main screen.
     */
    public void checkoutClick(View view) {

        completeSale();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Success");
        alertDialog.setMessage(R.string.create_sale_success);

        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                goToMainActivity();
            }
        });
        alertDialog.show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        initViews();

       // Relies on initViews having set preferences and customer.
       CreateSalesMapping salesMapping = new CreateSalesMapping(preferences, this.customer);
       salesModel = salesMapping.invoke();

       // A new random id is made on each onCreate, so a recreated activity gets a different sales
       // id.
       String newSalesId = UUID.randomUUID().toString();
       salesModel.salesId = newSalesId;

        // Copies each model item into a display row. The row's discount holds the item's discount
        // percent.
        List<InvoiceItem> itemList = new ArrayList<>();
        for (CreateSalesItemsModel sales : salesModel.salesItems) {
            InvoiceItem invoiceItem = new InvoiceItem();
            invoiceItem.taxInPercent = sales.taxPercent;
            invoiceItem.itemId = sales.itemId;
            invoiceItem.name = sales.itemName;
            invoiceItem.quantity = sales.quantity;
            invoiceItem.unitPrice = sales.unitPrice;
            invoiceItem.total = sales.total;
            invoiceItem.discount = sales.discountPercent;
            itemList.add(invoiceItem);
        }


        itemsAdapter = new InvoiceItemsAdapter(this, itemList);

        // Vertical scrolling and nested scrolling are turned off, so the list does not scroll on
        // its own.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(itemsAdapter);

        dateLabel = (TextView) findViewById(R.id.lbl_date);
        dateLabel.setText(Global.formatDateTime(salesModel.createdOn,true));

        ((TextView) findViewById(R.id.lbl_tax_name)).setText(preferences.getTaxName() + "  : ");
        ((TextView) findViewById(R.id.lbl_subtotal_1)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(salesModel.grandTotal));
        ((TextView)findViewById(R.id.lbl_total_2)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(salesModel.getTotal()));
        ((TextView)findViewById(R.id.lbl_tax)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(salesModel.getTotalTaxAmount()));
        ((TextView)findViewById(R.id.lbl_sub_total)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(salesModel.grandTotal));
        ((TextView) findViewById(R.id.lbl_total_paid)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(Utility.order.cashReceive));
        ((TextView) findViewById(R.id.lbl_change_amount)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(Utility.order.changeAmount));
        ((TextView) findViewById(R.id.lbl_total_due)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(salesModel.paymentDue));
        ((TextView) findViewById(R.id.lbl_total_discount)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(salesModel.getDiscountedAmount()));
        ((TextView) findViewById(R.id.lbl_delivery_charge)).setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(salesModel.deliveryCharge));

        ((TextView) findViewById(R.id.lbl_company_name)).setText(preferences.getStoreName());
        ((TextView) findViewById(R.id.lbl_address)).setText(preferences.getAddress());
        ((TextView) findViewById(R.id.lbl_contact)).setText("");
        ((TextView)findViewById(R.id.bill_no_create_sale)).setText(salesModel.invoiceNumber.replace("CA",""));

        // The change row is hidden only when the change amount is exactly zero.
        if (Utility.order.changeAmount == 0) {
            findViewById(R.id.layout_change_amount).setVisibility(View.GONE);
        }

        // The shipping label is set only for a positive shipping charge. Otherwise it keeps its
        // layout text.
        if (Utility.shippingCharge > 0) {
            ((TextView) findViewById(R.id.lbl_shipping_info)).setText(Utility.shippingMethod);
        }
        // A note that is null or only whitespace hides both the note and its title.
        if (Utility.note == null || Utility.note.trim().isEmpty()) {
            findViewById(R.id.lblNote).setVisibility(View.GONE);
            findViewById(R.id.lblNoteTitlelabel).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.lblNote)).setText(Utility.note);
        }

        // The result of this storage request also reaches onRequestPermissionsResult.
        BaseActivity.requestWriteStoragePermission(context);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. A denied or empty Bluetooth result shows a message.
        // Code 1 is also the storage request made in onCreate, which is told apart by its permission.
        boolean bluetoothRequest = (requestCode == 1 ||
                requestCode == 2 ||
                requestCode == 3 ||
                requestCode == 4) && permissions.length > 0 &&
                !Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Codes 1-4 are the Bluetooth permission requests made in printClick
            if(bluetoothRequest) {
                // printClick returned before completing the sale, so it is completed here once. A
                // grant asked for by printReceipt itself comes after the sale was completed.
                if (completeOnGrant) {
                    completeOnGrant = false;
                    completeSale();
                }
                printReceipt();
                return;
            }
        } else if (bluetoothRequest) {
            // A denial leaves completeOnGrant set and the sale not completed.
            Toast.makeText(context, R.string.bluetooth_denied, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bluetooth must be on before anything else happens. The flag is set before the permission
     * checks so that any request that returns early completes the sale once it is granted.
     */
    public void printClick(View view) {
        if (!BluetoothHelper.isBluetoothEnabled(context)) {
            Snackbar.make(rootLayout, R.string.turn_on_bluetooth, Snackbar.LENGTH_SHORT).show();
            return;
        }
        completeOnGrant = true;

        // Below Android 12 (API S) it asks for BLUETOOTH and then BLUETOOTH_ADMIN; from S on it
        // asks for BLUETOOTH_CONNECT and then BLUETOOTH_SCAN. Only one permission is requested per
        // tap, using codes 1 to 4, and the method returns right after each request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.BLUETOOTH}, 1);
                return;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.BLUETOOTH_ADMIN}, 2);
                return;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.BLUETOOTH_CONNECT}, 3);
                return;
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.BLUETOOTH_SCAN}, 4);
                return;
            }
        }


        // All the needed permissions are already held, so the pending flag is cleared and the sale
        // is completed and printed at once.
        completeOnGrant = false;
        completeSale();
        printReceipt();
    }

    /**
     * Nothing happens when the subscription has expired. Otherwise the sale is completed, rendered
     * to invoice HTML and exported to a PDF keyed by its invoice number, with the shared progress
     * dialog.
     */
    public void printInvoiceClick(View view) {
        if (checkSubscriptionExpired()) return;

        completeSale();
        Sales sales = new CreateSalesModelToSales().invoke(salesModel);
        String html = new InvoiceGenerator(context).buildInvoiceHtml(sales);
        InvoiceExporter exporter = new InvoiceExporter(context, progressDialog);
        exporter.exportToPdf(html, sales.invoiceNumber, new ResultCallback() {
            // The result object is ignored. Any callback leads back to the main screen, as
            // goToMainActivity does.
            @Override
            public void onResult(Object result) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                CreateSaleActivity.this.finish();
            }
        });

    }

    /**
     * Opens the receipt printer settings without finishing this screen, so going back returns to
     * the receipt.
     */
    public void printerConnect(View view) {
        Intent intent = new Intent(this, ReceiptPrinterBluetoothSettingsActivity.class);
        startActivity(intent);
    }
}
