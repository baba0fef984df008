/*
 * Collects a new purchase order (item, supplier, unit price, quantity, amount paid and invoice
 * date), validates it and passes it on to PurchasePaymentActivity. Item and supplier are chosen on
 * separate screens that open from their fields. The choices come back through public static
 * fields, which onResume copies into the form and onDestroy resets. Text watchers on price and
 * quantity keep totalAmount, the amount-paid field and the total button in step. Saripaar
 * validation runs on confirm, and onValidationSucceeded adds range checks before starting the next
 * screen.
 */
package com.telmelix.nexchar.app.activities.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.SelectItemActivity;
import com.telmelix.nexchar.app.activities.supplier.SuppliersActivity;
import com.telmelix.nexchar.http.PurchaseApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.PurchaseProductInfoModel;
import callbacks.DatePickedCallback;
import app.support.DateTimePickers;

import java.util.List;

public class NewPurchaseActivity extends BaseActivity implements Validator.ValidationListener{
	/**
	 * Static so other screens can set the selected item; onCreate overwrites it from the intent
	 * extra and onDestroy clears it to null.
	 */
	public static String itemId;

	@NotEmpty
	EditText txtItemName;
	@NotEmpty
	EditText txtPrice;
	@NotEmpty
	EditText txtQuantity;
	@NotEmpty
	EditText txtDate;
	Validator validator;
    LinearLayout formLayout;
 	@NotEmpty
	EditText txtAmountPaid;
	 @NotEmpty
	EditText txtAmountDue;
	@NotEmpty
	EditText supplier;

	Button totalButton;
	
	public static String itemName = "";
	public static String supplierId;
	public static String supplierName = "";
	public static String supplierCompanyName = "";
	/**
	 * Invoice date as GMT text; it starts at the current time and is replaced when a date is
	 * picked.
	 */
	public String gmtDateTime = "";
	double totalAmount = 0;
	
	/**
	 * When another screen sets this, onResume reloads the item details once and then clears it.
	 */
	public static boolean reloadItem;
	public static Activity activityInstance;
	/**
	 * Default unit until loadPurchaseItem replaces it with the item's own unit.
	 */
	String unit= "Piece";
	String remark= "";
	
