package com.telmelix.nexchar.http;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * The callback is fixed at construction and shared by every call on this instance. Overlapping
 * calls cannot be told apart by the callback alone.
 */
public class CustomerApi {
    ResponseCallback callback;
    Context context;
    public CustomerApi(Context context, ResponseCallback callback)
    {
        this.context = context;
        this.callback=callback;
    }
    /**
     * companyName is sent as CompanyName and name as Name. The request goes to the createSupplier
     * endpoint.
     */
    public void createSupplier(String companyName,String name,String identifier,String email,String phone,String address)
    {
        Map<String, String> keyValue = new HashMap<>();

        keyValue.put("CompanyName", companyName);
        keyValue.put("Name", name);
        keyValue.put("Identifier", identifier);
        keyValue.put("Email", email);
        keyValue.put("Phone", phone);
        keyValue.put("Address", address);
                ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
                    // Transport errors reach the caller's onError.
                    @Override
                    public void onError(String error) {
                        callback.onError(error);
                    }
                    @Override
                    public void onSuccess(Object response) {

                        ResponseViewModel responseViewModel = new Gson().fromJson(((String) response), new TypeToken<ResponseViewModel>() {
                        }.getType());
                        // onSuccess gets an empty string when the server flag is true; a refusal
                        // brings the server message to onErrorBody.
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

                requester.postForm(keyValue, Utility.HOST + ApiEndpoints.createSupplier, false, true);
            }
    public void deleteSupplier(String id)
    {
        Map<String, String> keyValue = new HashMap<>();

        keyValue.put("id", id);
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

                callback.onErrorBody(error);

            }
        });

        requester.postForm(keyValue, Utility.HOST + ApiEndpoints.deleteSupplier, false, true);
    }
    /**
     * Hands the caller the whole response as a JSONObject. A body that is not a JSON object is
     * only logged. Error bodies are passed to onErrorBody.
     */
    public void searchSuppliers(int pageNumber,int pageSize,String searchText)
    {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }
            @Override
            public void onSuccess(Object response) {

                try {
                    JSONObject sendResponse=new JSONObject(((String) response));
                    callback.onSuccess(sendResponse);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }
        });
        // The page number is appended right after the endpoint constant, so the constant must end
        // where that value belongs. For page 2 and size 20 the tail is
        // "2&pagesize=20&gmtOffset=...&searchText=...", searchText encoded. This call passes true as
        // the third argument, unlike the other requests here.
        requester.getJson(Utility.HOST + ApiEndpoints.suppliers + pageNumber + "&pagesize=" + pageSize +"&gmtOffset="+new AppPreferences(context).getGMTOffset() +"&searchText="+Uri.encode(searchText), true, true);
    }
    /**
     * Uses the same field mapping as createSupplier, plus id to select the record. Outcomes are
     * reported the same way.
     */
    public void updateSupplier(String id,String companyName,String name,String identifier,String email,String phone,String address)
    {
        Map<String, String> keyValue = new HashMap<>();

        keyValue.put("id", id);
        keyValue.put("CompanyName", companyName);
        keyValue.put("Name", name);
        keyValue.put("Identifier", identifier);
        keyValue.put("Email", email);
        keyValue.put("Phone", phone);
        keyValue.put("Address", address);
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

        requester.postForm(keyValue, Utility.HOST + ApiEndpoints.updateSupplier, false, true);
    }
}
