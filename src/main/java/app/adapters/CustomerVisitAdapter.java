/*
 * Lists customer visits, showing each visit's customer name and display text in a
 * row_customervisit layout. bind fills the row and sets a tap handler that opens
 * CustomerProfileActivity for that customer. The rows come straight from the caller's list, whose
 * elements must be CustomerVisitModel.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.models.viewmodels.CustomerVisitModel;

import java.util.ArrayList;
import java.util.List;

public class CustomerVisitAdapter extends RecyclerView.Adapter<CustomerVisitAdapter.CustomerVisitViewHolder> {

    /**
     * Looks up the row's labels once so recycled rows can be refilled directly.
     */
    public class CustomerVisitViewHolder extends RecyclerView.ViewHolder {
        public TextView customerName;
        public TextView lastVisit;
        public TextView salesType;
        public View rowView;

        public CustomerVisitViewHolder(View rowView) {
            super(rowView);
            lastVisit = rowView.findViewById(R.id.lbl_lastVisit);
            customerName =  rowView.findViewById(R.id.lbl_customer_name);
            salesType = rowView.findViewById(R.id.lbl_sales_type);
            this.rowView = rowView;
        }
    }
    Context context;
    List items = new ArrayList();
    AppPreferences prefs;
    String tag= "OrderAdapter";


    public CustomerVisitAdapter(Context con, List data) {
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
        // Defers to the base adapter, which returns RecyclerView.NO_ID, so rows have no stable
        // ids.
        return super.getItemId(position);
    }

    @Override
    public CustomerVisitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.row_customervisit, parent, false);
        return new CustomerVisitViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(CustomerVisitViewHolder holder, int position) {
        bind(holder, position);
    }

    // Involves populating data into the item through holder
    public void bind(final CustomerVisitViewHolder holder, final int position) {
        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        // Kept final so the tap handler below opens the profile for this row's visit even after
        // the holder is reused.
        final CustomerVisitModel visit = (CustomerVisitModel) items.get(position);
        holder.customerName.setText(visit.name);
        holder.lastVisit.setText(visit.displayText);
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No database lookup happens here: type, id and name go straight from the visit
                // model, with no contact or identifier extras.
                Intent i = new Intent(context, CustomerProfileActivity.class);
                i.putExtra("type", "customer");
                i.putExtra("id", visit.id);
                i.putExtra("customerName", visit.name);
                context.startActivity(i);
            }
        });
    }


}
