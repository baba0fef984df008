/*
 * Shows manual order lines in a RecyclerView with name, quantity, prices and line total, and lists
 * any add-on components beneath each line. The plus and minus buttons change
 * ManualOrderItem.quantity in place and report the item to the ResultCallback; the adapter does
 * not redraw the row itself. Tapping a row opens a menu that hands remove, edit and add-on
 * requests to an OfflineOrderActions listener. Items live in the list passed to the constructor,
 * so the adapter and its owner change the same objects.
 */
package app.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import listeners.OfflineOrderActions;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import com.telmelix.nexchar.models.viewmodels.ManualOrderItem;

import java.util.ArrayList;
import java.util.List;

public class OfflineOrderAdapter extends RecyclerView.Adapter {

    /**
     * Raw list of ManualOrderItem objects, cast row by row during binding.
     */
    List items;
    Context context;
    String logTag = "CustomerAdapter";
    ResultCallback changeListener;
    private AppPreferences prefs;
    /**
     * Receives the delete, edit and add-on requests from the row menu; for these actions the
     * adapter never edits items itself.
     */
    OfflineOrderActions actionListener;


    public OfflineOrderAdapter(Context context, List items, ResultCallback changeListener, OfflineOrderActions actionListener) {
        this.context = context;
        this.items = items;
        this.prefs = new AppPreferences(context);
        this.changeListener = changeListener;
        this.actionListener = actionListener;
    }


    /**
     * Caches the row_offline_order views once per holder for reuse across binds.
     */
    public class OfflineOrderViewHolder extends RecyclerView.ViewHolder {

        public TextView nameLabel;
        public TextView quantityLabel;
        public TextView totalLabel;
        public TextView finalPriceLabel;
        public TextView oldPriceLabel;
        public LinearLayout rootLayout;
        public LinearLayout componentContainer;
        public TextView totalTextLabel;
        public LinearLayout componentDetails;

        public ImageView addQuantityButton;
        public ImageView removeQuantityButton;

        public View rowView;

        public OfflineOrderViewHolder(View view) {
            super(view);
            rootLayout = (LinearLayout) view.findViewById(R.id.root);
            nameLabel = (TextView) view.findViewById(R.id.item_name_offline_order);
            quantityLabel = (TextView) view.findViewById(R.id.quantity_label_offline_order);
            totalLabel = (TextView) view.findViewById(R.id.total_label_offline_order);
            finalPriceLabel = (TextView) view.findViewById(R.id.lbl_offline_order_final_price);
            oldPriceLabel = (TextView) view.findViewById(R.id.lbl_old_price_offline_order);
            componentContainer = (LinearLayout) view.findViewById(R.id.itemText);
            totalTextLabel = (TextView) view.findViewById(R.id.total_text);
            componentDetails = (LinearLayout) view.findViewById(R.id.component_details);

            addQuantityButton = (ImageView) view.findViewById(R.id.add_qnt_offline_order);
            removeQuantityButton = (ImageView) view.findViewById(R.id.remove_qnt_offline_order);

            rowView = view;
        }
    }


