/*
 * Posts a multipart request through MultipartBody with the stored access token as Authorization.
 * The reply goes to a callback passed per call, not per instance, and a successful result arrives
 * as a JSONObject, not as a String as with ApiRequester.
 */
package com.telmelix.nexchar.http;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telmelix.nexchar.AppController;
import com.telmelix.nexchar.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RawJsonRequester {
    Context context;

    public RawJsonRequester(Context context) {
        this.context = context;
    }

    /**
     * params are supplied through getParams and jsonParams through getDataParams. No connectivity
     * check is made before queuing.
     */
    public void postJson(final Map params, final Map jsonParams, final ResponseCallback callback, final String url) {
        MultipartBody stringRequest = new MultipartBody(context, Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                try {
                    // A body that is not a JSON object goes to onErrorBody with the parse message.
                    String resultResponse = new String(response.data);
                    JSONObject result = new JSONObject(resultResponse);

                    callback.onSuccess(result);
                } catch (JSONException e) {
                    callback.onErrorBody(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, with or without a body, arrives as onErrorBody with the
                // error's message; onError is never called.
                callback.onErrorBody(error.getMessage());
            }
        }) {
            @Override
            public Map getHeaders() {
                Map headers = new HashMap();
                headers.put("Authorization", new AppPreferences(context).getAccessToken());
                return headers;
            }

            @Override
            protected Map getParams() {
                return params;
            }

            @Override
            protected Map getDataParams() {
                return jsonParams;
            }
        };

        AppController.getInstance().addToRequestQueue(stringRequest, "tag_json_obj");
    }
}
