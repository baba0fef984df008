/*
 * Read-only list of ItemSalesReportModel rows showing, for each item, its name, quantity sold and
 * subtotal; there are no click handlers, so rows only display data.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.ItemSalesReportModel;

import java.util.ArrayList;
import java.util.List;

public class ItemSalesReportAdapter extends RecyclerView.Adapter<ItemSalesReportAdapter.ItemSalesViewHolder> {

    Context context;
    /**
     * The constructor replaces this with the caller's list, whose elements must be
     * ItemSalesReportModel.
     */
    List items = new ArrayList();
    String tag = "OrderAdapter";
    AppPreferences preferences;
    private final com.chauthai.swipereveallayout.ViewBinderHelper viewBinderHelper = new com.chauthai.swipereveallayout.ViewBinderHelper();

    public ItemSalesReportAdapter(Context context, List items){
        this.context = context;
        this.items = items;
        preferences = new AppPreferences(context);
    }

    /**
     * The view held in date receives the item name and cashier receives the quantity, matching the
     * row_item_sales ids looked up in the holder.
     */
    public void bindSalesReport(ItemSalesViewHolder holder, final int position){

        ItemSalesReportModel item = (ItemSalesReportModel)items.get(position);
        holder.date.setText(item.itemName);
        // The quantity is followed by " unit", with no plural form for any count.
        String nm = item.quantity + " unit";
        holder.cashier.setText(nm);
        // The subtotal goes through Global.formatNumber and is prefixed with the currency symbol
        // and a space.
        String  amt = preferences.getCurrencySymbol() + " " + Global.formatNumber(item.subTotal) ;
        holder.amount.setText(amt);


    }

    @NonNull
    @Override
    public ItemSalesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_sales, parent, false);
        return new ItemSalesViewHolder(view);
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
    public void onBindViewHolder(@NonNull ItemSalesViewHolder holder, final int position) {

        bindSalesReport(holder, position);
    }

    /**
     * Holds the three labels of row_item_sales; the field names follow the layout ids rather than
     * the data bound into them.
     */
    public class ItemSalesViewHolder extends RecyclerView.ViewHolder{

        public TextView date;
        public TextView cashier;
        public TextView amount;
        public View itemView;

        public ItemSalesViewHolder(View itemView) {
            super(itemView);

            date = (TextView) itemView.findViewById(R.id.lbl_cash_receive_date);
            cashier = (TextView) itemView.findViewById(R.id.lbl_cash_receive_by);
            amount = (TextView) itemView.findViewById(R.id.lbl_cash_receive_amount);
            this.itemView = itemView;
        }

    }
}
