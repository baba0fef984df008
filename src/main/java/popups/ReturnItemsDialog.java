package popups;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.http.SalesApi;
import com.telmelix.nexchar.models.Entity.Sales;
import com.telmelix.nexchar.models.viewmodels.ItemsCanbeReturnModel;

import java.util.ArrayList;
import java.util.List;

import app.popups.DataCallback;

/**
 * Popup for returning items of a sale (the sales twin of app.popups.ReturnPurchaseDialog). The
 * spinner picks one returnable item; quantity starts at its largest returnable quantity and is
 * capped there, and the amount follows as price × quantity. Apply sends the return through
 * SalesApi, which shows its own progress while the request runs; success goes to onData.
 */
public class ReturnItemsDialog {

    private final Context context;
    private final DataCallback listener;
    private final Dialog progressDialog;
    private ItemsCanbeReturnModel selected;

    public ReturnItemsDialog(Context context, DataCallback listener, Dialog progressDialog) {
        this.context = context;
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    public void show(View anchor, List<ItemsCanbeReturnModel> items, Sales sales) {
        if (items == null || items.isEmpty()) {
            Toast.makeText(context, "No items can be returned", Toast.LENGTH_SHORT).show();
            return;
        }
        View popup = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup_return_purchase, null);
        PopupWindow popupWindow = new PopupWindow(popup, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.showAtLocation(popup, Gravity.CENTER, 0, 0);

        Spinner spinner = popup.findViewById(R.id.items);
        EditText itemName = popup.findViewById(R.id.txt_item_name);
        EditText quantity = popup.findViewById(R.id.txt_quantity);
        EditText amount = popup.findViewById(R.id.txt_amount);

        List<String> names = new ArrayList<>();
        for (ItemsCanbeReturnModel item : items) {
            names.add(item.itemName);
        }
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected = items.get(position);
                itemName.setText(selected.itemName);
                quantity.setText(Utility.trimDecimalV2(selected.maxReturnQuanity));
                amount.setText(Utility.trimDecimalV2(selected.price * selected.maxReturnQuanity));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        selected = items.get(0);
        itemName.setText(selected.itemName);
        quantity.setText(Utility.trimDecimalV2(selected.maxReturnQuanity));
        amount.setText(Utility.trimDecimalV2(selected.price * selected.maxReturnQuanity));

        quantity.addTextChangedListener(new common.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double value;
                try {
                    value = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (value > selected.maxReturnQuanity) {
                    quantity.setText(Utility.trimDecimalV2(selected.maxReturnQuanity));
                } else {
                    amount.setText(Utility.trimDecimalV2(selected.price * value));
                }
            }
        });

        Button cancelButton = popup.findViewById(R.id.btn_popup_cancel);
        Button applyButton = popup.findViewById(R.id.btn_popup_apply);
        cancelButton.setOnClickListener(v -> popupWindow.dismiss());
        applyButton.setOnClickListener(v -> {
            String qty = quantity.getText().toString().trim();
            String amt = amount.getText().toString().trim();
            if (qty.isEmpty() || amt.isEmpty()) {
                Toast.makeText(context, "All fields are required", Toast.LENGTH_LONG).show();
                return;
            }
            progressDialog.dismiss();
            new SalesApi(context).updateSaleItem(sales.salesId, amt, selected.id, selected.itemId,
                    String.valueOf(selected.price), qty, new ResponseCallback() {
                        @Override
                        public void onSuccess(Object message) {
                            popupWindow.dismiss();
                            listener.onData(message);
                        }

                        @Override
                        public void onError(String message) {
                            listener.onError(message);
                        }

                        @Override
                        public void onErrorBody(String message) {
                            listener.onError(message);
                        }
                    });
        });
    }
}
