/*
 * Shows categories in a vertical list fetched as JSON from CategoryService, and deletes a category
 * when its row reports a selection. onCreate binds the views and triggers the first load. Every
 * load replaces the adapter, and a delete reloads the list afterwards. The static refreshNeeded
 * flag lets other screens, such as CreateCategoryActivity, request a reload that onResume performs
 * once and then clears.
 */
package com.telmelix.nexchar.app.activities.category;

import app.adapters.CategoryAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.CategoryService;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.CategoryModel;

import java.lang.reflect.Type;
import java.util.List;

public class CategoryActivity extends BaseActivity {

    LinearLayout infoLayout;
    /**
     * Static, so it outlives any single instance; the create and update screens set it to true on
     * success.
     */
    public static boolean refreshNeeded = false;
    /**
     * Passed unchanged to every CategoryAdapter this screen builds.
     */
    public static Boolean selectable = false;
    private void initViews() {
        infoLayout = (LinearLayout) findViewById(R.id.info);
        recyclerView = (RecyclerView)findViewById(R.id.listview);
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Categories");
    }
    private void showCategories(final List categories) {

        // An empty result hides the list and shows a hint instead; an adapter is still attached
        // below, holding the empty list.
        if (categories.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            showAlert("no categories found", "Click plus button to add category", R.drawable.ic_img_nodatafound);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            hideInfoMessage();
        }

        CategoryAdapter adapter = new CategoryAdapter(context, categories, new CategoryAdapter.CategoryClickListener() {
            @Override
            public void onCategorySelected(CategoryModel c) {
                // Each selection builds a fresh service; on success the whole list is fetched
                // again rather than the row being removed locally.
                new CategoryService(context, new ResponseCallback() {
                    @Override
                    public void onError(String message) {
                        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        Snackbar.make(findViewById(android.R.id.content), "Category has been removed", Snackbar.LENGTH_LONG).show();
                        loadCategories();
                    }

                    @Override
                    public void onErrorBody(String message) {
                        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
                    }
                }).deleteCategory(c.id);
            }
        }, selectable);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapter);
    }
    private void loadCategories() {
        progressDialog.show();
        CategoryService categoryService = new CategoryService(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                recyclerView.setVisibility(View.GONE);
                // errorMessage is inherited from BaseActivity and serves as the alert title, with
                // the service message as its body.
                showAlert(errorMessage,message,R.drawable.no_internet);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {
                String json = (String)response;
                Gson gson = new Gson();
                // TypeToken keeps the generic element type, so Gson builds CategoryModel objects
                // rather than untyped maps.
                Type listType = new TypeToken<List<CategoryModel>>(){}.getType();
                List<CategoryModel> categories = gson.fromJson(json,listType);
                showCategories(categories);
                progressDialog.dismiss();
            }

            @Override
            public void onErrorBody(String message) {
                progressDialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
            }
        });

        categoryService.getCategories();
    }

    /**
     * Opens the create screen; its success path sets refreshNeeded, which onResume here acts on
     * when the user returns.
     */
    public void btnNewPurchase(View v) {
        startActivity(new Intent(this,CreateCategoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        context = this;
        preferences = new AppPreferences(this);
        initViews();
        loadCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each time it is set causes one request;
        // onCreate already loads, so a flag left true makes the first onResume fetch a second
        // time.
        if(refreshNeeded) {
            refreshNeeded = false;
            loadCategories();
        }
    }
}
