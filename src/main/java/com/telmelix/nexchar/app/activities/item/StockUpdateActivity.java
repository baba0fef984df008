/*
 * Shows one item's current stock and lets the user raise or lower it, replace it, or set a
 * low-stock alert, all through the item API. The item id, name and unit arrive as intent extras.
 * loadStock fetches the stock record and fills currentStock, unit and lowStockQuantity, which the
 * dialogs then read. The increase and reduce buttons open one shared dialog that previews the
 * result and sends an absolute new stock total, while btnSaveChanges sends the typed field as the
 * total directly; both reload the stock on success. Other buttons set the low-stock threshold,
 * open purchases for the item, or open its inventory history.
 */
package com.telmelix.nexchar.app.activities.item;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.BaseActivity;
import com.telmelix.nexchar.app.activities.purchase.AllPurchaseActivity;
import com.telmelix.nexchar.app.activities.purchase.NewPurchaseActivity;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.ItemApi;
import com.telmelix.nexchar.models.viewmodels.StockModel;

import java.util.Objects;

public class StockUpdateActivity extends BaseActivity {
    TextView currentStockLabel, unitLabel;
    EditText stockInput;
    ProgressBar progressBar;
    LinearLayout formLayout;
    String itemId, itemName, unit;
    /**
     * Last on-hand value from the server, which the adjust dialog adds to or subtracts from.
     * stockLoaded says whether that value is current; it is cleared just before each fetch and set
     * again on success.
     */
    double currentStock;
    boolean stockLoaded;
    /**
     * Low-stock threshold. loadStock sets it, and a confirmed save in the alert dialog updates it.
     */
    public double lowStockQuantity = 0;

    /**
     * Absolute total computed in the adjust dialog. The text watcher sets it for the live hint and
     * the OK handler sets it again for the value sent.
     */
    double newStock = 0;


    private void initViews() {
        formLayout = (LinearLayout) findViewById(R.id.lin_form);
        context = this;
        preferences = new AppPreferences(this);
        setupToolbarWithBack("Inventory management");
        currentStockLabel = findViewById(R.id.lbl_current_stock);
        progressBar = findViewById(R.id.progress);
        stockInput = findViewById(R.id.txt_stock);
        unitLabel = findViewById(R.id.lblUnit);
        // The screen starts with the progress bar showing in place of the unit label until a
        // loadStock callback switches them back.
        setLoadingState("hide");
        loadStock();


    }

