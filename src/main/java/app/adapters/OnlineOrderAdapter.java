/*
 * Lists orders from OnlineOrderModel items. Each row shows the subtotal with the currency symbol,
 * an icon for online versus offline, a status label with a coloured strip, and a customer or table
 * label. A row tap routes by state. Confirmed orders open SalesDetailsActivity with just the order
 * id. Other orders open OfflineOrderDetailsActivity or CustomerOrderActivity, depending on
 * orderType, and also carry the whole model as Gson JSON under obj. bind resets alpha and the
 * status icon on each call, so recycled rows don't keep an earlier order's look.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.onlineorder.CustomerOrderActivity;
import com.telmelix.nexchar.app.activities.onlineorder.offline.updateorder.OfflineOrderDetailsActivity;
import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderModel;
import app.support.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class OnlineOrderAdapter extends RecyclerView.Adapter<OnlineOrderAdapter.OnlineOrderViewHolder> {
    Context context;
     /**
      * Raw list; elements must be OnlineOrderModel, because bind casts them.
      */
     List items = new ArrayList<>();
    AppPreferences prefs;
    String tag = "OrderAdapter";

    public OnlineOrderAdapter( Context context,  List items) {
        this.context = context;
        this.items = items;
        prefs = new AppPreferences(context);
    }

    @Override
    public OnlineOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_online_order, parent, false);
        return new OnlineOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OnlineOrderViewHolder holder, int position) {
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

    public void bind( OnlineOrderViewHolder holder, int position) {
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

        OnlineOrderModel orderModel = (OnlineOrderModel) items.get(position);
        // The subtotal is shown, prefixed by the currency symbol and a space.
        holder.totalView.setText(prefs.getCurrencySymbol()+" " + Global.formatNumber(orderModel.subTotal));


        // orderType must be non-null. Any value other than exactly Online, including Offline, gets
        // the offline icon.
        if(orderModel.orderType.equals("Online")){
            holder.orderTypeIcon.setImageIcon(Icon.createWithResource(context, R.drawable.public_20px));
        } else {
            holder.orderTypeIcon.setImageIcon(Icon.createWithResource(context, R.drawable.public_off_20px));
        }
        holder.statusView.setText(orderModel.status);
        // Cleared first because only the Confirm branch sets an icon; otherwise a recycled row
        // could keep a check from an earlier confirmed order.
        holder.statusIcon.setImageDrawable(null);
        // Reset to fully opaque because only the Deleted/Cancel branch dims the row.
        holder.containerLayout.setAlpha(1f);

        // status must be non-null; the comparisons are exact and case-sensitive.
        if (orderModel.status.equals("Confirm")) {
            holder.colorLayout.setBackgroundColor(Color.parseColor("#04B88F"));
            holder.statusIcon.setImageIcon(Icon.createWithResource(context, R.drawable.check));
            // For confirmed orders, a present delivery status replaces the status text set above.
            if(orderModel.deliveryStatus != null)
                holder.statusView.setText(orderModel.deliveryStatus);

        } else if (orderModel.status.equals("Deleted") || orderModel.status.equals("Cancel")) {
            holder.colorLayout.setBackgroundColor(Color.parseColor("#ff0000"));
            // Deleted and cancelled rows are dimmed to 40% opacity.
            holder.containerLayout.setAlpha(0.4f);

        } else if (orderModel.status.equals("Pending")) {
            // Pending and every unrecognised status get the same strip colour.
            holder.colorLayout.setBackgroundColor(Color.parseColor("#b8af04"));
        } else {
            holder.colorLayout.setBackgroundColor(Color.parseColor("#b8af04"));
        }

        // A null name, or one that is only whitespace, falls back to Anonymous.
        if (orderModel.customerName == null || orderModel.customerName.trim().isEmpty()) {
            holder.customerNameView.setText("Anonymous");

        } else {
            holder.customerNameView.setText(orderModel.customerName);

        }

       // This check runs after the name is set, so for an offline order with a non-blank table
       // number the table label replaces the customer name.
       if (orderModel.orderType.equals("Offline")&& !StringHelper.isNullOrBlank(orderModel.tableNumber)){
            holder.customerNameView.setText("Table : " + orderModel.tableNumber);
        }


        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = null;
                // Status is checked first, so a confirmed order goes to sales details whatever its
                // orderType.
                if (orderModel.status.equals("Confirm")) {
                    intent = new Intent(context, SalesDetailsActivity.class);
                    intent.putExtra("salesId", orderModel.orderId);
                } else {
                    if (orderModel.orderType.equals("Offline")) {
                         intent = new Intent(context, OfflineOrderDetailsActivity.class);
                        intent.putExtra("salesId", orderModel.orderId);
                        // The whole model travels as JSON under obj, alongside the id under
                        // salesId.
                        intent.putExtra("obj", new Gson().toJson(orderModel));

                    } else {
                         intent = new Intent(context, CustomerOrderActivity.class);
                        intent.putExtra("salesId", orderModel.orderId);
                        intent.putExtra("obj", new Gson().toJson(orderModel));

                    }

                }
                // intent is non-null here because every branch assigns it.
                context.startActivity(intent);

            }
        });


    }


    /**
     * Caches the row's child views once per inflated row; rowView is the whole row and takes the
     * click.
     */
    public class OnlineOrderViewHolder extends RecyclerView.ViewHolder {
        ImageView statusIcon;
        ImageView orderTypeIcon;
        public TextView totalView;
        public TextView customerNameView;
        public TextView statusView;
        public LinearLayout colorLayout;
        public LinearLayout containerLayout;
        public View rowView;

        public OnlineOrderViewHolder( View itemView) {
            super(itemView);
            statusIcon = itemView.findViewById(R.id.status_icon);
            orderTypeIcon = itemView.findViewById(R.id.image_order_type);
            totalView = itemView.findViewById(R.id.lbl_sales_total);
            customerNameView = itemView.findViewById(R.id.lbl_customer_name);
            statusView = itemView.findViewById(R.id.lbl_status);
            colorLayout = itemView.findViewById(R.id.layout_color);
            containerLayout = itemView.findViewById(R.id.container);
            rowView = itemView;
        }

    }
}
