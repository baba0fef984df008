/*
 * Fetches a page of notifications for a date through ApiRequester, adding the GMT offset stored in
 * preferences to the query.
 */
package com.telmelix.nexchar.http;

import android.content.Context;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;

public class SalesReportApi {
    Context context;
    ResponseCallback callback;
    /**
     * Created once in the constructor; the offset is read from it on each call.
     */
    AppPreferences preferences;

    public SalesReportApi(Context context, ResponseCallback callback) {
        this.context = context;
        preferences = new AppPreferences(context);
        this.callback = callback;
    }

    /**
     * Connection failures passed to onError are forwarded to the caller's onError. An exception
     * thrown by the caller's own onSuccess is routed to its onErrorBody.
     */
    public void getNotifications(String date, final int page, final int pageSize) {
        // The page number is appended directly after the endpoint string, followed by date,
        // gmtoffset and pageSize. For example, page 3 and pageSize 25 give "3&date=" + date +
        // "&gmtoffset=" + offset + "&pageSize=25". The date is appended exactly as given.
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    callback.onSuccess(result);
                } catch (Exception ex) {
                    callback.onErrorBody(ex.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).getJson(Utility.HOST + ApiEndpoints.notifications + page + "&date=" + date + "&gmtoffset=" + preferences.getGMTOffset() + "&pageSize=" + pageSize, false, true);
    }
}
