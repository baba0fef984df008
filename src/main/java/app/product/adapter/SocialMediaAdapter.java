/*
 * Shows a list of social media posts in a RecyclerView and routes each row's button and card taps
 * to a SocialMediaListener. onBindViewHolder fills every text field on each bind, with fallbacks
 * for null values, so a recycled row never keeps the previous post's data. addItem, updateItem and
 * removeItem change the same list passed to the constructor, then send the matching RecyclerView
 * notification. Items are matched by id.
 */
package app.product.adapter;

import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.viewmodels.info.ProductSocialMedia;

import java.util.List;

public class SocialMediaAdapter extends RecyclerView.Adapter<SocialMediaAdapter.SocialMediaViewHolder> {

    /**
     * Held by reference and changed in place by the add, update and remove methods.
     */
    private List<ProductSocialMedia> items;
    private SocialMediaListener listener;

    /**
     * Both the View button and a tap on the whole card end up in onView.
     */
    public interface SocialMediaListener {
        void onView(ProductSocialMedia item);
        void onEdit(ProductSocialMedia item);
        void onDelete(ProductSocialMedia item);
    }

    /**
     * The listener may be null; taps are then ignored by the click helpers.
     */
    public SocialMediaAdapter(List<ProductSocialMedia> items, SocialMediaListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SocialMediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_social_media, parent, false);
        return new SocialMediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SocialMediaViewHolder holder, int position) {
        ProductSocialMedia item = items.get(position);

        // Platform icon and name
        holder.platformIcon.setImageResource(item.getPlatformIcon());
        holder.platformName.setText(item.getPlatformName());

        // Campaign name
        String campaignText = item.getCampaignName();
        // Both null and empty names fall back to a fixed placeholder.
        if (campaignText == null || campaignText.isEmpty()) {
            campaignText = "No campaign name";
        }
        holder.campaignName.setText(campaignText);

        // Posted date with relative time
        if (item.getPostedDate() != null) {
            // The relative span is rounded to minutes, measured against the device clock at bind
            // time, and does not refresh until the row is bound again.
            CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(
                    item.getPostedDate().getTime(),
                    System.currentTimeMillis(),
                    DateUtils.MINUTE_IN_MILLIS
            );
            holder.postedDateText.setText(timeAgo.toString());
        } else {
            holder.postedDateText.setText("Recently");
        }

        // Engagement metrics
        holder.likeCountText.setText(item.getLikeCount() != null ? formatCount(item.getLikeCount()) : "0");
        holder.commentCountText.setText(item.getCommentCount() != null ? formatCount(item.getCommentCount()) : "0");
        holder.shareCountText.setText(item.getShareCount() != null ? formatCount(item.getShareCount()) : "0");

        // View count is shown only for platforms 103 and 105
        if (item.getSocialPlatformId() == 103 ||
                item.getSocialPlatformId() == 105) {
            holder.viewCountLayout.setVisibility(View.VISIBLE);
            holder.viewCountText.setText(item.getViewCount() != null ?
                    formatCount(item.getViewCount()) : "0");
        } else {
            holder.viewCountLayout.setVisibility(View.GONE);
        }

        // Button click listeners
        holder.viewButton.setOnClickListener(v -> onViewClicked(item, v));
        holder.editButton.setOnClickListener(v -> onEditClicked(item, v));
        holder.deleteButton.setOnClickListener(v -> onDeleteClicked(item, v));

        // Card click
        holder.itemView.setOnClickListener(v -> onItemClicked(item, v));
    }

    @Override
    public int getItemCount() {
        // Logs at verbose level on every call, and RecyclerView calls this often during layout and
        // scrolling.
        Log.v("ShopAppLog", "getItemCount = " + items.size());
        return items.size();
    }

    /**
     * Uses integer division, so values are cut down, not rounded: 1999 gives "1K", and 2,500,000
     * gives "2500K".
     */
    private String formatCount(int count) {
        if (count >= 1000) {
            return (count / 1000) + "K";
        }
        return String.valueOf(count);
    }

    private void onViewClicked(ProductSocialMedia item, View v) {
        if (listener != null) {
            listener.onView(item);
        }
    }

    private void onEditClicked(ProductSocialMedia item, View v) {
        if (listener != null) {
            listener.onEdit(item);
        }
    }

    private void onDeleteClicked(ProductSocialMedia item, View v) {
        if (listener != null) {
            listener.onDelete(item);
        }
    }

    /**
     * A tap on the card is handled the same way as the View button.
     */
    private void onItemClicked(ProductSocialMedia item, View v) {
        if (listener != null) {
            listener.onView(item);
        }
    }

    static class SocialMediaViewHolder extends RecyclerView.ViewHolder {
        ImageView platformIcon;
        TextView platformName;
        TextView campaignName;
        TextView notesText;
        TextView postedDateText;
        TextView likeCountText;
        TextView commentCountText;
        TextView shareCountText;
        TextView viewCountText;
        TextView statusText;
        AppCompatButton viewButton;
        AppCompatButton editButton;
        AppCompatButton deleteButton;
        LinearLayout viewCountLayout;

        SocialMediaViewHolder(@NonNull View itemView) {
            super(itemView);
            platformIcon = itemView.findViewById(R.id.ivSocialIcon);
            platformName = itemView.findViewById(R.id.tvSocialPlatform);
            campaignName = itemView.findViewById(R.id.tvCampaignName);
            notesText = itemView.findViewById(R.id.tvNotes);
            postedDateText = itemView.findViewById(R.id.tvPostedDate);
            likeCountText = itemView.findViewById(R.id.tvLikeCount);
            commentCountText = itemView.findViewById(R.id.tvCommentCount);
            shareCountText = itemView.findViewById(R.id.tvShareCount);
            viewCountText = itemView.findViewById(R.id.tvViewCount);
            statusText = itemView.findViewById(R.id.tvStatus);
            viewButton = itemView.findViewById(R.id.btnViewPost);
            editButton = itemView.findViewById(R.id.btnEditPost);
            deleteButton = itemView.findViewById(R.id.btnDeletePost);
            viewCountLayout = itemView.findViewById(R.id.viewCountLayout);
        }
    }

    // Method to add a new item
    public void addItem(ProductSocialMedia item) {
        // New items go to the top, and notifyItemInserted(0) animates just that row without
        // rebinding the rest.
        items.add(0, item);
        notifyItemInserted(0);
    }

    // Method to update an item
    public void updateItem(ProductSocialMedia item) {
        // Scans for the first stored item whose id equals the new one. getId() on each stored item
        // must be non-null, since equals is called on it.
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(item.getId())) {
                position = i;
                break;
            }
        }
        // An id that is not in the list is ignored silently.
        if (position != -1) {
            items.set(position, item);
            notifyItemChanged(position);
        }
    }

    // Method to delete an item
    public void removeItem(ProductSocialMedia item) {
        // Uses the same id lookup as updateItem; only the first match is removed, and a missing id
        // changes nothing.
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId().equals(item.getId())) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            // The item is removed before notifyItemRemoved so the adapter's count already matches
            // when RecyclerView asks for it.
            items.remove(position);
            notifyItemRemoved(position);
        }
    }
}
