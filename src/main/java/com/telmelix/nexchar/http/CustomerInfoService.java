/*
 * Fetches the discount codes for one customer with a GET request and passes the reply's "content"
 * string to the caller's callback. The caller's callback is wrapped. A reply that is not JSON, or
 * has no "content" field, goes to onErrorBody with the exception message, and both error paths are
 * forwarded unchanged.
 */
package com.telmelix.nexchar.http;

import android.content.Context;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;

import org.json.JSONObject;

/**
 * A class for fetching a customer's information from the server
 */
public class CustomerInfoService
{
    Context context;
    AppPreferences preferences;

    public CustomerInfoService(Context context)
    {
        this.context = context;
        preferences = new AppPreferences(context);
    }
    public void fetchDiscountCodes(ResponseCallback callback, String customerId)
    {
        // The offset is a double, so concatenation writes it with a decimal point, such as "5.5"
        // or "6.0".
        double gmtOffset = preferences.getGMTOffset();
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {

                try {
                    JSONObject jsonObject = new JSONObject((String) json);

                    String content = jsonObject.getString("content");
                    callback.onSuccess(content);

                } catch (Exception e) {

                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage)
            {
                callback.onError(errorMessage);
            }

            @Override
            public void onErrorBody(String errorMessage)
            {
                if(errorMessage.equals("403"))
                {
                }
                else if(errorMessage.matches("403"))
                {
                }
                callback.onErrorBody(errorMessage);
            }
        });

        // customerId is appended as given, so offset 6.0 and id "42" give the query
        // "?timezone=6.0&customerId=42".
        apiRequester.getJson(Utility.HOST + ApiEndpoints.discountCodes+"?timezone="+gmtOffset+"&customerId="+customerId, false, true);

    }

}
