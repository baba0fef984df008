/*
 * Sends customer requests: deleting a customer by id, and loading one customer and storing it
 * locally through CustomerDao. The nested FirebaseTokenSender registers a Firebase push token.
 * Each request builds an ApiRequester around an anonymous ResponseCallback that reads the reply
 * and reports to the listener given at construction, so one listener hears every request made
 * through an instance. A reply is read either as a ResponseViewModel with flag and message, or as
 * JSON whose "content" field holds the payload.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.Customer;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import callbacks.FontDownloadCallback;
import app.customer.CustomerDao;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomerService  {
    /**
     * Receives every outcome of deleteCustomer and loadCustomer, through its onSuccess and onError
     * only.
     */
    FontDownloadCallback listener;
    Context context;
    public CustomerService(Context context, FontDownloadCallback listener)
    {
        this.context = context;
        this.listener = listener;

    }
    /*deleteCustomer*/
    public void deleteCustomer(String id)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                try {
                String jsonStr = (String) json;
                // When flag is false, the server's message goes to onError. A body that cannot be
                // parsed ends in the catch below.
                ResponseViewModel model = new Gson().fromJson(jsonStr,new TypeToken<ResponseViewModel>() {}.getType());

                if(model.flag)
                {
                    // Success forwards the raw response string, not the parsed model.
                    listener.onSuccess(json);
                }
                else
                    listener.onError(model.message);
                }
                catch (Exception e)
                {
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }

            @Override
            public void onErrorBody(String errorMessage) {
                listener.onError(errorMessage);
            }
        });

        apiRequester.postForm(map, Utility.HOST + ApiEndpoints.deleteCustomer, false, true);
    }
    public void loadCustomer(String id)
    {
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {

                try {

                    // A malformed body, a missing "content" field or a null customer all end in
                    // the catch and reach the listener through onError with the exception
                    // message.
                    JSONObject jsonObject = new JSONObject((String) json);
                    String content = jsonObject.getString("content");

                    Customer customer = new Gson().fromJson(content,new TypeToken<Customer>() {}.getType());

                    // A customer the server marks as deleted is not written to the local store,
                    // but it still reaches the listener below.
                    if(!customer.deleteStatus)
                    {
                        CustomerDao customerDao = new CustomerDao(context);
                        customerDao.updateOrInsert(customer);
                    }
                    listener.onSuccess(customer);

                }
                catch (Exception e)
                {
                    listener.onError(e.getMessage());
                }

            }

            @Override
            public void onError(String errorMessage) {
                listener.onError(errorMessage);
            }

            @Override
            public void onErrorBody(String errorMessage) {

                if(errorMessage.equals("403"))
                {

                }
                // Every error body reaches the listener as the fixed text "str", and the body's
                // own text is not passed on.
                listener.onError("str");
            }
        });
        apiRequester.getJson(Utility.HOST + ApiEndpoints.singleCustomer + id, false, true);
    }

    /**
     * Registers a device push token with the server and saves it in AppPreferences only once the
     * server confirms it. Nothing is reported to a caller: failures are only logged, and onError
     * does nothing.
     */
    public static class FirebaseTokenSender
    {
        Context context;
        AppPreferences preferences;
        public FirebaseTokenSender(Context context)
        {
            this.context = context;
            preferences = new AppPreferences(context);
        }
        public void sendToken(final String token)
        {
            try
            {
                // A new preferences object is built on each call, replacing the constructor's one,
                // and the callback below writes through this field.
                preferences = new AppPreferences(this.context);


                Map<String, Object> map = new HashMap<String, Object>();
                map.put("accessToken",token);
                map.put("tokenType","Firebase");

                ApiRequester apiRequester = new ApiRequester(this.context, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object json) {
                        try
                        {
                            JSONObject body = new JSONObject((String) json);

                            // Both reads throw when their field is missing, so a reply without
                            // "message" skips the save even when flag is true.
                            Boolean flag = body.getBoolean("flag");
                            final String message = body.getString("message");
                            if(flag)
                            {

                                // Only a true flag stores the token, so a refusal leaves the
                                // stored value unchanged.
                                preferences.setFirebaseToken(token);
                            }
                        }
                        catch (Exception e)
                        {
                            Log.v("error","sendTokenToServer: Exception:  " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }

                    @Override
                    public void onErrorBody(String errorMessage) {

                        Log.v("error","sendTokenToServer: RequestFailed:  " + errorMessage);
                    }
                });
                apiRequester.postForm(map, Utility.HOST + ApiEndpoints.setAccessDeviceToken, false, false);
            }
            catch (Exception e)
            {
                // Catches failures while the request is being built or started; reply errors are
                // handled in the callback above.
                Log.v("error","sendRegistrationToServer:  " + e.getMessage());
            }
        }

    }

}
