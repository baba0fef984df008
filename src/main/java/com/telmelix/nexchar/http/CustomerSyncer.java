/*
 * Uploads every stored customer record to the server in one form post. When the server accepts it,
 * the local rows are marked synced and the customer file is emptied. The Dao supplies the list,
 * Gson serializes it into the single "json" field, and the optional SyncCallback hears success or
 * failure. An empty list returns at once, with no request and no callback.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.FileIO.CustomerFileIO;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.customer.CustomerDao;

public class CustomerSyncer {
    Context context;
    /**
     * May be null; every call on it is guarded.
     */
    SyncCallback callback;

    public CustomerSyncer(Context context, SyncCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A true flag leads to callbackSuccess. A false flag, onErrorBody or onError leads to
     * callbackFailed. A parse exception is only logged and sent to Crashlytics, and no callback
     * fires.
     */
    public void syncCustomers() {
        CustomerDao customerDatabase = new CustomerDao(context);
        ArrayList list = customerDatabase.getAllIncludingFile();
        if (list.size() == 0) {
            Log.v("PosLog", "Customer size 0");
            return;
        }
        Gson gson = new Gson();
        String jsonString = gson.toJson(list);
        Map<String, String> params = new HashMap<>();
        params.put("json", jsonString);
        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onErrorBody(String message) {
                if (callback != null) {
                    callback.callbackFailed();
                }
            }
            @Override
            public void onSuccess(Object response) {
                try {
                    String data = (String) response;
                    Gson gson = new Gson();
                    ResponseViewModel responseViewModel = gson.fromJson(data,
                            new TypeToken<ResponseViewModel>() {
                            }.getType());
                    if (responseViewModel.flag) {
                        CustomerDao customerDatabase = new CustomerDao(context);
                        // The rows are marked synced and the file is cleared, by writing an empty
                        // list, before the success callback, so a listener sees the finished
                        // state.
                        customerDatabase.markAllSynced();

                        CustomerFileIO customerFileIO = new CustomerFileIO(context);
                        ArrayList customers = new ArrayList<>();
                        customerFileIO.insert(customers);

                        Log.v("PosLog", "Sync customer success");

                        if (callback != null) {
                            callback.callbackSuccess();
                        }
                    } else {
                        Log.v("PosLog", "Sync customer failed");
                        if (callback != null) {
                            callback.callbackFailed();
                        }
                    }
                } catch (Exception ex) {
                    Log.v("PosLog", "SyncSystem 1 " + ex.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    FirebaseCrashlytics.getInstance().log("SyncSystem : " + ex.getMessage());
                }
            }

            @Override
            public void onError(String response) {
                if (callback != null) {
                    callback.callbackFailed();
                }
            }
        });

        String str = Utility.HOST + ApiEndpoints.uploadCustomers;
        api.postForm(params, str, false, false);
    }
}
