/*
 * Wraps three reminder calls to the server, each built on ApiRequester and reporting through the
 * one ResponseCallback given to the constructor. queueJob and deleteReminder post form fields and
 * read a ResponseViewModel: a true flag becomes onSuccess with an empty string, and a false flag
 * becomes onErrorBody with the server's message. fetchReminders issues a GET with query values and
 * passes back the "content" string of the JSON body. Transport errors from ApiRequester are
 * forwarded unchanged to the same callback.
 */
package app.notify;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.http.ApiEndpoints;
import com.telmelix.nexchar.http.ApiRequester;
import com.telmelix.nexchar.http.ResponseCallback;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;

public class ReminderApi {
    Context context;
    AppPreferences preferences;
    /**
     * Shared by every request made through this instance, so all of them report to the same
     * listener.
     */
    ResponseCallback callback;

    public ReminderApi(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
        this.preferences = new AppPreferences(context);
    }

    /**
     * Each argument goes into the form under its fixed key, for example jobName as JobName; a null
     * argument is put into the map as a null value.
     */
    public void queueJob(String localType, String jobName, String message, String triggerDate, String dataId, String data, String userId, String name){
        Map<String, String> params = new HashMap<>();
        params.put("Type", localType);
        params.put("JobName", jobName);
        params.put("Message", message);
        params.put("TriggerDate", triggerDate);
        params.put("DataId", dataId);
        params.put("Data", data);
        params.put("UserId", userId);
        params.put("Name", name);

        ApiRequester client = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // The body is parsed outside any try, so a body that Gson rejects, or one that
                // parses to null, throws here instead of reaching the callback.
                Gson gson = new Gson();
                ResponseViewModel model = (ResponseViewModel) gson.fromJson((String) response, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (model.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onErrorBody(model.message);
                }
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onErrorBody(String errorMessage) {
                callback.onErrorBody(errorMessage);
            }
        });

        client.postForm(params, Utility.HOST + ApiEndpoints.createReminder, false, true);
    }

    /**
     * Posts only the id field and reports the outcome the same way as queueJob.
     */
    public void deleteReminder(String id){
        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        ApiRequester client = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                Gson gson = new Gson();
                ResponseViewModel model = (ResponseViewModel) gson.fromJson((String) response, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (model.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onErrorBody(model.message);
                }
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onErrorBody(String errorMessage) {
                callback.onErrorBody(errorMessage);
            }
        });

        client.postForm(params, Utility.HOST + ApiEndpoints.deleteReminder, false, true);
    }

    /**
     * userId is sent as the userid query value and filter as the filter value.
     */
    public void fetchReminders(String userId, String filter){
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try{
                    // getString coerces a content value that is not a string, so an array comes
                    // back as its JSON text.
                    JSONObject jsonObject = new JSONObject((String) response);
                    String typeData = jsonObject.getString("content");
                    callback.onSuccess(typeData);
                }catch (Exception ex){
                    // When the body is not JSON or lacks content, the error is logged and
                    // reported through onError.
                    Log.v("error", "Error_Order: " + ex.getMessage());
                    callback.onError(ex.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onErrorBody(String errorMessage) {
                callback.onErrorBody(errorMessage);
            }
        });

        // gmtOffset is appended as it is, while userId and filter pass through Uri.encode, so a
        // filter of "a b" is sent as a%20b.
        String url = Utility.HOST +
                ApiEndpoints.reminders + "?gmtOffset=" + preferences.getGMTOffset() +
                "&userid=" + Uri.encode(userId) + "&filter=" + Uri.encode(filter);
        requester.getJson(url, false, false);
    }
}
