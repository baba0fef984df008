/*
 * Shows a list of cash payments as swipeable rows and lets the user delete one on the server.
 * onCreateViewHolder inflates row_cash_receive, and onBindViewHolder hands each holder to bindRow,
 * which fills the texts, styles deleted rows and wires the delete button. A delete click shows the
 * shared dialog and calls SalesApi or PurchaseApi, depending on mode. Every reply closes the
 * dialog, only a success is passed to the listener, and the adapter never edits items itself.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.PurchaseApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SalesApi;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CashPays;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class CashPayAdapter extends RecyclerView.Adapter{
    Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly; each entry must be a CashPays or bindRow's cast fails.
     */
    List items = new ArrayList();
    String tag = "OrderAdapter";
    ResultCallback listener;
    Dialog dialog;
    /**
     * Must be non-null because it is compared with equals on each click; only the exact "Sales"
     * picks SalesApi, and any other value routes to PurchaseApi.cancelPurchase.
     */
    String mode;
    AppPreferences prefs;

    public CashPayAdapter(Context context, String mode, List items, Dialog dialog, ResultCallback listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.dialog = dialog;
        prefs = new AppPreferences(context);
        this.mode = mode;
    }

    public class CashPayHolder extends RecyclerView.ViewHolder {
        public TextView dateText, byText, amountText;
        SwipeRevealLayout swipeLayout;
        public TextView deleteButton;
        /**
         * Holds the layout's own delete text, read before any bind changes it, so a recycled row
         * that showed "Deleted" can get its normal label back.
         */
        CharSequence deleteLabel;
        public ImageView moreButton;
        public View rootView;

        public CashPayHolder(View v) {
            super(v);
            dateText = v.findViewById(R.id.lbl_cash_receive_date);
            byText = v.findViewById(R.id.lbl_cash_receive_by);
            amountText = v.findViewById(R.id.lbl_cash_receive_amount);
            swipeLayout = v.findViewById(R.id.swipeLayout);
            deleteButton = v.findViewById(R.id.textViewDelete);
            deleteLabel = deleteButton.getText();
            moreButton = v.findViewById(R.id.img_more);
            rootView = v;
        }
    }

    public void bindRow(CashPayHolder holder, final int position){
        final CashPays cashPay = (CashPays)items.get(position);
        holder.dateText.setText(Global.formatDateTime(cashPay.createdOn, true));
        holder.byText.setText(cashPay.paidBy);
        // The currency code is read from preferences on every bind and follows the formatted
        // number after one space.
        holder.amountText.setText(Global.formatNumber(Double.valueOf(cashPay.amount)) + " " + prefs.getCurrencyCode());
        // Hidden on every row, so swipe-to-delete is the only action this list offers.
        holder.moreButton.setVisibility(View.GONE);

        // Deleted payments are dimmed and can't be deleted again
        if(cashPay.deleted){
            // Both branches set alpha, enabled state and text, because a holder recycled from a
            // deleted row would otherwise keep its dimmed, disabled look.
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
        // The handler captures the bound CashPays object rather than the position, so a click acts
        // on the payment the row showed at its last bind.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the request, and each of the three callbacks
                // dismisses it, so it stays up until the server answers.
                dialog.show();
                if(mode.equals("Sales")) {
                    new SalesApi(context).deleteGivenPayment(cashPay.id, new ResponseCallback() {
                        @Override
                        public void onError(String resp) {
                            dialog.dismiss();
                        }
                        @Override
                        public void onSuccess(Object resp) {
                            dialog.dismiss();
                            // Only a success reaches the listener, with the raw response; onError
                            // and onErrorBody just close the dialog, so the row stays unchanged.
                            listener.onResult(resp);
                        }
                        @Override
                        public void onErrorBody(String resp) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Non-Sales rows are removed through cancelPurchase, using the payment's own
                    // id.
                    new PurchaseApi(context, null).cancelPurchase(cashPay.id, new ResponseCallback() {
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
    public CashPayAdapter.CashPayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_cash_receive, parent, false);
        return new CashPayAdapter.CashPayHolder(v);
    }

    @Override
    public long getItemId(final int position) {
        // Defers to the base adapter, which returns RecyclerView.NO_ID, so rows have no stable
        // ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only CashPayHolder instances.
        bindRow((CashPayAdapter.CashPayHolder)holder, position);
    }

}
