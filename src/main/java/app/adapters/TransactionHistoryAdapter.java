/*
 * Lists money transactions with the reason, customer name and amount prefixed by the currency
 * symbol. bind colours the amount by transaction type: black for "Credit" and red for every other
 * type. The rows come from the caller's list, whose elements must be TransactionHistoryViewModel.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.TransactionHistoryViewModel;

import java.util.ArrayList;
import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> {

    /**
     * Holds the row's three labels and its container layout.
     */
    public class TransactionViewHolder extends RecyclerView.ViewHolder {
        public TextView reason;
        public TextView customerName;
        public TextView amount;
        public LinearLayout container;
        public View rowView;

        public TransactionViewHolder(View rowView) {
            super(rowView);
            reason =  rowView.findViewById(R.id.lbl_transaction_for_wt);
            customerName = rowView.findViewById(R.id.lbl_customer_name_wt);
            amount =  rowView.findViewById(R.id.lbl_amount_wt);
            container = rowView.findViewById(R.id.container);
            this.rowView = rowView;
        }
    }
    Context context;
    List items = new ArrayList();
    AppPreferences prefs;
    String tag= "OrderAdapter";


    public TransactionHistoryAdapter(Context con, List data) {
        context = con;
        // Same reference as the caller's list, not a copy.
        items = data;
        prefs = new AppPreferences(con);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.row_transaction_history, parent, false);
        return new TransactionViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        bind(holder, position);
    }

    // Involves populating data into the item through holder
    public void bind(final TransactionViewHolder holder, final int position) {

        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        final TransactionHistoryViewModel model = (TransactionHistoryViewModel) items.get(position);
        // Example: an amount of 250 shows as the currency symbol, a space, then
        // Global.formatNumber's text for 250.
        holder.amount.setText(prefs.getCurrencySymbol() + " " + Global.formatNumber(model.amount));
        // The match is exact and case-sensitive, so "credit" falls to the red branch; type must
        // not be null because equals is called on it.
        if(model.type.equals("Credit")){
            // Both branches set a colour because a recycled row keeps whatever colour it showed
            // last.
            holder.amount.setTextColor(Color.BLACK);
        }else{
            holder.amount.setTextColor(Color.RED);
        }
        holder.reason.setText(model.reason);
        holder.customerName.setText(model.customerName);
    }


}
