/*
 * Shows customers with name, phone, identifier and photo, and a tap starts an offline invoice for
 * that customer. The tap sends the customer's id, name, phone and identifier to
 * CreateOfflineInvoiceActivity as extras. It also writes the id and name into the shared
 * Utility.order object, so the customer is set in both places before the activity starts. One
 * Glide request builder, set up in the constructor, is reused for every row.
 */
package app.adapters;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.onlineorder.offline.CreateOfflineInvoiceActivity;
import com.telmelix.nexchar.models.viewmodels.CustomerViewModel;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class CustomerInvoiceAdapter extends RecyclerView.Adapter{

    Context context;
    List customers;
    /**
     * Configured once with the default profile image on error, a center crop and a cross-fade;
     * each bind only calls load and into.
     */
    com.bumptech.glide.RequestBuilder imageRequest;

    List<Integer> selectedPosition= new ArrayList<>();
    String TAG="OrderAdapter";
    /**
     * Keeps the customers list by reference, so the owner's changes to it show up here.
     */
    public CustomerInvoiceAdapter(Context context, List customers) {
        this.context = context;
        this.customers = customers;
        imageRequest = Glide
                .with(context)
                .asBitmap()
                .error(R.drawable.default_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(RequestOptions.centerCropTransform())
                .transition(BitmapTransitionOptions.withCrossFade());
    }



    public void bindCustomer(final CustomerInvoiceViewHolder holder, final int position) {
        final StrikethroughSpan STRIKE_THROUGH_SPAN = new StrikethroughSpan();
        final CustomerViewModel customer=(CustomerViewModel)customers.get(position);
        holder.nameView.setText(customer.name);
        holder.phoneView.setText(customer.phone);
        holder.identifierView.setText(customer.identifier);

        // A null URL is still passed to Glide; with no fallback configured, Glide then shows the
        // error drawable, which is the default profile image.
        imageRequest.load(((CustomerViewModel)customers.get(position)).imageUrl).into(holder.imageView);


        if(((CustomerViewModel)customers.get(position)).imageUrl==null)
        {
        }
        else if(((CustomerViewModel)customers.get(position)).imageUrl.length()==0)
        {
        }



        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Intent intent = new Intent(context, CreateOfflineInvoiceActivity.class);
                intent.putExtra("customerId",customer.id);
                intent.putExtra("customerName",customer.name);
                intent.putExtra("contact",customer.phone);
                intent.putExtra("identifier",customer.identifier);

                // Utility.order is global state, so this replaces any customer set there earlier,
                // even if the started activity is left without an invoice.
                Utility.order.customerId=customer.id;
                Utility.order.customerName=customer.name;
                context.startActivity(intent);
            }
        });

        // The long press only logs; returning false leaves the event unconsumed.
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.w("click","clicked");
                return false;
            }
        });
    }


    /**
     * Inflates the same row_customer layout that CustomerSaleAdapter uses, so both holders look up
     * the same view ids.
     */
    @Override
    public CustomerInvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_customer, parent, false);
        return new CustomerInvoiceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCustomer((CustomerInvoiceViewHolder)holder,position);
    }

    /**
     * Caches the three text views, the photo view and the row root, which receives the click
     * handlers.
     */
    public class CustomerInvoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, phoneView, identifierView;
        public ImageView imageView;
        public View rootView;

        public CustomerInvoiceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.lbl_customer_name);
            phoneView = (TextView) itemView.findViewById(R.id.lbl_customer_contact);
            identifierView = (TextView) itemView.findViewById(R.id.lbl_customer_identifier);

            imageView=(ImageView) itemView.findViewById(R.id.img_customer);
            rootView=itemView;
        }
    }
}