    /**
     * Fetches stock for itemId and records onHand, unit and lowStockQuantity. onSuccess,
     * onErrorBody and onError leave the loading state; onError also shows a snackbar.
     */
    private void loadStock() {
        ItemApi itemApi = new ItemApi(context, new ResponseCallback() {
            @Override
            public void onErrorBody(String errorBody) {
                setLoadingState("show");
            }

            @Override
            public void onError(String errMessage) {
                Snackbar.make(formLayout, errMessage, Snackbar.LENGTH_SHORT).show();
                setLoadingState("show");
            }

            @Override
            public void onSuccess(Object result) {

                // For the unit piece, the stock shows as a whole number and the stock field
                // accepts digits only; onHand 12.0 shows as 12. The int cast truncates, so 12.7
                // would also show 12. Other units use the trimmed decimal form.
                StockModel s = (StockModel) result;
                currentStock = s.onHand;
                stockLoaded = true;
                if (s.unit.equalsIgnoreCase("piece")) {
                    currentStockLabel.setText(String.valueOf((int) s.onHand));
                    stockInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else {
                    currentStockLabel.setText(Utility.trimDecimalV2(s.onHand));
                }
                // This overwrites the unit from the intent extra, so later dialogs use the
                // server's unit.
                unit = s.unit;
                unitLabel.setText(unit);
                lowStockQuantity = s.lowStockQuantity;
                setLoadingState("show");
            }
        });

        // Cleared before the request so the adjust dialog's OK refuses to send a total until
        // onSuccess has set a fresh currentStock.
        stockLoaded = false;
        itemApi.getStock(itemId);
    }


    /**
     * Any value other than "show" counts as loading: the progress bar appears and the unit label
     * is hidden.
     */
    private void setLoadingState(String status) {
        if (status.equals("show")) {
            unitLabel.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            unitLabel.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An action of "increase" adds; any other value is treated as a reduction. The same dialog
     * serves both cases and only its title and subtitle change.
     */
    public void showAdjustStockDialog(final View v, String action) {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.adjust_stock_popup, null);
        builder2.setView(view);

        final EditText quantity = view.findViewById(R.id.txt_quantity_alert);
        quantity.setText(String.valueOf(lowStockQuantity));
        TextView lbl_title = view.findViewById(R.id.lbl_title);
        TextView lbl_hint = view.findViewById(R.id.lbl_hint);
        TextView lbl_subTitle = view.findViewById(R.id.lbl_sub_title);
        lbl_title.setText("Reduce quantity");
        String subTitleStr = "Quantity that you want to subtract from your current stock";
        if (action.equalsIgnoreCase("increase")) {
            lbl_title.setText("Increase quantity");
            subTitleStr = "Quantity to be added from your existing stock\u00a0";
        }
        lbl_subTitle.setText(subTitleStr);
        // Piece units accept signed whole numbers and other units accept signed decimals. Because
        // a sign is allowed, a negative quantity reverses the direction: reducing 10 by -2 gives
        // 12.
        quantity.setInputType(unit.equalsIgnoreCase("piece")
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The field opens at 0 and fully selected, so typing replaces it.
        quantity.setText("0");

        quantity.selectAll();
        quantity.requestFocus();
        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {

                    String qtyStr = quantity.getText().toString();
                    // Empty text or exactly "0" hides the preview. Other text is parsed, and text
                    // that fails to parse, such as a lone "-", also hides it through the catch.
                    if (TextUtils.isEmpty(qtyStr) || qtyStr.equals("0")) {

                        lbl_hint.setVisibility(View.GONE);
                        return;
                    }
                    Double qty = Double.parseDouble(qtyStr);

                    lbl_hint.setVisibility(View.GONE);
                    // With currentStock 10 and a quantity of 3, an increase previews 13 and a
                    // reduction previews 7, each shown with the current value and the unit.
                    if (action.equalsIgnoreCase("increase")) {
                        newStock = currentStock + qty;
                        String hintStr = String.format("Current Stock : %s New Stock: %s %s", Utility.trimDecimal(currentStock), Utility.trimDecimal(newStock), unit);
                        lbl_hint.setText(hintStr);
                    } else {
                        newStock = currentStock - qty;
                        String hintStr = String.format("Current Stock : %s New Stock: %s %s", Utility.trimDecimal(currentStock), Utility.trimDecimal(newStock), unit);
                        lbl_hint.setText(hintStr);
                    }
                    lbl_hint.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    lbl_hint.setVisibility(View.GONE);
                }

            }
        });

        builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                String qtyStr = quantity.getText().toString();

                // The checks run in order: empty text, stock not yet loaded, then a number that
                // fails to parse. Each one only shows a toast and sends nothing.
                if (TextUtils.isEmpty(qtyStr)) {
                    Toast.makeText(context, "Invalid input", Toast.LENGTH_SHORT).show();
                    return;

                }
                if (!stockLoaded) {
                    Toast.makeText(context, "Stock not loaded yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                Double qty;
                try {
                    qty = Double.parseDouble(qtyStr);
                } catch (NumberFormatException ex) {
                    Toast.makeText(context, "Invalid input", Toast.LENGTH_SHORT).show();
                    return;
                }

                // newStock is recomputed from the field rather than taken from the watcher,
                // because the watcher returns early on empty or "0" text and leaves an earlier
                // total in place.
                if (action.equalsIgnoreCase("increase")) {
                    newStock = currentStock + qty;
                } else {
                    newStock = currentStock - qty;
                }
                progressDialog.show();
                ItemApi itemApi = new ItemApi(context, new ResponseCallback() {
                    @Override
                    public void onErrorBody(String errorBody) {
                        progressDialog.dismiss();
                        Snackbar.make(formLayout, errorBody, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(String errMessage) {
                        progressDialog.dismiss();
                        Snackbar.make(formLayout, errMessage, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        // The clicked view's window token is used to hide the keyboard that the
                        // dialog forced open.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        String msg = (String) result;
                        Snackbar.make(formLayout, msg, Snackbar.LENGTH_LONG).show();
                        // Reloading refreshes currentStock, the label and the threshold from the
                        // server, and clears stockLoaded until the new values arrive.
                        loadStock();
                        progressDialog.dismiss();
                        dialogInterface.dismiss();

                    }
                });
                // Sends the absolute new total as a string, for example "13.0" for 13, not the
                // difference. The second argument is passed as an empty string.
                itemApi.addStock(itemId, "", String.valueOf(newStock));
            }
        });

        builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                dialog.cancel();
            }
        });