    /**
     * Binds one ManualOrderItem: first the labels, then the listeners, then the rebuilt component
     * list, and last the line's final price including its components.
     */
    public void bindOfflineOrder( OfflineOrderViewHolder holder, int position) {
        final ManualOrderItem manualOrderItem = (ManualOrderItem) this.items.get(position);


        holder.nameLabel.setText(manualOrderItem.name);
        holder.quantityLabel.setText(manualOrderItem.getDisplayQuantity());
        holder.totalLabel.setText(prefs.getCurrencySymbol() + " " + manualOrderItem.getTotalString());

        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // Unit and final price are each rounded to two decimals with the currency symbol after
        // them, while the line total above puts the symbol first.
        String oldText = Utility.roundTo2Decimals(manualOrderItem.unitPrice) + " " + prefs.getCurrencySymbol();
        String strThree = Utility.roundTo2Decimals(manualOrderItem.finalPrice) + " " + prefs.getCurrencySymbol();

        holder.oldPriceLabel.setTextColor(this.context.getResources().getColor(R.color.red));
        // The struck-through old price is always prepared, and only its visibility below depends
        // on a discount. The flag 33 is the value of Spannable.SPAN_EXCLUSIVE_EXCLUSIVE.
        holder.oldPriceLabel.setText(oldText, TextView.BufferType.SPANNABLE);
        ((Spannable) holder.oldPriceLabel.getText()).setSpan(
                strikethroughSpan,
                0,
                oldText.length(),
                33);
        holder.finalPriceLabel.setText(strThree);

        // Exact double equality decides: unitPrice 10.0 with finalPrice 10.0 hides the old price,
        // and any difference shows it.
        if (manualOrderItem.unitPrice == manualOrderItem.finalPrice) {
            holder.oldPriceLabel.setVisibility(View.GONE);
        } else {
            holder.oldPriceLabel.setVisibility(View.VISIBLE);
        }

        holder.addQuantityButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity label is not touched here; it changes only when the row is bound
                // again.
                manualOrderItem.quantity += 1;
                changeListener.onResult(manualOrderItem);
            }
        });

        holder.removeQuantityButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                manualOrderItem.quantity -= 1;


                // Floors the quantity at zero: 0 becomes -1 and is reset to 0, so a zero-quantity
                // line stays in the list instead of being deleted.
                if (manualOrderItem.quantity < 0) {
                    manualOrderItem.quantity = 0;
                }
                changeListener.onResult(manualOrderItem);
            }
        });

        holder.rootLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Menu order matters. Index 0 deletes by manualOrderItem.id, 1 edits the whole
                // item, and 2 adds a component using both the line id and the product itemId.
                List<String> choiceList = new ArrayList<>();
                choiceList.add("Remove item from cart");
                choiceList.add("Update quantity");
                choiceList.add("Add add-on");

                AlertDialog alertDialog;

                //Create sequence of items
                final CharSequence[] _options = choiceList.toArray(new CharSequence[choiceList.size()]);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Select the action");
                builder.setItems(_options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            actionListener.onDeleteItem(manualOrderItem.id);
                        } else if (which == 1) {
                            actionListener.onEditItem(manualOrderItem);
                        } else if(which == 2) {
                            actionListener.onAddComponent(manualOrderItem.id, manualOrderItem.itemId);
                        }
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();

            }
        });

        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Recycled holders still contain the previous item's component rows, so the container is
        // emptied before new rows are added.
        holder.componentContainer.removeAllViews();

        // Each component becomes one inflated row showing its quantity, name and own total to two
        // decimals; with no components, the whole details block is hidden.
        if (manualOrderItem.component != null && manualOrderItem.component.size() != 0) {
            holder.componentDetails.setVisibility(View.VISIBLE);
            for(ManualOrderItem _item : manualOrderItem.component) {
                View view = inflater.inflate(R.layout.component_item_row, holder.componentContainer, false);
                TextView nameTextLabel = (TextView) view.findViewById( R.id.componentText );
                TextView priceLabel = (TextView) view.findViewById( R.id.componentPrice );
                // The text is the trimmed quantity, then " x ", an extra space, and the component
                // name.
                nameTextLabel.setText(Utility.trimDecimalV2(_item.quantity) + " x " + " " +  _item.name);
                priceLabel.setText(prefs.getCurrencySymbol() + " " + String.format("%.2f", _item.getTotal()));
                nameTextLabel.setTextColor(Color.BLACK);
                holder.componentContainer.addView(view);
            }
        } else {
            holder.componentDetails.setVisibility(View.GONE);
        }

        // The bottom total comes from calculateFinalPrice, a separate call from the getTotalString
        // used for totalLabel.
        holder.totalTextLabel.setText(prefs.getCurrencySymbol() + " " + Utility.trimDecimalV2(manualOrderItem.calculateFinalPrice()));
    }


    @Override
    public OfflineOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_offline_order, viewGroup, false);

        return new OfflineOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates OfflineOrderViewHolder.
        bindOfflineOrder( (OfflineOrderViewHolder)viewHolder, position );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which reports no stable id.
        return super.getItemId(position);
    }
}
