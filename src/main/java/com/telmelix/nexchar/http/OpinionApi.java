/*
 * Sends customer-opinion requests: create, search with paging, fetch one, and update. Each method
 * builds a form map or query string, wraps the shared callback field in an anonymous
 * ResponseCallback, and starts the request through ApiRequester. The create and update posts read
 * the reply as a ResponseViewModel and answer through onSuccess in every case: an empty string for
 * success, otherwise the server message or error body. The two reads pass the raw reply and any
 * error body through unchanged.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;
import com.google.gson.reflect.TypeToken;

public class OpinionApi {
    Context context;
    /**
     * Shared by every request made through this object, whichever method started it.
     */
    com.telmelix.nexchar.http.ResponseCallback callback;

    public OpinionApi(Context context, ResponseCallback callback) {

        this.context = context;
        this.callback = callback;
    }


    /**
     * The customer id is posted under the form key CustomerId, next to the opinion type, text and
     * suggestion.
     */
    public void submitOpinion(String type,String opinionText,String suggestion,String id) {

        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("Type", type);
        messageMap.put("OpinionText", opinionText);
        messageMap.put("Suggestion", suggestion);
        messageMap.put("CustomerId", id);

        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object registrationResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) registrationResponse, new TypeToken<ResponseViewModel>() {
                }.getType());
                // An empty string marks success; any other string passed to onSuccess is the
                // server's explanation of a rejection.
                if (viewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onSuccess(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                // Error bodies also go to onSuccess, so the caller has to treat any non-empty
                // string as a failure.
                callback.onSuccess(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.createCustomerOpinion, false, true);
    }

    public void searchOpinions(String customerId,String searchText,int page,int pageSize) {
        // A null customer id is sent as an empty id value rather than as the text null.
        if(customerId==null) {
            customerId="";
        }
        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object categoryResponse) {
                callback.onSuccess(categoryResponse);
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });
        // page, pageSize and the encoded searchText are appended after the endpoint prefix.
        apiController.getJson(Utility.HOST + ApiEndpoints.customerOpinions + page + "&pagesize=" + pageSize + "&id=" + customerId + "&searchText="  + Uri.encode(searchText), true, true);
    }

    /**
     * The id is appended without encoding, and the raw reply passes straight through to the
     * caller.
     */
    public void getOpinion(String id) {
        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object customerResponse) {
                callback.onSuccess(customerResponse);
            }

            @Override
            public void onErrorBody(String s) {
                callback.onErrorBody(s);
            }
        });
        apiController.getJson(Utility.HOST + ApiEndpoints.singleCustomerOpinion + id, false, true);
    }

    /**
     * Unlike submitOpinion, this method sends the id under Id and adds status. The reply is
     * handled the same way, with an empty string meaning success.
     */
    public void updateOpinion(String type,String opinionText,String suggestion,String id,String status) {

        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("Type", type);
        messageMap.put("OpinionText", opinionText);
        messageMap.put("Suggestion", suggestion);
        messageMap.put("status", status);
        messageMap.put("Id", id);

        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object registrationResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) registrationResponse, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (viewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onSuccess(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onSuccess(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.updateCustomerOpinion, false, true);
    }

}
