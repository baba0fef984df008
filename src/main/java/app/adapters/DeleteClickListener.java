/*
 * Asks "Are you sure?" before a bank transaction is deleted; one DeleteConfirmListener serves both
 * buttons and reads back this object's adapter and transaction to pass a Yes to the adapter's
 * listener.
 */
package app.adapters;

import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
        final com.telmelix.nexchar.models.viewmodels.BankTransaction transaction;

        DeleteClickListener(BankTransactionAdapter adapter, com.telmelix.nexchar.models.viewmodels.BankTransaction transaction) {
            this.adapter = adapter;
            this.transaction = transaction;
        }

        @Override
        public void onClick(View v) {
            String id = transaction.id;
            DeleteConfirmListener listener = new DeleteConfirmListener(this);
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(adapter.context).setMessage("Are you sure?").setPositiveButton("Yes",listener).setNegativeButton("No",listener);
            // show() both creates and displays the dialog; No dismisses it.
            final android.app.AlertDialog dialog = builder.show();
        }

        final BankTransactionAdapter adapter;

}
