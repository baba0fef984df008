/*
 * Shows a list of OrderEntity products as rows with name, price, image, optional barcode and
 * discount, and routes a row tap by mode. When mode is "selectItem", a tap hands the entity
 * straight to the ResultCallback. In any other mode it opens an ItemMenuPopup whose delete action
 * calls ItemApi; on success it removes the item from the local ItemDao and signals the same
 * callback with an empty string. The shared progress dialog is shown before the request and
 * dismissed in each of the three outcomes, and one Glide request builder made in the constructor
 * serves every row image.
 */
package app.adapters;

import android.app.Dialog;
import android.content.Context;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemOptionsListener;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.customer.ItemDao;
import app.popups.ItemMenuPopup;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.ItemApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class AddItemAdapter extends RecyclerView.Adapter<AddItemAdapter.AddItemViewHolder> {

    Context context;
    /**
     * Replaced by the constructor argument, so the adapter reads the caller's list directly;
     * getItemCount and bindItem both index into it, and each element must be an OrderEntity.
     */
    List items = new ArrayList();
    String tag = "OrderAdapter";
    ResultCallback itemSelectListener;
    AppPreferences preferences;
    /**
     * Compared with "selectItem" in bindItem and on every tap, so it must not be null; any other
     * value enables the options menu.
     */
    String mode;
    RelativeLayout container;
    com.bumptech.glide.RequestBuilder imageRequest;
    Dialog progressDialog;

    public AddItemAdapter(RelativeLayout container, Context context, List items, ResultCallback itemSelectListener, String mode, Dialog progressDialog){
        this.context = context;
        this.items = items;
        this.itemSelectListener = itemSelectListener;
        this.mode = mode;
        preferences = new AppPreferences(context);
        this.container = container;
        this.progressDialog = progressDialog;

        // Built once and reused for each row: failed loads show product_default_image, the disk
        // cache keeps the transformed resource, and images are center-cropped and fade in.
        this.imageRequest = Glide.with(context)
                .asBitmap()
                .error(R.drawable.product_default_image)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.centerCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade());
    }

    /**
     * Sets every view the row owns on each call, including hiding the barcode, discount and more
     * button. RecyclerView reuses holders, so a view left visible by an earlier row would
     * otherwise carry over.
     */
    public void bindItem(AddItemViewHolder holder, final int position){

        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        OrderEntity entity = (OrderEntity)items.get(position);
        holder.name.setText(entity.itemName);

        OrderEntity item = (OrderEntity)items.get(position);

        // The price text is the output of Utility.trimDecimalV2, then a space, then the stored
        // currency symbol.
        String price = Utility.trimDecimalV2(entity.unitPrice) + " " + preferences.getCurrencySymbol();
        holder.price.setText(price);

        this.imageRequest
                .load(((OrderEntity)items.get(position)).image)
                .into(holder.image);

        if (((OrderEntity)items.get(position)).image != null  && !((OrderEntity)items.get(position)).image.isEmpty()){

            this.imageRequest
                    .load(((OrderEntity)items.get(position)).image)
                    .into(holder.image);

        }

        if (item.barcode != null && !item.barcode.isEmpty()){
            holder.barcode.setVisibility(View.VISIBLE);
            String label = "Barcode : " + entity.barcode;
            holder.barcode.setText(label);
        } else {
            holder.barcode.setVisibility(View.GONE);
        }

        // Only a strictly positive discount is shown, as the trimmed value plus " %"; zero or a
        // negative value hides the label.
        if (item.discount > 0){

            String discText = Utility.trimDecimalV2(item.discount) + " %";
            holder.discount.setText(discText);
            holder.discount.setVisibility(View.VISIBLE);
        } else {
            holder.discount.setVisibility(View.GONE);
        }

        if (mode.equals("selectItem")){
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.moreButton.setVisibility(View.VISIBLE);
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // mode is read when the tap happens, and entity is the object bound to this row at
                // bind time.
                if (mode.equals("selectItem")){
                    itemSelectListener.onResult(entity);

                } else {

                    ItemMenuPopup popup = new ItemMenuPopup(container, context, preferences, new ItemOptionsListener() {
                        @Override
                        public void onDeleteItem(String s) {

                            // Shown before the network call; onError, onSuccess and onErrorBody
                            // each dismiss it, and only the two error paths show a toast with the
                            // message.
                            progressDialog.show();
                            new ItemApi(context, new ResponseCallback() {
                                @Override
                                public void onError(String message) {
                                    progressDialog.dismiss();
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSuccess(Object response) {

                                    // The local row is deleted only after the server call
                                    // succeeds; the empty-string result then tells the callback
                                    // owner that the list changed.
                                    ItemDao dao = new ItemDao(context);
                                    dao.deleteItem(s);
                                    itemSelectListener.onResult("");
                                    progressDialog.dismiss();
                                }

                                @Override
                                public void onErrorBody(String message) {
                                    progressDialog.dismiss();
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                }
                            }).deleteItem(s);


                        }
                    });

                    popup.showItemMenu(view, entity, entity.itemId, entity.itemName);
                }


            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });




    }

    @NonNull
    @Override
    public AddItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_add_item, parent, false);
        return new AddItemViewHolder(view);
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
    public void onBindViewHolder(@NonNull AddItemViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    /**
     * Looks up the row_add_item views once per inflated row, so bindItem can set them without
     * repeated findViewById calls.
     */
    public class AddItemViewHolder extends RecyclerView.ViewHolder{

        public TextView name;
        public TextView price;
        public TextView discount;
        public TextView barcode;
        public ImageView image;
        public ImageView moreButton;
        public View itemView;

        public AddItemViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.lbl_item_name);
            price = (TextView)itemView.findViewById(R.id.lbl_price);
            discount = (TextView)itemView.findViewById(R.id.lbl_discount);
            barcode = (TextView)itemView.findViewById(R.id.barcode_label);
            image = (ImageView)itemView.findViewById(R.id.img_get_feature_restaurants_deal);
            moreButton = (ImageView)itemView.findViewById(R.id.img_more);
            this.itemView = itemView;

        }
    }
}
