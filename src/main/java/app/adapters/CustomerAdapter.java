/*
 * Shows customer view models as rows with name, phone, identifier and a circular avatar loaded
 * through Glide, and turns a row tap into one of two outcomes chosen by the source string given at
 * construction. When source is "discountCode", a tap writes the customer's id and name into static
 * fields on DiscountCodeActivity and finishes the hosting activity, so the pick reaches the caller
 * through those statics. Any other source opens the customer profile screen and also records the
 * customer on Utility.order. Holders are recycled, so bindRow sets the texts, image and listeners
 * again on every bind.
 */
package app.adapters;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.DiscountCodeActivity;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.models.viewmodels.CustomerViewModel;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.CustomerHolder> {
    Context context;
    /**
     * Untyped list: bindRow casts each element to CustomerViewModel, so any other element type
     * throws ClassCastException when its row is bound.
     */
    List items = new ArrayList<>();
    String tag = "CustomerAdapter";
    /**
     * Compared with equals in the click handler, so a null source makes every tap throw
     * NullPointerException.
     */
    String source;
    com.bumptech.glide.RequestBuilder imageRequest;

    /**
     * Stores the caller's list reference, not a copy, so the caller's later changes show once the
     * adapter is notified.
     */
    public CustomerAdapter(Context context, List items, String source) {
        this.context = context;
        this.items = items;
        this.source = source;

    }

    @Override
    public void onBindViewHolder(@NonNull CustomerHolder holder, int position) {
        bindRow(holder, position);
    }

    /**
     * Public as well as called from onBindViewHolder; it reads the element at position and fills
     * every view of the holder from it.
     */
    public void bindRow(final CustomerHolder holder, int position) {
        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        final CustomerViewModel model = (CustomerViewModel) items.get(position);
        holder.nameView.setText(model.name);
        holder.contactView.setText(model.phone);
        holder.identifierView.setText(model.identifier);

        // A new request builder is made on each bind and written to the shared field, replacing
        // the previous one; a failed load shows default_profile, and the disk cache keeps the
        // transformed resource.
        imageRequest = Glide.with(context)
                .asDrawable()
                .circleCrop()
                .apply(RequestOptions.circleCropTransform())
                .error(R.drawable.default_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        imageRequest.load(((CustomerViewModel) items.get(position)).imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.avatarView);

        // The listener captures this bind's model, so a recycled holder acts on the row it now
        // shows, not on an earlier one.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Selection path: the result travels back only through the static fields. The cast
                // requires the adapter's context to be an Activity, otherwise it throws
                // ClassCastException.
                if (source.equals("discountCode")) {
                    DiscountCodeActivity.selectedCustomerId = model.id;
                    DiscountCodeActivity.selectedCustomerName = model.name;
                    ((Activity) context).finish();
                } else {

                    // The profile screen receives the contact data directly as extras under these
                    // keys, with "type" fixed to "customer".
                    Intent customerDetails = new Intent(context, CustomerProfileActivity.class);
                    customerDetails.putExtra("type", "customer");
                    customerDetails.putExtra("id", model.id);
                    customerDetails.putExtra("customerName", model.name);
                    customerDetails.putExtra("contact", model.phone);
                    customerDetails.putExtra("identifier", model.identifier);
                    // The shared order is updated before the new screen starts, so code that reads
                    // Utility.order later sees this customer selected.
                    Utility.order.customerId = model.id;
                    Utility.order.customerName = model.name;
                    context.startActivity(customerDetails);
                }
            }
        });
        // Returning false leaves the long press unconsumed; the handler only writes a log line.
        holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.w("click", "clicked");
                return false;
            }
        });
    }


    @Override
    public CustomerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the layout params resolve.
        View rowView = layoutInflater.inflate(R.layout.row_customer, parent, false);
        return new CustomerHolder(rowView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Looks up the four views once per inflated row so that binds don't search the hierarchy
     * again.
     */
    public class CustomerHolder extends RecyclerView.ViewHolder {
        public TextView nameView, contactView, identifierView;
        public View rowView;
        public ImageView avatarView;

        public CustomerHolder(View rowView) {
            super(rowView);
            nameView = rowView.findViewById(R.id.lbl_customer_name);
            contactView = rowView.findViewById(R.id.lbl_customer_contact);
            identifierView = rowView.findViewById(R.id.lbl_customer_identifier);
            avatarView = rowView.findViewById(R.id.img_customer);
            this.rowView = rowView;
        }
    }
}
