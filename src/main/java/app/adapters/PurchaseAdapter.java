/*
 * Renders purchase entities as rows and opens PurchaseInvoiceActivity on tap, passing the purchase
 * serialised with Gson. Each bind writes the item name, the formatted date, the grand total in the
 * preference currency and the quantity. A colour strip is then chosen in priority order: deleted
 * first, then positive amountDue, negative amountDue, positive qntToReceive, and otherwise a
 * default colour. Deleted rows are also faded, both on the whole row and on the container.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.style.StrikethroughSpan;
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
import com.telmelix.nexchar.app.activities.purchase.PurchaseInvoiceActivity;
import com.telmelix.nexchar.models.Entity.Purchase;
import com.telmelix.nexchar.models.Global;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseHolder> {
    Context context;
    /**
     * Untyped list: bindRow casts each element to Purchase, so another element type throws
     * ClassCastException.
     */
    List items = new ArrayList<>();
    AppPreferences preferences;
    String tag = "OrderAdapter";

    public PurchaseAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        preferences = new AppPreferences(context);
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(final PurchaseHolder holder, int position) {
        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        final Purchase purchase = (Purchase) items.get(position);

        // purchase.date must not be null, because split is called on it before anything is shown.
        String t[] = purchase.date.split("T");
        // Despite the view names, dateView gets the item name and createdByView gets the date, via
        // Global.formatDateTruncateTime.
        holder.dateView.setText( purchase.itemName);
        holder.createdByView.setText(Global.formatDateTruncateTime(purchase.date, true));
        String cur = preferences.getCurrencySymbol();
        // The total reads, for example, "$", one space, then Global.formatNumber(grandTotal), with
        // the symbol taken from preferences on each bind.
        holder.totalView.setText(cur + " " + Global.formatNumber(purchase.grandTotal));
        // Shows the quantity followed by " Qnt"; only a positive amountDue switches this text to
        // the red colour resource.
        holder.amountDueView.setText(purchase.quantity + " Qnt");
        if (purchase.amountDue > 0) {
            holder.amountDueView.setTextColor(context.getResources().getColor(R.color.red));
        }
        // A deleted purchase fades the whole row to 40% opacity.
        if (purchase.deleted) {
            holder.rowView.setAlpha(0.4f);
        }

        // Worked cases: deleted gives #ff0000 whatever the amounts are; amountDue 5 with
        // qntToReceive 2 gives #ffd800 because amountDue is tested first; amountDue 0 with
        // qntToReceive 2 gives #feefc3; both at 0 gives #04B88F.
        if (purchase.deleted) {
            holder.colorLayout.setBackgroundColor(Color.parseColor("#ff0000"));
            holder.containerLayout.setAlpha(0.4f);

        } else {
            // Resets the container to full opacity so that a holder reused after a deleted row is
            // not left faded.
            holder.containerLayout.setAlpha(1f);
            if (purchase.amountDue > 0) {
                holder.colorLayout.setBackgroundColor(Color.parseColor("#ffd800"));
            } else if (purchase.amountDue < 0) {
                holder.colorLayout.setBackgroundColor(Color.parseColor("#0442F3"));
            } else if (purchase.qntToReceive > 0) {
                holder.colorLayout.setBackgroundColor(Color.parseColor("#feefc3"));
            } else {
                holder.colorLayout.setBackgroundColor(Color.parseColor("#04B88F"));
            }
        }

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the id and the full entity as JSON go into the intent, so the invoice
                // screen receives the whole purchase as a string extra.
                Intent purchaseDetails = new Intent(context, PurchaseInvoiceActivity.class);
                purchaseDetails.putExtra("id", purchase.id);
                purchaseDetails.putExtra("json", new Gson().toJson(purchase));
                context.startActivity(purchaseDetails);
            }
        });
    }


    @Override
    public PurchaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View rowView = layoutInflater.inflate(R.layout.row_purchase, parent, false);
        return new PurchaseHolder(rowView);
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
     * Caches the text views and the two LinearLayouts (the faded container and the colour strip)
     * once per inflated row.
     */
    public class PurchaseHolder extends RecyclerView.ViewHolder {
        public TextView dateView, totalView, createdByView, amountDueView;
        public View rowView;
        public LinearLayout containerLayout, colorLayout;

        public PurchaseHolder(View rowView) {
            super(rowView);
            dateView = rowView.findViewById(R.id.lbl_purchase_date);
            totalView = rowView.findViewById(R.id.lbl_purchase_total);
            createdByView = rowView.findViewById(R.id.lbl_purchase_created_by);
            amountDueView = rowView.findViewById(R.id.lbl_purchase_amount_due);
            containerLayout = rowView.findViewById(R.id.container);
            colorLayout = rowView.findViewById(R.id.layout_color);
            this.rowView = rowView;
        }
    }
}
