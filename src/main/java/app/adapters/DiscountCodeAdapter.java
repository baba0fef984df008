/*
 * Shows available discount codes, each with its title and code. Every row offers two actions: the
 * apply button hands that Discount to the ResultCallback passed to the constructor, and tapping
 * the details area opens a DiscountDetailsDialog for it. The list is shown in the caller's order
 * with no filtering.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.viewmodels.discountcode.Discount;

import java.util.ArrayList;
import java.util.List;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.popups.DiscountDetailsDialog;

public class DiscountCodeAdapter extends RecyclerView.Adapter<DiscountCodeAdapter.DiscountViewHolder> {

    /**
     * Holds the row's labels, the apply button and the tappable details area.
     */
    public class DiscountViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView discountCode;
        Button applyButton;
        LinearLayout detailsLayout;
        public View rowView;

        public DiscountViewHolder(View rowView) {
            super(rowView);
            title =  rowView.findViewById(R.id.lbl_discount_title);
            discountCode =  rowView.findViewById(R.id.lbl_discount_code);
            applyButton = rowView.findViewById(R.id.btn_code);
            detailsLayout = rowView.findViewById(R.id.discount_code_details);
            this.rowView = rowView;
        }
    }
    Context context;
    List items = new ArrayList();
    AppPreferences prefs;
    /**
     * Receives the Discount chosen with the apply button; onResult is called on it directly, so it
     * must not be null.
     */
    ResultCallback listener;
    String tag= "DiscountCodeAdapter";


    public DiscountCodeAdapter(Context con, List data, ResultCallback resultCallback) {
        context = con;
        items = data;
        listener = resultCallback;
        prefs = new AppPreferences(con);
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
    public DiscountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.row_discount, parent, false);
        return new DiscountViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(DiscountViewHolder holder, int position) {
        bind(holder, position);
    }

    // Involves populating data into the item through holder
    public void bind(final DiscountViewHolder holder, final int position) {
        // Kept final so both click handlers below act on this row's discount even after the holder
        // is recycled.
        final Discount discount = (Discount) items.get(position);
        holder.title.setText(discount.title);
        holder.discountCode.setText(discount.discountCode);

        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // The adapter takes no further action; applying the code is up to whoever
                 // supplied the callback.
                 listener.onResult(discount);
            }
        });

        holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // A new dialog is built on each tap, anchored at the whole row, so repeated
                    // taps each open their own popup.
                    DiscountDetailsDialog popup = new DiscountDetailsDialog(context);
                    popup.showDiscountDetails(holder.rowView, discount);
            }
        });
    }


}
