/*
 * Sends store settings to the server and reads store and country data back. Each method builds its
 * own ApiRequester, whose callback turns the raw String response into what the caller's
 * ResponseCallback receives. The two form posts decode a ResponseViewModel and report a true flag
 * as onSuccess("") and a false flag as onErrorBody with the server message. The two GET methods
 * decode the body with Gson into a Store or CountryInfo and pass that object to onSuccess; parse
 * failures are only logged. Transport errors go to onError unchanged, and each call takes its own
 * callback instead of sharing one held by the instance.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.CountryInfo;
import com.telmelix.nexchar.models.Entity.Store;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class StoreApi {
    /**
     * The only state kept; every ApiRequester built here receives it.
     */
    Context context;
    public StoreApi(Context context) {
        this.context = context;
    }

    public void updateStore(String storeName, String email, String phone, String address, String country, double timezone, String posTax,
                            String currencyCode, String currencySymbol, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();

        params.put("StoreName", storeName);
        params.put("ContactEmail", email);
        params.put("ContactPhone", phone);
        params.put("Address", address);
        params.put("Country", country);
        // String.valueOf turns the double into text, so 5.5 is sent as "5.5" and 5 as "5.0".
        params.put("TimeZone", String.valueOf(timezone));
        // The tax value goes under the key POSTax here, while createStore sends it as tax.
        params.put("POSTax", posTax);
        params.put("CurrencyCode", currencyCode);
        params.put("CurrencySymbol", currencySymbol);
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                ResponseViewModel responseViewModel = new Gson().fromJson(((String) response), new TypeToken<ResponseViewModel>() {
                }.getType());
                if (responseViewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onErrorBody(responseViewModel.message);
                }
            }

            @Override
            public void onErrorBody(String error) {
                Log.e("Sync", "uploading customer: RequestFailed: " + error);
                callback.onErrorBody(error);
            }
        });

        requester.postForm(params, Utility.HOST + ApiEndpoints.storeConfiguration, false, true);
    }

    public void getStore(ResponseCallback callback) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {

                try {
                    // An exception from the cast or from Gson lands in the catch below, which only
                    // logs it, so the caller's callback is not invoked for that response.
                    Store store = new Gson().fromJson(((String) response), new TypeToken<Store>() {
                    }.getType());
                    callback.onSuccess(store);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                // The error body is forwarded to the caller before anything else in this handler
                // runs.
                callback.onErrorBody(error);
                if (!error.equals("403")) {
                    error.matches("403");
                }
            }
        });
        requester.getJson(Utility.HOST + ApiEndpoints.storeDetails, false, true);
    }

    public void getCountryInfo(ResponseCallback callback, String countryCode) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                try {
                    // The body must be a JSON object with flag, message and content; getBoolean
                    // and getString throw when a key is missing or has the wrong type, and the
                    // catch below only logs that.
                    JSONObject data = new JSONObject((String) response);
                    data.getBoolean("flag");
                    data.getString("message");
                    // Only the content value is decoded, read as text and parsed by Gson into
                    // CountryInfo; flag and message are read but not used.
                    CountryInfo send = new Gson().fromJson(data.getString("content"), new TypeToken<CountryInfo>() {
                    }.getType());
                    callback.onSuccess(send);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }
        });

        // The country code is appended directly after the countryInfo endpoint constant with no
        // encoding, so "IN" becomes the last two characters of the URL.
        requester.getJson(Utility.HOST + ApiEndpoints.countryInfo + countryCode, false, true);
    }

    /**
     * Unlike updateStore, the timezone arrives as a String and is sent as given.
     */
    public void createStore(String storeName, String legalName, String email, String phone, String address, String country, String timezone, String posTax,
                            String currencyCode, String currencySymbol, String city, int business, final ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();

        params.put("StoreName", storeName);
        params.put("StoreLegalName", legalName);
        params.put("ContactEmail", email);
        params.put("ContactPhone", phone);
        // The same phone value is sent under both ContactPhone and Phone.
        params.put("Phone", phone);
        params.put("city", city);
        params.put("Address", address);
        params.put("Country", country);
        params.put("TimeZone", timezone);
        params.put("tax", posTax);
        params.put("CurrencyCode", currencyCode);
        params.put("CurrencySymbol", currencySymbol);
        // The business number is sent as text under CategoryId, so 4 becomes "4".
        params.put("CategoryId", String.valueOf(business));
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                ResponseViewModel responseViewModel = new Gson().fromJson(((String) response), new TypeToken<ResponseViewModel>() {
                }.getType());
                if (responseViewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onErrorBody(responseViewModel.message);
                }
            }

            @Override
            public void onErrorBody(String error) {
                Log.e("Sync", "uploading customer: RequestFailed: " + error);
                callback.onErrorBody(error);
            }
        });

        requester.postForm(params, Utility.HOST + ApiEndpoints.updateStore, false, true);
    }
}