        final AlertDialog dialog2 = builder2.create();
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.show();
        // The dialog's window asks for the keyboard to stay visible so the quantity field can be
        // typed into at once.
        dialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog2.show();

    }

    /**
     * Sends the stock field's text unchanged as the new total; nothing is parsed and stockLoaded
     * is not checked here.
     */
    public void btnSaveChanges(final View v) {
        String qty = stockInput.getText().toString();
        ItemApi itemApi = new ItemApi(context, new ResponseCallback() {
            @Override
            public void onErrorBody(String errorBody) {
                Snackbar.make(formLayout, errorBody, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onError(String errMessage) {
                Snackbar.make(formLayout, errMessage, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object result) {
                String msg = (String) result;
                Snackbar.make(formLayout, msg, Snackbar.LENGTH_LONG).show();
                // On success the stock is reloaded so the label matches the saved total.
                loadStock();
            }
        });
        itemApi.addStock(itemId, "", qty);
    }

    public void increaseQuantity(View v) {
        showAdjustStockDialog(v, "increase");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_update);
        itemId = getIntent().getStringExtra("itemId");
        itemName = getIntent().getStringExtra("itemName");
        // A missing unit extra becomes an empty string, so unit is not null while the dialogs are
        // used before loadStock replaces it.
        unit = Objects.toString(getIntent().getStringExtra("unit"), "");
        initViews();
    }


    public void purchaseClick(View v) {
        Intent intent = new Intent(context, AllPurchaseActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("itemName", itemName);
        // Besides the extras, the id and name are written to NewPurchaseActivity's static fields,
        // so they are also available through static state.
        NewPurchaseActivity.itemId = itemId;
        NewPurchaseActivity.itemName = itemName;
        context.startActivity(intent);
    }

    public void reduceQuantity(View v) {
        showAdjustStockDialog(v, "reduce");
    }

    public void setStockAlertClick(final View v) {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
        LayoutInflater li = getLayoutInflater();
        View view = li.inflate(R.layout.popup_set_low_stock, null);
        builder2.setView(view);
        final EditText quantity = view.findViewById(R.id.txt_quantity_alert);
        // The field opens with the current threshold in trimmed form, fully selected.
        quantity.setText(String.valueOf(Utility.trimDecimal(lowStockQuantity)));
        quantity.setSelection(quantity.getText().length());
        quantity.selectAll();
        quantity.requestFocus();
        builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, int i) {
                final String value = quantity.getText().toString();
                // Only emptiness is checked here; the same text is then parsed as a double and
                // sent.
                if (TextUtils.isEmpty(value)) {
                    Toast.makeText(context, "Invalid input", Toast.LENGTH_SHORT).show();
                    return;
                }
                progressDialog.show();
                ItemApi itemApi = new ItemApi(context, new ResponseCallback() {
                    @Override
                    public void onErrorBody(String errorBody) {
                        progressDialog.dismiss();
                        dialogInterface.dismiss();
                        Snackbar.make(formLayout, errorBody, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(String errMessage) {
                        progressDialog.dismiss();
                        dialogInterface.dismiss();
                        Snackbar.make(formLayout, errMessage, Snackbar.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        progressDialog.dismiss();
                        dialogInterface.dismiss();
                        // The local threshold changes only after the server confirms. On either
                        // error path it keeps its old value and the dialog still closes.
                        lowStockQuantity = Double.parseDouble(value);
                        String msg = (String) result;
                        Snackbar.make(formLayout, msg, Snackbar.LENGTH_LONG).show();
                    }
                });
                itemApi.setStockAlert(itemId, Double.parseDouble(value));
            }
        });

        builder2.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        final AlertDialog dialog2 = builder2.create();
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.show();
        dialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog2.show();
    }

    public void viewInventoryClick(final View v) {

        // With an expired subscription the method returns without opening the history.
        if (this.checkSubscriptionExpired()) {
            return;
        }
        Intent intent = new Intent(context, ViewHistoryActivity.class);
        intent.putExtra("itemId", itemId);
        // The unit is passed on with the id so the history screen receives both as extras.
        intent.putExtra("unit", unit);
        context.startActivity(intent);
    }
}
