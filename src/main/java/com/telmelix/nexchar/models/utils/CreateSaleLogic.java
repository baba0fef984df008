/*
 * Finishes a sale. It appends the sales model to the locally stored list, resets the shared cart
 * and order state in Utility, and then starts a background sync when the device is online. The
 * sync callbacks do nothing, so the result of the upload does not affect this method.
 */
package com.telmelix.nexchar.models.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.Sync;
import com.telmelix.nexchar.http.SyncCallback;
import com.telmelix.nexchar.models.FileIO.SalesFileIO;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;
import com.telmelix.nexchar.models.viewmodels.OrderModel;

import java.util.List;

public class CreateSaleLogic {

    Context context;

    public CreateSaleLogic(Context context) {
        this.context = context;
    }

    public void completeOrder(CreateSalesModel createSalesModel) {
        // The stored list is read whole, appended to and written back whole, so the new sale is
        // saved before any network work starts.
        List<CreateSalesModel> sales = new SalesFileIO(context).getAll();
        sales.add(createSalesModel);
        new SalesFileIO(context).insert(sales);

        // Resets the order, cart lines, discount, shipping charge, note and method so the next
        // sale starts empty.
        Utility.order = new OrderModel();
        Utility.CartList.clear();
        Utility.discountInPercent = 0.0;
        Utility.shippingCharge = 0;
        Utility.note = null;
        Utility.shippingMethod ="";



        Utility.clearCart();

        // Sync runs only when connected, on a background thread, so completeOrder returns without
        // waiting for it.
        if (Utility.isInternetConnected(this.context, false)) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    new Sync(context).SyncSystem(new SyncCallback() {
                        public void salesUploadSuccess() {

                        }

                        public void salesUploadFailed() {

                        }

                        @Override
                        public void callbackSuccess() {

                        }

                        @Override
                        public void callbackFailed() {

                        }

                        public void customerUploadSuccess() {

                        }

                        public void customerUploadfailed() {

                        }
                    });
                }
            });

        }

    }
}
