/*
 * Wraps the online-order endpoints: cancel an order, count pending orders, fetch a page of orders,
 * fetch one order, and upload orders as a single JSON form field. Most methods report through the
 * callback field. getPendingOrderCount instead takes its own ResultCallback and stores the count
 * in AppPreferences, and submitJsonForm replaces the field with the callback it receives. Replies
 * are passed on raw (getOrderPage), unwrapped from a content field into an OnlineOrderModel
 * (getOrderDetail), or read as a ResponseViewModel (cancelOrder, submitJsonForm).
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.OnlineOrderModel;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.telmelix.nexchar.app.callbacks.ResultCallback;
import com.google.gson.reflect.TypeToken;

public class OnlineOrderApi {
    Context context;
    /**
     * Stays null after the one-argument constructor until submitJsonForm assigns it.
     */
    com.telmelix.nexchar.http.ResponseCallback callback;
    /**
     * Leaves callback unset. getPendingOrderCount reports through its own ResultCallback and
     * submitJsonForm assigns the field, so neither depends on it being set here.
     */
    public OnlineOrderApi(Context context) {

        this.context = context;
    }

    public OnlineOrderApi(Context context, ResponseCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    /**
     * The order id is placed in the URL of a GET. Whether flag is true or false, the caller
     * receives the server's message through onSuccess and must read that message to learn the
     * outcome.
     */
    public void cancelOrder(String orderId) {
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object orderResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) orderResponse, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (viewModel.flag) {
                    callback.onSuccess(viewModel.message);
                } else {
                    callback.onSuccess(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String s) {
                callback.onErrorBody(s);
            }
        });
        apiController.getJson(Utility.HOST + ApiEndpoints.cancelOnlineOrder + orderId, false,true);
    }

    /**
     * Reads flag and count from the reply. Any exception while reading them leaves count at 0, and
     * 0 is then stored as the pending count.
     */
    public void getPendingOrderCount(AppPreferences appPreferences,final ResultCallback resultCallback) {
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                // Transport failures are dropped: resultCallback is not called and the stored
                // count does not change.
                return;
            }

            @Override
            public void onSuccess(Object orderResponse) {
                String json = (String) orderResponse;
                JSONObject jsonObject = Utility.parseJsonObject(json);
                int count = 0;
                try {
                    boolean flag = jsonObject.getBoolean("flag");
                    count = jsonObject.getInt("count");
                } catch (Exception ex) {

                }
                // onResult always receives an empty string. The count is available only from
                // preferences, and it is written there after onResult returns.
                resultCallback.onResult("");
                appPreferences.setOnlinePendingOrderCount(count);
            }

            @Override
            public void onErrorBody(String s) {
                if (s.equals("403"))
                {

                }
                else if (s.matches("403"))
                {

                }
            }
        });
        apiController.getJson(Utility.HOST + ApiEndpoints.pendingOnlineOrderCount, false, false);
    }

    /**
     * The raw reply is passed on unchanged. The page number follows the endpoint constant directly
     * and date is appended unencoded; for page 2, size 20 and offset 6 the URL ends in
     * 2&pageSize=20&date=…&gmtOffset=6.0.
     */
    public void getOrderPage(int pageNumber, int pageSize, String date, double gmtOffset) {
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object orderResponse) {
                // Only the caller's handler runs in this try, so the catch sees exceptions that
                // handler throws and reports their message through onErrorBody.
                try {
                    callback.onSuccess(orderResponse);
                } catch (Exception ex) {
                    callback.onErrorBody(ex.getMessage());
                }
            }

            @Override
            public void onErrorBody(String s) {
                callback.onErrorBody(s);
            }
        });
        apiController.getJson(Utility.HOST + ApiEndpoints.onlineOrders + pageNumber + "&pageSize=" + pageSize+ "&date=" + date + "&gmtOffset=" + gmtOffset, false,true);
    }

    /**
     * Unwraps the content field and deserializes it into an OnlineOrderModel, so onSuccess
     * receives the model rather than a string. A missing field or bad JSON is reported through
     * onErrorBody with the exception message.
     */
    public void getOrderDetail(String orderId,double gmtOffset) {
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object orderResponse) {

                try {
                    JSONObject jsonObject = new JSONObject((String) orderResponse);
                    OnlineOrderModel order = new Gson().fromJson(jsonObject.getString("content"), new TypeToken<OnlineOrderModel>() {
                    }.getType());
                    callback.onSuccess(order);
                }
                catch(Exception ex) {
                    callback.onErrorBody(ex.getMessage());
                }
            }

            @Override
            public void onErrorBody(String s) {
                callback.onErrorBody(s);
            }
        });
        apiController.getJson(Utility.HOST + ApiEndpoints.singleOnlineOrder + orderId +"&gmtOffset=" + gmtOffset, false,true);

    }

    /**
     * orders is sent whole as the single form field json. Assigning the field makes later calls on
     * this object report to this callback too; inside the handlers below, callback refers to the
     * parameter, which shadows the field.
     */
    public void submitJsonForm(String orders, final ResponseCallback callback) {
        this.callback = callback;
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("json", orders);
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                // Transport errors, rejections and error bodies all arrive through onErrorBody, so
                // this method never calls the caller's onError.
                callback.onErrorBody(error);
            }

            @Override
            public void onSuccess(Object ordersResponse) {

                ResponseViewModel viewModel = new Gson().fromJson((String) ordersResponse, new TypeToken<ResponseViewModel>() {
                }.getType());
                Log.v("nexcharLog", "response: " + viewModel.flag);
                Log.v("nexcharLog", "message: " + viewModel.message);
                if (viewModel.flag) {
                    callback.onSuccess(viewModel.message);
                } else {
                    callback.onErrorBody(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.uploadOnlineOrders, false,true);
    }

}
