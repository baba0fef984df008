package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.InventoryHistory;

import java.util.List;

/**
 * An item's stock changes: the kind of change, the quantity (before → after, in the item's
 * unit), its description, and who made it and when. Every item must be an InventoryHistory.
 */
public class InventoryHistoryAdapter extends RecyclerView.Adapter<InventoryHistoryAdapter.HistoryViewHolder> {
    private final List items;
    private final String unit;

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView quantity;
        final TextView description;
        final TextView by;

        HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.lbl_history_type);
            quantity = itemView.findViewById(R.id.lbl_history_quantity);
            description = itemView.findViewById(R.id.lbl_history_description);
            by = itemView.findViewById(R.id.lbl_history_by);
        }
    }

    public InventoryHistoryAdapter(Context context, List items, String unit) {
        this.items = items;
        this.unit = TextUtils.isEmpty(unit) ? "" : " " + unit;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_inventory_history, parent, false);
        return new HistoryViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        InventoryHistory history = (InventoryHistory) items.get(position);
        holder.type.setText(history.type);
        holder.quantity.setText(Utility.trimDecimalV2(history.quantity) + unit + "  ("
                + Utility.trimDecimalV2(history.beforeQuantity) + " → " + Utility.trimDecimalV2(history.afterQuantity) + unit + ")");
        holder.description.setText(history.description);
        holder.description.setVisibility(TextUtils.isEmpty(history.description) ? View.GONE : View.VISIBLE);
        String by = TextUtils.isEmpty(history.modifiedByName) ? "" : history.modifiedByName + ", ";
        holder.by.setText(by + (history.relativeTime == null ? "" : history.relativeTime));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
