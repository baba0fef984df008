/*
 * Shows supplier cash payments in a RecyclerView, one swipe-reveal row per CashPays item, and lets
 * the user cancel a payment or open its details. bind fills each row from the item at that
 * position and dims rows already marked deleted. It also wires two click handlers. The delete
 * button asks for confirmation, then shows the shared confirmDialog while
 * PurchaseApi.cancelPurchase runs, dismisses it on every outcome, and on success hands the server
 * result to the ResultCallback. A row tap opens a RowDetailsPopup. The adapter never changes its
 * list or calls notify after a cancel; the callback receiver does that.
 */
package app.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.PurchaseApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CashPays;
import com.telmelix.nexchar.models.viewmodels.RowDetailsModel;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.popups.RowDetailsPopup;

import java.util.ArrayList;
import java.util.List;

public class CashPaymentAdapter extends RecyclerView.Adapter<CashPaymentAdapter.CashPaymentViewHolder> {
    Context context;
     /**
      * Raw list; bind casts each element to CashPays, so any other element type fails with a
      * ClassCastException when that row is bound.
      */
     List items = new ArrayList<>();
    AppPreferences prefs;
    String title;
    String tag = "OrderAdapter";
     ResultCallback listener;
     /**
      * Dialog owned by the caller; it is shown before the cancel request and dismissed in each of
      * the three response branches.
      */
     Dialog confirmDialog;

    /**
     * Keeps the caller's list, dialog and callback by reference and builds the AppPreferences that
     * bind reads for the currency code.
     */
    public CashPaymentAdapter( Context context,  List items, Dialog confirmDialog,  ResultCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.confirmDialog = confirmDialog;
        prefs = new AppPreferences(context);
        this.title = title;

    }

    @Override
    public CashPaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false inflates without attaching, so the RecyclerView can add and recycle the
        // row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.supplier_cash_pays, parent, false);
        return new CashPaymentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CashPaymentViewHolder holder, int position) {
        bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


    public void bind(final CashPaymentViewHolder holder, final int position) {
        final CashPays pay = (CashPays) this.items.get(position);
        holder.dateView.setText(Global.formatDateTime(pay.date, true));
        holder.byView.setText(pay.paymentMethod);
        // Shows the formatted amount, a space, then the currency code from preferences.
        holder.amountView.setText(Global.formatNumber(pay.amount) + " " + this.prefs.getCurrencyCode());
        // Both branches set the same four properties, because a recycled holder may still carry a
        // deleted row's dimmed, disabled state into a live row.
        if (pay.deleted) {
            holder.swipeLayout.setAlpha(0.3F);
            holder.deleteView.setEnabled(false);
            holder.deleteView.setText("Deleted");
            holder.deleteView.setAlpha(0.3F);
        } else {
            holder.swipeLayout.setAlpha(1.0F);
            holder.deleteView.setEnabled(true);
            // deleteLabel is the layout's own button text, captured when the holder was created,
            // so a holder that once showed Deleted gets its label back.
            holder.deleteView.setText(holder.deleteLabel);
            holder.deleteView.setAlpha(1.0F);
        }
        // A new listener is set on every bind and captures the final pay for this position, so the
        // click targets the item this row was last bound to.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                android.content.DialogInterface.OnClickListener dialogClickListener = new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -1 is DialogInterface.BUTTON_POSITIVE, so only Yes starts the cancel; No
                        // falls through and the alert simply closes.
                        if (which == -1) {

                            // The progress dialog is shown before the request starts, and each of
                            // the callbacks below dismisses it, so it closes however the call
                            // ends.
                            CashPaymentAdapter.this.confirmDialog.show();
                            new PurchaseApi(CashPaymentAdapter.this.context, null).cancelPurchase(pay.id, new ResponseCallback() {
                                @Override
                                public void onError(String error) {
                                    CashPaymentAdapter.this.confirmDialog.dismiss();
                                    Toast.makeText(CashPaymentAdapter.this.context, "Payment was not cancelled", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(Object object) {
                                    CashPaymentAdapter.this.confirmDialog.dismiss();
                                    // On success the server's response object is passed on
                                    // unchanged; this row is not marked deleted here.
                                    CashPaymentAdapter.this.listener.onResult(object);
                                }

                                @Override
                                public void onErrorBody(String obj) {
                                    CashPaymentAdapter.this.confirmDialog.dismiss();
                                    Toast.makeText(CashPaymentAdapter.this.context, "Payment was not cancelled", Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    }
                };

                // Both buttons share one listener, which tells them apart by the which argument.
                new AlertDialog.Builder(CashPaymentAdapter.this.context)
                        .setMessage("Are you sure?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .show();
            }
        });
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<RowDetailsModel> dataList = new ArrayList<>();
                // Entries appear in insertion order. The date comes from pay.localTime as given,
                // while the list row formats pay.date, so the two can differ.
                dataList.add(new RowDetailsModel("Date  ", pay.localTime));
                dataList.add(new RowDetailsModel("Type  ", "Supplier Payment"));
                // The amount here goes through Utility.trimDecimalV2 and has no currency suffix,
                // unlike the list row.
                dataList.add(new RowDetailsModel("Amount  ", Utility.trimDecimalV2(pay.amount)));
                dataList.add(new RowDetailsModel("Method  ", pay.paymentMethod));
                dataList.add(new RowDetailsModel("Created By  ", pay.paidBy));
                dataList.add(new RowDetailsModel("Created On  ", Utility.parseJOSNDate(pay.createdOn)));
                RowDetailsPopup rowDetailsPopup = new RowDetailsPopup(context);
                rowDetailsPopup.showRowDetails(v, "Payment Details", dataList);
            }
        });
    }

    /**
     * Looks up each child view once per inflated row, so bind only sets values.
     */
    public class CashPaymentViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        LinearLayout rowLayout;
        public TextView byView;
        public TextView amountView;
        SwipeRevealLayout swipeLayout;
        public TextView deleteView;
        CharSequence deleteLabel;
        public View itemView;

        public CashPaymentViewHolder( View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.lbl_cash_receive_date);
            rowLayout = itemView.findViewById(R.id.root_view);

            byView = (TextView) itemView.findViewById(R.id.lbl_cash_receive_by);
            amountView = (TextView) itemView.findViewById(R.id.lbl_cash_receive_amount);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            deleteView = (TextView) itemView.findViewById(R.id.textViewDelete);
            // Read before any bind changes the text, so it holds the layout's original label,
            // which bind uses to restore non-deleted rows.
            deleteLabel = deleteView.getText();
            this.itemView = itemView;
        }

    }
}
