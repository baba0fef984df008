/*
 * Shows one supplier purchase invoice and lets the user pay the supplier, record cash received
 * back, receive deliveries, return items, delete the purchase and print a receipt. onCreate seeds
 * purchase from the intent's JSON so initViews can bind it at once. loadPurchase then fetches the
 * full record with its payment, return, delivery and payment-given lists and binds again. Each
 * action dialog calls PurchaseApi, adjusts the shared purchase fields locally on success, and then
 * calls loadPurchase so the server copy replaces them. The package's click listener and callback
 * reach back into this activity's purchase, formLayout, progressDialog and binding methods.
 */
package com.telmelix.nexchar.app.activities.purchase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CashPaymentAdapter;
import app.adapters.CashReceiveAdapter2;
import app.adapters.ItemReturnAdapter;
import app.adapters.SupplierDeliveryAdapter;
import bluetooth.BluetoothHelper;
import app.printing.builders.PurchaseReceiptBuilder;
import callbacks.DatePickedCallback;
import callbacks.PurchaseOptionsListener;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.customer.ItemDao;
import app.popups.DataCallback;
import popups.PurchaseOptionsPopup;
import app.popups.ReturnPurchaseDialog;
import app.printing.PrintCallback;
import app.printing.PrintTask;
import app.support.DateTimePickers;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.PurchaseApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.Entity.Purchase;
import com.telmelix.nexchar.models.Entity.Supplier;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CashPays;
import com.telmelix.nexchar.models.viewmodels.CashReceiving;
import com.telmelix.nexchar.models.viewmodels.ItemReturn;
import com.telmelix.nexchar.models.viewmodels.ReturnQuantityViewModel;
import com.telmelix.nexchar.models.viewmodels.SupplierDeliveryViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import androidx.core.content.ContextCompat;
import com.google.gson.reflect.TypeToken;

public class PurchaseInvoiceActivity extends BaseActivity {

    LinearLayout formLayout;
    TextView itemNameView,quantityView,unitPriceView,subTotalView,supplierNameView,
            purchaseDateView,grandTotalView,amountPaidView,amountDueView,companyNameView,
            returnAmountView,invoiceNumberView,phoneView;
    /**
     * Server id of the purchase, read from the intent's "id" extra and passed to getPurchase,
     * deletePurchase and getMaxReturnQuantity.
     */
    String purchaseId;
    /**
     * Shared state: it is seeded from the intent JSON and replaced on each successful
     * loadPurchase. The payment, delivery and cash-receive success handlers adjust it in place
     * before the reload arrives. Every binder reads it, so it must be non-null before initViews
     * runs.
     */
    Purchase purchase;
    LinearLayout invoiceLayout,messageLayout;
    FloatingActionButton givePaymentButton;
    RecyclerView paymentReceivesList;
    /**
     * Date string sent with a delivery or a payment. Each of the two dialogs resets it to the
     * current GMT string when opened, and the date picker overwrites it with dateToSend.
     */
    String paymentDate = "";

    /**
     * Sets context and preferences first because later steps and every API call here use them.
     * Layout references must be assigned before the binders run: updateButtonVisibility needs the
     * invoice, message and payment-button views found just above it, and bindPurchaseDetails needs
     * all the text views.
     */
    private void initViews() {
        context = this;
        preferences = new AppPreferences(this);
        formLayout = findViewById(R.id.lin_form);

        setupToolbarWithBack("Purchase order");

        invoiceLayout = findViewById(R.id.invoice);
        givePaymentButton = findViewById(R.id.btn_give_payment);
        messageLayout = findViewById(R.id.display_message);
        paymentReceivesList = findViewById(R.id.cash_receivings);
        updateButtonVisibility();
        returnAmountView = findViewById(R.id.lbl_return_amount);

        itemNameView = findViewById(R.id.lblItemName);
        quantityView = findViewById(R.id.lblQuantity);
        unitPriceView = findViewById(R.id.lbl_price);
        subTotalView = findViewById(R.id.lblTotal);
        grandTotalView = findViewById(R.id.lbl_total_2);
        amountPaidView = findViewById(R.id.lbl_total_paid);
        amountDueView = findViewById(R.id.lbl_total_due);
        supplierNameView = findViewById(R.id.lbl_supplier_name);
        purchaseDateView = findViewById(R.id.lbl_purchase_date);
        companyNameView = findViewById(R.id.lbl_company_name);
        invoiceNumberView = findViewById(R.id.invoice_number);
        phoneView = findViewById(R.id.lbl_phone);
        // Binds the intent copy straight away; loadPurchase then replaces it with the server copy
        // and binds again.
        bindPurchaseDetails();
        loadPurchase();

        // A stored permission list containing "RPD" hides the delete-invoice button.
        if(preferences.getPermissions().contains("RPD"))
            findViewById(R.id.btnDeleteInvoice).setVisibility(View.GONE);

    }

