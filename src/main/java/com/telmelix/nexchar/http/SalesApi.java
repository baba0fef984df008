/*
 * Sends sale-related requests: returnable items, given and received payments, item returns,
 * loading a sale, troubleshooting, deleting and restoring payments, returns and sales, and
 * changing a sale's status, customer or note. No listener is stored; each method takes its own
 * callback, a Dialog, or nothing, and wraps it in a ResponseCallback for a new ApiRequester. Most
 * replies are read with Gson as a ResponseViewModel and split on its flag. What reaches the caller
 * differs by method: the server message, an empty string, a fixed word, or only a Toast.
 */
package com.telmelix.nexchar.http;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.telmelix.nexchar.app.callbacks.ResultCallback;

public class SalesApi {

    /**
     * Used for each ApiRequester, each ProgressDialog and each Toast. ProgressDialogs need a
     * context that can show a window, such as an Activity.
     */
    private final Context context;

    /**
     * Taken from the runtime class, so the tag reads SalesApi unless the class is subclassed.
     */
    private final String logTag = getClass().getSimpleName();

    public SalesApi(Context context){
        this.context = context;
    }

    /**
     * Fetches the items that can be returned from a sale. The id is appended straight onto the
     * returnableItems path with no separator, so that path must end exactly where the id goes.
     * Only the content value is passed on, as a string.
     */
    public void fetchReturnableItems(String id, final ResponseCallback callBack){
        String url = Utility.HOST + ApiEndpoints.returnableItems + id;

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                try{
                    String responseString = (String)response;
                    JSONObject responseJson = new JSONObject(responseString);

                    // getString throws if "content" is absent. The catch below logs it and passes
                    // the exception message to the caller's onError.
                    String responseObj = responseJson.getString("content");

                    callBack.onSuccess(responseObj);
                }catch (Exception e){
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callBack.onError(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                Log.e(logTag, "uploading customer: RequestFailed: " + errorBody);
                callBack.onErrorBody(errorBody);
            }
        });

