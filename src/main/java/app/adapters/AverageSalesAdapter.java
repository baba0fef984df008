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
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.AverageSalesDataModel;

import java.util.List;

/**
 * Rows of the average sales report: item name, average quantity sold (with the item's unit) and
 * average sales amount. Every item must be an AverageSalesDataModel.
 */
public class AverageSalesAdapter extends RecyclerView.Adapter<AverageSalesAdapter.AverageSalesViewHolder> {
    private final List items;
    private final AppPreferences prefs;

    public static class AverageSalesViewHolder extends RecyclerView.ViewHolder {
        TextView productName;
        TextView quantity;
        TextView amount;

        public AverageSalesViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout is shared with TopSellingAdapter: name, quantity, amount.
            productName = itemView.findViewById(R.id.lbl_cash_receive_date);
            quantity = itemView.findViewById(R.id.lbl_cash_receive_by);
            amount = itemView.findViewById(R.id.lbl_cash_receive_amount);
        }
    }

    public AverageSalesAdapter(Context context, List items) {
        this.items = items;
        this.prefs = new AppPreferences(context);
    }

    @NonNull
    @Override
    public AverageSalesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_average_sales, parent, false);
        return new AverageSalesViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull AverageSalesViewHolder holder, int position) {
        AverageSalesDataModel row = (AverageSalesDataModel) items.get(position);
        String unit = TextUtils.isEmpty(row.unit) ? "" : " " + row.unit;
        holder.productName.setText(row.itemName);
        holder.quantity.setText(Utility.trimDecimalV2(row.averageQuantitySale) + unit);
        holder.amount.setText(prefs.getCurrencySymbol() + " " + Global.formatNumber(row.averageAmountSale));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
