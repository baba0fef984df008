/*
 * Wraps the server's shift endpoints: opening a shift with starting cash, ending it, paging
 * through past shifts, loading a shift's sales summary, reading the current shift's status,
 * settling a shift and editing its starting cash. Each method builds a URL from Utility.HOST and
 * an ApiEndpoints path, and in all but openCashRegister adds the stored GMT offset. It then gives
 * a new ApiRequester an anonymous ResponseCallback that decodes the reply string. Every request
 * made through one instance reports to the one listener held in the callback field. Whatever
 * ApiRequester sends to onError is forwarded unchanged. A false server flag, an error body, or a
 * parse failure caught in a try ends in onErrorBody.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import shift.SalesSummary;
import shift.ShiftInfo;
import shift.ShiftInterval;

public class CashRegisterApi {

    /**
     * The one listener shared by every request this instance makes. It is set once in the
     * constructor and never replaced, so results from overlapping requests all arrive here.
     */
    ResponseCallback callback;
    Context context;
    /**
     * Supplies the GMT offset that six of the seven request methods send, either in the query
     * string or, for editInitialCash, in the form body.
     */
    AppPreferences preferences;

    /**
     * The context is kept so that each method can create its own ApiRequester later. No request is
     * made until a method is called.
     */
    public CashRegisterApi(Context context, ResponseCallback callback){
        this.callback = callback;
        this.context = context;
        preferences = new AppPreferences(context);
    }

    /**
     * Posts the starting cash as the InitialCash form field to startShift. The reply is read as a
     * ResponseViewModel. A true flag passes its message to onSuccess and a false flag passes it to
     * onErrorBody, so the caller gets the server's text either way.
     */
    public void openCashRegister(String cashAtHand){

        String url = Utility.HOST + ApiEndpoints.startShift;

        Map<String, String> data = new HashMap<>();
        // String.valueOf of a String returns it as is. A null argument goes to the Object overload
        // and is sent as the text "null".
        data.put("InitialCash", String.valueOf(cashAtHand));

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                // Unlike fetchSalesSummary and fetchShift, there is no try here. A reply Gson
                // cannot read throws out of this callback instead of reaching onErrorBody.
                ResponseViewModel result = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(result.flag){
                    callback.onSuccess(result.message);
                }else{
                    callback.onErrorBody(result.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });

        requester.postForm(data, url, false, true);

    }

    /**
     * Ends the current shift by posting an empty form to endShift, with the offset in the query
     * string. The reply is split on its flag exactly as in openCashRegister.
     */
    public void endShift(){

        HashMap<String, String> data = new HashMap<>();

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                Gson gson = new Gson();
                ResponseViewModel result = gson.fromJson((String) response, new TypeToken<ResponseViewModel>(){}.getType());
                if(result.flag){
                    callback.onSuccess(result.message);
                }else{
                    callback.onErrorBody(result.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });

        String url = Utility.HOST + ApiEndpoints.endShift + "?gmtoffset=" + preferences.getGMTOffset();

        requester.postForm(data, url, false, true);

    }

    /**
     * Requests one page of past shifts. For example, page 2 with size 20 gives
     * ?gmtoffset=<offset>&page=2&pageSize=20. The reply string is passed to onSuccess undecoded,
     * so the caller parses it.
     */
    public void fetchPagedHistory(int page, int size){

        String url = Utility.HOST + ApiEndpoints.shifts + "?gmtoffset=" + preferences.getGMTOffset() + "&page=" + page + "&pageSize=" + size;

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                // The try only wraps the caller's own onSuccess. If that handler throws, its
                // message is sent back through onErrorBody.
                try{
                    callback.onSuccess(response);
                }catch (Exception e){
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });

        apiRequester.getJson(url, true, true);
    }

    /**
     * Loads one shift's totals by id into a SalesSummary. It takes the top-level status, twenty
     * numeric fields and the html string from the nested content object.
     */
    public void fetchSalesSummary(String id){

        String url = Utility.HOST + ApiEndpoints.singleShift + "?gmtoffset=" + preferences.getGMTOffset() + "&id=" + id;

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                try{
                    JSONObject json = new JSONObject((String) response);
                    String status = json.getString("status");
                    Log.v("PosLog", status);
                    // Calling getString and then building a new JSONObject works whether content
                    // arrives as an object or as JSON-encoded text.
                    JSONObject responseObj = new JSONObject(json.getString("content"));

                    SalesSummary salesSummary = new SalesSummary();
                    salesSummary.status = status;
                    // Each key is read with getDouble, which throws when the key is absent or
                    // cannot be converted to a number. One bad field sends the whole reply to
                    // onErrorBody, and no partial summary is returned.
                    salesSummary.payable = responseObj.getDouble("payable");
                    salesSummary.totalSales = responseObj.getDouble("totalSales");
                    salesSummary.totalProductSales = responseObj.getDouble("totalProductSales");
                    salesSummary.totalTax = responseObj.getDouble("totalTax");
                    salesSummary.totalDiscount = responseObj.getDouble("totalDiscount");
                    salesSummary.todaysReturn = responseObj.getDouble("todaysReturn");
                    salesSummary.previousReturn = responseObj.getDouble("previousReturn");
                    salesSummary.returnAmount = responseObj.getDouble("returnAmount");
                    salesSummary.paymentReceive = responseObj.getDouble("paymentReceive");
                    salesSummary.totalPaymentReceive = responseObj.getDouble("totalPaymentReceive");
                    salesSummary.totalExpense = responseObj.getDouble("totalExpense");
                    salesSummary.totalCashIn = responseObj.getDouble("totalCashIn");
                    salesSummary.totalDueCollection = responseObj.getDouble("totalDueCollection");
                    salesSummary.totalDue = responseObj.getDouble("totalDue");
                    salesSummary.refundAmount = responseObj.getDouble("refundAmount");
                    salesSummary.cashOnHand = responseObj.getDouble("cashOnHand");
                    salesSummary.initialCash = responseObj.getDouble("initialCash");
                    salesSummary.totalCashOnHand = responseObj.getDouble("totalCashOnHand");
                    salesSummary.totalAdjustmentBalance = responseObj.getDouble("totalAdjustmentBalance");
                    salesSummary.totalBalanceAdded = responseObj.getDouble("totalBalanceAdded");
                    salesSummary.html = responseObj.getString("html");

                    callback.onSuccess(salesSummary);
                }catch (Exception e){
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });

        apiRequester.getJson(url, true, true);
    }

    /**
     * Reads the current shift. The keys flag, message, id, status and title are required at the
     * top level. A missing one throws, and the catch reports it.
     */
    public void fetchShift(){

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                try{
                    JSONObject json = new JSONObject((String) response);

                    ShiftInfo shiftInfo = new ShiftInfo();
                    shiftInfo.flag = json.getBoolean("flag");
                    shiftInfo.message = json.getString("message");
                    shiftInfo.id = json.getString("id");
                    shiftInfo.status = json.getString("status");
                    shiftInfo.title = json.getString("title");
                    Gson gson = new Gson();

                    // An ended shift carries no interval
                    if(shiftInfo.status.equals("Ended")){
                        callback.onSuccess(shiftInfo);
                        return;
                    }

                    // The status check above is case-sensitive, so only the exact text Ended skips
                    // this step. For any other status, interval must be present with startDate and
                    // endDate, or getString throws into the catch.
                    JSONObject interval = new JSONObject(json.getString("interval"));
                    shiftInfo.interval = new ShiftInterval();
                    shiftInfo.interval.startDate = interval.getString("startDate");
                    shiftInfo.interval.endDate = interval.getString("endDate");
                    callback.onSuccess(shiftInfo);
                }catch (Exception e){
                    // A parse failure here is logged and its message sent to onErrorBody.
                    Log.v("error", "Error_Shift: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });

        String url = Utility.HOST + ApiEndpoints.shiftStatus + "?gmtoffset=" + preferences.getGMTOffset();

        apiRequester.getJson(url, true, true);
    }

    /**
     * Settles a shift with a GET to shiftCaching, carrying the offset and the id in the query. The
     * reply body is never read, so success reaches the caller as an empty string.
     */
    public void settleShift(String id){

        String url = Utility.HOST + ApiEndpoints.shiftCaching + "?gmtoffset=" + preferences.getGMTOffset() + "&id=" + id;

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                // As in fetchPagedHistory, the try only catches an exception thrown by the
                // caller's onSuccess and reroutes it to onErrorBody.
                try{
                    callback.onSuccess("");
                }catch (Exception e){
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });

        apiRequester.getJson(url, true, true);

    }

    /**
     * The shiftId argument is sent as the "Id" field. Here the GMT offset goes in the form body
     * rather than the query string.
     */
    public void editInitialCash(String shiftId, final String amount){

        Map<String, String> params = new HashMap<>();

        Log.v("PosLog", "Status: " + shiftId);

        params.put("Id", shiftId);
        params.put("Cash", amount);
        // Appending an empty string turns the offset, whatever type getGMTOffset returns, into the
        // text the form map needs.
        params.put("GMTOffset",preferences.getGMTOffset() + "");
        // The requester is built and posted in one expression, and no reference to it is kept.
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                Log.v("PosLog", "connectionError: " + error);
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                // The flag is split as in openCashRegister: the message goes to onSuccess when
                // true and to onErrorBody when false.
                ResponseViewModel result = (ResponseViewModel) gson.fromJson((String)response, new TypeToken<ResponseViewModel>(){}.getType());
                if(result.flag){
                    callback.onSuccess(result.message);
                }else{
                    callback.onErrorBody(result.message);
                }
        }

            @Override
            public void onErrorBody(String errorBody) {
                Log.v("PosLog", "RequestFailed: "+errorBody);
                callback.onErrorBody(errorBody);
            }
        }).postForm( params, Utility.HOST + ApiEndpoints.editInitialCash, false, true);
    }

}
