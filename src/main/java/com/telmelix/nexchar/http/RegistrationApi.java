/*
 * Registers a new user by posting name, category, email and password together with two fixed flag
 * fields, and turns the reply into one of two callback outcomes. Success is an empty string
 * through onSuccess. Transport errors, server rejections, error bodies and replies that do not
 * parse as a ResponseViewModel all go to onErrorBody, and an unparseable reply is forwarded as its
 * raw text.
 */
package com.telmelix.nexchar.http;

import android.content.Context;

import com.google.gson.Gson;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonParseException;

public class RegistrationApi {
    Context context;
    com.telmelix.nexchar.http.ResponseCallback callback;

    public RegistrationApi(Context context, ResponseCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    /**
     * AgreeTermsAndPolicy is always sent as the string true and NotReceiveNewsLetter as false,
     * whatever the caller passes.
     */
    public void registerUser(String name,String categoryId,String email,String password) {
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("Name", name);
        messageMap.put("CategoryId", categoryId);
        messageMap.put("Email", email);
        messageMap.put("Password", password);
        messageMap.put("AgreeTermsAndPolicy ", "true");
        messageMap.put("NotReceiveNewsLetter ", "false");


        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                // Transport errors also go to onErrorBody, so the caller handles every failure in
                // one method.
                callback.onErrorBody(error);
            }

            @Override
            public void onSuccess(Object registrationResponse) {
                ResponseViewModel viewModel;
                try {
                    // Malformed JSON throws JsonParseException, and Gson returns null for an empty
                    // string; both cases reach the null check below, which forwards the raw reply.
                    viewModel = new Gson().fromJson((String) registrationResponse, new TypeToken<ResponseViewModel>() {
                    }.getType());
                } catch (JsonParseException e) {
                    viewModel = null;
                }
                if (viewModel == null) {
                    callback.onErrorBody((String) registrationResponse);
                    return;
                }
                if (viewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onErrorBody(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });

        apiRequester.postForm(messageMap, Utility.HOST + ApiEndpoints.registrationUrl, true,true);
    }
}
