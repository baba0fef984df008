package services;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.onlineorder.OnlineOrdersActivity;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import com.telmelix.nexchar.http.ApiEndpoints;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.OnlineOrderApi;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a manual (offline) order to the server: creates it, updates it, turns it into a paid
 * sale, or deletes it. The progress dialog is shown while the request runs; failures appear in a
 * snackbar on the given layout. On success the order list is flagged for reload and the server
 * message goes to the callback, or, without a callback, to a toast.
 */
public class OrderService {
    private final Context context;
    private final Dialog progressDialog;
    private final ViewGroup layout;
    private final ResultCallback callback;

    public OrderService(Context context, Dialog progressDialog, ViewGroup layout, ResultCallback callback) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.layout = layout;
        this.callback = callback;
    }

    /** Creates a new manual order from the JSON of a CreateOrderModel. */
    public void submit(String orderJson) {
        post(orderJson, ApiEndpoints.createOfflineOrder);
    }

    /** Saves the changes to an existing manual order (JSON of a CreateOrderModel, same salesId). */
    public void update(String orderJson) {
        post(orderJson, ApiEndpoints.updateOfflineOrder);
    }

    /** Records the paid manual order as a sale (JSON of a CreateOrderModel with the payment). */
    public void postOrder(String orderJson) {
        post(orderJson, ApiEndpoints.createSaleFromOfflineOrder);
    }

    /** Deletes (cancels) the order with the given id. */
    public void deleteOrder(String orderId) {
        progressDialog.show();
        new OnlineOrderApi(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object message) {
                done((String) message);
            }

            @Override
            public void onErrorBody(String error) {
                fail(error);
            }

            @Override
            public void onError(String error) {
                fail(error);
            }
        }).cancelOrder(orderId);
    }

    private void post(String orderJson, String endpoint) {
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("json", orderJson);
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                ResponseViewModel result = new Gson().fromJson((String) response, ResponseViewModel.class);
                if (result != null && Boolean.TRUE.equals(result.flag)) {
                    done(result.message);
                } else {
                    fail(result == null ? "Could not save the order" : result.message);
                }
            }

            @Override
            public void onErrorBody(String error) {
                fail(error);
            }

            @Override
            public void onError(String error) {
                fail(error);
            }
        }).postForm(params, Utility.HOST + endpoint, false, true);
    }

    private void done(String message) {
        progressDialog.dismiss();
        OnlineOrdersActivity.needsRefresh = true;
        if (callback != null) {
            callback.onResult(message);
        } else if (message != null && !message.isEmpty()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void fail(String error) {
        progressDialog.dismiss();
        if (error != null && !error.isEmpty()) {
            Snackbar.make(layout, error, Snackbar.LENGTH_LONG).show();
        }
    }
}
