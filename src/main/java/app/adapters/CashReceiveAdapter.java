/*
 * Shows a list of cash receiving records as swipeable RecyclerView rows, each with its date,
 * payment method and amount with the currency symbol. The delete label revealed by the swipe acts
 * in one of two ways. For a live record it asks Yes/No and then calls SalesApi to delete it. For a
 * record already marked deleted it calls SalesApi to undo the deletion. Both requests show the
 * caller's progress dialog and pass the server result to the listener on success. Tapping a row
 * opens a RowDetailsPopup with the payment's details.
 */
package app.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SalesApi;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CashReceiving;
import com.telmelix.nexchar.models.viewmodels.RowDetailsModel;

import java.util.ArrayList;
import java.util.List;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.popups.RowDetailsPopup;

/**
 * Raw adapter type: onCreateViewHolder returns a CashReceiveViewHolder and onBindViewHolder casts
 * back to it, so only this holder type may reach binding.
 */
public class CashReceiveAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * The constructor replaces this initial list with the caller's list. Its size drives
     * getItemCount, and every element must be a CashReceiving or bindRow throws
     * ClassCastException.
     */
    List items = new ArrayList<>();
    AppPreferences prefs;
    ResultCallback listener;
    /**
     * Owned by the caller and shared by all rows. It is shown before each request and dismissed in
     * every success and error callback.
     */
    Dialog progressDialog;
    String tag = "OrderAdapter";
    String userName;
    boolean allowUndo;
    String formattedCreatedOn = "-";

    /**
     * Keeps references to the caller's objects and creates the AppPreferences used to read the
     * currency symbol.
     */
    public CashReceiveAdapter(Context context, boolean allowUndo, String userName, List items, Dialog progressDialog, ResultCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.progressDialog = progressDialog;
        this.prefs = new AppPreferences(context);
        this.userName = userName;
        this.allowUndo = allowUndo;
    }

    @Override
    public CashReceiveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cash_receive, parent, false);
        return new CashReceiveViewHolder(view);
    }

    /**
     * Holders are recycled, so both branches of the deleted check set alpha, label text and
     * background. Otherwise a row that once showed "Undo" would keep that look for a live record.
     */
    public void bindRow(final CashReceiveViewHolder holder, int position) {

        final CashReceiving receiving = (CashReceiving) items.get(position);
        formattedCreatedOn = Global.formatDateTime(receiving.createdOn,true);
        // A deleted record is dimmed to 30% and its label becomes "Undo" on green. The click
        // listener reads this label text to choose between delete and undo.
        if (receiving.deleted) {
            holder.swipeLayout.setAlpha(0.3f);
            holder.deleteLabel.setText("Undo");
            holder.deleteLabel.setBackgroundColor(context.getResources().getColor(R.color.green));
            holder.deleteLabel.setAlpha(1.0f);
          }
        else {
            holder.swipeLayout.setAlpha(1.0f);
            holder.deleteLabel.setText(holder.deleteText);
            // A fresh drawable is built from the constant state captured when the holder was
            // created, which restores the layout's original background. If the label had no
            // background, it gets none.
            holder.deleteLabel.setBackground(holder.deleteBackground != null ? holder.deleteBackground.newDrawable() : null);
        }
        // This runs after the deleted/live styling, so its 0.3 alpha overrides the 1.0 alpha set
        // for deleted rows.
        if (!allowUndo) {
            holder.deleteLabel.setEnabled(false);
            holder.deleteLabel.setAlpha(0.3f);
        }
        holder.dateLabel.setText(Global.formatDateTime(receiving.date,true));
        holder.receivedByLabel.setText(receiving.paymentMethod);
        holder.amountLabel.setText(Global.formatNumber(receiving.amount) + " " + prefs.getCurrencySymbol());

        holder.deleteLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The action is chosen from the label text. That text is "Undo" when bindRow
                // styled the record as deleted.
                if (holder.deleteLabel.getText().toString().equals("Undo")) {
                    progressDialog.show();
                    SalesApi salesApi = new SalesApi(context);
                    salesApi.undoDeleteReceivedPayment(receiving.id, new ResponseCallback() {

                        @Override
                        public void onSuccess(Object obj) {
                            progressDialog.dismiss();
                            // The response object goes to the listener unchanged. The adapter
                            // itself does not touch items or receiving.deleted.
                            listener.onResult(obj);
                        }

                        @Override
                        public void onErrorBody(String message) {
                            // On this undo path an error body is shown as a short toast. A plain
                            // error only closes the progress dialog.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onError(String message) {
                            progressDialog.dismiss();
                        }
                    });
                } else {
                    // One listener serves both confirmation buttons and tells them apart by the
                    // which argument.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    progressDialog.show();
                                    SalesApi salesApi = new SalesApi(context);
                                    // The delete request is sent only after the user presses
                                    // "Yes".
                                    salesApi.deleteReceivedPayment(receiving.id, new ResponseCallback() {

                                        @Override
                                        public void onSuccess(Object obj) {
                                            progressDialog.dismiss();
                                            listener.onResult(obj);
                                        }

                                        @Override
                                        public void onErrorBody(String message) {
                                            progressDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(String message) {
                                            progressDialog.dismiss();
                                        }
                                    });

                                    break;

                                // "No" closes the confirmation without sending any request.
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    progressDialog.dismiss();
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                }
            }
        });

        // A tap builds label/value pairs for this record and shows them anchored to the tapped
        // view. The local list shadows the adapter's items field.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                List<RowDetailsModel> items = new ArrayList<>();

                items.add(new RowDetailsModel("Date  ", Global.formatDateTime(receiving.createdOn,true)));
                items.add(new RowDetailsModel("Type  ", "Payment Received"));
                items.add(new RowDetailsModel("Amount  ", Global.formatNumber(receiving.amount)));
                items.add(new RowDetailsModel("Created By  ", receiving.receivedBy));
                items.add(new RowDetailsModel("Created On  ", Global.formatDateTime(receiving.createdOn,true)));
                RowDetailsPopup rowDetailsPopup = new RowDetailsPopup(context);
                rowDetailsPopup.showRowDetails(view, "Payment Details", items);

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Delegates to RecyclerView.Adapter, which returns NO_ID because stable ids are not enabled
     * here.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        bindRow((CashReceiveViewHolder) viewHolder, position);
    }

    /**
     * Caches the row's views. It also keeps the delete label's inflated text and background state,
     * so bindRow can restore them after the row was styled for undo.
     */
    public class CashReceiveViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView dateLabel;
        public TextView deleteLabel;
        public TextView receivedByLabel;
        public TextView amountLabel;
        SwipeRevealLayout swipeLayout;
        LinearLayout rootLayout;
        CharSequence deleteText;
        Drawable.ConstantState deleteBackground;

        public CashReceiveViewHolder(View view) {
            super(view);
            dateLabel = view.findViewById(R.id.lbl_cash_receive_date);
            swipeLayout = view.findViewById(R.id.swipeLayout);
            deleteLabel = view.findViewById(R.id.textViewDelete);
            // This must be read here, before bindRow changes the label's text for any record.
            deleteText = deleteLabel.getText();
            deleteBackground = deleteLabel.getBackground() != null ? deleteLabel.getBackground().getConstantState() : null;
            receivedByLabel = view.findViewById(R.id.lbl_cash_receive_by);
            amountLabel = view.findViewById(R.id.lbl_cash_receive_amount);
            rootLayout = view.findViewById(R.id.root_view);
            itemView = view;
        }
    }
}
