/*
 * Lists Sales records in a RecyclerView, one row per sale. Each row shows the grand total prefixed
 * by the currency symbol, the customer name, the sale type and a colour bar for the sale's state.
 * onBindViewHolder passes each row to bindRow, which fills it from the list and the preferences.
 * bindRow also sets a click that opens SalesDetailsActivity with the sale serialised to JSON
 * through Gson.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.Global;

import java.util.ArrayList;
import java.util.List;

public class SalesAdapter extends RecyclerView.Adapter {

    List<Sales> sales = new ArrayList<>();
    Context context;
    AppPreferences preferences;

    public class SalesViewHolder extends RecyclerView.ViewHolder {

        public TextView totalView;
        public TextView customerNameView;
        public TextView saleTypeView;
        public LinearLayout colorBar;
        public LinearLayout container;
        public View rowView;

        public SalesViewHolder(View rowView) {
            super(rowView);
            totalView = rowView.findViewById(R.id.lbl_sales_total);
            customerNameView = rowView.findViewById(R.id.lbl_customer_name);
            saleTypeView = rowView.findViewById(R.id.lbl_sales_type);
            colorBar = rowView.findViewById(R.id.layout_color);
            container = rowView.findViewById(R.id.container);

            this.rowView = rowView;
        }

    }

    public SalesAdapter(Context context, List<Sales> sales) {
        this.context = context;
        this.sales = sales;
        preferences = new AppPreferences(context);
    }

    String TAG = "OrderAdapter";

    public void bindRow(final SalesViewHolder holder, final int position) {
        //Strike Line
        final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        final Sales sale = sales.get(position);

        holder.totalView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(sale.grandTotal));
        // A null or blank customer name is shown as "Anonymous".
        holder.customerNameView.setText(sale.customerName == null || sale.customerName.trim().isEmpty() ? "Anonymous" : sale.customerName);
        // The label starts as "Walk-in" and is overwritten for the "Online" and "Order" types, and
        // an online sale with status "Pending" gets the waiting-for-confirmation text. saleType
        // and status must not be null, since equals is called on them.
        holder.saleTypeView.setText("Walk-in");
        if (sale.saleType.equals("Online")) {
            holder.saleTypeView.setText("Online");
            if (sale.status.equals("Pending")) {
                holder.saleTypeView.setText("Online (Waiting for confirmation)");
            }
        } else if (sale.saleType.equals("Order")) {
            holder.saleTypeView.setText("Order");
        }

        // Deleted sales get a fixed bar colour and a dimmed row. The other branch resets alpha to
        // 1 so a recycled, dimmed row is restored, and it picks a separate colour for a positive,
        // negative or zero amountDue.
        if (sale.status.equals("Deleted")) {
            holder.colorBar.setBackgroundColor(Color.parseColor("#ff0000"));
            holder.container.setAlpha(0.4f);
        } else {
            holder.container.setAlpha(1f);
            if (sale.amountDue > 0) {
                holder.colorBar.setBackgroundColor(Color.parseColor("#ffd800"));
            } else if (sale.amountDue < 0) {
                holder.colorBar.setBackgroundColor(Color.parseColor("#0442F3"));
            } else {
                holder.colorBar.setBackgroundColor(Color.parseColor("#04B88F"));
            }
        }

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras give the details screen the sales id, a fixed type of "online" for
                // every row, and the whole sale as JSON.
                Intent intent = new Intent(context, SalesDetailsActivity.class);
                intent.putExtra("salesId", sale.salesId);
                intent.putExtra("type", "online");
                intent.putExtra("obj", new Gson().toJson(sale));
                // context must be an Activity: after the details screen starts, context is cast to
                // Activity to set the fade transition.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
            }
        });
    }

    @Override
    public SalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_sales, parent, false);
        return (new SalesViewHolder(itemView));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((SalesViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    /**
     * Delegates to the RecyclerView default, so items carry no stable ids.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }


}
