/*
 * Asks for confirmation before a category is deleted by showing a Yes/No dialog on the adapter's
 * context. Both buttons go to one DeleteConfirmListener built with this object, which holds the
 * adapter and the category.
 */
package app.adapters;

import android.app.AlertDialog;
import android.view.View;

import com.telmelix.nexchar.models.viewmodels.CategoryModel;

class DeleteCategoryClickListener implements View.OnClickListener
{
    final CategoryAdapter adapter;
    final CategoryModel category;

    DeleteCategoryClickListener(final CategoryAdapter adapter, final CategoryModel topping) {
        this.adapter = adapter;
        this.category = topping;
    }

    @Override
    public void onClick(View v) {
         DeleteConfirmListener listener = new DeleteConfirmListener(this);
        AlertDialog.Builder ad = new AlertDialog.Builder(adapter.context);
        ad.setMessage("Are you sure?").setPositiveButton("Yes",listener)
                .setNegativeButton("No",listener).show();
    }
}
