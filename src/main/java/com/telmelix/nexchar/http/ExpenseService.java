/*
 * Creates, deletes and updates expense records on the server through form posts, and reports to
 * the single callback given at construction. Each method builds its form map and wraps that
 * callback in one that parses the reply as a ResponseViewModel. Connection errors become the fixed
 * text "Could not connect to server". The methods signal a refusal differently: addExpense sends
 * everything through onSuccess, while removeExpense and updateExpense use onErrorBody.
 */
package com.telmelix.nexchar.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

public class ExpenseService
{
    Context context;
    /**
     * Shared by all three methods, so every request made through one instance reports to the same
     * callback.
     */
    ResponseCallback callback;

    public ExpenseService(Context context, ResponseCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    public void addExpense(String expenseDate, String transactionFor, String amount, String outletId)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("transactionFor",transactionFor);
        map.put("expenseDate",expenseDate);
        // amount is already a String, so this resolves to valueOf(Object), and a null amount
        // becomes the text "null".
        map.put("amount",String.valueOf(amount));
        map.put("outletId ", outletId);

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {

                // No try surrounds the parse, so a reply that is not valid JSON throws out of this
                // callback.
                ResponseViewModel model = new Gson().fromJson((String) json,new TypeToken<ResponseViewModel>() {}.getType());

                // The outcome is in the string: an empty string means the expense was saved, and
                // any other text is the server's refusal message.
                if(model.flag)
                    callback.onSuccess("");
                else
                    callback.onSuccess(model.message);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError("Could not connect to server");
            }

            @Override
            public void onErrorBody(String errorMessage) {
                // Error bodies also arrive through onSuccess, carrying the body text.
                callback.onSuccess(errorMessage);
            }
        });

        apiRequester.postForm(map, Utility.HOST + ApiEndpoints.createExpense, false, true);

    }
    public void removeExpense(String id)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("id",id);


        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                ResponseViewModel model = new Gson().fromJson((String) json,new TypeToken<ResponseViewModel>() {}.getType());
                if(model.flag)
                {
                    // Success carries an empty string, and a refusal sends the server's message
                    // through onErrorBody.
                    callback.onSuccess("");
                }
                else
                    callback.onErrorBody(model.message);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError("Could not connect to server");
            }

            @Override
            public void onErrorBody(String errorMessage) {
                callback.onErrorBody(errorMessage);
            }
        });
        apiRequester.postForm(map, Utility.HOST + ApiEndpoints.deleteExpense, false, true);
    }

    public void updateExpense(String transactionFor, String id, String note)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("transactionFor",transactionFor);
        map.put("Note",note);
        map.put("id",id);

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {

                ResponseViewModel model = new Gson().fromJson((String) json,new TypeToken<ResponseViewModel>() {}.getType());
                if(model.flag)
                {
                    // Unlike the other two methods, success here forwards the server's message
                    // instead of an empty string.
                    callback.onSuccess(model.message);
                }
                else
                    callback.onErrorBody(model.message);
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError("Could not connect to server");

            }

            @Override
            public void onErrorBody(String errorMessage) {
                callback.onErrorBody(errorMessage);
            }
        });
        apiRequester.postForm(map, Utility.HOST + ApiEndpoints.updateExpense, false, true);
    }

}
