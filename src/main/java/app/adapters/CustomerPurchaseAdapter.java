/*
 * Shows per-customer purchase totals as rows with the customer name and the total amount, prefixed
 * with the currency symbol read from AppPreferences. Rows have no click handling: the adapter only
 * maps each CustomerPurchaseData to its holder's two text views.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CustomerPurchaseData;

import java.util.ArrayList;
import java.util.List;

public class CustomerPurchaseAdapter extends RecyclerView.Adapter<CustomerPurchaseAdapter.CustomerPurchaseHolder> {
    Context context;
    /**
     * Untyped list: bindRow casts each element to CustomerPurchaseData, so any other element type
     * throws when its row is bound.
     */
    List items = new ArrayList<>();
    String tag = "OrderAdapter";

    /**
     * Read on every bind, so a currency symbol changed in preferences appears on rows bound after
     * the change.
     */
    AppPreferences preferences;
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public CustomerPurchaseAdapter(Context context, List items) {
        this.context = context;
        // Keeps the caller's list reference, so later changes show once the adapter is notified.
        this.items = items;
        preferences = new AppPreferences(context);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerPurchaseHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(final CustomerPurchaseHolder holder, int position) {

        final CustomerPurchaseData model = (CustomerPurchaseData) items.get(position);
        holder.nameView.setText(model.name);
        // totalPurchaseAmount is widened to double before formatting; with symbol "$" the text is
        // "$", one space, then whatever Global.formatNumber returns for the amount.
        holder.totalView.setText(preferences.getCurrencySymbol() + " " + Global.formatNumber((double) model.totalPurchaseAmount));

    }


    @Override
    public CustomerPurchaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View rowView = layoutInflater.inflate(R.layout.row_customer_purchase, parent, false);
        return new CustomerPurchaseHolder(rowView);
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
     * The ids carry the _prd suffix of row_customer_purchase; only the name and total views are
     * looked up.
     */
    public class CustomerPurchaseHolder extends RecyclerView.ViewHolder {
        public TextView nameView, totalView;
        public View rowView;

        public CustomerPurchaseHolder(View rowView) {
            super(rowView);
            nameView = rowView.findViewById(R.id.lbl_customer_name_prd);
            totalView = rowView.findViewById(R.id.lbl_customer_total_purchase_prd);
            this.rowView = rowView;
        }
    }
}
