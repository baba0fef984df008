/*
 * Shows one sale as a receipt screen and lets the user take payments, pay money back, return
 * items, edit the note, delete or recover the invoice, and print it. loadSales is the central
 * refresh: it fetches the sale, replaces the sales field and rebuilds the lists of receipts,
 * returns and cash pays. It then calls applyStatusState, updateInvoiceViews and bindSalesData, and
 * most actions end by calling it again. onCreate can draw a sale passed in the intent before that
 * first fetch returns. The static pendingSalesId and pendingSalesNote carry a status change into
 * onResume, and clearPendingIds empties them.
 */
package com.telmelix.nexchar.app.activities.sales;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CashPayAdapter;
import app.adapters.CashReceiveAdapter;
import app.adapters.ItemReturnAdapter;
import adapters.InvoiceItemsAdapter;

import bluetooth.BluetoothHelper;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.app.activities.onlineorder.OnlineOrdersActivity;
import com.telmelix.nexchar.app.activities.report.CustomerDuesReportActivity;
import com.telmelix.nexchar.app.activities.settings.ReceiptPrinterBluetoothSettingsActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SalesApi;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.Entity.SalesItem;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CashPays;
import com.telmelix.nexchar.models.viewmodels.CashReceiving;
import com.telmelix.nexchar.models.viewmodels.InvoiceItem;
import com.telmelix.nexchar.models.viewmodels.ItemReturn;

import app.customer.CustomerDao;

import app.support.StringHelper;

import app.invoice.InvoiceGenerator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.popups.AssignedCustomerDialog;
import app.popups.DeletedInvoicePopup;
import app.popups.InvoicePopup;
import app.popups.ReceivePaymentDialog;
import app.popups.ShippingStatusDialog;

import app.printing.EscPosPrinter;
import app.printing.PrintCallback;
import app.printing.PrintTask;

import printing.InvoicePrinter;

import app.printing.builders.SalesReceiptBuilder;

public class SalesDetailsActivity extends BaseActivity {

    /**
     * Hidden by updateInvoiceViews whenever nothing is owed, and disabled by receivePayment until
     * that dialog reports a result.
     */
    private ExtendedFloatingActionButton payReceiveButton;
    /**
     * Supplies the tax name and the permission list; the inherited preferences object, also built
     * from this activity, supplies the currency symbol.
     */
    AppPreferences appPrefs;
    /**
     * Static, so it outlives this instance. When it is non-null at onResume it is passed as the
     * status argument of updateSalesStatus, which clears it again.
     */
    public static String pendingSalesId;
    /**
     * Passed along with pendingSalesId as the note, and cleared together with it by
     * clearPendingIds.
     */
    public static String pendingSalesNote;
    /**
     * Anchor for the snackbars on this screen, including the one raised by PaymentSubmitCallback.
     */
    RelativeLayout toolbarLayout;
    /**
     * Hidden in initViews; it is shown once receipts or returns are listed, and also by
     * applyStatusState for any sale not marked Deleted.
     */
    LinearLayout paymentWrapper;
    /**
     * Shows the absolute amount due, while the lblAmountDueText caption set in bindSalesData
     * carries its direction.
     */
    TextView amountDueView;
    RecyclerView cashReceivingsView;
    /**
     * Filled by bindSalesData from the local CustomerDao, or with a blank Customer for an unnamed
     * sale; printClick hands it to printReceipt.
     */
    Customer customer;
    /**
     * Replaced whole on each successful loadSales. Callbacks read the field at the moment they
     * run, so they see the newest copy.
     */
    Sales sales;
    private InvoiceItemsAdapter itemsAdapter;
    /**
     * Rows behind itemsAdapter. populateInvoiceItems rebuilds this list from the sale.
     */
    List invoiceItems = new ArrayList();
    String tagName = this.getClass().getSimpleName();
    /**
     * At most one popup is kept: applyStatusState dismisses and nulls it before it may show a new
     * deleted-invoice popup.
     */
    PopupWindow statusPopup;

    public SalesDetailsActivity() {
    }

