/*
 * Shows a list of hex colour swatches and tracks one selected position. The selected swatch gets a
 * checkmark, and the chosen hex string is reported to OnColorSelectedListener. bind paints each
 * swatch's GradientDrawable background. A click stores the new position, calls the listener, then
 * rebinds every row so the previous checkmark disappears.
 */
package app.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;

import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    private final List colors;
    private final OnColorSelectedListener listener;

    /**
     * This is a list position, not a colour value. It starts from the constructor's selectedColor,
     * which is therefore read as an index into colors.
     */
    private int selected;
    public interface OnColorSelectedListener {
        void onColorSelected(String color);
    }

    public ColorAdapter( List colors, int selectedColor, OnColorSelectedListener listener) {
        this.colors = colors;
        this.listener = listener;
        this.selected = selectedColor;
    }

    @Override
    public ColorViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_color_option, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        bind(holder, position);
    }

    public void bind( ColorViewHolder holder, int position) {

        String colorHex = (String) colors.get(position);
        try {
            int color = Color.parseColor(colorHex);

            // Set background color of the color box
            GradientDrawable drawable = (GradientDrawable) holder.colorBox.getBackground();
            drawable.setColor(color);

            // Show checkmark only if this item is selected
            if (selected == position) {
                holder.checkmark.setVisibility(View.VISIBLE);

                // For black color, use white checkmark for better visibility
                if (colorHex.equalsIgnoreCase("#000000")) {
                    holder.checkmark.setColorFilter(Color.WHITE);
                } else {
                    // For all other colors, use black checkmark
                    holder.checkmark.setColorFilter(Color.BLACK);
                }
            } else {
                // Both branches set visibility, because holders are recycled and may arrive with a
                // checkmark showing.
                holder.checkmark.setVisibility(View.GONE);
            }

        } catch (IllegalArgumentException e) {
            // An unparseable entry is only logged. Its row still gets a click listener below,
            // because that is set outside the try.
            Log.e("ColorAdapter", "Invalid color: " + colorHex);
        }

        // Click listener
        holder.itemView.setOnClickListener(v -> selectColor(position, colorHex, v));
    }

    private void selectColor(int position,String color,View view) {
        selected = position;
        listener.onColorSelected(color);
        // A full refresh is needed because two rows change at once: the one losing its checkmark
        // and the one gaining it.
        notifyDataSetChanged(); // update selection UI
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorBox;
         ImageView checkmark;

        ColorViewHolder( View itemView) {
            super(itemView);
            colorBox = itemView.findViewById(R.id.color_box);
            checkmark = itemView.findViewById(R.id.checkmark_icon);
        }
    }
}
