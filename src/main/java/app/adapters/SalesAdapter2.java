/*
 * Lists sales as rows with the total, customer and invoice number, plus a coloured bar for the
 * sale's state, and opens SalesDetailsActivity on tap. bindRow reads each Sales entity from the
 * caller's list and formats the grand total with the currency symbol from preferences. It resets
 * the row's alpha on every bind because views are recycled. The click passes the whole sale
 * serialized by Gson, so the details screen receives the row's data along with its id.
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

public class SalesAdapter2 extends RecyclerView.Adapter{
    Context context;
    List items = new ArrayList();
    String tag = "OrderAdapter";
    AppPreferences prefs;

    public SalesAdapter2(Context context, List items){
        this.context = context;
        this.items = items;
        prefs = new AppPreferences(context);
    }

    public class SalesHolder extends RecyclerView.ViewHolder {
        public TextView totalText, customerNameText, salesTypeText;
        public LinearLayout colorLayout, container;
        public View rootView;

        public SalesHolder(View v) {
            super(v);
            totalText = v.findViewById(R.id.lbl_sales_total);
            customerNameText = v.findViewById(R.id.lbl_customer_name);
            salesTypeText = v.findViewById(R.id.lbl_sales_type);
            colorLayout = v.findViewById(R.id.layout_color);
            container = v.findViewById(R.id.container);
            rootView = v;
        }
    }

    public void bindRow(SalesHolder holder, final int position){
        final StrikethroughSpan luStrike = new StrikethroughSpan();
        final Sales sales = (Sales)items.get(position);
        // The currency symbol comes first here; e.g. a grandTotal of 1500 shows as the symbol, a
        // space, then the formatted number.
        holder.totalText.setText(prefs.getCurrencySymbol() + " " + Global.formatNumber(Double.valueOf(sales.grandTotal)));
        // Null, empty and whitespace-only names all fall back to "Anonymous".
        if(sales.customerName != null && !sales.customerName.trim().isEmpty()) {
            holder.customerNameText.setText(sales.customerName);
        } else {
            holder.customerNameText.setText("Anonymous");
        }
        // replaceAll treats the pattern as a regex alternation and strips every CI, CA or CD
        // anywhere in the number; e.g. "CI0042" shows as "0042".
        holder.salesTypeText.setText(sales.invoiceNumber.replaceAll("CI|CA|CD", ""));

        // Color bar: red = deleted, yellow = amount due, blue = overpaid, green = settled
        if(sales.status.equals("Deleted")){
            holder.colorLayout.setBackgroundColor(Color.parseColor("#ff0000"));
            // A deleted sale gets the red bar whatever its amountDue. The container is faded to
            // 0.4 here and reset to full opacity in the other branch, since holders are reused.
            holder.container.setAlpha(.4f);
        } else {
            holder.container.setAlpha(1f);
            // For example, amountDue 12.5 picks yellow, -3 picks blue, and exactly 0.0 picks
            // green.
            if(sales.amountDue > 0.0) {
                holder.colorLayout.setBackgroundColor(Color.parseColor("#ffd800"));
            } else if(sales.amountDue < 0.0){
                holder.colorLayout.setBackgroundColor(Color.parseColor("#0442F3"));
            } else {
                holder.colorLayout.setBackgroundColor(Color.parseColor("#04B88F"));
            }
        }


        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After starting the screen, context is cast to Activity to apply the fade
                // transition, so this adapter needs an Activity context.
                Intent intent = new Intent(context, SalesDetailsActivity.class);
                intent.putExtra("salesId", sales.salesId);
                intent.putExtra("type", "online");
                // The sale is sent as JSON under "obj", alongside salesId and type "online".
                Gson gson = new Gson();
                String jsonText = gson.toJson(sales);
                intent.putExtra("obj", jsonText);
                context.startActivity(intent);

                ((Activity) context).overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
            }
        });

    }

    @Override
    public SalesAdapter2.SalesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_sales, parent, false);
        return new SalesAdapter2.SalesHolder(v);
    }

    @Override
    public long getItemId(final int position) {
        // Keeps the default RecyclerView.NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((SalesAdapter2.SalesHolder)holder, position);
    }

}
