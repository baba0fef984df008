/*
 * Sends item-related requests to the server through ApiRequester and reports every outcome to the
 * single ResponseCallback given at construction. Each method builds a form map or URL, wraps that
 * callback in an anonymous ResponseCallback that reshapes the raw reply, and starts the request as
 * its final step. deleteSocialPost, saveItemLocation and saveItemNotes read the reply as a
 * ResponseViewModel and answer through onSuccess in every case: an empty string when flag is true,
 * otherwise the server message or the error body. saveSocialPost and getItemAdditionalInfo instead
 * unwrap the reply's content field and pass it on as a string.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;

public class ItemApi2 {
    /**
     * Handed to each ApiRequester, and in getItemAdditionalInfo to AppPreferences to read the
     * stored offset.
     */
    Context context;
    /**
     * Every request started through this object reports to this one listener, so the caller must
     * tell overlapping replies apart itself.
     */
    com.telmelix.nexchar.http.ResponseCallback callback;

    public ItemApi2(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * The six values are posted as form fields under the server's key names, with socialPostId
     * sent as itemId; the reply's content field reaches the caller as a string, or as "{}" when
     * the reply has no content field.
     */
    public void saveSocialPost(String socialPostId,String platformId,String postUrl,String campaignName,
                           String notes,String postedDate) {
        Map<String, String> socialPostMap = new HashMap<String, String>();
        socialPostMap.put("itemId", socialPostId);
        socialPostMap.put("SocialPlatformId", platformId);
        socialPostMap.put("PostUrl", postUrl);
        socialPostMap.put("CampaignName", campaignName);
        socialPostMap.put("Notes", notes);
        socialPostMap.put("PostedDate", postedDate);
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                // A transport failure is replaced by this fixed text, so the underlying error
                // message never reaches the caller.
                callback.onError("Could not connect to server");
            }
            @Override
            public void onSuccess(Object socialPostResponse) {
                try {
                    JSONObject jsonObject = new JSONObject((String) socialPostResponse);
                    String response = jsonObject.optString("content", "{}");
                    // The caller's onSuccess runs inside this try, so an exception it throws is
                    // also caught and produces a further report through onError.
                    callback.onSuccess(response);
                } catch (Exception ex) {
                    callback.onError("Failed to save data");
                    Log.v("NexcharLog", "Error : " + ex.getMessage());
                }
            }
            @Override
            public void onErrorBody(String errorBody) {
                // A server error body arrives through onSuccess, the same method as the content
                // string, so the caller receives it as an ordinary string result.
                callback.onSuccess(errorBody);
            }
        });
        apiController.postForm(socialPostMap, Utility.HOST + ApiEndpoints.createSocialMediaPost, false, true);
    }

    /**
     * The id is posted under the form key Id. Success reaches onSuccess as an empty string, and a
     * rejection reaches it as the server's message.
     */
    public void deleteSocialPost(String id) {
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("Id", id);

        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError("Could not connect to server");
            }
            @Override
            public void onSuccess(Object orderResponse) {

                ResponseViewModel viewModel = new Gson().fromJson((String) orderResponse, new TypeToken<ResponseViewModel>() {
                }.getType());
                // flag decides the outcome, and message holds the server's text when flag is
                // false.
                if (viewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onSuccess(viewModel.message);
                }
            }
            @Override
            public void onErrorBody(String errorBody) {
                callback.onSuccess(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.deleteSocialMediaPost, false, true);
    }

    /**
     * Unlike the posting methods, this fetch forwards transport errors and error bodies unchanged,
     * and on success passes on only the content field as a string.
     */
    public void getItemAdditionalInfo(String itemId) {
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object orderSummaryResponse) {

                // Any parse failure is logged and reported to the caller through onErrorBody.
                try {
                    JSONObject jsonobj = new JSONObject((String) orderSummaryResponse);
                    // getString throws when content is absent, unlike optString in saveSocialPost,
                    // so a reply without that field is handled as a failure.
                    String response = jsonobj.getString("content");
                    callback.onSuccess(response);
                } catch (Exception ex) {
                    Log.v("error", "Error_Order: " + ex.getMessage());
                    callback.onErrorBody("Failed to load data");
                }
            }

            @Override
            public void onErrorBody(String s) {
                callback.onErrorBody(s);
            }
        });
        // The offset is read at call time rather than held by this object, and it is concatenated
        // as a double; a stored 6 is appended as &gmtOffset=6.0.
        AppPreferences appPreferences=new AppPreferences(context);
        double gmtOffset=appPreferences.getGMTOffset();
        // itemId follows the endpoint constant directly and is not encoded.
        apiController.getJson(Utility.HOST + ApiEndpoints.itemAdditionalInfo + itemId+"&gmtOffset="+gmtOffset, true, true);
    }

    /**
     * Reports the same way as deleteSocialPost: an empty string on success, and the server message
     * or error body otherwise, all through onSuccess.
     */
    public void saveItemLocation(String text,String itemId) {
        Map<String, String> messageMap = new HashMap<String, String>();
        // saveItemLocation and saveItemNotes post the same "Text"/"itemId" form shape and differ only
        // in endpoint.
        messageMap.put("Text", text);
        messageMap.put("itemId", itemId);
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError("Could not connect to server");
            }
            @Override
            public void onSuccess(Object orderResponse) {

                ResponseViewModel viewModel = new Gson().fromJson((String) orderResponse, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (viewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onSuccess(viewModel.message);
                }
            }
            @Override
            public void onErrorBody(String errorBody) {
                callback.onSuccess(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.updateProductLocation, false, true);
    }

    /**
     * Posts to updateProductNote, with notes sent under the key Text.
     */
    public void saveItemNotes(String notes,String itemId) {
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("Text", notes);
        messageMap.put("itemId", itemId);
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError("Could not connect to server");
            }
            @Override
            public void onSuccess(Object orderResponse) {

                ResponseViewModel viewModel = new Gson().fromJson((String) orderResponse, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (viewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onSuccess(viewModel.message);
                }
            }
            @Override
            public void onErrorBody(String errorBody) {
                callback.onSuccess(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.updateProductNote, false, true);
    }

}
