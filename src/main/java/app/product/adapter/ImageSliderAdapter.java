/*
 * Feeds a list of image URLs to a RecyclerView, with one inflated slide per entry. Glide loads
 * each image into that slide's ImageView.
 */
package app.product.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.telmelix.nexchar.R;

import java.util.List;

public class ImageSliderAdapter extends RecyclerView.Adapter<ImageSliderAdapter.ImageSliderViewHolder> {

    private List<String> images;

    /**
     * Stores the caller's list by reference, so later changes to it show up only after the adapter
     * is notified.
     */
    public ImageSliderAdapter(List<String> images) {
        this.images = images;
    }

    @NonNull
    @Override
    public ImageSliderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image_slider, parent, false);
        return new ImageSliderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageSliderViewHolder holder, int position) {
        String imageUrl = images.get(position);

        // Glide shows the default product drawable both while loading and when the load fails, so
        // empty or bad URLs still show a picture.
        Glide.with(holder.itemView.getContext())
                .load(imageUrl)
                .placeholder(R.drawable.product_default_image)
                .error(R.drawable.product_default_image)
                .centerCrop()
                .into(holder.sliderImage);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Looks up the ImageView once per inflated view so rebinding does not search the hierarchy
     * again.
     */
    public static class ImageSliderViewHolder extends RecyclerView.ViewHolder {
        ImageView sliderImage;

        public ImageSliderViewHolder(@NonNull View itemView) {
            super(itemView);
            sliderImage = itemView.findViewById(R.id.ivSliderImage);
        }
    }
}
