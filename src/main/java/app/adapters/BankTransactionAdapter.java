/*
 * Lists BankTransaction rows with counterparty, date, grouped amount and a colored type badge, and
 * lets the user open details or request deletion. A tap on the row body builds a details dialog
 * from the transaction and the bank account list. A tap on the delete button goes through
 * DeleteClickListener and DeleteConfirmListener, which on Yes pass the transaction to the
 * TransactionListener given to the constructor. Rows marked deleted are dimmed and their delete
 * button is disabled, so deletion can only be requested for live transactions.
 */
package app.adapters;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.viewmodels.BankAccountModel;
import com.telmelix.nexchar.models.viewmodels.BankTransaction;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BankTransactionAdapter extends RecyclerView.Adapter<BankTransactionAdapter.BankTransactionViewHolder> {

    Context context;
    List items = new ArrayList();
    String tag = "OrderAdapter";
    AppPreferences preferences;
    TransactionListener listener;
    boolean editable = false;
    /**
     * BankAccountModel entries, searched by bankAccountId when a details dialog opens to fill in
     * the bank name.
     */
    List bankAccounts;

    private final com.chauthai.swipereveallayout.ViewBinderHelper viewBinderHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();

    public BankTransactionAdapter(Context context, List items, List bankAccounts, boolean editable, TransactionListener listener){
        this.context = context;
        this.items = items;
        this.preferences = new AppPreferences(context);
        this.editable = editable;
        this.listener = listener;
        this.bankAccounts = bankAccounts;
    }

    public void bindTransaction(BankTransactionViewHolder holder, final int position){

        BankTransaction transaction = (BankTransaction)items.get(position);
        holder.bankName.setText(transaction.transactionFor);
        holder.date.setText(transaction.date);
        // Grouping uses US separators regardless of the device locale; for example, an amount of
        // 1234567.5 becomes "1,234,567.5" after the currency symbol.
        String amount = preferences.getCurrencySymbol() + " " + NumberFormat.getNumberInstance(Locale.US).format(transaction.amount);

        holder.amount.setText(amount);
        holder.type.setText(transaction.type);
        // Only the exact string "Credit" gets the green badge; every other type, including a
        // different casing, is shown in red. type must not be null.
        if (transaction.type.equals("Credit")){
            holder.type.setBackgroundColor(Color.parseColor("#4e8902"));
        } else {
            holder.type.setBackgroundColor(Color.parseColor("#CA000D"));
        }

        // Both branches set alpha, text and enabled state, so a recycled holder never keeps a
        // previous row's deleted look; the original button text comes from deleteLabel.
        if (transaction.delete){
            holder.container.setAlpha(0.3f);
            holder.deleteButton.setText("Deleted");
            holder.deleteButton.setEnabled(false);

        } else {
            holder.container.setAlpha(1f);
            holder.deleteButton.setText(holder.deleteLabel);
            holder.deleteButton.setEnabled(true);
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTransactionDetails(v,context,preferences,transaction);
            }
        });

        // A new listener on each bind ties the button to this row's transaction; confirming
        // reports back through this adapter's listener field.
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, transaction));



    }

    @NonNull
    @Override
    public BankTransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank_transaction, parent, false);
        return new BankTransactionViewHolder(view);
    }

    /**
     * Builds a fresh popup_transaction_details view on each call, so the views it only reveals
     * (deleted-by and balance) start from the layout's own visibility every time.
     */
    public void showTransactionDetails(View v, Context context, AppPreferences preferences, BankTransaction transaction) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(v.getContext()).inflate(R.layout.popup_transaction_details, null);
        alertBuilder.setView(view);

        TextView lblTitle = view.findViewById(R.id.lbl_amount);
        // Unlike the row, this shows the raw amount without grouping, followed by the currency
        // code.
        lblTitle.setText(preferences.getCurrencySymbol() + " "  + transaction.amount + " " + preferences.getCurrencyCode());

        if (transaction.type.equals("Credit")){
            TextView lblType = view.findViewById(R.id.lblType);
            lblType.setText("Deposit Amount");

        } else {

            TextView lblType = view.findViewById(R.id.lblType);
            lblType.setText("Withdraw Amount");
        }


        TextView lblTranDate = view.findViewById(R.id.lbl_transaction_date);
        lblTranDate.setText(transaction.date);

        TextView lblTranCashier = view.findViewById(R.id.lbl_transaction_createdBy);
        lblTranCashier.setText(transaction.createdByName);
        if(transaction.delete){
            view.findViewById(R.id.ctr_deleted_by).setVisibility(View.VISIBLE);
            TextView deletedBy = view.findViewById(R.id.lbl_transaction_deletedBy);
            deletedBy.setText(transaction.deletedByName);
        }

        TextView lblTranBalance = view.findViewById(R.id.lbl_transaction_time_balance);
        lblTranBalance.setText(preferences.getCurrencySymbol() + " " + transaction.balance);
        // The balance text is always set, but its container is made visible only for a balance
        // above zero.
        if (transaction.balance > 0){

            view.findViewById(R.id.balance_ctr).setVisibility(View.VISIBLE);

        }

        // Stops at the first account whose id equals the transaction's; with no match, the bank
        // name label keeps its layout text. Each account's bankAccountId must be non-null.
        for (Iterator it = bankAccounts.iterator(); it.hasNext(); ) {

            BankAccountModel item = (BankAccountModel)it.next();

            if(item.bankAccountId.equals(transaction.bankAccountId)){

                TextView bankName = view.findViewById(R.id.lbl_bank_name);
                bankName.setText(item.bankName);
                break;
            }

        }



        // The empty handler is enough, because an AlertDialog button closes the dialog after its
        // click.
        alertBuilder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        Dialog dialog = alertBuilder.create();
        // A tap outside does not close it, so OK or the back key is the way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();




    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull BankTransactionViewHolder holder, final int position) {
        bindTransaction(holder, position);
    }

    public class BankTransactionViewHolder extends RecyclerView.ViewHolder{
        public TextView date;
        public TextView amount;
        public TextView bankName;
        public TextView type;
        SwipeRevealLayout swipeLayout;
        public TextView deleteButton;
        /**
         * The layout's original delete text, captured once so that a recycled row which showed
         * "Deleted" can be restored.
         */
        CharSequence deleteLabel;
        public LinearLayout container;
        public View itemView;

        public BankTransactionViewHolder(View view) {
            super(view);

            date = view.findViewById(R.id.lbl_date);
            amount = view.findViewById(R.id.lbl_amount);
            bankName = view.findViewById(R.id.lbl_bank_name);
            type = view.findViewById(R.id.lbl_type);
            swipeLayout = view.findViewById(R.id.swipeLayout);
            deleteButton = view.findViewById(R.id.textViewDelete);
            deleteLabel = deleteButton.getText();
            container = view.findViewById(R.id.container);
            itemView = view;
        }
    }

    /**
     * Receives a transaction the user confirmed for deletion.
     */
    public interface TransactionListener {

        void onTransactionSelected(BankTransaction transaction);
    }
}
