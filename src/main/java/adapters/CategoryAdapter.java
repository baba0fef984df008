package adapters;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telmelix.nexchar.R;

import java.util.List;

/**
 * The horizontal row of category names above the menu grid (MainActivity). The first name
 * ("All") starts selected; tapping a name selects it and hands it to the listener.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ChipHolder> {

    /** A category name was tapped. */
    public interface CategoryListener {
        void onCategorySelected(String category);
    }

    private final List categories;
    private final CategoryListener listener;
    private int selectedPosition = 0;

    public CategoryAdapter(List categories, CategoryListener listener) {
        this.categories = categories;
        this.listener = listener;
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ChipHolder(TextView nameView) {
            super(nameView);
            this.nameView = nameView;
        }
    }

    @NonNull
    @Override
    public ChipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView chip = new TextView(parent.getContext());
        int padH = dp(parent, 16);
        int padV = dp(parent, 8);
        chip.setPadding(padH, padV, padH, padV);
        chip.setGravity(Gravity.CENTER);
        chip.setSingleLine(true);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(parent, 4), padV, dp(parent, 4), padV);
        chip.setLayoutParams(params);
        return new ChipHolder(chip);
    }

    @Override
    public void onBindViewHolder(@NonNull ChipHolder holder, int position) {
        String name = String.valueOf(categories.get(position));
        boolean selected = position == selectedPosition;
        holder.nameView.setText(name);
        holder.nameView.setBackgroundColor(ContextCompat.getColor(holder.nameView.getContext(),
                selected ? R.color.colorPrimary : R.color.white));
        holder.nameView.setTextColor(ContextCompat.getColor(holder.nameView.getContext(),
                selected ? R.color.white : R.color.black));
        holder.nameView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            int previous = selectedPosition;
            selectedPosition = clicked;
            notifyItemChanged(previous);
            notifyItemChanged(clicked);
            listener.onCategorySelected(String.valueOf(categories.get(clicked)));
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    private static int dp(ViewGroup parent, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                parent.getResources().getDisplayMetrics());
    }
}