    /**
     * Lists the payments given to the supplier. The adapter's result callback reloads the whole
     * purchase so the totals stay in step after an entry changes. The wrapper is made visible even
     * when the list is empty.
     */
    private void showCashPays(List<CashPays> cashPays){
        CashPaymentAdapter cashPaymentAdapter = new CashPaymentAdapter(context,cashPays,progressDialog, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                loadPurchase();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.cash_pays_listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(cashPaymentAdapter);
        findViewById(R.id.cashpaysWrapper).setVisibility(View.VISIBLE);
    }

    /**
     * Follows the same pattern as showCashPays, for deliveries. The adapter also receives the unit
     * name that getItemUnit reads through purchase, so this must run after purchase is assigned.
     */
    private void showDeliveries(List<SupplierDeliveryViewModel> deliveryViewModels){

        SupplierDeliveryAdapter adapter =
                new SupplierDeliveryAdapter(context,
                        deliveryViewModels, progressDialog,
                        new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                loadPurchase();
                            }
                        }, getItemUnit());

        RecyclerView recyclerView = findViewById(R.id.deliveries_listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.deliveriesWrapper).setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the purchase by purchaseId and rebuilds every section. The response is a JSON
     * object: "content" holds the purchase, and "paymentReceives", "returnItems", "paymentGiven"
     * and "delivery" hold JSON-array strings for the lists.
     */
    void loadPurchase(){
        progressDialog.show();
        new PurchaseApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Any parse failure skips the remaining list sections. The header lines after the
                // catch still run with whatever purchase now holds, which is the previous object
                // if "content" itself failed.
                try{
                    JSONObject jsonObject = new JSONObject((String) response);
                    String contentJson = jsonObject.getString("content");
                    purchase = new Gson().fromJson(contentJson, new TypeToken<Purchase>(){}.getType());
                    List<CashReceiving> paymentReceives = new Gson().fromJson(jsonObject.getString("paymentReceives"), new TypeToken<List<CashReceiving>>(){}.getType());
                    List<ItemReturn> returnItems = new Gson().fromJson(jsonObject.getString("returnItems"), new TypeToken<List<ItemReturn>>(){}.getType());
                    List<CashPays> cashPays = new Gson().fromJson(jsonObject.getString("paymentGiven"), new TypeToken<List<CashPays>>(){}.getType());
                    List<SupplierDeliveryViewModel> deliveryViewModels = new Gson().fromJson(jsonObject.getString("delivery"), new TypeToken<List<SupplierDeliveryViewModel>>(){}.getType());

                    //cash pays
                    showCashPays(cashPays);
                    // Runs after purchase is reassigned because showDeliveries looks up the unit
                    // through purchase.itemId.
                    showDeliveries(deliveryViewModels);
                    // item return
                    showItemReturns(returnItems);

                    showPaymentReceives(paymentReceives);
                    // The return row is hidden when nothing has been returned, for example when
                    // returnAmount is 0.
                    if(purchase.returnAmount <= 0)
                        findViewById(R.id.tbl_row_return).setVisibility(View.GONE);
                }catch (Exception e){}
                companyNameView.setText(purchase.supplier.companyName);
                invoiceNumberView.setText("INV: "+purchase.invoiceNumber);
                phoneView.setText(purchase.supplier.phone);
                progressDialog.dismiss();
                // updateButtonVisibility only ever shows the payment button and
                // bindPurchaseDetails only hides it, so both run to settle its state for the new
                // amountDue.
                updateButtonVisibility();
                // bindPurchaseDetails also writes invoiceNumberView, without the "INV: " prefix,
                // and that plain number is what ends up shown.
                bindPurchaseDetails();
            }

