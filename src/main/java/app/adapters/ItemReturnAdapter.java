/*
 * Lists ItemReturn records with description, formatted date and amount, and deletes one through
 * the server when its delete button is tapped. reportType picks the endpoint at tap time: "Sales"
 * uses SalesApi.deleteReturnedItem, and any other value uses
 * PurchaseApi.deleteItemReturnToSupplier. The shared dialog is shown before the request and
 * dismissed on every outcome. Only a success forwards the server response to the ResultCallback,
 * which is left to refresh the list. Records already marked deleted show a disabled, dimmed
 * "Deleted" button.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.PurchaseApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SalesApi;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.ItemReturn;

import java.util.ArrayList;
import java.util.List;

public class ItemReturnAdapter extends RecyclerView.Adapter<ItemReturnAdapter.ItemReturnViewHolder> {

    Context context;
    List items = new ArrayList();
    String tag = "OrderAdapter";
    ResultCallback listener;
    AppPreferences preferences;
    /**
     * Public and read on every delete tap, so changing it after construction switches the endpoint
     * for later taps; it must not be null.
     */
    public String reportType;
    /**
     * Progress dialog shared by every row's delete request.
     */
    Dialog dialog;

    public ItemReturnAdapter(Context context,String reportType, List items, Dialog dialog, ResultCallback listener){
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.dialog = dialog;
        this.reportType = reportType;
        preferences = new AppPreferences(context);
    }

    public void bindItemReturn(ItemReturnViewHolder holder, final int position){

        ItemReturn item = (ItemReturn)this.items.get(position);

        // Both branches reset enabled state, text and alpha on the button and the content, because
        // a recycled holder would otherwise keep a deleted row's dimmed look; deleteText restores
        // the layout's own label.
        if(item.deleted){
            holder.contentLayout.setAlpha(0.3f);
            holder.deleteButton.setEnabled(false);
            holder.deleteButton.setText("Deleted");
            holder.deleteButton.setAlpha(0.3f);
        } else {
            holder.deleteButton.setEnabled(true);
            holder.deleteButton.setText(holder.deleteText);
            holder.deleteButton.setAlpha(1f);
            holder.contentLayout.setAlpha(1f);
        }


        holder.name.setText(item.description);
        holder.date.setText(Global.formatDateTime(item.date, true));
        // The amount is Global.formatNumber output, then a space, then the currency code rather
        // than the symbol.
        holder.amount.setText(Global.formatNumber(item.amount) + " " + preferences.getCurrencyCode());

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                    // No confirmation comes before the request; the tap itself starts it.
                    dialog.show();

                    if(reportType.equals("Sales")){

                        new SalesApi(context).deleteReturnedItem(item.id, new ResponseCallback() {
                            @Override
                            public void onError(String message) {
                                // Failures only close the dialog: no message is shown and the
                                // listener is not called, so the list stays as it was.
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(Object response) {
                                dialog.dismiss();
                                // The dialog is dismissed before the callback, and the response
                                // object is passed on unchanged.
                                listener.onResult(response);
                            }

                            @Override
                            public void onErrorBody(String message) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Purchase returns to suppliers take this path for every reportType other
                        // than "Sales"; the callbacks mirror the sales branch.
                        new PurchaseApi(context,null).deleteItemReturnToSupplier(item.id, new ResponseCallback() {
                            @Override
                            public void onError(String message) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(Object response) {
                                dialog.dismiss();
                                listener.onResult(response);
                            }

                            @Override
                            public void onErrorBody(String message) {
                                dialog.dismiss();
                            }
                        });

                    }



            }
        });

    }

    @NonNull
    @Override
    public ItemReturnViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_return, parent, false);
        return new ItemReturnViewHolder(view);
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
    public void onBindViewHolder(@NonNull ItemReturnViewHolder holder, final int position) {
        bindItemReturn(holder, position);
    }

    public class ItemReturnViewHolder extends RecyclerView.ViewHolder{
        public TextView name;
        public TextView date;
        public TextView amount;
        SwipeRevealLayout swipeLayout;
        public TextView deleteButton;
        /**
         * The layout's original delete text, saved so that a recycled row can be restored after
         * showing "Deleted".
         */
        CharSequence deleteText;
        public View itemView;
        LinearLayout contentLayout;


        public ItemReturnViewHolder(View itemView) {
            super(itemView);


            name = (TextView) itemView.findViewById(R.id.lbl_item_name);
            date = (TextView) itemView.findViewById(R.id.lbl_date);
            amount = (TextView) itemView.findViewById(R.id.lbl_cash_receive_amount);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            deleteButton = itemView.findViewById(R.id.textViewDelete);
            deleteText = deleteButton.getText();
            this.itemView = itemView;
            // Dimmed together with the button for deleted records.
            contentLayout = itemView.findViewById(R.id.lnr);


        }


    }
}
