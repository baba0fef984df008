/*
 * Sends authenticated Volley requests and reports each outcome to the one ResponseCallback held
 * from construction: getJson issues a GET and postForm a form-encoded POST. Both check
 * connectivity first, and when that check fails they call onError without queuing anything. Every
 * request carries the stored access token as its Authorization header, and postForm also sends a
 * saved cookie and saves a new one from the response. Successful bodies reach onSuccess as
 * Strings. An authentication failure can open the login screen and clear stored preferences.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.telmelix.nexchar.AppController;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.app.activities.LoginActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ApiRequester {

    private final Context context;
    private final ResponseCallback callback;
    /**
     * Holds the log tag "ApiRequester", which is used only for the error-body log in getJson.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Any exception from getString, such as a missing key or a null jsonObj, is swallowed, so a
     * null return means the value could not be read, not only that it was absent.
     */
    public static String getStringOrNull(JSONObject jsonObj, String attr) {
        String attrValue = null;
        try {
            attrValue = jsonObj.getString(attr);
        } catch (Exception e) {
        }
        return attrValue;
    }

    /**
     * shouldRetry chooses between up to four attempts and a single one. showError controls the
     * connectivity toasts, but the authentication branch shows its toast regardless. The success
     * listener turns the parsed JSONObject back into text, so onSuccess always gets a String.
     */
    public void getJson(final String url, boolean shouldRetry, final boolean showError) {
        Boolean hasInternet = Utility.isInternetConnected(context, showError);
        if (!hasInternet && showError)
            Toast.makeText(context, "Please check your Internet connection.", Toast.LENGTH_SHORT).show();

        if (!hasInternet) {
            callback.onError("No internet connection");
            return;
        }

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callback.onSuccess(response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                Log.v("NexcharLog", "response error: " + error);
                // A failure that carries a body reaches onErrorBody first. The type-specific
                // branch below may then also call onError, so one failure can produce two
                // callbacks. Other error types call back here when a body exists, else via onError.
                if (networkResponse != null && networkResponse.data != null) {
                    String jsonStr = new String(networkResponse.data);
                    Log.e(tag, "onErrorResponse: Error:" + jsonStr);
                    callback.onErrorBody(jsonStr);
                }

                if (error instanceof NoConnectionError) {
                    if(showError)
                        Toast.makeText(context, "Please check your Internet connection.", Toast.LENGTH_SHORT).show();
                    callback.onError("Couldn't connect to the server");
                } else if (error instanceof TimeoutError) {
                    if(showError)
                        Toast.makeText(context, "Connection timeout", Toast.LENGTH_SHORT).show();
                    callback.onError("Could not connect to server");
                } else if (error instanceof AuthFailureError) {
                    // Volley's BasicNetwork raises AuthFailureError for 401 and 403 responses.
                    // This branch never calls onError. It sends the user to LoginActivity, then
                    // clears stored preferences and the shared cart list.
                    int statusCode = error.networkResponse.statusCode;
                    Toast.makeText(context, "Unauthorized Access.", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(context, LoginActivity.class);
                    // NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK
                    // removes the existing task's screens, so Back does not return to them.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                    AppPreferences preferences = new AppPreferences(context);
                    preferences.clear();
                    Utility.CartList.clear();
                } else if (networkResponse == null || networkResponse.data == null) {
                    callback.onError("Unexpected response from server");
                }
            }
        }) {
            // Volley calls this while performing the request, so the token is read from
            // preferences at send time and sent exactly as stored.
            public Map getHeaders() {
                Map headers = new HashMap();
                headers.put("Authorization", new AppPreferences(context).getAccessToken());
                return headers;
            }
        };

        // DefaultRetryPolicy adds timeout times multiplier after each retry, so with multiplier 1
        // the four attempts time out after 30, 60, 120 and 240 seconds.
        if (shouldRetry) {
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    3,
                    1));
        } else {
            // One attempt with a 30-second timeout.
            objectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    1));
        }

        // Returns at once after queuing on AppController's shared queue under the tag
        // "tag_json_obj"; the listeners run later.
        AppController.getInstance().addToRequestQueue(objectRequest, "tag_json_obj");
    }

    /**
     * Posts params as a form body and passes the raw response string to onSuccess. Every parameter
     * name is logged before the connectivity check.
     */
    public void postForm(final Map params, String url, boolean shouldRetry, final boolean showError) {
        Boolean hasInternet = Utility.isInternetConnected(context, showError);
        Log.v("NexcharLog", "URL" + url);

        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pairs = (Map.Entry)it.next();
            Log.d("NexcharLog", "param: " + pairs.getKey());
        }

        if (!hasInternet && showError)
            Toast.makeText(context, "Please check your Internet connection.", Toast.LENGTH_SHORT).show();


        if (!hasInternet) {
            callback.onError("No internet connection");
            return;
        }

        StringRequest strRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;

                // Logging is wrapped so that a failure while formatting the error cannot stop the
                // callbacks below.
                try {
                    Log.v("NexcharLog", "Volley error type: " + error.getClass().getSimpleName());
                    Log.v("NexcharLog", "Message: " + error.getMessage(), error);
                    Log.v("NexcharLog", "Cause: " + (error.getCause() != null ? error.getCause().toString() : "null"));
                } catch (Exception ignore) {
                }

                if (networkResponse != null && networkResponse.data != null) {
                    String jsonError = new String(networkResponse.data);
                    Log.v("NexcharLog", "error: " + jsonError);

                    callback.onErrorBody(jsonError);
                }


                // Here onError is called before the showError check, so the caller hears of
                // connection and timeout failures even when toasts are off.
                if (error instanceof NoConnectionError) {
                    callback.onError("Couldn't connect to the server");
                    if(!showError)
                        return;
                    Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    callback.onError("Couldn't connect to the server");
                    if(!showError)
                        return;
                    Toast.makeText(context, "Connection timeout.", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    // The empty onErrorBody follows the real body if one arrived, so the caller
                    // can get two onErrorBody calls. The logout steps run only when showError is
                    // true, and unlike getJson they leave the cart list alone.
                    callback.onErrorBody("");
                    int statusCode = error.networkResponse.statusCode;
                    if(!showError)
                        return;
                    Toast.makeText(context, "Unauthorized Access.", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(context, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(i);
                    AppPreferences preferences = new AppPreferences(context);
                    preferences.clear();
                }
            }
        }) {
            public Map getHeaders() {
                Map headers = new HashMap();
                headers.put("Authorization", new AppPreferences(context).getAccessToken());
                // The Cookie header is added only when a saved cookie exists.
                if(!AppPreferences.getCookie(context).equals(""))
                    headers.put("Cookie", AppPreferences.getCookie(context));
                return headers;
            }


            // Volley form-encodes this map as the request body, so callers supply String keys and
            // values.
            @Override
            protected Map getParams() {
                return params;
            }

            // Runs on a Volley worker thread before delivery. It scans allHeaders because the
            // headers map keeps one value per name while a response may carry several Set-Cookie
            // headers. The full value of any Set-Cookie containing "Identity.TwoFactorUser" is
            // saved for later requests.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                for (Header header :response.allHeaders){
                    if(header.getName().equalsIgnoreCase("set-cookie")){
                        if(header.getValue().contains("Identity.TwoFactorUser")){
                            new AppPreferences(context).saveCookie(context, header.getValue());
                        }
                    }
                }

                return super.parseNetworkResponse(response);
            }
        };

        // One attempt with a 30-second timeout.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                1));


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strRequest, "tag_json_obj");
    }


    /**
     * Each instance is bound to one context and one callback; ItemApi and SalesReportApi create a
     * fresh one for every request.
     */
    public ApiRequester(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
