/*
 * Lists sales saved on the device, showing grand total, amount due, customer name and a local-time
 * date, with a colour bar chosen by the sign of the amount due. Tapping a row opens
 * SalesDetailsActivity with the sale's id, the type "offline" and the whole Sales object as JSON.
 * Delete asks for confirmation, then reloads every stored sale through SalesFileIO, drops the one
 * with the matching salesId, writes the rest back and calls the ResultCallback. The adapter's own
 * list is not changed by a delete, so the owner must reload it from that callback.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.FileIO.SalesFileIO;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class OfflineSalesAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Replaced by the list given to the constructor.
     */
    List sales = new ArrayList<Sales>();
    AppPreferences preferences;
    /**
     * Called with an empty string after each confirmed delete.
     */
    ResultCallback listener;

    String TAG = "OrderAdapter";

    public void bindSale(final OfflineSalesViewHolder holder, final int position) {
        final Sales sale = (Sales) sales.get(position);

        // Here the currency symbol comes before the formatted number, e.g. "$ 1,250".
        holder.totalView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(sale.grandTotal));

        // A null, empty or whitespace-only customer name shows "Anonymous".
        if (sale.customerName != null && !sale.customerName.trim().isEmpty()) {
            holder.customerNameView.setText(sale.customerName);
        } else {
            holder.customerNameView.setText("Anonymous");
        }
        holder.dueView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber(sale.amountDue));
        holder.dateView.setText(formatDate(sale.createdOn));


        // Resets the row to fully opaque, because holders are reused between rows.
        holder.contentView.setAlpha(1f);

        // Each case has its own colour: positive due, negative due (overpaid) and zero due.
        if (sale.amountDue>0)
        {
            holder.colorBar.setBackgroundColor(Color.parseColor("#ffd800"));
        }
        else if(sale.amountDue<0)
        {
            holder.colorBar.setBackgroundColor(Color.parseColor("#F3D604"));
        }
        else
        {
            holder.colorBar.setBackgroundColor(Color.parseColor("#04B88F"));
        }

        // The delete action is hidden when the stored permissions contain the code "RSD".
        if(preferences.getPermissions().contains("RSD")){
            holder.deleteView.setVisibility(View.GONE);
        }

        holder.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SalesDetailsActivity.class);
                intent.putExtra("salesId", sale.salesId);
                intent.putExtra("type", "offline");
                Gson gson=new Gson();

                // The whole Sales object goes along as a JSON string under "obj", next to the id
                // and type.
                intent.putExtra("obj", gson.toJson(sale));

                context.startActivity(intent);

            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new android.app.AlertDialog.Builder(context)
                        .setTitle("Delete offline sales")
                        .setMessage("Are you sure you want to delete?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Works on a fresh list read from storage, not on the adapter's
                                // list, and matches entries by salesId.
                                List<CreateSalesModel> sales = new SalesFileIO(context).getAll();
                                for (CreateSalesModel offline : sales)
                                {
                                    if (offline.salesId.equals(sale.salesId)) {
                                        // Removing inside the for-each is safe only because break
                                        // follows right away, so the iterator never advances after
                                        // the change and no ConcurrentModificationException is
                                        // thrown.
                                        sales.remove(offline);
                                        break;
                                    }
                                }
                                // Writes back the remaining sales; if no id matched, the stored
                                // list is written unchanged.
                                new SalesFileIO(context).insert(sales);
                                listener.onResult("");

                            }})
                        .setNegativeButton(android.R.string.no, null).show();


            }
        });
    }

    @Override
    public OfflineSalesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_offline_sales, parent, false);
        return new OfflineSalesViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return sales.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSale((OfflineSalesViewHolder) holder, position);
    }

    public OfflineSalesAdapter(Context context, List sales, ResultCallback listener) {
        this.context = context;
        this.sales = sales;
        preferences = new AppPreferences(context);
        this.listener=listener;
    }

    // Converts a UTC timestamp to local time; unparseable input is returned unchanged
    private String formatDate(String dateString) {
        // Reads the input as UTC in "dd-MM-yyyy HH:mm:ss" form. The output uses the device zone
        // with a 12-hour clock and AM/PM, e.g. 14:30:00 UTC becomes 04:30 PM on a device two hours
        // ahead, and the day can move across midnight.
        DateFormat inputFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        inputFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        DateFormat outputFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault());
        outputFormatter.setTimeZone(TimeZone.getDefault());
        try {
            Date date = inputFormatter.parse(dateString);
            String outputText = outputFormatter.format(date);
            return outputText;
        } catch (ParseException e) {

        }
        return dateString;
    }

    /**
     * Caches the row's text views, colour bar, content container and swipe layout; only the
     * content container and delete view get click handlers.
     */
    public class OfflineSalesViewHolder extends RecyclerView.ViewHolder {

        public TextView dueView, totalView,customerNameView,dateView,deleteView;
        public View rootView;
        public LinearLayout colorBar,contentView;
        SwipeRevealLayout swipeLayout;

        public OfflineSalesViewHolder(View itemView) {
            super(itemView);
            dueView = (TextView) itemView.findViewById(R.id.lbl_sales_due);
            totalView = (TextView) itemView.findViewById(R.id.lbl_sales_total);
            customerNameView = (TextView) itemView.findViewById(R.id.lbl_customer_name);
            dateView = (TextView) itemView.findViewById(R.id.lbl_sales_type);
            colorBar = (LinearLayout) itemView.findViewById(R.id.layout_color);

            deleteView = (TextView) itemView.findViewById(R.id.textViewDelete);
            contentView = (LinearLayout) itemView.findViewById(R.id.container);
            swipeLayout = (SwipeRevealLayout) itemView.findViewById(R.id.swipeLayout);

            rootView = itemView;
        }
    }
}
