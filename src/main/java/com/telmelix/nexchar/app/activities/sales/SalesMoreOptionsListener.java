/*
 * Routes the invoice popup menu's actions to the sales details screen, keeping the tapped view so
 * later popups can anchor to it. Note, delete, payment and recover call into the activity;
 * reminders open a ReminderDialog; return items and troubleshooting go through SalesApi.
 */
package com.telmelix.nexchar.app.activities.sales;

import android.view.View;

import callbacks.InvoiceActions;

import com.google.gson.Gson;
import com.telmelix.nexchar.http.SalesApi;
import com.telmelix.nexchar.models.Entity.Sales;

import app.popups.ReminderDialog;

class SalesMoreOptionsListener implements InvoiceActions {
    final View anchorView;
    final SalesDetailsActivity activity;

    @Override
    public void onEditNote(Sales sale) {
        this.activity.showEditNoteDialog(sale.salesId, sale.note);
    }

    @Override
    public void onReminder(Sales sale) {
        // The whole sale is passed to the reminder dialog as Gson JSON, and its result is ignored
        // through EmptyReceiptCallback.
        new ReminderDialog(this.activity.context, this.activity.getSupportFragmentManager(), sale.customerId, sale.customerName, "Sales", sale.salesId, (new Gson()).toJson(sale), new EmptyReceiptCallback(this)).showReminderPopup(this.anchorView, false);
    }

    @Override
    public void onDelete(Sales sale) {
        this.activity.confirmDeleteInvoice();
    }

    @Override
    public void onAddPayment(Sales sale) {
        // A sale with money due receives a payment; one that owes the customer pays money back.
        if (sale.amountDue > 0) {
            this.activity.receivePayment();
            return;
        }
        this.activity.showPaymentDialog();
    }

    @Override
    public void onReturnItems(Sales sale) {
        // The progress dialog shown here is dismissed by ReturnItemsCallback on success and on
        // both error paths.
        this.activity.progressDialog.show();
        SalesApi api = new SalesApi(this.activity.context);
        api.fetchReturnableItems(sale.salesId, new ReturnItemsCallback(this, sale));
    }

    @Override
    public void onRecover(Sales sale) {
        this.activity.showRecoverConfirmDialog();
    }

    @Override
    public void onTroubleshoot(Sales sale) {
        SalesApi api = new SalesApi(this.activity.context);
        // Unlike onReturnItems, this does not show the progress dialog itself; it only passes the
        // dialog to the API call.
        api.runTroubleshooting(sale.salesId, this.activity.progressDialog);
    }

    SalesMoreOptionsListener(SalesDetailsActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }
}
