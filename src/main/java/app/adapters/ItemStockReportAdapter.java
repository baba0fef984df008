/*
 * Read-only list of ItemStockModel rows showing each item's name and its stock with unit, colored
 * red when the model flags low stock.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.ItemStockModel;

import java.util.ArrayList;
import java.util.List;

public class ItemStockReportAdapter extends RecyclerView.Adapter<ItemStockReportAdapter.ItemStockViewHolder> {

    Context context;
    /**
     * Replaced by the caller's list in the constructor; each element must be an ItemStockModel.
     */
    List items = new ArrayList();
    String tag = "OrderAdapter";
    AppPreferences preferences;

    public ItemStockReportAdapter(Context context, List items){
        this.context = context;
        this.items = items;
        preferences = new AppPreferences(context);
    }

    public void bindStockItem(ItemStockViewHolder holder, final int position){

        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        ItemStockModel item = (ItemStockModel)items.get(position);

        holder.name.setText(item.itemName);
        // The stock text is Global.formatNumber output, then a space, then the unit string as
        // stored.
        String stock = Global.formatNumber(item.stock) + " " + item.unit;
        holder.stock.setText(stock);
        // The color is set in both cases, so a recycled holder that showed a low-stock row does
        // not stay red.
        holder.stock.setTextColor(item.lowStock ? Color.RED : Color.BLACK);


    }

    @NonNull
    @Override
    public ItemStockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stock_report, parent, false);
        return new ItemStockViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The base adapter returns RecyclerView.NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemStockViewHolder holder, final int position) {
        // Binding is delegated to bindStockItem, which can also be called directly with a holder
        // and a position.
        bindStockItem(holder, position);
    }

    /**
     * Caches the two labels of row_stock_report: stock is looked up by lbl_lastVisit and name by
     * lbl_customer_name.
     */
    public class ItemStockViewHolder extends RecyclerView.ViewHolder{

        public TextView stock;
        public TextView name;
        public View itemView;

        public ItemStockViewHolder(View itemView) {
            super(itemView);

            stock = (TextView) itemView.findViewById(R.id.lbl_lastVisit);
            name = (TextView) itemView.findViewById(R.id.lbl_customer_name);
            this.itemView = itemView;
        }

    }
}
