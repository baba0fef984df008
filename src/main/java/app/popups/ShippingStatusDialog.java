/*
 * Lets the user pick a shipping status for one sale from a fixed list of nine labels in a
 * single-choice dialog. A pick updates the sale in memory, hands it to the callback, then asks
 * SalesApi to change the order status on the server.
 */
package app.popups;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telmelix.nexchar.http.SalesApi;
import com.telmelix.nexchar.models.Entity.Sales;

import java.util.Arrays;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

public class ShippingStatusDialog {

    Context context;
    public ShippingStatusDialog(Context context){
        this.context = context;
    }

    public void showShippingStatusDialog(Sales sales, ResultCallback callback){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Change shipping status");
        final String[] statuses = {"Pending", "Confirmed", "In Progress", "On Hold", "Ready for Pickup",
                "Out for Delivery", "Delivered", "Cancelled", "Failed"};
        int checkedItem;
        try {
            // indexOf returns -1 when the current status is null or not one of the labels, which
            // leaves no option checked. If reading the status throws, for example because
            // onlineDetails is null, Pending is preselected instead.
            checkedItem = Arrays.asList(statuses).indexOf(sales.onlineDetails.shippingStatus);
        }
        catch (Exception e){
            checkedItem = 0;
        }

        builder.setSingleChoiceItems(statuses, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The callback sees the new status before the server call starts, and nothing here
                // waits for or reports the outcome of that call.
                sales.onlineDetails.shippingStatus = statuses[item];
                callback.onResult(sales);
                new SalesApi(context).changeOrderStatus(sales.salesId, statuses[item]);
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


}
