/*
 * Sends cash-in entries to the server, deletes them and loads one page of them, reporting each
 * result to the listener given to the constructor. Every method builds a form or URL and hands it
 * to an ApiRequester with an anonymous callback, and that callback turns the raw reply into a call
 * on the shared listener. Create and delete parse the reply as a ResponseViewModel and branch on
 * its flag. The list call forwards only the reply's 'content' field.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;

public class CashInService {
    /**
     * Set once by the constructor, and every callback below reports to this listener.
     */
    Context context;
    ResponseCallback listener;

    public void addCashIn(String cashInDate, String description, String cashInAmount, String outletId) {

        // The map keys become the form field names the server reads; the description is sent as
        // 'transactionFor'.
        Map<String, String> params = new HashMap();
        params.put("transactionFor", description);
        params.put("cashInDate", cashInDate);
        params.put("amount", String.valueOf(cashInAmount));
        params.put("outletId ", outletId);
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {

            @Override
            public void onError(String connectionError) {
                listener.onError(connectionError);
            }

            @Override
            public void onSuccess(Object response) {
                // The reply is a JSON string parsed into ResponseViewModel, and its flag chooses
                // between success and an error body carrying the server's message.
                String str = (String) response;
                Gson gson = new Gson();
                ResponseViewModel viewModel = gson.fromJson(str, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (viewModel.flag) {
                    // Success is signalled with an empty string, so the listener gets no server
                    // text on this path.
                    listener.onSuccess("");
                } else {
                    listener.onErrorBody(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                listener.onErrorBody(errorBody);
            }
        });


        // Nothing is returned, and the outcome reaches the caller only through the callback above.
        apiRequester.postForm(params, Utility.HOST + ApiEndpoints.createCashInUrl, false, true);
    }

    public void deleteCashIn(String id) {
        Map<String, String> params = new HashMap();
        params.put("id", id);
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {

            @Override
            public void onError(String connectionError) {
                listener.onError(connectionError);
            }

            @Override
            public void onSuccess(Object response) {
                String str = (String) response;
                Gson gson = new Gson();
                ResponseViewModel viewModel = gson.fromJson(str, new TypeToken<ResponseViewModel>() {
                }.getType());
                // For deletion, every outcome except a connection error arrives at onSuccess: an
                // empty string means deleted, and any other text is the server's message or error
                // body.
                if (viewModel.flag) {
                    listener.onSuccess("");
                } else {
                    listener.onSuccess(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                listener.onSuccess(errorBody);
            }
        });

        apiRequester.postForm(params, Utility.HOST + ApiEndpoints.deleteCashInUrl, false, true);
    }

    /**
     * pageNumber fills the "page" query value and pageSize fills "pagesize", in that order.
     */
    public void loadCashIns(String date, int pageNumber, int pageSize) {
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {

            @Override
            public void onError(String connectionError) {
                listener.onError(connectionError);
            }

            @Override
            public void onSuccess(Object response) {
                String content;
                try {
                    JSONObject ob = new JSONObject((String) response);
                    // Only the "content" field is passed on, as raw JSON text that the listener
                    // parses. If the reply is not JSON or lacks that field, the exception is
                    // logged and reported to the listener through onErrorBody.
                    content = ob.getString("content");
                } catch (Exception ex) {
                    Log.v("error", "Error_Order: " + ex.getMessage());
                    listener.onErrorBody(ex.getMessage());
                    return;
                }
                listener.onSuccess(content);

            }

            @Override
            public void onErrorBody(String errorBody) {
                listener.onErrorBody(errorBody);
            }
        });


        // For example, pageNumber 3 and pageSize 20 give
        // "api/v1/cashIn/get?page=3&pagesize=20&date=...&gmtOffset=..." after HOST.
        apiRequester.getJson(Utility.HOST + ApiEndpoints.cashInPage + pageNumber + "&pagesize=" + pageSize + "&date=" + date + "&gmtOffset=" + new AppPreferences(context).getGMTOffset(), true, true);
    }

    /**
     * The context is kept for ApiRequester and AppPreferences, and the listener receives every
     * result of the three methods.
     */
    public CashInService(Context c, ResponseCallback listener) {
        this.context = c;
        this.listener = listener;
    }
}
