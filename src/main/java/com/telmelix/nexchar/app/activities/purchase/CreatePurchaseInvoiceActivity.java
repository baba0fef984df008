/*
 * Shows a read-only summary of a purchase built on an earlier screen and submits it; all its
 * values arrive as intent string extras. initViews reads the extras and derives the total, the
 * amount due and the quantity still to receive. addExpiryIconClick lets the user pick an expiry
 * date, stored in GMT 24-hour form in expiryDate. purchaseClick sends the purchase with
 * PurchaseApi and, if an expiry was picked, queues an expiry reminder through ReminderApi
 * alongside it. On success it closes both this screen and the open NewPurchaseActivity and flags
 * AllPurchaseActivity to reload.
 */
package com.telmelix.nexchar.app.activities.purchase;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.http.PurchaseApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Global;
import app.alarms.ServiceAlarmScheduler;
import callbacks.DatePickedCallback;
import app.support.DateTimePickers;
import app.notify.ReminderApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class CreatePurchaseInvoiceActivity extends BaseActivity {
	String itemId, itemName, price, quantity, amountPaid, invoiceDateTime;
	String supplierId, paymentMethod, qntReceived;
	/**
	 * Made once per activity instance in the constructor, so every purchaseClick on this screen
	 * sends the same request id.
	 */
	String requestId;
	public String expiryDate = null;

	public CreatePurchaseInvoiceActivity() {
		this.requestId = UUID.randomUUID().toString();
	}

	/**
	 * Queues an "Expiry" job for the item at expiryDate. Local reminder alarms are rescheduled
	 * only after that job succeeds, and a failure shows a toast but does not stop the purchase
	 * request.
	 */
	private void saveProductExpiry(){
		final ReminderApi api = new ReminderApi(context, new ResponseCallback() {
			@Override
			public void onErrorBody(String error) {
			}
			@Override
			public void onSuccess(Object obj) {
				(new ServiceAlarmScheduler(context)).scheduleReminders();
			}
			@Override
			public void onError(String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
		api.queueJob("Expiry", itemName, "Product expiry", expiryDate, itemId, "{}", preferences.getUserId(), preferences.getFullName());
	}

	private void initViews(){
		context = this;
		preferences = new AppPreferences(this);

		setupToolbarWithBack("Purchase Invoice");
		itemId = getIntent().getStringExtra("itemId");
		itemName = getIntent().getStringExtra("itemName");
		price = getIntent().getStringExtra("price");
		quantity = getIntent().getStringExtra("quantity");
		amountPaid = getIntent().getStringExtra("amountPaid");
		paymentMethod = getIntent().getStringExtra("paymentMethod");
		invoiceDateTime = getIntent().getStringExtra("invoiceCreatedDateTime"); //The GMT time
		// The key is spelled "supplerId", the same key NewPurchaseActivity writes, so both sides
		// have to change together.
		supplierId = getIntent().getStringExtra("supplerId");

		String supplierName = getIntent().getStringExtra("supplierName");
		String supplierCompanyName = getIntent().getStringExtra("supplierCompanyName"); //could be null
		qntReceived = getIntent().getStringExtra("qntReceived");
		String unit = getIntent().getStringExtra("unit");
		
		//We make sure we hide this
		findViewById(R.id.expiry_layout).setVisibility(View.GONE);
		
		TextView lblItemName = findViewById(R.id.lblItemName);
		lblItemName.setText(itemName);
		TextView lbl_company_name = findViewById(R.id.lbl_company_name);
		lbl_company_name.setText(supplierCompanyName);
		TextView lbl_supplier_name = findViewById(R.id.lbl_supplier_name);
		lbl_supplier_name.setText(supplierName);
		TextView lbl_purchase_date = findViewById(R.id.lbl_purchase_date);
		lbl_purchase_date.setText(Global.formatDateTime(invoiceDateTime, true));
		TextView lblQuantity = findViewById(R.id.lblQuantity);
		lblQuantity.setText(quantity);
		TextView prices = findViewById(R.id.lbl_price);
		prices.setText(price);
		double pri = Double.valueOf(price);
		double qnt = Double.valueOf(quantity);
		double paid = Double.valueOf(amountPaid);
		// Total is unit price times quantity, e.g. 12.5 × 3 = 37.5, passed through
		// Utility.roundTo2Decimals before it is shown.
		double total = pri * qnt;
		total = Utility.roundTo2Decimals(total);;
		
		TextView lblTotal = findViewById(R.id.lblTotal);
		lblTotal.setText(String.valueOf(total));
		
		TextView lblTotal2 = findViewById(R.id.lbl_total_2);
		lblTotal2.setText(preferences.getCurrencySymbol() + " " +  Global.formatNumber(total) + " " + preferences.getCurrencyCode());

		TextView lblPaid = findViewById(R.id.lbl_total_paid);
		lblPaid.setText(preferences.getCurrencySymbol() + " " +  Global.formatNumber(paid)  + " " + preferences.getCurrencyCode());

		TextView lblDue = findViewById(R.id.lbl_total_due);
		// Amount due is the total minus what was paid, e.g. 37.5 − 20 = 17.5.
		lblDue.setText(preferences.getCurrencySymbol() + " " +  Global.formatNumber(total - paid)  + " " + preferences.getCurrencyCode());


		double qntRecv = Double.parseDouble(quantity);
		double qntRev = Double.parseDouble(qntReceived);
		TextView QuantityReveivedLabel = findViewById(R.id.QuantityReveivedLabel);
		QuantityReveivedLabel.setText(Global.formatNumber(qntRev) + " " + unit);

		TextView QuantityToReveiveLabel = findViewById(R.id.QuantityToReveiveLabel);
		// Quantity still to receive is the amount ordered minus the amount received, e.g. 10
		// ordered with 4 received shows 6 followed by the unit.
		QuantityToReveiveLabel.setText(Global.formatNumber(qntRecv - qntRev) + " " + unit);
	}
	/**
	 * Converts 12-hour text with AM/PM to 24-hour text in the default locale, so 02:30:00 PM comes
	 * out as 14:30:00. On a parse failure it returns null, and that null then becomes expiryDate.
	 */
	public String toTwentyFourHour(String dateTime){
		String dob = dateTime;
		String strFormat = "dd-MM-yyyy hh:mm:ss a";
		String outPutFormat = "dd-MM-yyyy HH:mm:ss";
		SimpleDateFormat sdf  =  new SimpleDateFormat(strFormat, Locale.getDefault());
		SimpleDateFormat sdfInput  =  new SimpleDateFormat(outPutFormat, Locale.getDefault());
		try {
			Date d = sdf.parse(dob);
			String templaceDate = sdfInput.format(d);
            return templaceDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * Converts 24-hour text to 12-hour text without seconds, e.g. 14:30:00 becomes 02:30 PM.
	 * Unlike toTwentyFourHour, it returns the input unchanged when parsing fails.
	 */
	public String toTwelveHour(String dateTime){
		String dob = dateTime;
		String strFormat = "dd-MM-yyyy HH:mm:ss";
		String outPutFormat = "dd-MM-yyyy hh:mm a";
		SimpleDateFormat sdf  =  new SimpleDateFormat(strFormat, Locale.getDefault());
		SimpleDateFormat sdfInput  =  new SimpleDateFormat(outPutFormat, Locale.getDefault());
		try {
			Date d = sdf.parse(dob);
			String templaceDate = sdfInput.format(d);
            return templaceDate;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dateTime;
	}
	public void addExpiryIconClick(View v){
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 1);
		DateTimePickers dateTimePickers = new DateTimePickers(context, getSupportFragmentManager());
		dateTimePickers.showDatePickerWithRange(new DatePickedCallback() {
			@Override
			public void onDatePicked(String localDateTime, String gmtDateTime) {
				Log.v("NexcharLog", "localDateTime: "+localDateTime+"gmtDateTime: "+gmtDateTime);
				findViewById(R.id.expiry_layout).setVisibility(View.VISIBLE);
				TextView expiryLabel = findViewById(R.id.lbl_product_expiry);
				// The user sees the local time, while the reminder gets the GMT value converted to
				// 24-hour form.
				expiryLabel.setText(toTwelveHour(localDateTime));

				gmtDateTime = toTwentyFourHour(gmtDateTime);

				expiryDate = gmtDateTime;
				Log.v("NexcharLog", "Formatted Date Time: "+gmtDateTime);
			}
		}, c, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_details);
		
		initViews();
    }
	public void purchaseClick(final View v)
    {
        progressDialog.show();
		
		// The reminder request starts before the purchase request and apart from it, so it is sent
		// even if the purchase later fails.
		if(expiryDate != null){
			saveProductExpiry();
		}
	    
	    PurchaseApi purchaseApi = new PurchaseApi(context, new ResponseCallback() {
			@Override
			public void onErrorBody(String msg) {
				progressDialog.dismiss();
			}

			@Override
			public void onSuccess(Object obj) {
				progressDialog.dismiss();
				Toast.makeText(context, "Item purchased successfully", Toast.LENGTH_LONG).show();
				//end the activity NewPurchaseActivity
				NewPurchaseActivity.activityInstance.finish();
				// AllPurchaseActivity reloads from page 1 in its next onResume.
				AllPurchaseActivity.reloadOnResume = true;
				finish();
			}

            @Override
            public void onError(String msg) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
        });
	    	
	    //invoke the api
	    purchaseApi.savePurchase(requestId, itemId,
				price, quantity, paymentMethod,
				amountPaid, invoiceDateTime, supplierId, qntReceived);
 	}
}
