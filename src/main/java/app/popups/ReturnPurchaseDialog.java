/*
 * Shows a return-to-supplier popup for one purchased item, filled from the
 * ReturnQuantityViewModel's item name, maximum returnable quantity and retail price. The amount
 * starts as price times maximum quantity. A TextWatcher keeps the quantity at or below the maximum
 * and recomputes the amount on each valid change. Apply sends the purchase id with the amount and
 * quantity text to PurchaseApi.returnItemToSupplier while the caller's progress Dialog is showing.
 * Success closes the popup and signals the DataCallback through onError with an empty string;
 * failures show a toast.
 */
package app.popups;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.http.PurchaseApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.Entity.Purchase;
import com.telmelix.nexchar.models.viewmodels.ReturnQuantityViewModel;

public class ReturnPurchaseDialog {
    String text = "";
    Context context;
    DataCallback listener;
    Dialog dialog;
    /**
     * Copied from the view model at show time so the TextWatcher can read them. Calling
     * showReturnPopup again on the same instance overwrites them for every popup it opened.
     */
    double retailPrice = 0;
    double maxReturnQuantity = 0;
    /**
     * dialog is a progress dialog owned by the caller; it is shown before the request and
     * dismissed in each callback.
     */
    public ReturnPurchaseDialog(Context context, DataCallback listener, Dialog dialog){
        this.context = context;
        this.listener = listener;
        this.dialog = dialog;
    }

    public void showReturnPopup(View popupView, ReturnQuantityViewModel viewModel, Purchase data) {
        View popup = LayoutInflater.from(popupView.getContext()).inflate(R.layout.popup_return_purchase, null);
        PopupWindow popupWindow = new PopupWindow(popup, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.showAtLocation(popup, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.AppTheme_AppBarOverlay);
        ColorDrawable dw = new ColorDrawable(Color.BLACK);
        popupWindow.setBackgroundDrawable(dw);
        popup.measure(0, 0);
        int viewWidth = popup.getMeasuredWidth();
        int viewHeight = popup.getMeasuredHeight();
        popupWindow.showAsDropDown(popupView, -viewWidth, -(viewHeight + popupView.getHeight()) / 2);


        Spinner spinner = popup.findViewById(R.id.items);
        EditText itemName = popup.findViewById(R.id.txt_item_name);
        EditText quantity = popup.findViewById(R.id.txt_quantity);
        EditText amount = popup.findViewById(R.id.txt_amount);

        retailPrice = viewModel.retailPrice;
        maxReturnQuantity = viewModel.maxReturnQuantity;
        itemName.setText(viewModel.itemName);
        // The quantity starts at the maximum, so the first amount is retailPrice *
        // maxReturnQuantity; for example 2.5 and 4.0 give "10.0".
        quantity.setText(String.valueOf(viewModel.maxReturnQuantity));
        amount.setText(String.valueOf(viewModel.retailPrice * viewModel.maxReturnQuantity));

        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty text is ignored and the amount keeps its last value; non-numeric text such
                // as "-" or "." is ignored the same way.
                String quantityInputValue = charSequence.toString();
                if(quantityInputValue != null && !quantityInputValue.isEmpty()){
                    double val;
                    try {
                        val = Double.parseDouble(quantityInputValue);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // An over-limit value is replaced with the maximum, and that setText fires
                    // this watcher again with the maximum, which then updates the amount. With
                    // maximum 4.0 and price 2.5, typing 6 resets the field to "4.0" and the amount
                    // becomes 10.0.
                    if(val > maxReturnQuantity){
                        quantity.setText(String.valueOf(maxReturnQuantity));
                    }else{
                        double amt = retailPrice * val;
                        amount.setText(String.valueOf(amt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });

        Button cancel_button = (Button) popup.findViewById(R.id.btn_popup_cancel);
        Button apply_button = (Button) popup.findViewById(R.id.btn_popup_apply);

        cancel_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View popup) {
                popupWindow.dismiss();
            }
        });

        apply_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View popup) {
                String itemQty = quantity.getText().toString();
                String itemAmount = amount.getText().toString();
                // Both fields must hold non-blank text; beyond that, their contents are sent as
                // strings without further checks.
                if (itemQty == null || itemQty.isEmpty() || itemQty.trim().isEmpty() || (itemAmount == null || itemAmount.isEmpty() || itemAmount.trim().isEmpty())) {
                    Toast.makeText(context, "All fields are required", Toast.LENGTH_LONG).show();
                } else {
                    // The progress dialog appears before the request, and every callback closes
                    // it.
                    dialog.show();
                    PurchaseApi purchaseApi = new PurchaseApi(context, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object response) {
                            // The progress dialog closes on success and on error; the popup closes
                            // only on success, so an error leaves it open for another attempt.
                            dialog.dismiss();
                            listener.onError("");
                            popupWindow.dismiss();
                        }

                        @Override
                        public void onError(String message) {
                            dialog.dismiss();
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onErrorBody(String message) {
                            dialog.dismiss();
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    });
                    // The text is read again at send time; nothing runs in between, so it matches
                    // what the check saw.
                    purchaseApi.returnItemToSupplier(data.id, amount.getText().toString(), quantity.getText().toString());

                }
            }
        });
    }
}