	private void initViews(){
		context = this;
		preferences = new AppPreferences(this);
		
		setupToolbarWithBack("Purchase Order");
		txtItemName = findViewById(R.id.txt_item_name);
		supplier = findViewById(R.id.txt_supplier);
		totalButton = findViewById(R.id.total);
		txtQuantity = findViewById(R.id.txt_purchase_quantity);
		txtPrice = findViewById(R.id.txt_purchase_price);
		txtDate = findViewById(R.id.txt_date);
		txtAmountPaid = findViewById(R.id.txt_amount_paid);
		txtAmountDue = findViewById(R.id.txt_amount_due);
		formLayout = findViewById(R.id.lin_form);
		validator = new Validator(context);
		validator.setValidationListener(this);
		// The current GMT time is set before updateDateField so the date field is filled when the
		// screen opens.
		gmtDateTime = Utility.getGMTDateTimeStringV2();
		updateDateField();
		txtItemName.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View p1){
				Intent myIntent = new Intent(context, SelectItemActivity.class);
				myIntent.putExtra("type","item");
				context.startActivity(myIntent);
			}
		});
		supplier.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View p1){
				Intent myIntent = new Intent(context, SuppliersActivity.class);
				myIntent.putExtra("type","select");
				context.startActivity(myIntent);
			}
		});
		txtDate.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View p1){
				DateTimePickers dateTimePickers = new DateTimePickers(context, getSupportFragmentManager());
				dateTimePickers.showDatePicker(dateSelectedListener);
			}
		});
		txtPrice.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable editable){
			}

			@Override
			public void beforeTextChanged(CharSequence charsequence, int p2, int p3, int p4){
				
			}

			@Override
			public void onTextChanged(CharSequence charsequence, int p2, int p3, int p4){
				String price = charsequence.toString();
				if(price != null && !price.isEmpty()){
					String quantity = txtQuantity.getText().toString();
					double qunt = 0;
					if(quantity != null && !quantity.isEmpty()){
						// An empty quantity counts as zero, e.g. price 2.5 with no quantity gives
						// a total of 0.
						qunt = Double.parseDouble(quantity);
					}
					double pri = Double.parseDouble(price);
					totalAmount = qunt * pri;
					// Every price edit resets the amount paid to the full total, overwriting a
					// partial amount typed earlier.
					txtAmountPaid.setText(String.valueOf(totalAmount));
					totalButton.setText(
							preferences.getCurrencySymbol() + " " +
                            Global.formatNumberWithTrim(totalAmount) + " " +
                            preferences.getCurrencyCode());
				}
			}
		});
		txtQuantity.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable editable){
			}

			@Override
			public void beforeTextChanged(CharSequence charsequence, int p2, int p3, int p4){
			}

			@Override
			public void onTextChanged(CharSequence charsequence, int p2, int p3, int p4){
				String quanitity = charsequence.toString();
				if(quanitity != null && !quanitity.isEmpty()){
					double qunt = Double.parseDouble(quanitity);
					// A price that is empty or not a number counts as 1, e.g. quantity 4 with no
					// price gives a total of 4.
					double pri = 1;
					try{
						pri = Double.parseDouble(txtPrice.getText().toString());
					}catch(Exception e){
 					}
					//final invoice amount
					totalAmount = qunt * pri;
					txtAmountPaid.setText(String.valueOf(totalAmount));
					totalButton.setText(
							preferences.getCurrencySymbol() + " " +
                            Global.formatNumberWithTrim(totalAmount) + " " +
                            preferences.getCurrencyCode());
				}
			}
		});
		 
		// Preloads only when the launching intent named an item; a null or empty id skips it.
		if(!TextUtils.isEmpty(itemId)){
			loadPurchaseItem();
		}
 	}

	private void updateDateField(){
		//formatDateTime
		txtDate.setText(Global.formatDateTime(gmtDateTime, true));
	}
	DatePickedCallback dateSelectedListener = new DatePickedCallback(){
		@Override
		public void onDatePicked(String localDateTime, String gmtDateTime){
			// The parameter shadows the field, so the outer instance is named explicitly.
			NewPurchaseActivity.this.gmtDateTime = gmtDateTime;

			updateDateField();
		}
	};
	private void loadPurchaseItem(){
		if(itemId == null){
			return;
		}
		
		PurchaseApi api = new PurchaseApi(context, new ResponseCallback(){

			@Override
			public void onErrorBody(String error){
				
			}

			@Override
			public void onSuccess(Object obj){
				PurchaseProductInfoModel product = (PurchaseProductInfoModel)obj;
				
				// The static item fields take the server's values, which onResume and
				// onValidationSucceeded then use.
				itemId = product.itemId;
				itemName = product.name;
                unit = product.unit;
				String price = Utility.trimDecimal(product.costPerItem);
				// Setting the price fires the price watcher, which recomputes the total and the
				// amount paid.
				txtPrice.setText(price);
			}
			@Override
			public void onError(String msg){
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
		
		api.getPurchaseProductInfo(itemId);
	}
	
	public void btnConfirmOrder(View view){
		validator.validate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_purchase);
		itemId = getIntent().getStringExtra("itemId");
        initViews();
		//set the viriable of the instance
		activityInstance = this;
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Static fields outlive the activity, so they are reset here to let the next order form
		// start empty.
		itemId = null;
		itemName = "";
		supplierId = "";
		supplierName = "";
		supplierCompanyName = "";
	}
	
	@Override
    protected void onResume(){
        super.onResume();
        //we change the value of the selected item
		supplier.setText(supplierName);
		txtItemName.setText(itemName);

		if(!TextUtils.isEmpty(itemId) && reloadItem){
			// The flag is cleared before the load so the item reloads only once per request.
			reloadItem = false;
			loadPurchaseItem();
		}
    }

	@Override
	public void onValidationFailed(List p1){
		// A field error appears inline on its EditText; an error on any other view appears as a
		// Snackbar.
		for(ValidationError obj : (List<ValidationError>)p1){
			ValidationError error = (ValidationError)obj;
			View view = error.getView();
			String message = error.getCollatedErrorMessage(this);

			// Display error messages ;)
			if (view instanceof EditText) {
				((EditText) view).setError(message);

			}else{
                Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onValidationSucceeded(){
		String quantity = txtQuantity.getText().toString();
		String price = txtPrice.getText().toString();
		String amountPaid = txtAmountPaid.getText().toString();
		double pri = Double.parseDouble(price);
		double qnt = Double.parseDouble(quantity);
		// Invoice total from the typed values, e.g. price 5 and quantity 3 give 15.
		double invoiceTotal = pri * qnt;
		
		//We make sure the quantity is > 0, how can you buy less than zero
		if(quantity != null && !quantity.isEmpty() && Double.parseDouble(quantity) > 0){
			if(price != null && !price.isEmpty() && Double.parseDouble(price) > 0){
				String pname = ((EditText) findViewById(R.id.txt_item_name)).getText().toString();
                String sname = ((EditText) findViewById(R.id.txt_supplier)).getText().toString();
				if(Double.parseDouble(amountPaid) > invoiceTotal){
					Snackbar.make(formLayout, "You can't pay more than the invoice total", Snackbar.LENGTH_SHORT).show();
					return;
				}

				Intent myIntent = new Intent(context, PurchasePaymentActivity.class);
				myIntent.putExtra("itemId", itemId);
				myIntent.putExtra("itemName", pname);
				myIntent.putExtra("price", price);
				myIntent.putExtra("quantity", quantity);
				// Payment method is always Cash on this screen.
				myIntent.putExtra("paymentMethod", "Cash");
				myIntent.putExtra("invoiceCreatedDateTime", gmtDateTime);
	           	myIntent.putExtra("supplerId", supplierId);
				myIntent.putExtra("supplierName", sname);
				// The company name comes from the static field, while the item and supplier names
				// are read from the form text.
				myIntent.putExtra("supplierCompanyName", supplierCompanyName);
				myIntent.putExtra("unit", unit);

				context.startActivity(myIntent);
			}else{
				Toast.makeText(context, "The price must be greater than zero", Toast.LENGTH_LONG).show();
                Snackbar.make(getWindow().getDecorView().getRootView(), "The price must be greater than zero", Snackbar.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, "The quantity must be greater than zero", Toast.LENGTH_LONG).show();
            Snackbar.make(getWindow().getDecorView().getRootView(), "The quantity must be greater than zero", Snackbar.LENGTH_SHORT).show();
		}
	}
}
