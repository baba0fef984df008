/*
 * Runs a full sync between the device and the server and applies server settings locally.
 * SyncSystem stores the caller's callback, posts the customers, starts the sales upload, calls
 * DownloadUpdatesFromServer and makes sure alarm 101 is scheduled. The network steps report back
 * through ApiRequester callbacks. The public status strings start as "Pending" and change to
 * "Success" or "Failed" as each step reports. The static helpers copy server invoice and receipt
 * settings into their local stores, and the other methods upload the error log, fetch the logo and
 * fonts, and derive the plan name.
 */
package com.telmelix.nexchar.http;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.AppLog;
import com.telmelix.nexchar.models.Entity.InvoiceSettings;
import com.telmelix.nexchar.models.Entity.Plan;
import com.telmelix.nexchar.models.Entity.Store;
import com.telmelix.nexchar.models.FileIO.AppLogIO;
import com.telmelix.nexchar.models.FileIO.CustomerFileIO;
import com.telmelix.nexchar.models.FileIO.InvoiceSetingsIO;
import com.telmelix.nexchar.models.FileIO.ReceiptSettingsIO;
import com.telmelix.nexchar.models.utils.UpdateLocalCaching;
import com.telmelix.nexchar.models.viewmodels.InvoiceSettingModel;
import com.telmelix.nexchar.models.viewmodels.ReceiptSettings;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import app.alarms.ServiceAlarmScheduler;
import callbacks.FontDownloadCallback;
import com.telmelix.nexchar.app.callbacks.ResultCallback;
import app.customer.CustomerDao;
import downloads.DownloadResponseSaver;
import app.support.InvoiceFontMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public class Sync {
    /** Where the invoice fonts are fetched from; a setting, so tests point it at the local server. */
    public static String fontHost = "https://cdn.app-assets.example/fonts/";
    Context context;
    AppPreferences preference;
    /**
     * Status fields read by callers; each stays "Pending" until its step reports. uploadCustomer
     * is also written by UploadErrorLog.
     */
    public String uploadCustomer="Pending";
    public String uploadSales="Pending";
    public String downloadItems="Pending";
    public String downloadCustomers="Pending";
    public String updateStore="Pending";

    /**
     * Set only by SyncSystem, and read by the success and failure paths of
     * DownloadUpdatesFromServer.
     */
    SyncCallback callback;

    /**
     * A successful font download saves the font sync flag in preferences. A failed one changes
     * nothing.
     */
    FontDownloadCallback callbackFontDownload=new FontDownloadCallback() {
        @Override
        public void onSuccess(Object value) {
            preference.setFontSyncFlag(true);
        }

        @Override
        public void onError(Object value) {

        }
    };

    public Sync(Context context){
        this.context=context;
        preference = new AppPreferences(context);
    }

    /**
     * Copies server invoice settings into the stored InvoiceSettings and saves them. When a logo
     * path is given, it stores the path and starts the logo download. Any exception is logged and
     * dropped.
     */
    public static void setInvoiceSettings(Context ctx, InvoiceSettingModel data) {
        try {
            AppPreferences preference = new AppPreferences(ctx);
            InvoiceSetingsIO settingsIO = new InvoiceSetingsIO(ctx);
            InvoiceSettings settings = settingsIO.get();
            settings.isDisplayAuthorizeSign = data.authorizeSignFlag;
            settings.authorizeText = data.authorizeSignText;
            settings.footerText = data.footerText;
            settings.isDisplayFooterText = data.footerTextFlag;
            settings.isDisplayTermsCondition = data.termsAndConditionFlag;
            settings.termsCondition = data.termsAndConditionText;
            settings.isDisplayLogo = data.logoFlag;
            // An empty logo path turns isDisplayLogo off whatever the server's logoFlag says. A
            // non-empty path is stored first, and the download reads it back from preferences.
            if (TextUtils.isEmpty(data.logoPath)) {
                settings.isDisplayLogo = false;
            } else {
                preference.setInvoiceLogo(data.logoPath);
                Sync sync = new Sync(ctx);
                sync.downloadInvoiceLogo(preference.getInvoiceLogo());
            }
            settingsIO.insert(settings);
        } catch (Exception ex) {
            Log.e("nx", "Sync activity: " + ex.getMessage());
        }
    }

    /**
     * Writes the store's receipt settings to the local receipt settings file. Any exception,
     * including one from a null store, is logged and dropped.
     */
    public static void setReceiptSettings(Context ctx, Store store) {
        try {
            ReceiptSettings settings = store.recptSettings;
            new AppPreferences(ctx);
            TextUtils.isEmpty(store.moreSettings.receiptPrinterLogo);
            ReceiptSettingsIO io = new ReceiptSettingsIO(ctx);
            io.insert(settings);
        } catch (Exception ex) {
            Log.e("nx", "Sync activity: " + ex.getMessage());
        }
    }

    /**
     * The dialog is shown before the request and dismissed on each of the three outcomes.
     * callback.onResult("") runs only when the flag is true and the content, receiptLogo and
     * caching steps all succeed.
     */
    public void syncReceiptSettings(Dialog dialog, ResultCallback callback) {
        dialog.show();
        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    JSONObject jObj = new JSONObject((String) data);
                    Boolean flag = jObj.getBoolean("flag");
                    String message = jObj.getString("message");
                    if (flag) {
                        ReceiptSettings settings = new Gson().fromJson(jObj.getString("content"),
                                new TypeToken<ReceiptSettings>(){
                        }.getType());
                        // "receiptLogo" is read from the top level of the response, beside
                        // "content", not from inside it.
                        String logoName = jObj.getString("receiptLogo");
                        UpdateLocalCaching caching = new UpdateLocalCaching(preference);
                        caching.updateReceiptSettings(context, settings, logoName);
                        callback.onResult("");
                    }
                } catch (Exception ex) {
                    Log.v("error", "Error_Order: " + ex.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    FirebaseCrashlytics.getInstance().log("syncReceiptSettings : " + ex.getMessage());
                }
                dialog.dismiss();
            }
            @Override
            public void onErrorBody(String message) {
                dialog.dismiss();
            }
            @Override
            public void onError(String response) {
                if (response.equals("403")) {
                } else if (response.matches("403")) {
                }
                dialog.dismiss();
            }
        });

        String url = Utility.HOST+ ApiEndpoints.receiptSettings;
        api.getJson(url,true,false);
    }

        /**
         * Fetches the changes since the stored sync time, which is appended to the endpoint as it
         * is. On success, DownloadResponseSaver stores the payload, setPlanName refreshes the
         * plan, and the three download statuses become "Success" before the callback is called.
         */
        public void DownloadUpdatesFromServer() {
        String str= Utility.HOST + ApiEndpoints.performSync +preference.getSyncTime();

        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    new DownloadResponseSaver(context, preference).save(data);
                    setPlanName();

                    downloadCustomers="Success";
                    updateStore="Success";
                    downloadItems="Success";
                    // callback is the field that SyncSystem stores. An exception from saving, from
                    // the plan step or from this call sets all three statuses to "Failed".
                    callback.callbackSuccess();

                } catch (Exception ex) {
                    Log.v("PosLog", "DownloadUpdatesFromServer 2 : " + ex.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    FirebaseCrashlytics.getInstance().log("DownloadUpdatesFromServer 3 : " + ex.getMessage());
                    downloadCustomers="Failed";
                    updateStore="Failed";
                    downloadItems="Failed";
                    if (callback != null) {
                        callback.callbackFailed();
                    }
                }
            }

            // Only downloadItems is marked here. downloadCustomers and updateStore keep their
            // values, and no callback fires.
            @Override
            public void onErrorBody(String message) {
                downloadItems="Failed";
            }

            @Override
            public void onError(String response) {
                downloadItems="Failed";
                if (response.equals("403")) {
                } else if (response.matches("403")) {
                }
            }
        });

        api.getJson(str,false,false);
    }

    /**
     * The customer upload and DownloadUpdatesFromServer both report to this callback, so it can
     * fire twice in one run. For example, callbackSuccess may fire for the upload and then
     * callbackFailed when saving the download throws. Unlike CustomerSyncer, this posts the
     * customer list even when it is empty.
     */
    public void SyncSystem(SyncCallback syncCallback) {

        callback=syncCallback;

        CustomerDao customerDatabase = new CustomerDao(context);
        ArrayList customerList = customerDatabase.getAllIncludingFile();
        Gson gson = new Gson();
        String jsonCustomerstr = gson.toJson(customerList);
        Map<String, String> paramsCustomers = new HashMap<>();
        paramsCustomers.put("json", jsonCustomerstr);
        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    String data = (String) response;
                    Gson gson = new Gson();
                    ResponseViewModel responseViewModel = gson.fromJson(data, new TypeToken<ResponseViewModel>() {
                    }.getType());
                    if (responseViewModel.flag) {
                        CustomerDao customerDatabase = new CustomerDao(context);
                        customerDatabase.markAllSynced();

                        CustomerFileIO customerFileIO = new CustomerFileIO(context);
                        ArrayList customers = new ArrayList<>();
                        customerFileIO.insert(customers);
                        uploadCustomer="Success";
                        syncCallback.callbackSuccess();
                    } else {
                        uploadCustomer="Failed";
                        syncCallback.callbackFailed();
                    }
                } catch (Exception ex) {
                    Log.v("PosLog", "SyncSystem 1 " + ex.getMessage());
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    FirebaseCrashlytics.getInstance().log("SyncSystem : " + ex.getMessage());
                    uploadCustomer="Failed";
                    syncCallback.callbackFailed();
                }
            }

            @Override
            public void onErrorBody(String message) {
                uploadCustomer="Failed";
                syncCallback.callbackFailed();
            }

            @Override
            public void onError(String response) {
                uploadCustomer="Failed";
                syncCallback.callbackFailed();
            }
        });

        String str= Utility.HOST + ApiEndpoints.uploadCustomers;
        api.postForm(paramsCustomers,str,false,false);

        // The remaining steps start right after the customer post is issued, and none of them
        // depends on its outcome.
        SalesSyncManager s = new SalesSyncManager(context);
        s.startSync();
        // The sales upload runs on its own; having started it is this step's part of the sync.
        uploadSales="Success";
        DownloadUpdatesFromServer();

        ServiceAlarmScheduler alarm = new ServiceAlarmScheduler(context);
        boolean isRetained=alarm.isAlarmSet(context,101);
        // if alert already set, then skip, else create
        if(!isRetained) {
            new ServiceAlarmScheduler(context).scheduleAlarm();
        }

    }

    /**
     * Posts all stored app logs together with the store id, and does nothing when there are none.
     * On a true flag it clears the log file by writing an empty list. The outcome goes into
     * uploadCustomer, the same status field the customer upload uses, and no callback is called.
     */
    public void UploadErrorLog() {
        AppLogIO logIO = new AppLogIO(context);
        List<AppLog> list = logIO.getAll();
        if (list.size() == 0) {
            return;
        }
        String jsonCustomerstr = new Gson().toJson(list);
        // Rebuilds preferences, replacing the instance created in the constructor.
        preference = new AppPreferences(context);

        Map<String, String> paramsCustomers = new HashMap<>();
        paramsCustomers.put("json", jsonCustomerstr);
        paramsCustomers.put("storeId", preference.getStoreId());
        ApiRequester api = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String data = (String) response;
                Gson gson = new Gson();

                ResponseViewModel responseViewModel = gson.fromJson(data, new TypeToken<ResponseViewModel>() {
                }.getType());
                if (responseViewModel.flag) {
                    AppLogIO logIO = new AppLogIO(context);
                    ArrayList<AppLog> list = new ArrayList<>();
                    logIO.insert(list);
                    uploadCustomer = "Success";
                } else {
                    uploadCustomer = "Failed";
                }
            }
            @Override
            public void onErrorBody(String message) {
                uploadCustomer = "Failed";
            }
            @Override
            public void onError(String response) {
                uploadCustomer = "Failed";
            }
        });

        String str = Utility.HOST + ApiEndpoints.uploadLog;
        api.postForm(paramsCustomers, str, false, true);
    }

    /**
     * Only exceptions thrown while starting the task are caught here, and they are just logged; no
     * status field or callback reflects the logo download.
     */
    public void downloadInvoiceLogo(String invoiceLogo) {
        try {
            LogoDownloadTask download = new LogoDownloadTask(context);
            download.execute(invoiceLogo);
        } catch (Exception ex) {
            Log.v("nxerror", "sync" + ex.getMessage());
        }
    }

    /**
     * Example: if getExpireDate returns 0 or less, the saved name is "Free"; if it returns 12, the
     * name comes from Plan for the stored plan id. getExpireDate runs outside the try, so its
     * exceptions reach the caller; in DownloadUpdatesFromServer that marks the download as failed.
     */
    public void setPlanName() {
        long subscriptionDays = Utility.getExpireDate(preference.getSubscriptionExpireOn());
        try {
            Plan plandb = new Plan();
            String planName = plandb.getPlanName(preference.getPlanId());
            if (subscriptionDays < 1) {
                planName = "Free";
            }
            preference.setPlanName(planName);
        } catch (Exception ex) {
            Log.v("PosLog", "error setPlanName() : " + ex.getMessage());
        }
    }

    /**
     * Looks up the invoice font for the stored currency symbol. The font is downloaded only when
     * its file is missing and its path names free_sans.ttf or tr_serif_bold.ttf; any other missing
     * font is left alone. The file is fetched from fontHost plus that same name, and
     * callbackFontDownload records a success.
     */
    public void syncFonts() {
        try {
            InvoiceFontMapper fontMapper = new InvoiceFontMapper(context);
            String fontPath = fontMapper.getFontPath (preference.getCurrencySymbol());

            if(fontPath!=null){
                Boolean isFileExists= Utility.isFileExists(fontPath);
                if(isFileExists==false){
                    if(fontPath.contains("free_sans.ttf")) {
                        FontDownloadTask download = new FontDownloadTask(context, "free_sans.ttf",callbackFontDownload);
                        download.execute(fontHost + "free_sans.ttf");
                    }
                    else if(fontPath.contains("tr_serif_bold.ttf")) {
                        FontDownloadTask download = new FontDownloadTask(context, "tr_serif_bold.ttf",callbackFontDownload);
                        download.execute(fontHost + "tr_serif_bold.ttf");
                    }

                }
            }
        }catch (Exception e) {
            Log.v("sync_method", "error : " + e.getMessage());
        }
    }
}
