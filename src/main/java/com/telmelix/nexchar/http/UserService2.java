/*
 * Manages user accounts on the server: activation, deactivation, creation, verification emails,
 * name updates, paged user lists, and reading and assigning privileges. Each method builds a new
 * ApiRequester around an anonymous ResponseCallback that translates the reply for the callback
 * given at construction. Form posts parse the reply as a ResponseViewModel and send a false flag
 * to onErrorBody with the server's message. The two GET requests forward only the "content" field
 * of the JSON. In every method, connection errors pass through onError unchanged.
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

import org.json.JSONObject;

public class UserService2
{

    Context context;
    /**
     * Shared by every method, and the replies it receives carry no sign of which request they
     * answer.
     */
    ResponseCallback callback;
    public UserService2(Context context, ResponseCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }
    public void activateUser(String id)
    {
        Map<String, Object> map = new HashMap<>();
        map.put("id",id);

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {

                // No try surrounds the parse, so a reply that is not JSON throws out of this
                // callback instead of reaching onErrorBody.
                ResponseViewModel model = new Gson().fromJson((String) json,new TypeToken<ResponseViewModel>() {}.getType());
                // Success is reported as an empty string, and a false flag sends the server's
                // message to onErrorBody.
                if(model.flag)
                    callback.onSuccess("");
                else
                    callback.onErrorBody(model.message);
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
        apiRequester.postForm(map, Utility.HOST + ApiEndpoints.activateAccount, false, true);
    }

    /**
     * Sends the five values under the capitalised form keys Name, Email, Username, DefaultRole and
     * Password.
     */
    public void createUser(String name, String email, String userName, String role, String password)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Name",name);
        map.put("Email",email);
        map.put("Username",userName);
        map.put("DefaultRole",role);
        map.put("Password",password);

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                ResponseViewModel model = new Gson().fromJson((String) json,new TypeToken<ResponseViewModel>() {}.getType());

                // As in activateUser, success is an empty string and a refusal goes to onErrorBody
                // with the server's text.
                if(model.flag)
                {
                    callback.onSuccess("");

                }
                else
                    callback.onErrorBody(model.message);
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
        apiRequester.postForm(map, Utility.HOST + ApiEndpoints.createUser, false, true);
    }
    public void deactivateUser(String id)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id",id);

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                // The parse is outside any try here too, as in every form post in this class.
                ResponseViewModel model = new Gson().fromJson((String) json,new TypeToken<ResponseViewModel>() {}.getType());

                if(model.flag)
                {
                    // Unlike activateUser and createUser, success here passes on the server's
                    // message instead of an empty string.
                    callback.onSuccess(model.message);

                }
                else
                    callback.onErrorBody(model.message);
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
        apiRequester.postForm(map, Utility.HOST + ApiEndpoints.deactivateAccount, false, true);
    }
    public void getUsersPage(int pageNumber, int pageSize)
    {
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                try {
                    JSONObject body = new JSONObject((String) json);

                    // Only the "content" field reaches the callback, as a string, and getString
                    // throws when the field is missing.
                    String content = body.getString("content");

                    callback.onSuccess(content);

                } catch (Exception e) {

                    // A reply that is not JSON, or has no "content" field, is only logged, so the
                    // callback hears nothing in that case.
                    Log.v("error", "Error_Order: " + e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                callback.onError(errorMessage);
            }

            // The callback receives nothing for an error body from this request.
            @Override
            public void onErrorBody(String errorMessage) {
            }
        });

        // pageNumber is appended straight after ApiEndpoints.usersPage, and the offset is always
        // 6. Page 2 of size 20 gives usersPage + "2&pagesize=20&gmtOffset=6".
        apiRequester.getJson(Utility.HOST + ApiEndpoints.usersPage + pageNumber+"&pagesize="+pageSize+"&gmtOffset=6", false, true);

    }
    public void getUserPrivileges(String id)
    {
        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                // As in the page request, only "content" is forwarded and parse failures are only
                // logged. Unlike it, error bodies are handed on.
                try {
                    JSONObject body = new JSONObject((String) json);

                    String content = body.getString("content");

                    callback.onSuccess(content);

                } catch (Exception e) {

                    Log.v("error", "Error_Order: " + e.getMessage());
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

        // The id is appended directly after the privileges endpoint, with nothing between them.
        apiRequester.getJson(Utility.HOST + ApiEndpoints.getPrivileges + id, false, true);
    }
    public void sendVerificationEmail(String id)
    {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id",id);

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {

                // Follows the pattern of activateUser: an empty string on success, and the
                // server's message to onErrorBody on refusal.
                ResponseViewModel model = new Gson().fromJson((String) json,new TypeToken<ResponseViewModel>() {}.getType());

                if(model.flag)
                {
                    callback.onSuccess("");
                }
                else
                    callback.onErrorBody(model.message);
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
        apiRequester.postForm(map, Utility.HOST + ApiEndpoints.sendVerificationEmail, false, true);
    }
    /**
     * Posts to the profile update endpoint with a form that holds only the Name field.
     */
    public void updateUserName(String id, String name)
    {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("Name",name);


        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {

                ResponseViewModel model = new Gson().fromJson((String) json,new TypeToken<ResponseViewModel>() {}.getType());

                if(model.flag)
                {
                    callback.onSuccess("");
                }
                else
                    callback.onErrorBody(model.message);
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
        apiRequester.postForm(map, Utility.HOST + ApiEndpoints.updateProfile, false, true);
    }

    public void assignPrivilege(String userId, String privilege)
    {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("UserId", userId);
        map.put("Privilege", privilege);

        ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object json) {
                // No try surrounds this parse either, so a malformed reply throws out of the
                // callback.
                ResponseViewModel model = new Gson().fromJson((String) json,new TypeToken<ResponseViewModel>() {}.getType());

                if(model.flag)
                {
                    // A successful assignment forwards the server's message, as deactivateUser
                    // does.
                    callback.onSuccess(model.message);

                }
                else
                    callback.onErrorBody(model.message);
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
        apiRequester.postForm(map, Utility.HOST + ApiEndpoints.setUserPrivileges, false, true);
    }

}
