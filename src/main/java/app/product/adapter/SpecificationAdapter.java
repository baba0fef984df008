/*
 * Binds a list of specification entries to a RecyclerView, with one row per entry. Each row shows
 * the entry's text and value side by side in two TextViews.
 */
package app.product.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.models.viewmodels.info.ItemSpecification;

import java.util.List;

public class SpecificationAdapter extends RecyclerView.Adapter<SpecificationAdapter.SpecificationViewHolder> {

    private List<ItemSpecification> specifications;

    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it.
     */
    public SpecificationAdapter(List<ItemSpecification> specifications) {
        this.specifications = specifications;
    }

    @NonNull
    @Override
    public SpecificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_specification, parent, false);
        return new SpecificationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecificationViewHolder holder, int position) {
        // The position comes from RecyclerView and always falls within getItemCount(), which is
        // the list's size.
        ItemSpecification spec = specifications.get(position);
        holder.textView.setText(spec.getText());
        holder.valueView.setText(spec.getValue());
    }

    @Override
    public int getItemCount() {
        return specifications.size();
    }

    /**
     * Caches both TextViews at creation so each bind only sets text.
     */
    public static class SpecificationViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        TextView valueView;

        public SpecificationViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvSpecText);
            valueView = itemView.findViewById(R.id.tvSpecValue);
        }
    }
}
