/*
 * Lists customer view models with name, phone, identifier and avatar, and hands the tapped
 * customer's model to a ResultCallback instead of opening another screen. One Glide request
 * builder is configured in the constructor (bitmap decoding, centre crop, cross-fade,
 * default_profile on error) and reused for every row, so each bind only supplies a new URL and
 * target view. It inflates the same row_customer layout as CustomerAdapter, so both holders use
 * the same view ids.
 */
package app.adapters;


import android.content.Context;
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
import com.telmelix.nexchar.models.viewmodels.CustomerViewModel;
import com.telmelix.nexchar.app.callbacks.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class CustomerPickAdapter extends RecyclerView.Adapter<CustomerPickAdapter.CustomerPickHolder> {
    Context context;
    /**
     * Untyped list: each element is cast to CustomerViewModel at bind time, so a different element
     * type throws ClassCastException.
     */
    List items = new ArrayList<>();
    String tag = "OrderAdapter";
    com.bumptech.glide.RequestBuilder imageRequest;
    /**
     * Receives the CustomerViewModel of the tapped row; a null listener makes every tap throw
     * NullPointerException.
     */
    ResultCallback listener;

    public CustomerPickAdapter(Context context, List items, ResultCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        // Built once per adapter, so all rows share the same decoding, cropping, transition and
        // error settings.
        imageRequest = Glide.with(context)
                .asBitmap()
                .error(R.drawable.default_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.centerCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade());
    }

    @Override
    public void onBindViewHolder(@NonNull CustomerPickHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(final CustomerPickHolder holder, int position) {
        StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        final CustomerViewModel model = (CustomerViewModel) items.get(position);
        holder.nameView.setText(model.name);
        holder.contactView.setText(model.phone);
        holder.identifierView.setText(model.identifier);

        // into() clears any load still pending on this avatar view from an earlier bind of the
        // recycled holder, so an image from another customer does not land here late.
        imageRequest.load(((CustomerViewModel) items.get(position)).imageUrl)
                .into(holder.avatarView);

        if (((CustomerViewModel) items.get(position)).imageUrl != null) {
            ((CustomerViewModel) items.get(position)).imageUrl.length();
        }
        // The listener captures this bind's model, so after recycling a tap reports the customer
        // the row now shows.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onResult(model);
            }
        });
        // Returning false leaves the long press unconsumed; only a log line is written.
        holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.w("click", "clicked");
                return false;
            }
        });


    }


    @Override
    public CustomerPickHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself.
        View rowView = layoutInflater.inflate(R.layout.row_customer, parent, false);
        return new CustomerPickHolder(rowView);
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
    public class CustomerPickHolder extends RecyclerView.ViewHolder {
        public TextView nameView, contactView, identifierView;
        public View rowView;
        public ImageView avatarView;

        public CustomerPickHolder(View rowView) {
            super(rowView);
            nameView = rowView.findViewById(R.id.lbl_customer_name);
            contactView = rowView.findViewById(R.id.lbl_customer_contact);
            identifierView = rowView.findViewById(R.id.lbl_customer_identifier);
            avatarView = rowView.findViewById(R.id.img_customer);
            this.rowView = rowView;
        }
    }
}
