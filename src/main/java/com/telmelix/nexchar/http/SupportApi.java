/*
 * Creates, lists, reads and replies to support tickets for one caller, whose ResponseCallback from
 * the constructor receives the outcome of every request made through the instance. The two form
 * posts decode a ResponseViewModel and deliver everything through onSuccess: an empty string for a
 * true flag, otherwise the server message, and error bodies as well. The two GET methods pass the
 * raw response and error bodies through unchanged. Transport errors reach onError in all four
 * methods.
 */
package com.telmelix.nexchar.http;

import android.content.Context;

import com.google.gson.Gson;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

public class SupportApi {
    Context context;
    /**
     * Shared by all four methods, so results from concurrent requests arrive at the same callback.
     */
    ResponseCallback callback;

    public SupportApi(Context context, final ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void submitIssue(String subject, String content, String category, String criticality) {
        Map<String, String> params = new HashMap<>();
        params.put("Subject", subject);
        params.put("Content", content);
        params.put("Type", category);
        // The category is sent under the key Type and the criticality under Severity.
        params.put("Severity", criticality);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                ResponseViewModel res = new Gson().fromJson(((String) response), new TypeToken<ResponseViewModel>() {
                }.getType());
                if (res.flag) {
                    callback.onSuccess("");
                } else {
                    // A refusal comes through onSuccess with the server message rather than
                    // onErrorBody, so callers tell the outcomes apart only by whether the string
                    // is empty.
                    callback.onSuccess(res.message);
                }
            }

            @Override
            public void onErrorBody(String error) {
                // Error bodies also reach onSuccess, in the same way as a refusal.
                callback.onSuccess(error);
            }
        });
        requester.postForm(params, Utility.HOST + ApiEndpoints.createSupportTicket, false, true);
    }

    public void fetchPage(int page, int pageSize) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                // The response is forwarded as ApiRequester delivered it, without parsing.
                callback.onSuccess(response);
            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }
        });
        // The page number is appended right after the supportTickets constant; for page 3 and size
        // 10 the tail is "3&pagesize=10". No search text or GMT offset is added here.
        requester.getJson(Utility.HOST + ApiEndpoints.supportTickets + page + "&pagesize=" + pageSize, false, true);
    }

    public void fetchById(String id) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                callback.onSuccess(response);
            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }
        });
        // The id is appended unencoded after the supportConversation constant.
        requester.getJson(Utility.HOST + ApiEndpoints.supportConversation + id, false, true);
    }

    public void updateContent(String id, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("Content", content);

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object response) {
                ResponseViewModel res = new Gson().fromJson(((String) response), new TypeToken<ResponseViewModel>() {
                }.getType());
                if (res.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onSuccess(res.message);
                }
            }

            @Override
            public void onErrorBody(String error) {
                // Same reporting as submitIssue: success, refusal and error body all arrive
                // through onSuccess.
                callback.onSuccess(error);
            }
        });
        requester.postForm(params, Utility.HOST + ApiEndpoints.replySupportTicket, false, true);
    }
}
