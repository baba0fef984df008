/*
 * Shows the user's purchases as a paged list, optionally filtered to one item whose id and name
 * arrive in the launching intent. loadPurchases requests the current page through PurchaseApi, and
 * its callback either replaces the list (page 1) or appends to it (later pages), reads totalPages
 * from the response and passes the list to showPurchases. A scroll listener moves currentPage
 * forward when the list can scroll no further down, and the loading flag keeps a second request
 * from starting while one is in flight. Other screens set the static reloadOnResume so that
 * onResume reloads from page 1.
 */
package com.telmelix.nexchar.app.activities.purchase;

import app.adapters.PurchaseAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.PurchaseApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Purchase;
import com.telmelix.nexchar.models.viewmodels.Pagging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllPurchaseActivity extends BaseActivity {
    /**
     * One-based page index sent to the API; the error callbacks step it back so a failed page is
     * requested again on the next scroll.
     */
    int currentPage = 1;
    int totalPages = 1;
    boolean loading;
	int pageSize = 20;
	/**
	 * Holds every page loaded since the last page-1 load; the adapter built in showPurchases gets
	 * this same list, so later pages only need appending and a notify.
	 */
	List purchases = new ArrayList();
    public static boolean reloadOnResume;
	PurchaseAdapter purchaseAdapter;
	String filterItemId;
	String filterItemName;
	LinearLayout filterBar;
	TextView lblFilterItem;
	
	/*
	END OF INIT VARIABLES
	*/
	
	private void initViews(){
        filterBar = findViewById(R.id.filter_bar);
		recyclerView = findViewById(R.id.listview);
		lblFilterItem = findViewById(R.id.lbl_filter_item);
        context = this;
        preferences = new AppPreferences(this);
		
		setupToolbarWithBack("Purchases");
		  
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			  super.onScrollStateChanged(recyclerView, newState);
			  // A positive direction asks whether the list can still scroll down. This fires only
			  // at the bottom, while no request runs and more pages remain; e.g. at page 2 of 3 it
			  // loads page 3.
			  if (!loading && !recyclerView.canScrollVertically(10000)) {
			  	if(currentPage < totalPages){
					currentPage++;
					loadPurchases();
			  	}
			  }
			}
		});
		
		if(preferences.getPermissions().contains("RPC")){
			//Can not purchase
			findViewById(R.id.add_purchase_button).setVisibility(View.GONE);
		}
    }
	
	private void showPurchases(List products){
		recyclerView.setVisibility(View.VISIBLE);
		findViewById(R.id.info).setVisibility(View.GONE);
		
		// Page 1 (first load, cleared filter or reload on resume) needs a new adapter because
		// onSuccess replaced the list object; later pages only need a refresh.
		if(currentPage > 1){
 			purchaseAdapter.notifyDataSetChanged();
 		}else{
 			purchaseAdapter = new PurchaseAdapter(context, products);
			LinearLayoutManager my = new LinearLayoutManager(context);
			my.setOrientation(LinearLayoutManager.VERTICAL);
			
			recyclerView.setLayoutManager(my);

			//set the new adapter
			recyclerView.setAdapter(purchaseAdapter); 
 		}
       
	}
	public void btnHideFilterClick(View view){
        filterBar.setVisibility(View.GONE);
        //we change filter selected item
        filterItemId = "";
        filterItemName = "";
        //we reload the data now
        currentPage = 1;
        loadPurchases();
    }
	public void btnNewPurchase(View view){
		Intent myIntent = new Intent(this, NewPurchaseActivity.class);
		// The id may be null or empty; NewPurchaseActivity preloads item details only when it is
		// non-empty.
		myIntent.putExtra("itemId", filterItemId);
		startActivity(myIntent);
    }
	
	private void loadPurchases(){
		loading = true;
		progressDialog.show();
	    PurchaseApi api = new PurchaseApi(context, new ResponseCallback() {
			public void onErrorBody(String error) {
				loading = false;
				// Rolling back keeps currentPage on the last page actually shown, e.g. 3 goes back
				// to 2 after a failed request for page 3.
				if(currentPage > 1){
					currentPage--;
				}
				recyclerView.setVisibility(View.GONE);
				showAlert(errorMessage, error, R.drawable.no_internet);
				progressDialog.dismiss();
			}
			public void onSuccess(Object obj) {
				loading = false;
				progressDialog.dismiss();
				
				if(currentPage == 1){
					// A fresh list for page 1 drops rows from an earlier filter or load before the
					// new page is added.
					purchases = new ArrayList<>();
				}
				try {
					JSONObject rst = (JSONObject) obj;
					String content = rst.getString("content");
					List productPurchases = new Gson().fromJson(content, new TypeToken<List<Purchase>>() {}.getType());
					purchases.addAll(productPurchases);
					
					//get the pagging details
					String paggingLink = rst.getString("pagging");
					Pagging pagging = new Gson().fromJson(paggingLink, new TypeToken<Pagging>() {}.getType());
					totalPages = pagging.totalPage;
                }catch (Exception e2) {}
				
				// When nothing has been loaded at all, an empty-state alert takes the place of the
				// list.
				if(purchases.size() == 0){
					recyclerView.setVisibility(View.GONE);
					showAlert("No purchase", "Tap the plus (+) button to create a new purchase", R.drawable.ic_img_nodatafound);
				}else{
					showPurchases(purchases);
				}
			}
            @Override
            public void onError(String msg) {
                loading = false;
                if(currentPage > 1){
                    currentPage--;
                }
                progressDialog.dismiss();
            }
        });
		api.getPurchasePage(filterItemId, currentPage, pageSize);
  	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_purchase);
		
		filterItemId = getIntent().getStringExtra("itemId");
		filterItemName = getIntent().getStringExtra("itemName");

		initViews();
		loadPurchases();
    }
	@Override
    protected void onResume() {
        super.onResume();
		if(filterItemId != null && !filterItemId.isEmpty()){
			//we change the selected item and show filter bar
			filterBar.setVisibility(View.VISIBLE);
			lblFilterItem.setText(filterItemName);
		}else{
			//since no is filter there we hide it
			filterBar.setVisibility(View.GONE);
		}
		//we reload the purchase only when reloadOnResume is set to true
		if(reloadOnResume){
			// Restart at page 1 so the rebuilt list includes a purchase that was just saved.
			currentPage = 1;
			reloadOnResume = false;
			loadPurchases();
		}
    }
}
