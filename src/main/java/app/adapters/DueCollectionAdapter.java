/*
 * Shows due-collection entries as RecyclerView rows and opens the sale behind an entry when its
 * row is tapped. onCreateViewHolder inflates row_due_collection into a DueCollectionHolder.
 * bindDueCollection then fills that holder with the customer, the date and the currency-prefixed
 * amount from the DueCollectionModel at that position. The constructor keeps the list it is given
 * and uses it directly. Every element must be a DueCollectionModel, or the cast in
 * bindDueCollection fails.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.sales.SalesDetailsActivity;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.DueCollectionModel;

import java.util.ArrayList;
import java.util.List;

public class DueCollectionAdapter extends RecyclerView.Adapter {

    List items=new ArrayList<Object>();
    Context context;
    String tag="OrderAdapter";
    AppPreferences prefs;

    public  DueCollectionAdapter(Context context,List items) {
        this.context = context;
        this.items = items;
        // AppPreferences is read on every bind for the currency symbol shown before each amount.
        prefs=new AppPreferences(context);
    }

    @Override
    public DueCollectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_due_collection,
                parent, false);
        // Return a new holder instance
        DueCollectionHolder viewHolder = new DueCollectionHolder(view);
        return viewHolder;
    }



    public class DueCollectionHolder extends RecyclerView.ViewHolder {


        public TextView amountView,customerNameView,dateView;

        public View rootView;
        public DueCollectionHolder(View view){
            super(view);

            customerNameView=view.findViewById(R.id.lbl_customer_name);
            dateView=view.findViewById(R.id.lbl_date);
            amountView=view.findViewById(R.id.lbl_amount);

            rootView=view;
        }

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
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only ever builds a DueCollectionHolder, so this cast holds for every
        // holder this adapter receives.
        DueCollectionHolder holder = (DueCollectionHolder) viewHolder;
        bindDueCollection(holder,position);
    }

    public void bindDueCollection(DueCollectionHolder holder, int position){
        final DueCollectionModel model =(DueCollectionModel) items.get(position);

        holder.customerNameView.setText(model.customerName);
        holder.dateView.setText(model.invoiceDateLocal);

        try {
            holder.amountView.setText(prefs.getCurrencySymbol() + " " + model.amount);
        } catch (Exception ex){
            holder.amountView.setText(prefs.getCurrencySymbol() + " " + Global.formatNumber(Double.parseDouble(
                    model.amount
            )));
        }




        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, SalesDetailsActivity.class);
                // The details screen receives the sale id and the nested sales object serialized
                // to JSON by Gson under the key obj, both taken from the model captured when the
                // row was bound.
                intent.putExtra("salesId", model.salesId);
                Gson gson = new Gson();
                String salesJson = gson.toJson(model.sales);
                intent.putExtra("obj", salesJson);

                context.startActivity(intent);

            }
        });



    }


}
