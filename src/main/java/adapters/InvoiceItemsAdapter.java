package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.InvoiceItem;

import java.util.List;

/**
 * The lines of an invoice: name, "quantity × unit price" (with the discount when there is one)
 * and the line total. Every item must be an InvoiceItem.
 */
public class InvoiceItemsAdapter extends RecyclerView.Adapter<InvoiceItemsAdapter.InvoiceItemViewHolder> {
    private final List items;

    static class InvoiceItemViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;
        final TextView total;

        InvoiceItemViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.lbl_invoice_item_name);
            detail = itemView.findViewById(R.id.lbl_invoice_item_detail);
            total = itemView.findViewById(R.id.lbl_invoice_item_total);
        }
    }

    public InvoiceItemsAdapter(Context context, List items) {
        this.items = items;
    }

    @NonNull
    @Override
    public InvoiceItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invoice_item, parent, false);
        return new InvoiceItemViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceItemViewHolder holder, int position) {
        InvoiceItem item = (InvoiceItem) items.get(position);
        holder.name.setText(item.name);
        String detail = Utility.trimDecimalV2(item.quantity) + " × " + Global.formatNumber(item.unitPrice);
        if (item.discount != 0) {
            detail += "  (discount " + Utility.trimDecimalV2(item.discount) + ")";
        }
        holder.detail.setText(detail);
        holder.total.setText(Global.formatNumber(item.total));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
