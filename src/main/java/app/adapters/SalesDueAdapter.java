/*
 * Shows sales as RecyclerView rows with their totals and amounts due, each row carrying a colored
 * strip that reflects status and balance, and opens SalesDetailsActivity when a row is tapped.
 * bindSale does all the per-row work. It fills the customer, total and due text and builds a type
 * label followed by the formatted creation time. It then sets the strip color and the row's
 * opacity. Every list element must be a Sales object, and saleType and status must be non-null
 * because they are compared with equals.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.Global;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SalesDueAdapter extends RecyclerView.Adapter {

    List items=new ArrayList<Object>();
    Context context;
    String tag="OrderAdapter";
    AppPreferences prefs;

    public  SalesDueAdapter(Context context,List items) {
        this.context = context;
        this.items = items;
        prefs=new AppPreferences(context);
    }

    @Override
    public SalesDueHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_due,
                parent, false);
        // Return a new holder instance
        SalesDueHolder viewHolder = new SalesDueHolder(view);
        return viewHolder;
    }



    public class SalesDueHolder extends RecyclerView.ViewHolder {


        public TextView dueView,totalView,typeView,customerNameView;
        public LinearLayout colorLayout;

        public View rootView;
        public LinearLayout containerLayout;

        public SalesDueHolder(View view){
            super(view);

            dueView=view.findViewById(R.id.lbl_sales_due);
            totalView=view.findViewById(R.id.lbl_sales_total);
            customerNameView=view.findViewById(R.id.lbl_customer_name);
            typeView=view.findViewById(R.id.lbl_sales_type);
            colorLayout=view.findViewById(R.id.layout_color);
            containerLayout=view.findViewById(R.id.container);


            rootView=view;
        }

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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SalesDueHolder holder = (SalesDueHolder) viewHolder;
        bindSale(holder,position);
    }

    public void bindSale(SalesDueHolder holder,int position){
        final Sales sale =(Sales) items.get(position);
        holder.totalView.setText(prefs.getCurrencySymbol()+" " + Global.formatNumber(sale.grandTotal));
        // A null or blank customer name shows as Anonymous, so a name made only of spaces counts
        // as missing.
        if(sale.customerName!=null && !sale.customerName.trim().isEmpty()) {
            holder.customerNameView.setText(sale.customerName);
        } else {
            holder.customerNameView.setText("Anonymous");
        }
        holder.dueView.setText(prefs.getCurrencySymbol()+" "+Global.formatNumber(sale.amountDue));
        // The label starts as Point of sale and is overwritten only for Online sales; an Online
        // sale whose status is Pending ends as Online (Waiting for confirmation).
        holder.typeView.setText("Point of sale");
        if(sale.saleType.equals("Online")){
            holder.typeView.setText("Online");
            if(sale.status.equals("Pending")){
                holder.typeView.setText("Online (Waiting for confirmation)");
            }
        }

        String dateString="-";
        try {
            // A trailing Z is swapped for +0000, but the pattern has no zone field, so
            // SimpleDateFormat stops after the seconds and reads the time in the device's default
            // zone before the result goes through Utility.addHour.
            Date salesDate=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(sale.createdOn.replaceAll("Z$", "+0000"));
            salesDate= Utility.addHour(salesDate);
            dateString = new SimpleDateFormat("dd-MM-yyyy HH:mm").format(salesDate.getTime());
        } catch (Exception ex){
            // Any failure here, including a null createdOn, leaves dateString as -, so the label
            // still ends with a date part.
            ex.getMessage();
        }
        holder.typeView.append(" - " + dateString);
        if(sale.status.equals("Deleted")){
            holder.colorLayout.setBackgroundColor(Color.parseColor("#ff0000"));
            // Deleted sales are dimmed to 0.4 opacity; the else branch restores full opacity
            // because a recycled holder may still carry the dimmed state from another sale.
            holder.containerLayout.setAlpha(0.4f);
        } else {
            holder.containerLayout.setAlpha(1f);
            // For sales that are not deleted, the strip color depends only on the sign of
            // amountDue: one color above zero, another below zero and a third at exactly zero.
            if (sale.amountDue > 0) {
                holder.colorLayout.setBackgroundColor(Color.parseColor("#ffd800"));
            } else if (sale.amountDue < 0) {
                holder.colorLayout.setBackgroundColor(Color.parseColor("#F3D604"));
            } else {
                holder.colorLayout.setBackgroundColor(Color.parseColor("#04B88F"));
            }
        }


        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, SalesDetailsActivity.class);
                intent.putExtra("salesId", sale.salesId);
                Gson gson = new Gson();
                String salesJson = gson.toJson(sale);
                intent.putExtra("obj", salesJson);

                context.startActivity(intent);

            }
        });

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false marks the long press as not handled.
                Log.w("click", "clicked");
                return false;
            }
        });


    }
}
