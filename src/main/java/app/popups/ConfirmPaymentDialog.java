package app.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.PaymentActivity;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;
import com.telmelix.nexchar.models.mapping.CreateSalesMapping;

/**
 * Shows the bill total before payment. Yes opens PaymentActivity, and No only closes the dialog.
 */
public class ConfirmPaymentDialog {

    Context context;
    AppPreferences preferences;

    public ConfirmPaymentDialog(Context context) {
        this.context = context;
        preferences = new AppPreferences(context);
    }

    public void confirmPayment(String msg){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(context, PaymentActivity.class);
                        context.startActivity(intent);
                        break;
                }
            }
        };

        // This sale model is used only for the amount shown; it is not passed to PaymentActivity.
        CreateSalesMapping salesMapping = new CreateSalesMapping(preferences,null);
        CreateSalesModel sales = salesMapping.invoke();

        // The figure is the total without tax, formatted with the stored currency code, symbol and
        // tax name.
        String billAmount = Utility.displayCartTotalWithoutTax( sales.getTotalWithoutTax(), preferences.getCurrencyCode(), preferences.getCurrencySymbol(), preferences.getTaxName());

        String msge = msg + " \nYour total bill is " + billAmount;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msge).setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

}
