package cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.ManualOrderItem;

import java.util.List;

/**
 * The lines of an offline order, read-only: name, its add-ons, quantity and the line total
 * including the add-ons. Every item must be a ManualOrderItem.
 */
public class CartItemsAdapter extends RecyclerView.Adapter<CartItemsAdapter.CartItemViewHolder> {
    private final List items;

    static class CartItemViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView components;
        final TextView quantity;
        final TextView total;

        CartItemViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.lbl_cart_item_name);
            components = itemView.findViewById(R.id.lbl_cart_item_components);
            quantity = itemView.findViewById(R.id.lbl_cart_item_quantity);
            total = itemView.findViewById(R.id.lbl_cart_item_total);
        }
    }

    public CartItemsAdapter(Context context, List items) {
        this.items = items;
    }

    @NonNull
    @Override
    public CartItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_order_cart_item, parent, false);
        return new CartItemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull CartItemViewHolder holder, int position) {
        ManualOrderItem item = (ManualOrderItem) items.get(position);
        holder.name.setText(item.name);
        StringBuilder addOns = new StringBuilder();
        for (ManualOrderItem component : item.component) {
            if (addOns.length() > 0) {
                addOns.append('\n');
            }
            addOns.append("+ ").append(component.name).append(" × ").append(component.getDisplayQuantity());
        }
        holder.components.setText(addOns);
        holder.components.setVisibility(addOns.length() == 0 ? View.GONE : View.VISIBLE);
        holder.quantity.setText(item.getDisplayQuantity() + (item.unit == null ? "" : " " + item.unit));
        holder.total.setText(Global.formatNumberWithTrim(item.calculateFinalPrice()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
