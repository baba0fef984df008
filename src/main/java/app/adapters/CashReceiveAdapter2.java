/*
 * Lists received cash payments in swipeable rows and lets the user delete one on the server. Rows
 * use row_cash_receive, and onBindViewHolder passes each CashReceiveHolder to bindRow. bindRow
 * formats the date, receiver and amount, dims or restores the row from the deleted flag, and
 * installs a delete handler. That handler shows the caller's dialog, sends the receipt id to
 * SalesApi or PurchaseApi, and closes the dialog on any reply. The listener hears only of success
 * and gets the response object, while items is left for the caller to refresh.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.PurchaseApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SalesApi;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CashReceiving;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class CashReceiveAdapter2 extends RecyclerView.Adapter{
    Context context;
    /**
     * Overwritten in the constructor with the caller's list; getItemCount and bindRow read it
     * live, so edits to it appear once the caller notifies the adapter.
     */
    List items = new ArrayList();
    String tag = "OrderAdapter";
    ResultCallback listener;
    /**
     * A single progress dialog serves every row, so two quick deletes show and dismiss the same
     * instance.
     */
    Dialog dialog;
    AppPreferences prefs;
    String mode;

    /**
     * mode selects the API. Only the exact "Sales" deletes the received payment; any other value
     * calls deletePaymentFromSupplier. items must hold CashReceiving objects.
     */
    public CashReceiveAdapter2(Context context, String mode, List items, Dialog dialog, ResultCallback listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.dialog = dialog;
        prefs = new AppPreferences(context);
        this.mode = mode;
    }

    public class CashReceiveHolder extends RecyclerView.ViewHolder {
        public TextView dateText, byText, amountText;
        SwipeRevealLayout swipeLayout;
        public TextView deleteButton;
        public View rootView;
        /**
         * Captured from the inflated layout before bindRow can overwrite it, so rows recycled from
         * deleted receipts get their normal label back.
         */
        CharSequence deleteLabel;

        public CashReceiveHolder(View v) {
            super(v);
            dateText = v.findViewById(R.id.lbl_cash_receive_date);
            swipeLayout = v.findViewById(R.id.swipeLayout);
            deleteButton = v.findViewById(R.id.textViewDelete);
            deleteLabel = deleteButton.getText();
            byText = v.findViewById(R.id.lbl_cash_receive_by);
            amountText = v.findViewById(R.id.lbl_cash_receive_amount);
            rootView = v;
        }
    }

    public void bindRow(CashReceiveHolder holder, final int position){
        final CashReceiving cashReceive = (CashReceiving)items.get(position);
        String dateStr = Global.formatDateTime(cashReceive.date, true);
        // Deleted receipts are dimmed and can't be deleted again
        if(cashReceive.deleted){
            // Every property set here is reset in the else branch, because holders are reused
            // across positions with different deleted flags.
            holder.swipeLayout.setAlpha(0.3f);
            holder.deleteButton.setEnabled(false);
            holder.deleteButton.setText("Deleted");
            holder.deleteButton.setAlpha(0.3f);
        } else {
            holder.swipeLayout.setAlpha(1f);
            holder.deleteButton.setEnabled(true);
            holder.deleteButton.setText(holder.deleteLabel);
            holder.deleteButton.setAlpha(1f);
        }
        holder.dateText.setText(dateStr);
        holder.byText.setText(cashReceive.receivedBy);
        // The amount goes through Double.valueOf and Global.formatNumber, and the currency code
        // from preferences follows after a space.
        holder.amountText.setText(Global.formatNumber(Double.valueOf(cashReceive.amount)) + " " + prefs.getCurrencyCode());

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown before the request; the three callbacks below each dismiss it, whatever
                // the outcome.
                dialog.show();
                if(mode.equals("Sales")) {
                    // Sales mode uses deleteReceivedPayment, which takes the receipt's own id.
                    new SalesApi(context).deleteReceivedPayment(cashReceive.id, new ResponseCallback() {
                        @Override
                        public void onError(String resp) {
                            // Network errors and error bodies only close the dialog; the listener
                            // is not called and the row keeps its current state.
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(Object resp) {
                            dialog.dismiss();
                            // The response is passed on untouched; this adapter neither removes
                            // the row nor marks it deleted, so the row changes only when the
                            // caller updates items and rebinds.
                            listener.onResult(resp);
                        }
                        @Override
                        public void onErrorBody(String resp) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // In non-Sales mode the receipt id is passed to PurchaseApi's
                    // deletePaymentFromSupplier.
                    new PurchaseApi(context, null).deletePaymentFromSupplier(cashReceive.id, new ResponseCallback() {
                        @Override
                        public void onError(String resp) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(Object resp) {
                            dialog.dismiss();
                            listener.onResult(resp);
                        }
                        @Override
                        public void onErrorBody(String resp) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    @Override
    public CashReceiveAdapter2.CashReceiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_cash_receive, parent, false);
        return new CashReceiveAdapter2.CashReceiveHolder(v);
    }

    @Override
    public long getItemId(final int position) {
        // Falls back to the base adapter's RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns only CashReceiveHolder, which keeps this cast valid.
        bindRow((CashReceiveAdapter2.CashReceiveHolder)holder, position);
    }

}
