/*
 * Creates, deletes, updates and lists product categories on the server and reports each outcome to
 * the constructor's listener. Each method fills a form map or URL and passes it to an
 * ApiRequester, and an anonymous callback maps the reply onto the listener. The three write calls
 * parse the reply as a ResponseViewModel and send its message to onSuccess when flag is true, and
 * to onErrorBody otherwise. The list call forwards the raw 'content' field.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;

public class CategoryService {
    /**
     * Set once in the constructor and shared by all four callbacks.
     */
    Context context;
    ResponseCallback listener;

    public void addCategory(String categoryName, String description) {

        Map<String, String> param = new HashMap();
        // Keys are sent exactly as written, under the names CategoryName and Description.
        param.put("CategoryName", categoryName);
        param.put("Description", description);
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {

            @Override
            public void onError(String connectionError) {
                // A fixed message replaces the connection error text, so the caller does not see
                // the underlying cause; getCategories, by contrast, passes the original text.
                listener.onError("Could not connect to server");
            }

            @Override
            public void onSuccess(Object response) {
                String str = (String) response;
                Gson gson = new Gson();
                ResponseViewModel viewModel = gson.fromJson(str, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (viewModel.flag) {
                    // Unlike CashInService, success here carries the server's message rather than
                    // an empty string, so callers should not test for emptiness.
                    listener.onSuccess(viewModel.message);
                } else {
                    listener.onErrorBody(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                listener.onErrorBody(errorBody);
            }
        });

        apiRequester.postForm(param, Utility.HOST + ApiEndpoints.createCategoryUrl, false, true);

    }

    public void deleteCategory(String id) {
        Map<String, String> params = new HashMap();
        // Deletion sends just the category id, under the key 'Id'.
        params.put("Id", id);
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {

            @Override
            public void onError(String connectionError) {
                listener.onError("Could not connect to server");
            }

            @Override
            public void onSuccess(Object response) {
                String str = (String) response;
                Gson gson = new Gson();
                ResponseViewModel viewModel = gson.fromJson(str, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (viewModel.flag) {
                    listener.onSuccess(viewModel.message);
                } else {
                    listener.onErrorBody(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                listener.onErrorBody(errorBody);
            }
        });

        apiRequester.postForm(params, Utility.HOST + ApiEndpoints.deleteCategoryUrl, false, true);
    }

    public void getCategories() {
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {

            @Override
            public void onError(String connectionError) {
                listener.onError(connectionError);
            }

            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject ob = new JSONObject((String) response);
                    // Only the 'content' field of the reply is passed on, as raw JSON text for the
                    // listener to parse.
                    String content = ob.getString("content");
                    listener.onSuccess(content);
                } catch (Exception ex) {
                    Log.v("error", "Error_Order: " + ex.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                listener.onErrorBody(errorBody);
            }
        });

        // A plain GET with no query values, so no paging is requested.
        apiRequester.getJson(Utility.HOST + ApiEndpoints.categories, true, true);
    }

    public void updateCategory(String categoryId, String categoryName, String description) {
        Map<String, String> param = new HashMap();
        // Update sends the id as 'id', together with the same name and description keys used for
        // creation.
        param.put("id", categoryId);
        param.put("CategoryName", categoryName);
        param.put("Description", description);
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {

            @Override
            public void onError(String connectionError) {
                listener.onError("Could not connect to server");
            }

            @Override
            public void onSuccess(Object response) {
                String str = (String) response;
                Gson gson = new Gson();
                ResponseViewModel viewModel = gson.fromJson(str, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (viewModel.flag) {
                    listener.onSuccess(viewModel.message);
                } else {
                    listener.onErrorBody(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                listener.onErrorBody(errorBody);
            }
        });

        // Posted as a form like the create and delete calls, and the result arrives through the
        // callback above.
        apiRequester.postForm(param, Utility.HOST + ApiEndpoints.updateCategoryUrl, false, true);
    }

    /**
     * The context is handed to every ApiRequester, and the listener receives all results.
     */
    public CategoryService(Context c, ResponseCallback listener) {
        this.context = c;
        this.listener = listener;
    }

}