    /**
     * Asks before undoing a deletion. One listener serves both buttons and acts only for which ==
     * -1, the positive button, so No just closes the dialog.
     */
    final void showRecoverConfirmDialog() {
        DialogInterface.OnClickListener onRecoverClick = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (which != -1) {
                } else {
                    SalesDetailsActivity.this.progressDialog.show();
                    (new SalesApi(SalesDetailsActivity.this.context)).undoDeleteSale(SalesDetailsActivity.this.sales.salesId, new ResponseCallback() {
                        @Override
                        public void onError(String msg) {
                            SalesDetailsActivity.this.progressDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(Object msg) {
                            SalesDetailsActivity.this.progressDialog.dismiss();
                            // The sale still has its old status at this point. The loadSales
                            // response calls applyStatusState with the status from the server.
                            SalesDetailsActivity.this.statusPopup.dismiss();
                            // Raises the static reloadOnResume flag on SalesActivity so that
                            // screen knows the sale has changed.
                            SalesActivity.reloadOnResume = true;
                            SalesDetailsActivity.this.loadSales(SalesDetailsActivity.this.sales.salesId);
                            // These views are restored at once instead of waiting for the reload.
                            // For a sale that is no longer Deleted, applyStatusState sets the same
                            // enabled states again when the response arrives.
                            SalesDetailsActivity.this.findViewById(R.id.header_view).setVisibility(View.VISIBLE);
                            SalesDetailsActivity.this.findViewById(R.id.invoice_details).setVisibility(View.VISIBLE);
                            SalesDetailsActivity.this.findViewById(R.id.recycler).setVisibility(View.VISIBLE);
                            SalesDetailsActivity.this.findViewById(R.id.footer_invoice).setVisibility(View.VISIBLE);
                            SalesDetailsActivity.this.findViewById(R.id.btn_receive_payment).setVisibility(View.VISIBLE);
                            SalesDetailsActivity.this.findViewById(R.id.view_invoice_removed).setVisibility(View.GONE);
                            SalesDetailsActivity.this.findViewById(R.id.paymentReceiveWrapper).setVisibility(View.VISIBLE);
                            SalesDetailsActivity.this.findViewById(R.id.btn_receive_payment).setEnabled(true);
                            SalesDetailsActivity.this.findViewById(R.id.btn_delete_invoice).setEnabled(true);
                            SalesDetailsActivity.this.findViewById(R.id.print_invoice).setEnabled(true);
                            SalesDetailsActivity.this.findViewById(R.id.root).setAlpha(1.0F);
                            SalesDetailsActivity.this.findViewById(R.id.root).setEnabled(true);
                        }

                        @Override
                        public void onErrorBody(String msg) {
                            SalesDetailsActivity.this.progressDialog.dismiss();
                        }
                    });
                }
            }
        };
        new androidx.appcompat.app.AlertDialog.Builder(context).setMessage("Are you sure you want to recover this invoice?").setPositiveButton("Yes", onRecoverClick).setNegativeButton("No", onRecoverClick).show();
    }

    /**
     * Derives paymentStatus and status from the amounts and adjusts labels and row visibility. It
     * writes into the sales object itself, so printing and later calls see the derived values.
     */
    final void updateInvoiceViews() {
        // Only amountDue picks the payment status: 0 gives Paid, a positive due that differs from
        // subTotal gives Partial, and any other case keeps the current status, falling back to
        // Unpaid when it is null. With subTotal 100, a due of 40 is Partial, while a due of 100 or
        // of -10 keeps its status.
        if (this.sales.amountDue == 0) {
            this.sales.paymentStatus = "Paid";
        } else if (this.sales.amountDue > 0 && this.sales.subTotal != this.sales.amountDue) {
            this.sales.paymentStatus = "Partial";
        } else if (this.sales.paymentStatus == null) {
            this.sales.paymentStatus = "Unpaid";
        }

        try {
            // a completed sale that is not fully paid is shown as confirmed
            if ("Complete".equals(this.sales.status)) {
                if (this.sales.paymentStatus == null || !this.sales.paymentStatus.equalsIgnoreCase("paid")) {
                    this.sales.status = "Confirm";
                }
            }
        } catch (Exception e) {
        }

        ((TextView)this.findViewById(R.id.lbl_shipping_charge)).setText(this.preferences.getCurrencySymbol() + " " + this.sales.shippingCharge);
        ((TextView)this.findViewById(R.id.lblNote)).setText(this.sales.note);
        // Online details fill the payment, shipping and address fields and reveal the two online
        // sections that initViews and populateInvoiceItems hide.
        if (this.sales.onlineDetails != null) {
            ((TextView)this.findViewById(R.id.lblPaymentMethod)).setText(this.sales.onlineDetails.paymentMethod);
            ((TextView)this.findViewById(R.id.lblShippingMethod)).setText(this.sales.onlineDetails.shippingMethod);
            ((TextView)this.findViewById(R.id.shipping_address)).setText(this.sales.onlineDetails.address);
            ((TextView)this.findViewById(R.id.city_zip)).setText(StringHelper.trimOrEmpty(this.sales.onlineDetails.zipCode) + ", " + StringHelper.trimOrEmpty(this.sales.onlineDetails.city));
            ((TextView)this.findViewById(R.id.shipping_status)).setText(this.sales.onlineDetails.shippingStatus);
            ((TextView)this.findViewById(R.id.lbl_customer_phone)).setText(this.sales.onlineDetails.phone);
            this.findViewById(R.id.online_methods).setVisibility(0);
            this.findViewById(R.id.online_address).setVisibility(0);
            // For offline fulfilment the same fields are relabelled as delivery rather than
            // shipping.
            if (this.sales.onlineDetails.isOffline) {
                ((TextView)this.findViewById(R.id.lblShippingMethodTitle)).setText("Delivery Method");
                ((TextView)this.findViewById(R.id.shipping_address_title)).setText("Delivery Address");
                ((TextView)this.findViewById(R.id.shipping_status_title)).setText("Delivery Status");
            }
        }

        ((TextView)this.findViewById(R.id.lbl_total_discount)).setText(this.preferences.getCurrencySymbol() + " " + Global.formatNumber(this.sales.totalDiscount));
        // The discount row shows when either the sale-level discount or the total discount is
        // positive.
        if (this.sales.discount > 0 || this.sales.totalDiscount > 0) {
            this.findViewById(R.id.lbl_total_discount_wrapper).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.lbl_total_discount_wrapper).setVisibility(View.GONE);
        }

        // For an online sale these two wrappers are shown here and are not hidden again by this
        // method.
        if (this.sales.saleType.equals("Online")) {
            this.findViewById(R.id.onlineWrapper).setVisibility(View.VISIBLE);
            this.findViewById(R.id.noteWrapper).setVisibility(View.VISIBLE);
        }

        // The shipping row is only switched on here and the return-payment row below only switched
        // off; the return-item row is the one set both ways.
        if (this.sales.shippingCharge > 0) {
            this.findViewById(R.id.lbl_shipping_charge_wrapper).setVisibility(View.VISIBLE);
        }

        if (this.sales.amountPaid == 0) {
            this.findViewById(R.id.tbl_row_return_payment).setVisibility(View.GONE);
        }

        if (this.sales.returnAmount == 0) {
            this.findViewById(R.id.tbl_row_return_item).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.tbl_row_return_item).setVisibility(View.VISIBLE);
        }

        // The receive button is hidden while nothing is owed and shown again once money is owed.
        if (this.sales.amountDue <= 0) {
            this.payReceiveButton.setVisibility(View.GONE);
        } else {
            this.payReceiveButton.setVisibility(View.VISIBLE);
        }

        // Only the payable wording is applied here. bindSalesData chooses between both wordings
        // and runs before the final updateInvoiceViews call in loadSales.
        if (this.sales.amountDue < 0) {
            ((TextView)this.findViewById(R.id.lblAmountDueText)).setText("Payable Amount  :");
        }

    }

    /**
     * Writes the sale's names, date and money fields into the header and totals. Every amount is
     * prefixed with the currency symbol and formatted by Global.formatNumber.
     */
    final void bindSalesData() {
        TextView customerNameLabel = (TextView)this.findViewById(R.id.lbl_customer_name);
        // The note section is only revealed for a non-blank note; a blank one leaves the section
        // as it was.
        if (this.sales.note != null && !this.sales.note.trim().isEmpty()) {
            this.findViewById(R.id.noteWrapper).setVisibility(View.VISIBLE);
            ((TextView)this.findViewById(R.id.lblNote)).setText(this.sales.note);
        }

        // A named sale loads its customer from the local CustomerDao by id and styles the name as
        // a link. An unnamed sale gets the name Anonymous written into it and an empty Customer
        // object.
        if (this.sales.customerName != null && !this.sales.customerName.trim().isEmpty()) {
            this.customer = new CustomerDao(this.context).getById(this.sales.customerId);
            // underline the name to show it is clickable
            customerNameLabel.setPaintFlags(customerNameLabel.getPaintFlags() | 8);
            customerNameLabel.setTextColor(Color.parseColor("#135bf7"));
            ((TextView)this.findViewById(R.id.lbl_customer_phone)).setText(this.customer.contactNumber);
        } else {
            this.sales.customerName = "Anonymous";
            this.customer = new Customer();
        }

        customerNameLabel.setText(this.sales.customerName);
        String saleDate = Global.formatDateTime(this.sales.createdOn, true);
        ((TextView)this.findViewById(R.id.lbl_tax_name_title)).setText(this.appPrefs.getTaxName());
        ((TextView)this.findViewById(R.id.lbl_tax_name)).setText(this.appPrefs.getTaxName() + "  :");
        ((TextView)this.findViewById(R.id.lbl_date)).setText(saleDate);
        ((TextView)this.findViewById(R.id.lbl_subtotal_1)).setText(this.preferences.getCurrencySymbol() + " " + Global.formatNumber(this.sales.subTotal));
        ((TextView)this.findViewById(R.id.lbl_total_2)).setText(this.preferences.getCurrencySymbol() + " " + Global.formatNumber(this.sales.total));
        ((TextView)this.findViewById(R.id.lbl_tax)).setText(this.preferences.getCurrencySymbol() + " " + Global.formatNumber(this.sales.totalTax));
        ((TextView)this.findViewById(R.id.lbl_amount_return)).setText(this.preferences.getCurrencySymbol() + " " + Global.formatNumber(this.sales.returnAmount));
        ((TextView)this.findViewById(R.id.lbl_amount_cash_pays)).setText(this.preferences.getCurrencySymbol() + " " + Global.formatNumber(this.sales.amountPaid));
        ((TextView)this.findViewById(R.id.lbl_sub_total)).setText(this.preferences.getCurrencySymbol() + " " + Global.formatNumber(this.sales.grandTotal));
        ((TextView)this.findViewById(R.id.lbl_total_paid)).setText(this.preferences.getCurrencySymbol() + " " + Global.formatNumber(this.sales.amountReceive));
        TextView invoiceNumberLabel = (TextView)this.findViewById(R.id.invoice_number);
        String invoiceNum = this.sales.invoiceNumber;
        // Every occurrence of CA is stripped from the displayed number, so CA1023 shows as 1023.
        // The sale keeps the full number, which printInvoiceClick uses.
        invoiceNumberLabel.setText(invoiceNum.replace("CA", ""));
        // The label always shows a positive figure and the caption carries the direction: a due of
        // -25 shows 25 under Payable Amount, and a due of 25 shows 25 under Amount Due.
        this.amountDueView.setText(this.preferences.getCurrencySymbol() + " " + Global.formatNumber(Math.abs(this.sales.amountDue)));
        if (this.sales.amountDue < 0) {
            ((TextView)this.findViewById(R.id.lblAmountDueText)).setText("Payable Amount  :");
        } else {
            ((TextView)this.findViewById(R.id.lblAmountDueText)).setText("Amount Due  :");
        }

    }

    /**
     * Switches the screen between its deleted and normal look based only on sales.status,
     * replacing any previous status popup.
     */
    private void applyStatusState() {
        if (this.statusPopup != null) {
            this.statusPopup.dismiss();
            this.statusPopup = null;
        }

        // A deleted sale disables receiving, deleting and printing, dims the whole layout to half
        // opacity and hides the payment section behind the deleted-invoice popup.
        if (this.sales.status.equals("Deleted")) {
            this.findViewById(R.id.btn_receive_payment).setEnabled(false);
            this.findViewById(R.id.btn_delete_invoice).setEnabled(false);
            this.findViewById(R.id.print_invoice).setEnabled(false);
            this.findViewById(R.id.root).setAlpha(0.5F);
            this.findViewById(R.id.root).setEnabled(false);
            this.statusPopup = (new DeletedInvoicePopup(this.context, this.appPrefs, null)).showDeletedInvoicePopup();
            this.findViewById(R.id.paymentReceiveWrapper).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.btn_receive_payment).setEnabled(true);
            this.findViewById(R.id.btn_delete_invoice).setEnabled(true);
            this.findViewById(R.id.print_invoice).setEnabled(true);
            this.findViewById(R.id.root).setAlpha(1.0F);
            this.findViewById(R.id.root).setEnabled(true);
            this.findViewById(R.id.paymentReceiveWrapper).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Lets the user edit the note in a plain text box. The Update button sends it with
     * updateSaleNote and, on success, shows the server's message and writes the new text into the
     * note label.
     */
    final void showEditNoteDialog(final String salesId, String note) {
        final EditText noteInput = new EditText(this.context);
        noteInput.setText(note);
        (new AlertDialog.Builder(this.context)).setTitle("Update sales note").setView(noteInput).setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String updatedNote = String.valueOf(noteInput.getText());
                SalesDetailsActivity.this.progressDialog.show();
                SalesApi api = new SalesApi(SalesDetailsActivity.this.context);
                api.updateSaleNote(salesId, updatedNote, new ResponseCallback() {
                    @Override
                    public void onError(String msg) {
                        SalesDetailsActivity.this.progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object msg) {
                        Toast.makeText(SalesDetailsActivity.this.context, (String)msg, Toast.LENGTH_SHORT).show();
                        // Only the label changes; the note held in the sales field stays the old
                        // one until the next loadSales replaces the object.
                        SalesDetailsActivity.this.findViewById(R.id.noteWrapper).setVisibility(View.VISIBLE);
                        ((TextView)SalesDetailsActivity.this.findViewById(R.id.lblNote)).setText(updatedNote);
                        SalesDetailsActivity.this.progressDialog.dismiss();
                    }

                    @Override
                    public void onErrorBody(String msg) {
                        SalesDetailsActivity.this.progressDialog.dismiss();
                    }
                });
            }
        }).setNegativeButton("Cancel", (DialogInterface.OnClickListener)null).create().show();
    }

    /**
     * Binds the view fields and sets the inherited context, preferences and recyclerView. onCreate
     * calls it right after setContentView, and later methods depend on these fields.
     */
    private void initViews() {
        this.setupToolbarWithBack("Receipt");
        // The online, payment, return and cash-pay sections start hidden and are revealed only
        // when loaded data calls for them.
        this.findViewById(R.id.online_methods).setVisibility(View.GONE);
        this.findViewById(R.id.online_address).setVisibility(View.GONE);
        this.paymentWrapper = (LinearLayout)this.findViewById(R.id.paymentReceiveWrapper);
        this.paymentWrapper.setVisibility(View.GONE);
        this.cashReceivingsView = (RecyclerView)this.findViewById(R.id.cash_receivings);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
        this.preferences = new AppPreferences(this);
        this.context = this;
        this.payReceiveButton = (ExtendedFloatingActionButton)this.findViewById(R.id.btn_receive_payment);
        this.findViewById(R.id.productRetuenWrapper).setVisibility(View.GONE);
        this.findViewById(R.id.cashpaysWrapper).setVisibility(View.GONE);
        // The more control forwards its tap to button_more_option, so both controls share one
        // handler.
        this.findViewById(R.id.id_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SalesDetailsActivity.this.findViewById(R.id.button_more_option).performClick();
            }
        });
    }

    /**
     * Lists money paid back to the customer; whenever the adapter reports a result, loadSales
     * refreshes the whole sale.
     */
    private void showCashPays(final List cashPays) {
        CashPayAdapter adapter = new CashPayAdapter(this.context, "Sales", cashPays, this.progressDialog, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                SalesDetailsActivity.this.loadSales(SalesDetailsActivity.this.sales.salesId);
            }
        });
        RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.cash_pays_listviw);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context);
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        mLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // loadSales calls this only for a non-empty list, and nothing in this class hides the
        // section again apart from initViews.
        this.findViewById(R.id.cashpaysWrapper).setVisibility(View.VISIBLE);
    }

    /**
     * Clears both static pending values so onResume does not repeat a status update;
     * updateSalesStatus and onDestroy call it.
     */
    private void clearPendingIds() {
        pendingSalesId = (String)null;
        pendingSalesNote = (String)null;
    }

    /**
     * Deletes the invoice after an online check and a Yes confirmation; as in the other dialogs,
     * only which == -1, the positive button, acts.
     */
    final void confirmDeleteInvoice() {
        if (!Utility.isInternetConnected(this.context, false)) {
            Toast.makeText(this.context, "Please connect to the internet", Toast.LENGTH_SHORT).show();
        } else {
            DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    if (which != -1) {
                    } else {
                        // A fresh random id is made for each confirmed delete and sent with the
                        // sale id to deleteInvoiceByUniqueId.
                        final String requestId = UUID.randomUUID().toString();
                        SalesDetailsActivity.this.progressDialog.show();
                        SalesApi api = new SalesApi(SalesDetailsActivity.this.context);
                        api.deleteInvoiceByUniqueId(sales.salesId, requestId, new ResponseCallback() {
                            @Override
                            public void onError(String msg) {
                                Log.v("NexcharLog", msg);
                                // Length -1 is Snackbar.LENGTH_SHORT; the server's message is
                                // shown as it arrives.
                                Snackbar.make(toolbarLayout, msg, -1).show();
                                SalesDetailsActivity.this.progressDialog.dismiss();
                            }

                            @Override
                            public void onSuccess(Object msg) {
                                // Flags the sales list and the customer dues report so both
                                // screens know the sale has changed.
                                SalesActivity.reloadOnResume = true;
                                // sales.status still holds its value from before the delete, so
                                // this applies that state; the deleted look comes from the
                                // loadSales response.
                                applyStatusState();
                                CustomerDuesReportActivity.reloadRequired = true;
                                // Ordinary sales stay open and reload to show the deleted state.
                                // Online and Order sales mark the online orders screen for refresh
                                // and close this one.
                                if (!SalesDetailsActivity.this.sales.saleType.equals("Online") && !SalesDetailsActivity.this.sales.saleType.equals("Order")) {
                                    SalesDetailsActivity.this.loadSales(SalesDetailsActivity.this.sales.salesId);
                                    SalesDetailsActivity.this.progressDialog.dismiss();
                                } else {
                                    OnlineOrdersActivity.needsRefresh = true;
                                    SalesDetailsActivity.this.progressDialog.dismiss();
                                    SalesDetailsActivity.this.finish();
                                }
                            }

                            @Override
                            public void onErrorBody(String msg) {
                                Log.v("NexcharLog", msg);
                                Snackbar.make(toolbarLayout, msg, -1).show();
                                SalesDetailsActivity.this.progressDialog.dismiss();
                            }
                        });
                    }
                }
            };
            (new androidx.appcompat.app.AlertDialog.Builder(this.context)).setMessage("Are you sure?").setPositiveButton("Yes", deleteClickListener).setNegativeButton("No", deleteClickListener).show();
        }
    }

    /**
     * Fetches the sale by id and redraws the whole screen from the response; most actions on this
     * screen end with this call.
     */
    final void loadSales(String salesId) {
        this.progressDialog.show();
        SalesApi api = new SalesApi(this.context);
        api.fetchSale(salesId, new ResponseCallback() {
            @Override
            public void onError(String msg) {
                Log.v("NexcharLog", "connectionError : ");
                SalesDetailsActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object salesObj) {
                try {
                    // The response carries the sale under content and three lists under
                    // receiveTransactions, productReturns and cashPays. A missing key throws
                    // JSONException and lands in the catch below.
                    JSONObject resp = new JSONObject((String)salesObj);
                    sales = (Sales)(new Gson()).fromJson(resp.getString("content"), new TypeToken<Sales>() {
                    }.getType());
                    // Item rows are rebuilt only for a deleted sale or when none exist yet,
                    // including rows built from the intent in onCreate, so a later reload keeps
                    // the earlier rows. This must follow the assignment above because
                    // populateInvoiceItems reads sales.salesItems.
                    if (sales.status.equals("Deleted") || invoiceItems.size() == 0) {
                        populateInvoiceItems();
                    }

                    List transactions = (List)(new Gson()).fromJson(resp.getString("receiveTransactions"), new TypeToken<List<CashReceiving>>() {
                    }.getType());
                    List itemsReturn = (List)(new Gson()).fromJson(resp.getString("productReturns"), new TypeToken<List<ItemReturn>>() {
                    }.getType());
                    List cashPays = (List)(new Gson()).fromJson(resp.getString("cashPays"), new TypeToken<List<CashPays>>() {
                    }.getType());
                    // Receipts are always rebound, even when the list is empty, while returns and
                    // cash pays are shown only when present.
                    SalesDetailsActivity.this.showCashReceivings(transactions);
                    if (itemsReturn.size() > 0) {
                        SalesDetailsActivity.this.showProductReturns(itemsReturn);
                    }

                    if (cashPays.size() > 0) {
                        SalesDetailsActivity.this.showCashPays(cashPays);
                    }

                    // Status state is applied first and the amounts drawn next; bindSalesData and
                    // a second updateInvoiceViews follow after the pending-order prompt.
                    applyStatusState();
                    SalesDetailsActivity.this.updateInvoiceViews();
                    if (!SalesDetailsActivity.this.sales.status.equals("Deleted")) {
                        // A Pending sale prompts for confirmation on every load that finds it
                        // still pending, and only the positive button (which == -1) calls
                        // confirmOrder.
                        if (SalesDetailsActivity.this.sales.status.equals("Pending")) {
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which != -1) {
                                    } else {
                                        SalesApi salesApi = new SalesApi(SalesDetailsActivity.this.context);
                                        salesApi.confirmOrder(SalesDetailsActivity.this.sales.salesId, new ResponseCallback() {
                                            @Override
                                            public void onError(String msg) {
                                                Snackbar.make(toolbarLayout, "Failed to confirm order", Snackbar.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onSuccess(Object msg) {
                                                // Complete is not the final state for an unpaid
                                                // sale: updateInvoiceViews turns Complete into
                                                // Confirm unless paymentStatus is paid, so a sale
                                                // with 30 still due shows Confirm.
                                                sales.status = "Complete";
                                                updateInvoiceViews();
                                                Snackbar.make(toolbarLayout, "Order confirmed successfully", Snackbar.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onErrorBody(String msg) {
                                                Snackbar.make(toolbarLayout, "Failed to confirm order", Snackbar.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            };
                            (new androidx.appcompat.app.AlertDialog.Builder(SalesDetailsActivity.this.context)).setMessage("Do you want to confirm this order?").setPositiveButton("Yes", onClickListener).setNegativeButton("No", onClickListener).show();
                        }
                    }

                    // Header and totals are bound last, then updateInvoiceViews runs again so its
                    // derived statuses and visibilities follow the bound sale.
                    SalesDetailsActivity.this.bindSalesData();
                    SalesDetailsActivity.this.updateInvoiceViews();
                } catch (Exception e) {
                    // Any failure in parsing or binding is logged and reported in one snackbar,
                    // and the progress dialog is dismissed after the try either way.
                    Log.v("NexcharLog", String.valueOf(e.getMessage()));
                    Snackbar.make(toolbarLayout, "Failed to load the sale", -1).show();
                }

                SalesDetailsActivity.this.progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String msg) {
                Log.v("NexcharLog", "RequestFailed : ");
                SalesDetailsActivity.this.progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds the pay-back dialog used when the due is zero or below. The amount box is prefilled
     * with the absolute due, and the Ok handler checks and sends the amount.
     */
    final void showPaymentDialog() {
        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        Math.abs(this.sales.amountDue);
        dialogBuilder.setTitle("Payment customer");
        EditText amountInput = new EditText(this);
        // signed decimal number input
        amountInput.setInputType(12290);
        dialogBuilder.setView(amountInput);
        // Prefilling the absolute due lets a full pay-back pass the check in
        // PaymentDialogClickListener: a due of -40 with 40 entered sums to exactly 0.
        amountInput.setText(String.valueOf(Utility.trimDecimal(Math.abs(this.sales.amountDue))));
        dialogBuilder.setPositiveButton("Ok", new PaymentDialogClickListener(this, amountInput));
        // Cancel needs no action, because an AlertDialog closes on any of its buttons.
        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilder.show();
    }

    /**
     * Lists the payments received on the sale, sizes the list to fit and reveals the payment
     * section.
     */
    private void showCashReceivings(List transactions) {
        // walk-in POS sales without a customer cannot be edited
        boolean allowEdit = !this.sales.saleType.equalsIgnoreCase("pos") || !this.sales.customerId.equals("00000000-0000-0000-0000-000000000000");
        // allowEdit is false only when the sale type is pos, ignoring case, and the customer id is
        // the all-zero id; either condition on its own still allows edits.
        CashReceiveAdapter adapter = new CashReceiveAdapter(this.context, allowEdit, "Sales", transactions, this.progressDialog, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                // Whenever the adapter reports a result, the sale is reloaded so the totals match.
                SalesDetailsActivity.this.loadSales(SalesDetailsActivity.this.sales.salesId);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context);
        mLayoutManager.setOrientation(1);
        this.cashReceivingsView.setLayoutManager(mLayoutManager);
        this.cashReceivingsView.setAdapter(adapter);
        // The height grows by 90 pixels per row plus 100, so three receipts give 3 * 90 + 100 =
        // 370 pixels.
        this.cashReceivingsView.getLayoutParams().height = transactions.size() * 90 + 100;
        this.paymentWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Lists the returned items from loadSales and reveals both the return and payment sections; a
     * result from the adapter reloads the sale.
     */
    private void showProductReturns(final List cashReceivings) {
        ItemReturnAdapter adapter = new ItemReturnAdapter(this.context, "Sales", cashReceivings, this.progressDialog, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                SalesDetailsActivity.this.loadSales(SalesDetailsActivity.this.sales.salesId);
            }
        });
        RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.item_return_listview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        this.findViewById(R.id.productRetuenWrapper).setVisibility(View.VISIBLE);
        this.paymentWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Converts sales.salesItems into the rows of invoiceItems. The list is laid out
     * at full height so it scrolls with the outer page, not on its own.
     */
    private void populateInvoiceItems() {
        // Clearing first keeps a rebuild from appending copies of the earlier rows.
        this.invoiceItems.clear();
        for(SalesItem salesItem : this.sales.salesItems) {
            InvoiceItem item = new InvoiceItem();
            item.discount = 0;
            item.itemId = salesItem.itemId;
            item.name = salesItem.itemName;
            item.quantity = salesItem.quantity;
            item.unitPrice = salesItem.unitPrice;
            item.discount = salesItem.discount;
            salesItem.discountedValue = salesItem.discountedValue;
            item.total = salesItem.total;
            this.invoiceItems.add(item);
        }

        // A new adapter is created on every rebuild rather than the old one being notified.
        this.itemsAdapter = new InvoiceItemsAdapter(this, this.invoiceItems);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setAdapter(this.itemsAdapter);
        // Hides the online sections, and updateInvoiceViews just below shows them again when the
        // sale has online details, so the final visibility follows the current sale.
        this.findViewById(R.id.online_methods).setVisibility(View.GONE);
        this.findViewById(R.id.online_address).setVisibility(View.GONE);
        this.updateInvoiceViews();
    }

    /**
     * Prints the receipt through a background PrintTask when Bluetooth permission is held.
     * Otherwise it requests the permission with code 1, and onRequestPermissionsResult calls back
     * here once it is granted.
     */
    public void printReceipt(Customer customer, Sales sales) {
        try {
            // 0 is PackageManager.PERMISSION_GRANTED, so any other result triggers the request.
            if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH"}, 1);
            } else {
                PrintTask printTask = new PrintTask(this, new PrintCallback() {
                    @Override
                    public void onSuccess(String message) {
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
                // The receipt is built from the sales argument before the task starts, and
                // failures while building or starting it are caught below. Print results are not
                // reported, since both PrintCallback methods are empty.
                printTask.execute(new EscPosPrinter[]{new SalesReceiptBuilder(this).buildSaleReceipt(sales)});
            }
        } catch (Exception e) {
            Log.v("NexcharLog", "err: " + e.getMessage());
            Snackbar.make(toolbarLayout, "An error occurred during printing the receipt", -1).show();
        }

    }

    /**
     * Opens the receive-payment flow; the button stays disabled until the dialog reports a result,
     * so a second tap meanwhile does nothing.
     */
    public void receivePayment() {
        this.payReceiveButton.setEnabled(false);
        ReceivePaymentDialog receivePaymentHelper = new ReceivePaymentDialog(this.context, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                SalesDetailsActivity.this.payReceiveButton.setEnabled(true);
                // Redraws from the local sale right away; then loadSales fetches the server's
                // figures and the dues report is flagged for reload.
                SalesDetailsActivity.this.bindSalesData();
                SalesDetailsActivity.this.updateInvoiceViews();
                Snackbar.make(SalesDetailsActivity.this.toolbarLayout, (String)result, Snackbar.LENGTH_LONG).show();
                SalesDetailsActivity.this.loadSales(SalesDetailsActivity.this.sales.salesId);
                CustomerDuesReportActivity.reloadRequired = true;
            }
        }, this.toolbarLayout, this.payReceiveButton);
        receivePaymentHelper.receivePayment(this.sales, this.getSupportFragmentManager());
    }

    /**
     * Clears the pending statics first so onResume does not start the same update again, then lets
     * AssignedCustomerDialog apply the status and note.
     */
    public void updateSalesStatus(String status, String note) {
        this.clearPendingIds();
        AssignedCustomerDialog customerDialog = new AssignedCustomerDialog(this, this.progressDialog, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                String response = (String)result;
                // Only the exact result text success triggers a reload; any other result leaves
                // the screen as it was.
                if (response.equals("success")) {
                    SalesDetailsActivity.this.loadSales(SalesDetailsActivity.this.sales.salesId);
                }

            }
        });
        customerDialog.showAssignedCustomerDialog(this.sales.salesId, status, note);
    }

    /**
     * Changes the shipping status through ShippingStatusDialog, then redraws from the same sales
     * object it was given without reloading from the server.
     */
    public void changeShippingStatus(View view) {
        new ShippingStatusDialog(this.context).showShippingStatusDialog(this.sales, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                SalesDetailsActivity.this.updateInvoiceViews();
            }
        });
    }

    /**
     * The all-zero customer id gets a toast instead; any other id opens the customer profile with
     * the id and type extras.
     */
    public void customerDetailsClick(View view) {
        if (this.sales.customerId.equals("00000000-0000-0000-0000-000000000000")) {
            Toast.makeText(this.context, "No customer info found", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this.context, CustomerProfileActivity.class);
            intent.putExtra("id", this.sales.customerId);
            intent.putExtra("type", "customer");
            this.startActivity(intent);
        }

    }

    public void deleteClick(View view) {
        this.confirmDeleteInvoice();
    }

    /**
     * The tapped view is kept in the listener as the anchor for the reminder and return-item
     * popups.
     */
    public void moreOptionsClick(View view) {
        InvoicePopup popup = new InvoicePopup(this.context, new SalesMoreOptionsListener(this, view));
        popup.showInvoiceMenu(view, this.sales);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * setContentView must come before any findViewById, and initViews and the amountDueView lookup
     * must come before bindSalesData, which needs context, preferences and those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.salses_details_activity);
        String sId = this.getIntent().getStringExtra("salesId");
        this.appPrefs = new AppPreferences(this);
        this.toolbarLayout = (RelativeLayout)this.findViewById(R.id.rel_toolbar);
        this.initViews();
        String phone = this.appPrefs.getPhoneNumber();
        this.amountDueView = (TextView)this.findViewById(R.id.lbl_total_due);
        String salesObj = this.getIntent().getStringExtra("obj");
        // An extra longer than 10 characters is read as a serialized sale and drawn at once, with
        // its items decoded from itemJSON, before the fetch below returns. Because rows are built
        // here, loadSales will not rebuild them unless the sale is deleted.
        if (salesObj != null && salesObj.length() > 10) {
            this.sales = (Sales)(new Gson()).fromJson(salesObj, new TypeToken<Sales>() {
            }.getType());
            this.sales.salesItems = (List)(new Gson()).fromJson(this.sales.itemJSON, new TypeToken<List<SalesItem>>() {
            }.getType());
            this.bindSalesData();
            this.populateInvoiceItems();
        }

        String saleType = Utility.coalesce(this.getIntent().getStringExtra("type"), "online");
        // The sale is always fetched by the salesId extra, whether or not a copy came in obj.
        this.loadSales(sId);
        // When the permission list contains RSD, the delete section is hidden.
        if (this.appPrefs.getPermissions().contains("RSD")) {
            this.findViewById(R.id.delete_sales_layout).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        // Clears the pending statics, which would otherwise outlive this screen.
        super.onDestroy();
        this.clearPendingIds();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults[0] == 0 means the permission was granted. Request codes 1 to 4 are the
        // Bluetooth requests made in printClick and printReceipt, and each one retries the print,
        // here with a blank Customer.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            switch(requestCode) {
                case 1:
                case 2:
                case 3:
                case 4:
                    this.printReceipt(new Customer(), this.sales);
                    break;
                default:
                    Toast.makeText(this.context, "Bluetooth Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null pending id starts a status update each time the screen resumes;
        // updateSalesStatus clears it first, so it runs once.
        if (pendingSalesId != null) {
            this.updateSalesStatus(pendingSalesId, pendingSalesNote);
        }

    }

    /**
     * Requires Bluetooth to be on, then asks for one missing permission at a time before printing:
     * BLUETOOTH and BLUETOOTH_ADMIN below Android 12 (API 31), and BLUETOOTH_CONNECT and
     * BLUETOOTH_SCAN from 31 on. On API 33 with CONNECT granted but SCAN missing, code 4 is
     * requested, and onRequestPermissionsResult prints once it is granted.
     */
    public void printClick(View view) {
        if (!BluetoothHelper.isBluetoothEnabled(this.context)) {
            Snackbar.make(this.toolbarLayout, R.string.turn_on_bluetooth, -1).show();
        } else {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt < 31 && ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH"}, 1);
            } else if (sdkInt < 31 && ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_ADMIN") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_ADMIN"}, 2);
            } else if (sdkInt >= 31 && ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_CONNECT"}, 3);
            } else if (sdkInt >= 31 && ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_SCAN") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.BLUETOOTH_SCAN"}, 4);
            } else {
                this.printReceipt(this.customer, this.sales);
            }
        }

    }

    /**
     * Skipped when the subscription check reports expiry; otherwise the sale is rendered as HTML
     * and handed to InvoicePrinter along with its full invoice number.
     */
    public void printInvoiceClick(View view) {
        if (!this.checkSubscriptionExpired()) {
            InvoiceGenerator generator = new InvoiceGenerator(this.context);
            String htmlInvoice = generator.buildInvoiceHtml(this.sales);
            InvoicePrinter invoicePrinter = new InvoicePrinter(this.context, this.progressDialog);
            invoicePrinter.print(htmlInvoice, this.sales.invoiceNumber);
        }
    }

    /**
     * Opens the receipt-printer Bluetooth settings screen.
     */
    public void printerConnect(View view) {
        Intent intent = new Intent(this, ReceiptPrinterBluetoothSettingsActivity.class);
        this.startActivity(intent);
    }

    public void receiveCashClick(View view) {
        this.receivePayment();
    }

    public void recoverDeletedInvoice(View view) {
        this.showRecoverConfirmDialog();
    }
}
