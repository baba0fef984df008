/*
 * Lists Supplier entities by company name and contact name, and forwards row taps and delete taps
 * to a SupplierListener. The adapter itself neither deletes nor navigates. It passes the bound
 * Supplier to onItemClick or onDelete, and the listener decides what follows.
 */
package app.adapters;

import android.content.Context;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.Entity.Supplier;
import listeners.SupplierListener;

import java.util.ArrayList;
import java.util.List;

public class SupplierAdapter extends RecyclerView.Adapter<SupplierAdapter.SupplierViewHolder> {
    Context context;
     List items = new ArrayList<>();
    AppPreferences prefs;
    String tag = "OrderAdapter";
     SupplierListener listener;

    /**
     * Keeps the caller's list and listener by reference.
     */
    public SupplierAdapter( Context context,  List items, SupplierListener listener) {
        this.context = context;
        this.items = items;
        prefs = new AppPreferences(context);
        this.listener = listener;
    }

    @Override
    public SupplierViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_supplier, parent, false);
        return new SupplierViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SupplierViewHolder holder, int position) {
        bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public void bind( SupplierViewHolder holder, int position) {
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // Raw list; elements must be Supplier.
        final  Supplier supplier = (Supplier) items.get(position);
        holder.companyNameView.setText(supplier.companyName);
        holder.nameView.setText(supplier.name);
        // Taps are taken on the container view and the delete view separately. Each listener
        // captures the supplier bound here and is replaced on every bind.
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(supplier);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDelete(supplier);
            }
        });

    }


    /**
     * Caches the row's views once per inflated row, including the delete view that bind wires to
     * onDelete.
     */
    public class SupplierViewHolder extends RecyclerView.ViewHolder {
        public TextView companyNameView;
        public TextView nameView;
        LinearLayout containerLayout;
        public View itemView;
        public TextView deleteView;

        public SupplierViewHolder( View itemView) {
            super(itemView);
            containerLayout = itemView.findViewById(R.id.container);
            companyNameView = itemView.findViewById(R.id.lbl_company_name);
            nameView = itemView.findViewById(R.id.lbl_supplier_name);
            deleteView = itemView.findViewById(R.id.textViewDelete);
            this.itemView = itemView;
        }

    }
}
