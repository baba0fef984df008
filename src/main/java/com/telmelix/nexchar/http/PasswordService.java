/*
 * Posts an old and a new password as a form to the change-password path and reports the outcome to
 * the constructor's listener.
 */
package com.telmelix.nexchar.http;

import android.content.Context;

import com.google.gson.Gson;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;
import com.google.gson.reflect.TypeToken;

public class PasswordService {
    Context context;
    ResponseCallback listener;


    public void changePassword(String oldPassword, String newPassword) {
        Map<String, String> param = new HashMap();
        param.put("OldPassword", oldPassword);
        param.put("NewPassword", newPassword);
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {

            @Override
            public void onError(String connectionError) {
                // Every outcome, even a connection error, goes to onSuccess: an empty string means
                // the change succeeded, and any other text is the message to show.
                listener.onSuccess(connectionError);
            }

            @Override
            public void onSuccess(Object response) {
                String str = (String) response;
                Gson gson = new Gson();
                // The flag in the parsed ResponseViewModel decides between the empty success
                // string and the server's message.
                ResponseViewModel viewModel = gson.fromJson(str, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (viewModel.flag) {
                    listener.onSuccess("");
                } else {
                    listener.onSuccess(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                listener.onSuccess(errorBody);
            }
        });

        // The URL is the host plus the fixed changePassword path, with no query values.
        String url = Utility.HOST + ApiEndpoints.changePassword;
        apiRequester.postForm(param, url, false, true);
    }

    public PasswordService(Context c, ResponseCallback listener) {
        this.context = c;
        this.listener = listener;
    }

}
