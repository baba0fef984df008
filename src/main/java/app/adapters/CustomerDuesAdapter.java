/*
 * Shows one row per customer with outstanding dues: the amount with the currency symbol, the
 * last-visit text, a name or "Anonymous", and a profile picture loaded with Glide.
 * onCreateViewHolder inflates the row and bind fills it and attaches the click handlers. A tap
 * reads the full Customer from CustomerDao by the dues id and opens CustomerProfileActivity with
 * that customer's details. The adapter reads the caller's list by reference and reuses one
 * prebuilt Glide request for every row.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.customer.CustomerProfileActivity;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.CustomerTotalDues;

import java.util.ArrayList;
import java.util.List;

import app.customer.CustomerDao;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class CustomerDuesAdapter extends RecyclerView.Adapter<CustomerDuesAdapter.CustomerDuesViewHolder> {

    /**
     * Looks up the row's views once, so bind can fill a recycled row without searching the layout
     * again.
     */
    public class CustomerDuesViewHolder extends RecyclerView.ViewHolder {
        public TextView duesTotal;
        public TextView customerName;
        public TextView lastVisit;
        public View rowView;

        public ImageView profileImage;

        public CustomerDuesViewHolder(View rowView) {
            super(rowView);
            duesTotal =  rowView.findViewById(R.id.lbl_dues_total);
            lastVisit = rowView.findViewById(R.id.lbl_last_visit);
            customerName =  rowView.findViewById(R.id.lbl_customer_name);
            profileImage = rowView.findViewById(R.id.img_profile);
            this.rowView = rowView;
        }
    }
    Context context;
    /**
     * The constructor replaces this with the caller's own list, so changes the caller makes show
     * up after a notify call; every element must be a CustomerTotalDues or the cast in bind fails.
     */
    List items = new ArrayList();
    AppPreferences prefs;
    String tag= "OrderAdapter";
    /**
     * Built once in the constructor with an error drawable, resource-only disk caching and a
     * center crop, then reused for each row by calling load on it.
     */
    RequestBuilder imageRequest;

    public CustomerDuesAdapter(Context con, List dueList) {
        context = con;
        items = dueList;
        prefs = new AppPreferences(con);
        imageRequest = Glide.with(context)
                .asDrawable()
                .error(R.drawable.default_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.centerCropTransform())
                ;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, which returns RecyclerView.NO_ID, so rows carry no stable
        // ids.
        return super.getItemId(position);
    }

    @Override
    public CustomerDuesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView = inflater.inflate(R.layout.row_total_dues, parent, false);
        return new CustomerDuesViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(CustomerDuesViewHolder holder, int position) {
        bind(holder, position);
    }

    // Involves populating data into the item through holder
    public void bind(final CustomerDuesViewHolder holder, final int position) {
        // Kept final so the click listener created below still refers to this row's entry after
        // the holder is recycled for another position.
        final CustomerTotalDues dues = (CustomerTotalDues) items.get(position);
        // The text is the currency symbol from preferences, one space, then whatever
        // Global.formatNumber makes of totalDues widened to double.
        holder.duesTotal.setText(prefs.getCurrencySymbol() + " " + Global.formatNumber((double) dues.totalDues));
        holder.lastVisit.setText("Last visit : " + dues.humanizeTime);
        // A name made only of spaces trims to empty, so it shows as "Anonymous" just like a null
        // name.
        if( dues.customerName == null || dues.customerName.trim().isEmpty())
            holder.customerName.setText("Anonymous");
        else
            holder.customerName.setText(dues.customerName);

        // Loads through the shared request; when the load fails Glide shows default_profile
        // instead.
        imageRequest.load(((CustomerTotalDues) items.get(position)).profilePicture).into(holder.profileImage);

        // For a non-empty picture path a second Glide request with CircleCrop goes into the same
        // ImageView; Glide cancels the earlier request on that target, so the circular image is
        // the one that stays.
        if(((CustomerTotalDues) items.get(position)).profilePicture != null && !((CustomerTotalDues) items.get(position)).profilePicture.isEmpty()){
            ((RequestBuilder) Glide
                    .with(context)
                    .load(((CustomerTotalDues) items.get(position)).profilePicture)
                    .transform(new CircleCrop()))
                    .into(holder.profileImage);

        }
        // Listeners are set again on every bind, replacing those left from the row's earlier data.
        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomerDao customerDao = new CustomerDao(context);
                // The customer is read at tap time, so the profile gets the contact number and
                // identifier currently stored rather than anything held in the dues row.
                Customer customer = customerDao.getById(dues.id);
                Intent i = new Intent(context, CustomerProfileActivity.class);
                i.putExtra("type", "customer");
                i.putExtra("id", customer.id);
                i.putExtra("customerName", customer.name);
                i.putExtra("contact", customer.contactNumber);
                i.putExtra("identifier", customer.identifier);
                context.startActivity(i);
            }
        });

        // Returning false leaves the long press unconsumed, so apart from the log line nothing
        // happens here and the tap handler can still run when the finger lifts.
        holder.rowView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.w("click", "clicked");
                return false;
            }
        });
    }


}