        apiRequester.getJson(url, false, true);
    }

    /**
     * Posts salesId, amount and paymentMethod to givePayment while a ProgressDialog is up. Every
     * branch dismisses the dialog. A connection error or an error body only closes it, and the
     * ResultCallback is never told.
     */
    public void recordPayment(String id, String paidAmount, String method, final ResultCallback callBack){

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.show();

        final String url = Utility.HOST + ApiEndpoints.givePayment;

        Map<String, String> data = new HashMap<>();
        data.put("salesId", id);
        // A null paidAmount goes through String.valueOf(Object) and is sent as the text "null". A
        // value such as "150.00" is sent unchanged.
        data.put( "amount", String.valueOf(paidAmount));
        data.put("paymentMethod", method);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {

                Gson gson = new Gson();

                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                // Only a true flag reaches the caller; the dialog is closed on either flag.
                if(responseViewModel.flag){
                    // The result is delivered before the dialog closes, so the caller's handler
                    // runs while the dialog is still showing.
                    callBack.onResult(responseViewModel.message);
                    dialog.dismiss();
                }else{
                    dialog.dismiss();
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                Log.e(logTag, "uploading customer: RequestFailed: " + errorBody);
                dialog.dismiss();
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Follows the same flow as recordPayment, but against paymentReceived. The order date is added
     * as the Date field.
     */
    public void uploadPayment(String orderDate, String id, String paidAmount, String method, final ResultCallback callBack){

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.show();

        final String url = Utility.HOST + ApiEndpoints.paymentReceived;

        Map<String, String> data = new HashMap<>();
        data.put( "salesId", id);
        data.put( "Date", orderDate);
        data.put( "amount", String.valueOf(paidAmount));
        data.put( "paymentMethod", method);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {

                Gson gson = new Gson();

                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                    callBack.onResult(responseViewModel.message);
                    dialog.dismiss();
                }else{
                    dialog.dismiss();
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                Log.e(logTag, "uploading customer: RequestFailed: " + errorBody);
                dialog.dismiss();
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Posts a returned item to returnItem. The salesItemId argument goes out as ItemId, id as id
     * and quantity as Quantity. A true flag passes the message to onSuccess, a false flag to
     * onErrorBody, and a connection error to onError.
     */
    public void updateSaleItem(String saleId, String paidAmount, String id, String salesItemId, String sellingPrice, String quantity, final ResponseCallback callBack){

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Loading...");
        dialog.show();

        final String url = Utility.HOST + ApiEndpoints.returnItem;

        Map<String, String> data = new HashMap<>();
        data.put( "salesId", saleId);
        data.put( "ItemId", salesItemId);
        data.put( "id", id);
        data.put( "amount", String.valueOf(paidAmount));
        data.put( "Quantity", quantity);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                // The dialog is dismissed before onError is called, but after onSuccess on a true
                // flag, so only success runs with the dialog still up.
                dialog.dismiss();
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                Gson gson = new Gson();

                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                    callBack.onSuccess(responseViewModel.message);
                    dialog.dismiss();
                }else{
                    dialog.dismiss();
                    callBack.onErrorBody(responseViewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                // An error body from ApiRequester is logged and closes the dialog, but it is not
                // sent to callBack.
                Log.e(logTag, "uploading customer: RequestFailed: " + errorBody);
                dialog.dismiss();
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Loads one sale with a GET whose path is written here rather than taken from ApiEndpoints.
     * The sale id goes in salesid and the offset in gmtOffset. The reply string reaches onSuccess
     * undecoded.
     */
    public void fetchSale(String saleId, final ResponseCallback callBack){

        AppPreferences preferences = new AppPreferences(context);
        final String url = Utility.HOST + "api/v1/Sales/Single?salesid=" + saleId +"&gmtOffset=" + preferences.getGMTOffset();

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                // The try only catches an exception thrown by the caller's onSuccess and reroutes
                // its message to onErrorBody.
                try{
                    callBack.onSuccess(response);
                }catch (Exception e){
                    callBack.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callBack.onErrorBody(errorBody);
                if(errorBody.equals("403")){
                }else if(errorBody.matches("403")){
                }
            }
        });

        apiRequester.getJson(url, true, true);
    }

    /**
     * Shows the caller's dialog, asks the server to troubleshoot the sale, and dismisses the
     * dialog on each of the three outcomes. A parsed reply's message is shown as a short Toast
     * whatever its flag.
     */
    public void runTroubleshooting(String salesId, final Dialog dialog){

        dialog.show();

        final String url = Utility.HOST + "api/v1/Sales/Troubleshooting?id=" + salesId;

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(Object response) {

                try{
                    Gson gson = new Gson();
                    ResponseViewModel responseViewModel = (ResponseViewModel) gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                    // If the reply cannot be parsed, the exception is swallowed below and no Toast
                    // appears.
                    Toast.makeText(context, responseViewModel.message, Toast.LENGTH_SHORT).show();
                }catch (Exception e){

                }
                // This sits outside the try so the dialog still closes when parsing throws.
                dialog.dismiss();
            }

            @Override
            public void onErrorBody(String errorBody) {
                dialog.dismiss();
                if (errorBody.equals("403")) {
                } else if (errorBody.matches("403")) {
                }
            }
        });

        apiRequester.getJson(url, false, true);
    }

    /**
     * Posts the payment id to deleteGivePayment and drops the server's message. A true flag calls
     * onSuccess with an empty string and a false flag calls onErrorBody with an empty string, so
     * only the choice of method tells them apart. An error body is forwarded unchanged and then
     * logged.
     */
    public void deleteGivenPayment(String id, final ResponseCallback callBack){

        final String url = Utility.HOST + ApiEndpoints.deleteGivePayment;

        Map<String, String> data = new HashMap<>();
        data.put("id", id);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                Gson gson = new Gson();

                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                    callBack.onSuccess("");
                }else{
                    callBack.onErrorBody("");
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callBack.onErrorBody(errorBody);
                Log.e(logTag, "delete invoice: RequestFailed: " + errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Same contract as deleteGivenPayment, but against the deletePaymentReceived endpoint.
     */
    public void deleteReceivedPayment(String id, final ResponseCallback callBack){

        String url = Utility.HOST + ApiEndpoints.deletePaymentReceived;

        Map<String, String> data = new HashMap<>();
        data.put("id", id);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                    callBack.onSuccess("");
                }else{
                    callBack.onErrorBody("");
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callBack.onErrorBody(errorBody);
                Log.e(logTag, "delete invoice: RequestFailed: " + errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Restores a deleted received payment. Unlike the delete methods, it passes the server's
     * message through on both flags.
     */
    public void undoDeleteReceivedPayment(String id, final ResponseCallback callBack){

        String url = Utility.HOST + ApiEndpoints.undoDeletePaymentReceived;

        Map<String, String> data = new HashMap<>();
        data.put("id", id);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();

                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                    callBack.onSuccess(responseViewModel.message);
                }else{
                    callBack.onErrorBody(responseViewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callBack.onErrorBody(errorBody);
                Log.e(logTag, "delete invoice: RequestFailed: " + errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Deletes a sale named by both salesId and uniqueId through deleteSale. A true flag gives
     * onSuccess an empty string. A false flag calls no callback method and shows a Toast only for
     * the message checked below.
     */
    public void deleteInvoiceByUniqueId(String salesId, String uniqueId, final ResponseCallback callBack){

        String url = Utility.HOST + ApiEndpoints.deleteSale;

        Map<String, String> data = new HashMap<>();
        data.put("salesId", salesId);
        data.put("uniqueId", uniqueId);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                    callBack.onSuccess("");
                }else{
                    // The check is case-sensitive and matches anywhere in the message. For
                    // example, "Error: No sales found for id 7" shows the sync Toast, but "no
                    // sales found" does not.
                    if(responseViewModel.message.contains("No sales found")){
                        Toast.makeText(context, "Please sync before delete", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callBack.onErrorBody(errorBody);
                Log.e(logTag, "delete invoice: RequestFailed: " + errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Posts salesId to undoDeleteSale. Of the responses, only a true flag reaches the callback, as an
     * empty string; a transport error reaches onError.
     */
    public void undoDeleteSale(String saleId, final ResponseCallback callBack){

        String url = Utility.HOST + ApiEndpoints.undoDeleteSale;

        Map<String, String> data = new HashMap<>();
        data.put("salesId", saleId);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                        callBack.onSuccess("");
                    }else{
                    // The same No sales found check and long Toast as in deleteInvoiceByUniqueId.
                    if(responseViewModel.message.contains("No sales found")){
                        Toast.makeText(context, "Please sync before delete", Toast.LENGTH_LONG).show();
                    }
                    }
            }

            @Override
            public void onErrorBody(String errorBody) {
                // The error body is only logged here and is not passed to callBack.
                Log.e(logTag, "delete invoice: RequestFailed: " + errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Posts the id to deleteReturnProduct, with the same empty-string success and error contract
     * as deleteGivenPayment.
     */
    public void deleteReturnedItem(String id, final ResponseCallback callBack){

        String url = Utility.HOST + ApiEndpoints.deleteReturnProduct;

        Map<String, String> data = new HashMap<>();
        data.put("id", id);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                 ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                    callBack.onSuccess("");
                }else{
                    callBack.onErrorBody("");
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callBack.onErrorBody(errorBody);
                Log.e(logTag, "delete invoice: RequestFailed: " + errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Posts salesId and status to changeShippingStatus with no caller callback. A true flag shows
     * a short success Toast. A false flag and a connection error do nothing visible, and an error
     * body is only logged.
     */
    public void changeOrderStatus(String id, String status){

        AppPreferences appPreferences = new AppPreferences(context);

        String url = Utility.HOST + ApiEndpoints.changeShippingStatus;

        Map<String, String> auth = new HashMap<>();

        Map<String, String> data = new HashMap<>();
        data.put("salesId", id);
        data.put("status", status);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                    Toast.makeText(context, "Status changed successfully", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                Log.e(logTag, "ConfirmOrder: " + errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Confirms an order through a path written here rather than taken from ApiEndpoints. A true
     * flag gives onSuccess an empty string. A false flag passes the server's message to
     * onErrorBody.
     */
    public void confirmOrder(String id, final ResponseCallback callBack){

        AppPreferences appPreferences = new AppPreferences(context);

        String url = Utility.HOST + "api/v1/Sales/ConfirmOrder";

        Map<String, String> auth = new HashMap<>();

        Map<String, String> data = new HashMap<>();
        data.put("salesId", id);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                // Whatever text ApiRequester reports is replaced by this fixed message, so the
                // caller never sees the original error.
                callBack.onError("Could not connect to server");
            }

            @Override
            public void onSuccess(Object response) {

                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                    callBack.onSuccess("");
                }else{
                    callBack.onErrorBody(responseViewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callBack.onErrorBody(errorBody);
                Log.e(logTag, "ConfirmOrder: " + errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Links a customer to a sale and shows a long Toast on every outcome. The Toast carries the
     * server's message for a parsed reply, or the error text otherwise.
     */
    public void assignCustomer(String salesId, String customerId, final ResponseCallback callBack){

        String url = Utility.HOST + ApiEndpoints.assignCustomerToSale;

        Map<String, String> data = new HashMap<>();
        data.put("salesId", salesId);
        data.put("CustomerId", customerId);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();

                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                Toast.makeText(context, responseViewModel.message, Toast.LENGTH_LONG).show();
                if(responseViewModel.flag){
                    // Both flags go to onSuccess, as the word success or failed. The caller must
                    // compare the string, because a rejected assignment never reaches onErrorBody.
                    callBack.onSuccess("success");
                }else{
                    callBack.onSuccess("failed");
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                // The Toast comes before the callback, so it appears even if the caller's
                // onErrorBody throws.
                Toast.makeText(context, errorBody, Toast.LENGTH_LONG).show();
                callBack.onErrorBody(errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Posts the sale's note as the Note field to updateSaleNote. The server's message goes to
     * onSuccess or onErrorBody by flag, and an error body is forwarded unchanged.
     */
    public void updateSaleNote(String salesId, String note, final ResponseCallback callBack){

        AppPreferences appPreferences = new AppPreferences(context);

        String url = Utility.HOST + ApiEndpoints.updateSaleNote;

        Map<String, String> auth = new HashMap<>();

        Map<String, String> data = new HashMap<>();
        data.put("salesId", salesId);
        data.put("Note", note);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callBack.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(responseViewModel.flag){
                    callBack.onSuccess(responseViewModel.message);
                }else{
                    callBack.onErrorBody(responseViewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callBack.onErrorBody(errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }
}
