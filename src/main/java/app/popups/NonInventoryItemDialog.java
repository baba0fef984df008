/*
 * Collects a name, quantity and unit price for an item that is not in inventory. Once all three
 * are filled, it builds an OrderEntity, appends it to the shared Utility.CartList and passes it to
 * the ResultCallback. The AlertDialog is non-cancelable and keeps the soft keyboard showing. Its
 * OK handler is attached after show(), so failed validation leaves the dialog open with a toast.
 * Price and quantity text are parsed as doubles; the unit price fills both finalPrice and
 * unitPrice, and the discount is zero.
 */
package app.popups;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.R;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

public class NonInventoryItemDialog {
    String text = "";
    Context context;
    ResultCallback listener;
    AppPreferences preferences;

    /**
     * context must be an Activity, since showAddItemDialog casts it; it also backs AppPreferences,
     * which supplies the currency symbol.
     */
    public NonInventoryItemDialog(Context context, ResultCallback listener) {
        this.context = context;
        this.listener = listener;
        preferences = new AppPreferences(context);
    }

    public void showAddItemDialog(View popupView) {

        Activity context = (Activity) this.context;

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context).setCancelable(false);
        LayoutInflater inflater = context.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.popup_add_non_inventory_item, null);
        builder.setView(dialogView);

        final EditText nameEditText = (EditText) dialogView.findViewById(R.id.txt_item_name);
        final EditText quantityEditText = (EditText) dialogView.findViewById(R.id.txt_quantity);
        final EditText unitPriceEditText = (EditText) dialogView.findViewById(R.id.txt_unit_price);
        boolean tablettype = Utility.isForceTabletPortrait;
        // Passing null keeps the button; the handler is set after show(), so the builder's
        // auto-dismiss on click never applies and invalid input can leave the dialog open.
        builder.setPositiveButton("OK", null);

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                InputMethodManager imm = (InputMethodManager) NonInventoryItemDialog.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
            }
        });

        final AlertDialog alertDialog = builder.create();
        // Asks the window to keep the keyboard visible; together with the forced toggle after
        // show(), the keyboard opens as the dialog appears.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Focus goes to the name field, so typing starts there.
        nameEditText.requestFocus();

        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String itemName = nameEditText.getText().toString();
                String unitPrice = unitPriceEditText.getText().toString();
                String quantity = quantityEditText.getText().toString();

                // Price and quantity are trimmed before the empty check but the name is not, so a
                // name of only spaces passes while a price of " " is rejected.
                if (itemName == null || itemName.isEmpty() || unitPrice.trim().isEmpty() || quantity.trim().isEmpty()) {
                    Toast.makeText(NonInventoryItemDialog.this.context, R.string.all_required, Toast.LENGTH_LONG).show();
                } else {
                    OrderEntity order = new OrderEntity();

                    order.barcode = "";
                    order.currencySymbol = preferences.getCurrencySymbol();
                    order.discount = 0.0;
                    // Values are read straight from the fields. For example, quantity "2" and
                    // price "3.5" give quantity 2.0, and finalPrice and unitPrice of 3.5 each.
                    order.finalPrice = Double.parseDouble(unitPriceEditText.getText().toString());
                    order.image = null;
                    order.itemId = "00000000-0000-0000-0000-000000000000";
                    order.itemName = nameEditText.getText().toString();
                    order.quantity = Double.parseDouble(quantityEditText.getText().toString());
                    order.unit = "Piece";
                    order.unitPrice = Double.parseDouble(unitPriceEditText.getText().toString());
                    order.isInventoryItem = true;

                    // The order joins the static cart before the listener is told, so the cart
                    // already holds it when onResult runs.
                    Utility.CartList.add(order);

                    listener.onResult(order);
                    // The keyboard is hidden before dismissing, because the forced toggle would
                    // otherwise leave it open over the screen behind.
                    InputMethodManager imm = (InputMethodManager) NonInventoryItemDialog.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEditText.getWindowToken(), 0);
                    alertDialog.dismiss();

                }
            }
        });
    }
}
