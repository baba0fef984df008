/*
 * Lists customers with name, phone, identifier, avatar and a selection checkbox for picking SMS
 * campaign recipients. Ticking or unticking a row updates both the CustomerViewModel.selected
 * flag, which restores the checkbox on rebind, and the selectedIds list the caller passed in by
 * reference.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.bumptech.glide.Glide;
import com.telmelix.nexchar.models.viewmodels.CustomerViewModel;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class SmsCampaignAdapter extends RecyclerView.Adapter {


    /**
     * This empty list is replaced by the constructor's argument.
     */
    List items = new ArrayList<>();
    Context context;
    String logTag = "SMSCampaignAdapter";

    /**
     * The same list object the caller passed in; it collects the ids of ticked customers.
     */
    List selectedIds;

    public SmsCampaignAdapter(Context context, List items, List selectedIds) {
        this.context = context;
        this.items = items;
        this.selectedIds = selectedIds;
    }

    public class CampaignViewHolder extends RecyclerView.ViewHolder {

        public TextView nameLabel;
        public TextView contactLabel;
        public TextView identifierLabel;
        public ImageView avatarImage;
        public CheckBox selectCheckBox;

        public View rowView;

        public CampaignViewHolder(View view) {
            super(view);
            nameLabel = (TextView) view.findViewById(R.id.lbl_customer_name);
            contactLabel = (TextView) view.findViewById(R.id.lbl_customer_contact);
            identifierLabel = (TextView) view.findViewById(R.id.lbl_customer_identifier);
            avatarImage = (ImageView) view.findViewById(R.id.img_customer);
            selectCheckBox = (CheckBox) view.findViewById(R.id.chk);
            rowView = view;
        }
    }

    /**
     * Binds one customer. The checkbox state is taken from customer.selected rather than from the
     * view, so recycled rows show the right state.
     */
    public void bindCustomer( CampaignViewHolder holder, int position) {
        final CustomerViewModel customer = (CustomerViewModel) items.get(position);

        holder.nameLabel.setText(customer.name);
        holder.contactLabel.setText(customer.phone);
        holder.identifierLabel.setText(customer.identifier);
        holder.selectCheckBox.setChecked(customer.selected);
        holder.selectCheckBox.setTag(position);


        RequestBuilder builder = Glide.with( context )
                .asBitmap()
                .error(R.drawable.ic_profile)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply( RequestOptions.centerCropTransform() )
                .transition(BitmapTransitionOptions.withCrossFade());


        // A null or empty imageUrl shows the default profile icon directly; otherwise Glide loads
        // the URL and falls back to that icon on error.
        if( ((CustomerViewModel)items.get(position)).imageUrl!=null && ((CustomerViewModel)items.get(position)).imageUrl.length() > 0 ) {
            builder.load(((CustomerViewModel)items.get(position)).imageUrl).into(holder.avatarImage);
        } else {
            holder.avatarImage.setImageDrawable( context.getResources().getDrawable(R.drawable.ic_profile) );
        }


        // Uses a click listener rather than an OnCheckedChangeListener, so the setChecked call
        // during binding does not add or remove ids and only user taps change the selection.
        // isChecked already holds the new state when onClick runs.
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = ((CompoundButton) view).isChecked();

                if (checked) {
                    customer.selected = true;
                    // Adding and removing move together with the selected flag: an id enters the
                    // list when its box is ticked and leaves it when the box is unticked.
                    selectedIds.add(customer.id);
                } else {
                    customer.selected = false;
                    selectedIds.remove(customer.id);
                }
            }
        });

    }

    @Override
    public CampaignViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_sms_campaign, viewGroup, false);

        return new CampaignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindCustomer( (CampaignViewHolder)viewHolder, position );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
