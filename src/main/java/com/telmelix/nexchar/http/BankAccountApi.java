/*
 * Wraps the bank-account endpoints. Each method builds its request, gives a new ApiRequester a
 * callback that translates the raw response, and reports to the caller's ResponseCallback. The
 * form posts decode a ResponseViewModel, whose flag decides between success and error. The two
 * GETs read a "content" field from the JSON envelope and parse it into a model. Every onErrorBody
 * here replaces the incoming text with one fixed connection message, while onError passes the
 * response through unchanged.
 */
package com.telmelix.nexchar.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.BankAccountModel;
import com.telmelix.nexchar.models.viewmodels.BankingDetails;
import com.telmelix.nexchar.models.viewmodels.PaggingModel;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankAccountApi {
    /**
     * Used only to construct each ApiRequester.
     */
    Context context;

    public BankAccountApi(Context context) {
        this.context = context;
    }

    /**
     * The four arguments go out as the form fields BankName, AccountNumber, AccountName and
     * Address. When the flag is true, the caller gets the server's message through onSuccess;
     * otherwise the same message arrives through onError.
     */
    public void addBankAccount(String bankName, String accountNumber, String accountName, String address, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("BankName", bankName);
        params.put("AccountNumber", accountNumber);
        params.put("AccountName", accountName);
        params.put("Address", address);

        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String data = (String) response;
                Gson gson = new Gson();
                // This parse is not inside a try, so a body that is not a JSON object throws out
                // of this callback.
                ResponseViewModel responseViewModel = gson.fromJson(data,
                        new TypeToken<ResponseViewModel>(){}.getType());
                if (responseViewModel.flag) {
                    callback.onSuccess(responseViewModel.message);
                } else {
                    callback.onError(responseViewModel.message);
                }
            }
            @Override
            public void onErrorBody(String message) {
                // The server's text is dropped; callers only ever see this fixed message.
                callback.onErrorBody("Could not connect to server");
            }
            @Override
            public void onError(String response) {
                callback.onError(response);
            }
        });
        String str = Utility.HOST + ApiEndpoints.createBankAccount;
        api.postForm(params, str, false, true);
    }
    /**
     * The type argument is sent as transactionFor and accountType as Type. date and amount are
     * sent as given, with no formatting.
     */
    public void addTransaction(String date, String type, String amount,
                               String bankAccountId, String accountType, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("transactionFor", type);
        params.put("Date", date);
        // amount is already a String, so valueOf returns it unchanged; a null becomes the text
        // "null".
        params.put("Amount", String.valueOf(amount));
        params.put("BankAccountId", bankAccountId);
        params.put("Type", accountType);

        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String data = (String) response;
                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson(data,
                        new TypeToken<ResponseViewModel>(){}.getType());
                if (responseViewModel.flag) {
                    callback.onSuccess(responseViewModel.message);
                } else {
                    callback.onError(responseViewModel.message);
                }
            }
            @Override
            public void onErrorBody(String message) {
                callback.onErrorBody("Could not connect to server");
            }
            @Override
            public void onError(String response) {
                callback.onError(response);
            }
        });
        String str = Utility.HOST + ApiEndpoints.createBankTransaction;
        api.postForm(params, str, false, true);
    }

    /**
     * Sends only the transaction id. The response is handled the same way as in addBankAccount.
     */
    public void deleteTransaction(String id, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);

        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String data = (String) response;
                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson(data,
                        new TypeToken<ResponseViewModel>(){}.getType());
                if (responseViewModel.flag) {
                    callback.onSuccess(responseViewModel.message);
                } else {
                    callback.onError(responseViewModel.message);
                }
            }
            @Override
            public void onErrorBody(String message) {
                callback.onErrorBody("Could not connect to server");
            }
            @Override
            public void onError(String response) {
                callback.onError(response);
            }
        });
        String str = Utility.HOST + ApiEndpoints.deleteBankTransaction;
        api.postForm(params, str, false, true);
    }
    /**
     * onSuccess receives null when "content" is missing or cannot be parsed.
     */
    public void getBankAccount(String id, ResponseCallback callback) {
        // Parse failures are swallowed, so onSuccess is called whenever ApiRequester reports
        // success. onError and onErrorBody fire only when ApiRequester reports those outcomes.
        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                BankAccountModel result = null;
                try {
                    String data = (String) response;
                    JSONObject jObj = new JSONObject(data);
                    String content = jObj.getString("content");

                    Gson gson = new Gson();
                    result = gson.fromJson(content, new TypeToken<BankAccountModel>() {
                    }.getType());
                } catch (Exception ex) { }
                callback.onSuccess(result);
            }
            @Override
            public void onErrorBody(String message) {
                callback.onErrorBody("Could not connect to server");
            }
            @Override
            public void onError(String response) { callback.onError(response); }
        });
        // The id is appended straight onto the endpoint, with no separator or encoding added here.
        String str = Utility.HOST + ApiEndpoints.singleBankAccount+id;
        api.getJson(str, false, true);
    }
    /**
     * Returns a BankingDetails whose pagging is filled from the envelope's "pagging" field, or
     * null when "content" cannot be parsed.
     */
    public void getBankingDetails(int pageNumber, int pageSize,
                                  String startDate, String endDate, String filter, ResponseCallback callback) {
        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                BankingDetails result = null;
                try {
                    String data = (String) response;
                    JSONObject jObj = new JSONObject(data);
                    String content = jObj.getString("content");

                    Gson gson = new Gson();
                    result = gson.fromJson(content, new TypeToken<BankingDetails>() {
                    }.getType());

                    // If content parsed but "pagging" is missing or malformed, the exception skips
                    // the assignment below. The caller then still gets the parsed BankingDetails,
                    // without its pagination.
                    PaggingModel pagging = gson.fromJson(jObj.getString("pagging"),
                            new TypeToken<PaggingModel>() {}.getType());
                    result.pagging = pagging;
                } catch (Exception ex) { }
                callback.onSuccess(result);
            }
            @Override
            public void onErrorBody(String message) {
                callback.onErrorBody("Could not connect to server");
            }
            @Override
            public void onError(String response) { callback.onError(response); }
        });
        // Example: page 2 with size 25 appends "2&pagesize=25" to the bankingDetails endpoint, so
        // the endpoint string supplies everything before the page number.
        String str = Utility.HOST + ApiEndpoints.bankingDetails +
                pageNumber + "&pagesize=" + pageSize;
        api.getJson(str, false, true);
    }
    /**
     * Both outcomes arrive through onSuccess. An empty string means the flag was true; otherwise
     * the server's message is passed. Callers tell the two apart by checking for an empty string.
     */
    public void updateBankAccount(String bankAccountId, String bankName, String accountNumber,
                                  String accountName, String address, ResponseCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("BankAccountId", bankAccountId);
        params.put("BankName", bankName);
        params.put("AccountNumber", accountNumber);
        params.put("AccountName", accountName);
        params.put("Address", address);

        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String data = (String) response;
                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson(data,
                        new TypeToken<ResponseViewModel>(){}.getType());
                if (responseViewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onSuccess(responseViewModel.message);
                }
            }
            @Override
            public void onErrorBody(String message) {
                callback.onErrorBody("Could not connect to server");
            }
            @Override
            public void onError(String response) {
                callback.onError(response);
            }
        });
        String str = Utility.HOST + ApiEndpoints.updateBankAccount;
        api.postForm(params, str, false, true);
    }
}
