/*
 * Lists categories by their parent-qualified name, and a tap acts in one of two modes fixed at
 * construction. In select mode a tap writes the category's id and name into static fields of
 * EditItemActivity, clears CategoryActivity.selectable and finishes the host, so the context must
 * be an Activity. Otherwise a tap opens UpdateCategoryActivity with the category's fields as
 * extras. Deletes go through a DeleteCategoryClickListener built for each row from this adapter
 * and its category; it uses the adapter's context for its dialog.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.category.CategoryActivity;
import com.telmelix.nexchar.app.activities.category.UpdateCategoryActivity;
import com.telmelix.nexchar.app.activities.item.EditItemActivity;
import com.telmelix.nexchar.models.viewmodels.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter {

    Context context;
    List categories = new ArrayList<CategoryModel>();
    CategoryClickListener listener;

    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    String TAG = "OrderAdapter";
    AppPreferences preferences;
    /**
     * Boxed Boolean that is unboxed in the click handler, so it must not be null.
     */
    private final Boolean selectMode;

    public void bindCategory(CategoryAdapter.CategoryViewHolder holder, final int position) {

        final CategoryModel category = (CategoryModel) categories.get(position);

        holder.nameView.setText(category.nameWithParent);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In select mode the chosen category is handed back to the item editor
                if (selectMode) {
                    // The choice is handed back through static fields instead of an activity
                    // result.
                    EditItemActivity.selectedCategoryId = category.id;
                    EditItemActivity.selectedCategoryName = category.nameWithParent;

                    // Clearing the flag before finishing puts CategoryActivity back in non-select
                    // mode for its next use.
                    CategoryActivity.selectable = false;
                    ((Activity) context).finish();
                } else {
                    Intent intent = new Intent(context, UpdateCategoryActivity.class);
                    intent.putExtra("id", category.id);
                    // The plain categoryName goes in this extra, not the nameWithParent shown in
                    // the row.
                    intent.putExtra("categoryName", category.categoryName);
                    intent.putExtra("description", category.description);

                    context.startActivity(intent);
                }
            }
        });


        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.w("click", "clicked");

                // Returning false leaves the long press unconsumed, so it only logs.
                return false;
            }
        });

        // A new listener on each bind captures the category now shown in this recycled row.
        holder.deleteView.setOnClickListener(new DeleteCategoryClickListener(this, category));
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_category, parent, false);
        return new CategoryAdapter.CategoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryAdapter.CategoryViewHolder) holder, position);
    }

    /**
     * selectMode is final and stays the same for the adapter's lifetime; the categories list is
     * kept by reference.
     */
    public CategoryAdapter(Context context, List categories, CategoryClickListener listener, Boolean selectMode) {
        this.context = context;
        this.categories = categories;
        preferences = new AppPreferences(context);
        this.listener = listener;
        this.selectMode = selectMode;

    }

    /**
     * Caches the row's name, delete and container views plus the root view.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView, deleteView;
        public LinearLayout container;
        public View rootView;

        SwipeRevealLayout swipeLayout;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.id_category_name);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            deleteView = (TextView) itemView.findViewById(R.id.textViewDelete);
            container = (LinearLayout) itemView.findViewById(R.id.container);
            rootView = itemView;
        }
    }

    /**
     * Declares a callback that carries the chosen CategoryModel.
     */
    public interface CategoryClickListener {

        void onCategorySelected(CategoryModel category);
    }


}
