/*
 * Signs the user out by queuing a Volley GET to the sign-out path on AppController's shared
 * request queue, with the given access token as the Authorization header. The reply is only
 * logged, and nothing is reported back to the caller.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telmelix.nexchar.AppController;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserService {
    String logTag = "UserHttpRequest";
    Context context;
    AppPreferences preferences;

    public void signOut(String accessToken) {

        String url = (Utility.HOST + ApiEndpoints.signOutUrl);
        // A GET with a null body; the JSONObject listener expects the reply to be a JSON object.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i(logTag, "response: " + response.toString());

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    String jsonError = new String(networkResponse.data);
                }
            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token goes into the header exactly as passed, with no scheme prefix added
                // here.
                headers.put("Authorization", accessToken);
                return headers;
            }

        };

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, "tag_json_obj");
    }

    /**
     * Keeps the context and builds AppPreferences from it; signOut takes its token as a parameter
     * instead.
     */
    public UserService(Context c) {
        context = c;
        preferences = new AppPreferences(context);
    }
}