            @Override
            public void onError(String message){
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String message) {
                progressDialog.dismiss();
            }
        }).getPurchase(purchaseId);
    }

    /**
     * Looks up the item in the local ItemDao by purchase.itemId and returns its unit. A missing
     * item, or any exception during the lookup, falls back to "Unit".
     */
    private String getItemUnit() {
        try {
            ItemDao itemDao = new ItemDao(context);
            Item item = itemDao.getItemById(purchase.itemId);
            if(item != null)
                return item.unit;
        }
        catch (Exception e){}
        return "Unit";
    }

    /**
     * Binds the cash-received list to the view found in initViews. An empty list hides its wrapper
     * and returns before a layout manager or adapter is attached.
     */
    private void showPaymentReceives(List<CashReceiving> cashReceivings){
        CashReceiveAdapter2 cashReceiveAdapter2 = new CashReceiveAdapter2(context,
                "Purchase",cashReceivings,progressDialog, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                loadPurchase();
            }
        });

        if(cashReceivings.size() == 0){
            findViewById(R.id.paymentReceiveWrapper).setVisibility(View.GONE);
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        paymentReceivesList.setLayoutManager(linearLayoutManager);
        paymentReceivesList.setAdapter(cashReceiveAdapter2);
    }

    /**
     * Shows or hides the returned-items section depending on whether the list is empty. The
     * adapter's callback reloads the purchase after a return entry changes.
     */
    private void showItemReturns(List<ItemReturn> returnItems){

        ItemReturnAdapter itemReturnAdapter = new ItemReturnAdapter(context,
                "Purchase",returnItems,progressDialog, new ResultCallback() {
            @Override
            public void onResult(Object result) {
               loadPurchase();
            }
        });

        if(returnItems.size() == 0)
            findViewById(R.id.productRetuenWrapper).setVisibility(View.GONE);
        else {
            RecyclerView recyclerView = findViewById(R.id.item_return_listview);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(itemReturnAdapter);
            findViewById(R.id.productRetuenWrapper).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Writes the purchase fields into the views. Money totals get the currency symbol prefix and
     * pass through Utility.roundTo2Decimals, while quantity and unit price use the trimming
     * formatter. Everything sits in one try block, so an exception on any line leaves the
     * remaining views unchanged. Called from initViews, loadPurchase and CashReceiveCallback.
     */
    final void bindPurchaseDetails(){
        try {
            itemNameView.setText(purchase.itemName);
            quantityView.setText(Global.formatNumberWithTrim(purchase.quantity));
            unitPriceView.setText(Global.formatNumberWithTrim(purchase.unitPrice));
            subTotalView.setText(Global.formatNumber(purchase.subTotal));
            grandTotalView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(Utility.roundTo2Decimals(purchase.grandTotal)));
            amountPaidView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(Utility.roundTo2Decimals(purchase.amountPaid)));
            amountDueView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(Utility.roundTo2Decimals(purchase.amountDue)));
            returnAmountView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(purchase.returnAmount));
            supplierNameView.setText(purchase.supplierName);
            purchaseDateView.setText(Global.formatDateTime(purchase.date,true));

            // Hides the payment button once nothing is owed; updateButtonVisibility is the only
            // place that shows it again.
            if(purchase.amountDue <= 0)
                givePaymentButton.setVisibility(View.GONE);

            // A negative due means the supplier owes money back. With amountDue -15, the label
            // reads "Amount Receivable :" and the value shows 15 through Math.abs.
            if(purchase.amountDue < 0){
                ((TextView)findViewById(R.id.lblDueText)).setText("Amount Receivable :");
                amountDueView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(Math.abs(Utility.roundTo2Decimals(purchase.amountDue))));
            }
            else{
                ((TextView)findViewById(R.id.lblDueText)).setText("Amount Due  :");
            }

            ((TextView)findViewById(R.id.QuantityReveivedLabel)).setText(Global.formatNumber(purchase.qntReceived) + "  "+getItemUnit());
            ((TextView)findViewById(R.id.QuantityToReveiveLabel)).setText(Global.formatNumber(purchase.qntToReceive) + "  "+getItemUnit());
            invoiceNumberView.setText(purchase.invoiceNumber);
        }catch (Exception e){}
    }

    /**
     * Shows the payment button when something is owed and switches between the invoice layout and
     * the message layout by the deleted flag. A deleted purchase also hides the footer. This
     * method never hides the payment button itself.
     */
    private void updateButtonVisibility() {
        if(purchase.amountDue > 0){
            givePaymentButton.setVisibility(View.VISIBLE);
        }

        if(!purchase.deleted) {
            invoiceLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
        }
        else {
            invoiceLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.footer).setVisibility(View.GONE);
        }
    }

    /**
     * Prints only when the BLUETOOTH permission is held; otherwise it requests that permission
     * with code 1. A grant comes back through onRequestPermissionsResult, which calls this again
     * with a null supplier. The receipt is built by PurchaseReceiptBuilder and handed to
     * PrintTask, whose result callbacks do nothing.
     */
    public void printInvoice(Supplier supplierModel, Purchase purchase) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH}, 1);

        } else {
            new PrintTask(this, new PrintCallback() {
                @Override
                public void onSuccess(String msg) {

                }

                @Override
                public void onError(String msg) {

                }
            }).execute(new PurchaseReceiptBuilder(this).buildPurchaseReceipt(null, supplierModel,purchase));
        }
    }

    /**
     * Dialog for recording goods received. The quantity field starts at qntToReceive and the date
     * field at the current date, while paymentDate holds the GMT string until a picked date
     * replaces it. setCancelable(false) keeps outside taps and the back key from closing it.
     */
    public void showReceiveDeliveryDialog(){
        // The cast holds because initViews sets context to this activity.
        Activity activity = (Activity)context;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setCancelable(false);

        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.receive_delivery_from_supplier, null);
        alertDialog.setView(v);

        alertDialog.setTitle("Receive delivery");
        paymentDate = Utility.getGMTDateTimeStringV2();
        final EditText amount = v.findViewById(R.id.txt_amount);
        final EditText dateView = v.findViewById(R.id.txt_payment_date);
        dateView.setText(Utility.getCurrentDate());
        amount.setText(Utility.trimDecimalV2(purchase.qntToReceive));
        dateView.setOnClickListener((view) -> {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard before the picker opens; the current Calendar is passed to
            // the picker as its maximum date.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            new DateTimePickers(context, getSupportFragmentManager()).showDatePickerWithMaxDate(new DatePickedCallback() {
                @Override
                public void onDatePicked(String readableDate, String dateToSend)
                {
                    dateView.setText(readableDate);
                    paymentDate = dateToSend;
                }
            }, Calendar.getInstance());
        });

        alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog , int which) {
                final double receivedQuantity;
                try {
                    receivedQuantity = Double.parseDouble(amount.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Invalid quantity", Toast.LENGTH_LONG).show();
                    return;
                }
                // Rejects quantities above what is still outstanding. With 10 to receive, entering
                // 12 gives 10 - 12 = -2 and is refused, while 10 or less goes through.
                if(purchase.qntToReceive - receivedQuantity < 0) {
                    Toast.makeText(context, "Invalid quantity", Toast.LENGTH_LONG).show();
                    return;
                }

                progressDialog.show();
                // The server gets the field's text as typed, not the parsed double, together with
                // paymentDate. Both error callbacks only close the two dialogs.
                new PurchaseApi(context, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Adjusts the local counters so the purchase is consistent until
                        // loadPurchase replaces it with the server copy.
                        purchase.qntToReceive -= receivedQuantity;
                        purchase.qntReceived += receivedQuantity;
                        Snackbar.make(formLayout, "Received delivery successfully",
                                Snackbar.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        dialog.dismiss();
                        loadPurchase();
                    }

                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        dialog.dismiss();
                    }

                    @Override
                    public void onErrorBody(String message) {
                        progressDialog.dismiss();
                        dialog.dismiss();
                    }
                }).updatePurchaseQuantity(purchase.id,amount.getText().toString(), paymentDate);
            }
        });

        alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog , int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Dialog for cash coming back from the supplier. The field accepts signed decimals and starts
     * at the absolute due, so a receivable of -30 shows 30. Validation and the API call happen in
     * CashReceiveClickListener.
     */
    public void showCashReceiveDialog(){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle("Cash Receive");
        final EditText text = new EditText(this);
        text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        builder.setView(text);
        text.setText(String.valueOf(Math.abs(purchase.amountDue)));
        builder.setPositiveButton("Ok",  new CashReceiveClickListener(this,text));
        builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation with one listener serving both buttons, told apart by which. On a
     * successful deletePurchase the activity finishes. The progress dialog is shown before the
     * call and dismissed in every callback.
     */
    public void deleteClick(View view){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        progressDialog.show();
                        dialog.dismiss();

                        new PurchaseApi(context, new ResponseCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                Toast.makeText(context,"Purchase deleted successfully",Toast.LENGTH_LONG).show();
                                finish();
                                progressDialog.dismiss();
                            }

                            @Override
                            public void onError(String message) {
                                progressDialog.dismiss();
                            }
                            @Override
                            public void onErrorBody(String message) {
                                progressDialog.dismiss();
                            }
                        }).deletePurchase(purchaseId);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:

                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener)
                .show();
    }

    /**
     * Dialog for paying the supplier. The amount is prefilled with amountDue, there is a date
     * field, and the method spinner offers four fixed labels. The selected label is sent as is to
     * payPurchase, together with the typed amount text and paymentDate.
     */
    public void givePaymentToSupplier_Click(View view)
    {
        Activity activity = (Activity)context;
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context)
                .setCancelable(false);

        LayoutInflater inflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.receive_payment_from_customer, null);
        alertDialog.setView(v);

        alertDialog.setTitle("Payment supplier");
        paymentDate = Utility.getGMTDateTimeStringV2();
        final EditText amount = v.findViewById(R.id.txt_amount);
        final EditText dateView = v.findViewById(R.id.txt_payment_date);
        dateView.setText(Utility.getCurrentDate());
        final Spinner payment_methods = v.findViewById(R.id.payment_methods);

        List<String> paymentMethods = new ArrayList<>();
        paymentMethods.add("Cash");
        paymentMethods.add("Cheque");
        paymentMethods.add("Card");
        paymentMethods.add("Other");

        ArrayAdapter<String> receiptMethodsAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, paymentMethods);

        receiptMethodsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        payment_methods.setAdapter(receiptMethodsAdapter);
        amount.setText(Utility.trimDecimalV2(purchase.amountDue));

        dateView.setOnClickListener((view1) -> {
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            new DateTimePickers(context, getSupportFragmentManager()).showDatePickerWithMaxDate(new DatePickedCallback() {
                @Override
                public void onDatePicked(String readableDate, String dateToSend) {
                    dateView.setText(readableDate);
                    paymentDate = dateToSend;
                }
            }, Calendar.getInstance());
        });

        alertDialog.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog , int which) {
                final String method = payment_methods.getSelectedItem().toString();
                final double paidAmount;
                try {
                    paidAmount = Double.parseDouble(amount.getText().toString());
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Please enter a valid amount", Toast.LENGTH_LONG).show();
                    return;
                }
                // Refuses overpayment. With 100 due, entering 120 gives 100 - 120 = -20 and stops
                // here; entering exactly 100 gives 0 and proceeds.
                if(purchase.amountDue - paidAmount < 0) {
                    Toast.makeText(context, "You can't pay more than the due amount", Toast.LENGTH_LONG).show();
                    return;
                }

                progressDialog.show();
                new PurchaseApi(context, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // Local adjustment so the figures match until loadPurchase replaces
                        // purchase with the server copy.
                        purchase.amountDue -= paidAmount;
                        purchase.amountPaid += paidAmount;
                        Snackbar.make(formLayout, "Payment supplier successfully",
                                Snackbar.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        dialog.dismiss();
                        loadPurchase();
                    }

                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                        dialog.dismiss();
                    }
                    @Override
                    public void onErrorBody(String message) {
                        progressDialog.dismiss();
                        dialog.dismiss();
                    }
                }).payPurchase(purchase,amount.getText().toString(), method, paymentDate);
            }
        });

        alertDialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog , int which) {

            }
        });
        alertDialog.show();
    }

    /**
     * Routes each popup action to an existing path. Delete and give payment reuse the on-screen
     * buttons through performClick so their click handlers run. Cash receive and receive delivery
     * open their dialogs, and return first fetches the maximum returnable quantity.
     */
    public void moreOptionsClick(View view){
        new PurchaseOptionsPopup(context, new PurchaseOptionsListener() {
            @Override
            public void onCashReceive(Purchase purchaseItem) {
                showCashReceiveDialog();
            }

            @Override
            public void onDelete(Purchase purchaseItem) {
                findViewById(R.id.btnDeleteInvoice).performClick();
            }

            @Override
            public void onReturn(Purchase purchaseItem) {
                progressDialog.show();
                new PurchaseApi(context, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        // The response string parses straight into ReturnQuantityViewModel. The
                        // progress dialog is closed before ReturnPurchaseDialog opens, and that
                        // dialog is given the same progress dialog to use.
                        ReturnQuantityViewModel returnQuantityViewModel = new Gson().fromJson((String)response, new TypeToken<ReturnQuantityViewModel>(){}.getType());
                        progressDialog.dismiss();
                        ReturnPurchaseDialog returnPurchaseDialog = new ReturnPurchaseDialog(context, new DataCallback() {
                            @Override
                            public void onData(Object object) {
                                    progressDialog.dismiss();
                            }
                            @Override
                            public void onError(Object object) {
                                progressDialog.dismiss();
                                loadPurchase();
                            }
                        }, progressDialog);
                        returnPurchaseDialog.showReturnPopup(view,returnQuantityViewModel, purchaseItem);
                    }

                    @Override
                    public void onError(String message) {
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onErrorBody(String message) {
                        progressDialog.dismiss();
                    }
                }).getMaxReturnQuantity(purchaseId);
            }

            @Override
            public void onReceiveDelivery(Purchase purchaseItem) {
                showReceiveDeliveryDialog();
            }

            @Override
            public void onGivePayment(Purchase purchaseItem) {
                givePaymentButton.performClick();
            }

        }).show(view, purchase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_invoice);
        purchaseId = getIntent().getStringExtra("id");
        String purchaseJson = getIntent().getStringExtra("json");
        purchase = new Gson().fromJson(purchaseJson, new TypeToken<Purchase>(){}.getType());
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch(requestCode){
                case 1:case 2: case 3: case 4:printInvoice(null,purchase);
                    break;
                default:
                    Toast.makeText(context,"Bluetooth Permission Denied",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Needs Bluetooth switched on, then asks for at most one missing permission per tap, in order.
     * Before API 31 it checks BLUETOOTH (code 1) then BLUETOOTH_ADMIN (code 2); from API 31 it
     * checks BLUETOOTH_CONNECT (3) then BLUETOOTH_SCAN (4). It prints only when none of these is
     * missing.
     */
    public void printClick(View view) {
        if(!BluetoothHelper.isBluetoothEnabled(context)){
            Snackbar.make(formLayout, R.string.turn_on_bluetooth,
                    Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The receipt's supplier carries only the name taken from the purchase.
        Supplier supplier = new Supplier();
        supplier.name = purchase.supplierName;

        if (Build.VERSION.SDK_INT < 31 && ContextCompat.checkSelfPermission(PurchaseInvoiceActivity.this,
                Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(PurchaseInvoiceActivity.this, new String[]{Manifest.permission.BLUETOOTH}, 1);

        }
        else if(Build.VERSION.SDK_INT < 31 && ContextCompat.checkSelfPermission(PurchaseInvoiceActivity.this,
                Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PurchaseInvoiceActivity.this, new String[]{Manifest.permission.BLUETOOTH_ADMIN},
                    2);
        }
        else if (Build.VERSION.SDK_INT >= 31 &&   ContextCompat.checkSelfPermission(PurchaseInvoiceActivity.this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(PurchaseInvoiceActivity.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 3);
        }
        else if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(PurchaseInvoiceActivity.this,
                Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PurchaseInvoiceActivity.this, new String[]{Manifest.permission.BLUETOOTH_SCAN},
                    4);
        }
        else{
            printInvoice(supplier,purchase);
        }
    }
}
