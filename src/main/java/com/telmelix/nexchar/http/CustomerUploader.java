/*
 * Posts an SMS campaign to the server as a form with Message and Contacts fields and relays the
 * outcome to the callback given at construction. The reply body is parsed into a
 * ResponseViewModel; transport errors reach the callback's onError, while a server result or a
 * failed request reaches its onSuccess as a string.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

public class CustomerUploader {
    /**
     * context and callback are set once in the constructor and reused by every sendSmsCampaign
     * call on this instance.
     */
    Context context;
    ResponseCallback callback;
    public CustomerUploader(Context context, ResponseCallback callback){
        this.context=context;
        this.callback=callback;
    }
    /**
     * message and contacts go into the form exactly as given; contacts is a single string that is
     * neither split nor checked here.
     */
    public void sendSmsCampaign(String message, String contacts){

        Map<String, String> map = new HashMap<String, String>();
        Log.v("NexcharLog","Message: "+message);
        Log.v("NexcharLog","Contacts: "+contacts);
        map.put("Message", message);
        map.put("Contacts", contacts);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String msg) {
                Log.e("Sync","uploading customer: Error: " + msg);
                callback.onError(msg);

            }

            @Override
            public void onSuccess(Object req) {
                String request=(String)req;
                Gson gson = new Gson();

                // This parse has no try block around it, so a reply that Gson cannot map to
                // ResponseViewModel throws out of this handler instead of reaching callback.
                ResponseViewModel response=gson.fromJson(request, new TypeToken<ResponseViewModel>(){}.getType());
                // Every outcome but a transport error arrives through onSuccess. An empty string
                // means the server set flag; any other string is the server's message or the
                // failure reason.
                if (response.flag){
                    callback.onSuccess("");
                }else
                {
                    callback.onSuccess(response.message);
                }
            }

            @Override
            public void onErrorBody(String requestFailedReason) {
               Log.e("Sync","uploading customer: RequestFailed: " + requestFailedReason);
                    callback.onSuccess(requestFailedReason);

            }
        });
        //Message,Contacts
        requester.postForm(map, Utility.HOST + ApiEndpoints.sendSmsCampaign, false, true);
    }
}
