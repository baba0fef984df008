/*
 * Lists supplier delivery records inside swipe-reveal rows whose delete button cancels the record
 * through PurchaseApi after a confirmation dialog. Each bind writes the creation time, the
 * creator's name and the received quantity followed by the currency string. It then sets the
 * delete button's enabled state, label, opacity and visibility from the model. Confirming shows
 * the shared progress dialog, calls cancelPurchase with the row id, and dismisses the dialog in
 * every callback; only onSuccess passes the response object to the ResultCallback.
 */
package app.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.PurchaseApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.SupplierDeliveryViewModel;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class SupplierDeliveryAdapter extends RecyclerView.Adapter<SupplierDeliveryAdapter.SupplierDeliveryHolder> {
    /**
     * currency is appended after the quantity text, not placed before it.
     */
    String label, currency;
    Context context;
    /**
     * One dialog shared by all rows: shown before each cancel request and dismissed in each of the
     * three callbacks.
     */
    Dialog progressDialog;
    ResultCallback listener;
    /**
     * Untyped list: each element is cast to SupplierDeliveryViewModel at bind time.
     */
    List items = new ArrayList<>();
    String tag = "OrderAdapter";
    AppPreferences preferences;

    public SupplierDeliveryAdapter(Context context, List items, Dialog progressDialog, ResultCallback listener, String currency) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.progressDialog = progressDialog;
        preferences = new AppPreferences(context);
        this.label = label;
        this.currency = currency;
    }

    @Override
    public void onBindViewHolder(@NonNull SupplierDeliveryHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(final SupplierDeliveryHolder holder, int position) {

        final SupplierDeliveryViewModel model = (SupplierDeliveryViewModel) items.get(position);
        holder.dateView.setText(Global.formatDateTime(model.createdOn, true));
        holder.creatorView.setText( model.createdByName);
        // Shows the quantity as trimmed by Utility.trimDecimalV2, then one space, then the
        // currency string passed to the constructor.
        holder.amountView.setText(Utility.trimDecimalV2(model.qntReceived) + " " + currency);
        // The more icon is hidden on every bind, whatever the model holds.
        holder.moreView.setVisibility(View.GONE);

        // Each property is set in both branches, so a recycled holder never keeps an earlier row's
        // deleted look or enabled state.
        holder.swipeLayout.setAlpha(model.isDeleted ? 0.3f : 1);
        if (model.isDeleted) {
            holder.deleteView.setEnabled(false);
            holder.deleteView.setText("Deleted");
            holder.deleteView.setAlpha(0.3f);
        } else {
            holder.deleteView.setEnabled(true);
            // deleteLabel holds the text read from the layout in the holder constructor, which
            // puts back the original label after the holder showed "Deleted".
            holder.deleteView.setText(holder.deleteLabel);
            holder.deleteView.setAlpha(1f);
        }

        // A row whose id equals this fixed constant gets no delete button; model.id must not be
        // null, or equals throws.
        if (model.id.equals("00000000-0000-0000-0000-000000000000")) {
            holder.deleteView.setVisibility(View.GONE);
        } else {
            holder.deleteView.setVisibility(View.VISIBLE);
        }
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only BUTTON_POSITIVE has a case, so "No" just closes the dialog without any
                // request.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                progressDialog.show();
                                PurchaseApi pApi = new PurchaseApi(context, null);
                                // Each callback dismisses progressDialog, so the dialog closes on
                                // success and on both error paths; the listener hears only about
                                // success, and gets the response object unchanged.
                                pApi.cancelPurchase(model.id, new ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        progressDialog.dismiss();
                                        listener.onResult(object);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onErrorBody(String msg) {
                                        progressDialog.dismiss();
                                    }
                                });
                                //Yes button clicked
                                break;
                        }
                    }
                };
                // Both buttons share one listener, which tells them apart by the which argument.
                new AlertDialog.Builder(context).setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

            }
        });
    }

    @Override
    public SupplierDeliveryAdapter.SupplierDeliveryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflates supplier_cash_pays; attachToRoot is false because RecyclerView attaches the
        // row.
        View rowView = layoutInflater.inflate(R.layout.supplier_cash_pays, parent, false);
        return new SupplierDeliveryAdapter.SupplierDeliveryHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The label is read before any bind changes the text, so it keeps the layout's original
     * wording.
     */
    public class SupplierDeliveryHolder extends RecyclerView.ViewHolder {
        ImageView moreView;
        public View rowView;
        public TextView dateView, creatorView, amountView, deleteView;
        SwipeRevealLayout swipeLayout;
        CharSequence deleteLabel;

        public SupplierDeliveryHolder(View rowView) {
            super(rowView);
            dateView = rowView.findViewById(R.id.lbl_cash_receive_date);
            creatorView = rowView.findViewById(R.id.lbl_cash_receive_by);
            amountView = rowView.findViewById(R.id.lbl_cash_receive_amount);
            swipeLayout = rowView.findViewById(R.id.swipeLayout);
            deleteView = rowView.findViewById(R.id.textViewDelete);
            deleteLabel = deleteView.getText();
            moreView = rowView.findViewById(R.id.img_more);
            this.rowView = rowView;
        }
    }
}
