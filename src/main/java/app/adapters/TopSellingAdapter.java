/*
 * Shows top-selling products with name, quantity with its unit, and total in currency. The unit
 * comes from the Item table through ItemDao, and each Item found is kept in a map for the life of
 * the adapter so later binds of the same product skip the database. A null list becomes an empty
 * one, so the item count is zero rather than failing.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.TopSellingProductModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.customer.ItemDao;

public class TopSellingAdapter extends RecyclerView.Adapter<TopSellingAdapter.TopSellingViewHolder> {
    private final List items;
    private final Context context;
    private final AppPreferences prefs;
    /**
     * Keyed by itemId; only found items are stored, so an id with no Item is looked up again every
     * time its row binds. It is never cleared, so unit changes made while the adapter lives are
     * not seen.
     */
    private final Map itemCache = new HashMap<>();

    public static class TopSellingViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView quantity;
        TextView total;

        public TopSellingViewHolder(@NonNull View itemView) {
            super(itemView);
            // Ids from a cash-receive layout are reused: the date label holds the product name,
            // the "by" label the quantity and the amount label the total.
            productName = itemView.findViewById(R.id.lbl_cash_receive_date);
            quantity = itemView.findViewById(R.id.lbl_cash_receive_by);
            total = itemView.findViewById(R.id.lbl_cash_receive_amount);
        }
    }

    public TopSellingAdapter(Context con, List data) {
        context = con;
        // Substituting an empty list keeps getItemCount and bind working when no data is given.
        items = data == null ? new ArrayList<>() : data;
        prefs = new AppPreferences(con);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        TopSellingProductModel row = (TopSellingProductModel) items.get(position);
        // Rows for the same itemId get the same id; since it comes from hashCode, two different
        // itemIds can also share one.
        return row.itemId.hashCode();
    }

    @NonNull
    @Override
    public TopSellingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_average_sales, parent, false);
        return new TopSellingViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull TopSellingViewHolder holder, int position) {
        bind(holder, position);
    }

    public void bind(TopSellingViewHolder holder, int position) {
        TopSellingProductModel row = (TopSellingProductModel) items.get(position);

        // The cache is checked first; the DAO is queried only on a miss.
        Item item = (Item) itemCache.get(row.itemId);
        if( item == null){
            item = new ItemDao(context).getItemById(row.itemId);
            if( item != null){
                itemCache.put(row.itemId, item);
            }
        }
        // Example: totalQuantity 3 with no Item found, or an Item whose unit is empty, shows "3
        // Ps".
        String unit = item != null && !TextUtils.isEmpty(item.unit) ? item.unit : "Ps";

        holder.productName.setText(row.itemName);
        holder.quantity.setText(row.totalQuantity + " " + unit);
        holder.total.setText(prefs.getCurrencySymbol() + " " + Global.formatNumber(row.total));
    }
}
