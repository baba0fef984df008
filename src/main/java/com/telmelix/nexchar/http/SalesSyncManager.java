/*
 * Uploads sales stored on the device to the server in batches and keeps only those the server
 * reports as not synced. The constructor loads the stored sales, setProgressDialog may attach a
 * dialog, and startSync splits the list and calls processBatch. Each batch is sent only after the
 * previous batch's reply arrives, so batches go out one after another. Each reply with flag true
 * adds to failedSaleIds and zeroStockItemIds. After the last batch, zero-stock items get stock 0
 * locally when the stock type is Prevent or Hide, and the synced sales are removed before the list
 * is saved again.
 */
package com.telmelix.nexchar.http;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.FileIO.SalesFileIO;
import com.telmelix.nexchar.models.viewmodels.CreateSalesModel;

import app.customer.ItemDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;

public class SalesSyncManager {
    /**
     * Static, so a second manager instance cannot start an overlapping sync. It is cleared when
     * the last batch finishes, on a connection error, error body or unreadable reply, and when
     * building a request throws.
     */
    public static boolean isSyncing = false;
    Context context;
    AppPreferences preferences;
    List sales;
    /**
     * Sales per request; 12 stored sales give batches of 5, 5 and 2.
     */
    int batchSize = 5;
    private List batches;
    private Dialog progressDialog;
    /**
     * Both id lists accumulate across every batch of one run and are read only after the last
     * batch.
     */
    List failedSaleIds = new ArrayList();
    List zeroStockItemIds = new ArrayList();


    private void uploadBatch(List batches, int currentCount) {
        try {
            Gson gson = new Gson();
            // The whole batch is serialised into one JSON string and sent as the single form field
            // 'json'.
            String jsonList = gson.toJson(batches);
            Map<String, String> params = new HashMap();
            params.put("json", jsonList);
            ApiRequester apiRequester = new ApiRequester(context, new ResponseCallback() {

                @Override
                public void onError(String connectionError) {
                    // A connection error ends the run: later batches are not sent, and the stored
                    // sales are left unchanged because saving happens only after the last batch.
                    isSyncing = false;
                    Log.v("PosSyncLog", "connectionError : " + connectionError);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onSuccess(Object response) {
                    try {
                        JSONObject ob = new JSONObject((String) response);
                        boolean flag = ob.getBoolean("flag");
                        String message = ob.getString("message");
                        String syncInvoiceIds = ob.getString("failedSync");
                        // Ids are collected only when flag is true, but the next batch follows in
                        // either case.
                        if (flag) {
                            Gson gson = new Gson();
                            List ids = gson.fromJson(syncInvoiceIds, new TypeToken<List<String>>() {
                            }.getType());
                            if (ids.size() > 0) {
                                failedSaleIds.addAll(ids);
                            }
                            zeroStockItemIds.addAll((Collection) gson.fromJson(ob.getString("zeroStock"), new TypeToken<List<String>>() {
                            }.getType()));

                            Log.v("PosSyncLog", "zeroStock List  : " + zeroStockItemIds.size());
                        }

                        // The next batch is started from inside this reply, which keeps the
                        // uploads sequential.
                        processBatch(currentCount + 1);
                    } catch (Exception ex) {
                        Log.v("PosSyncLog", "errr : " + ex.getMessage());
                        isSyncing = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onErrorBody(String errorBody) {
                    isSyncing = false;
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            });

            apiRequester.postForm(params, Utility.HOST + ApiEndpoints.performSales, false, true);
        } catch (Exception ex) {
            Log.v("PosSyncLog", "errr : " + ex.getMessage());
            isSyncing = false;
        }
    }

    private void processBatch(int currentCount) {
        // With zero stored sales there are no batches, so the first call goes straight to the
        // final step.
        if (currentCount < batches.size()) {
            uploadBatch((List) batches.get(currentCount), currentCount);
        } else {

            List filteredList = new ArrayList();
            for (CreateSalesModel item : (List<CreateSalesModel>) sales) {
                if (!failedSaleIds.contains(item.salesId)) {
                    filteredList.add(item);
                } else {
                    Log.v("PosSyncLog", "Failed Item : " + item.salesId);
                }
            }

            try {
                // Local stock is zeroed only for the Prevent and Hide stock types; other types
                // leave item stock untouched.
                if (preferences.getStockType().equals("Prevent") || preferences.getStockType().equals("Hide")) {
                    ItemDao items = new ItemDao(context);
                    List<Item> itemsToUpdate = new ArrayList<>();
                    if (zeroStockItemIds != null) {
                        for (String item : (List<String>) zeroStockItemIds) {
                            Item itm = items.getItemById(item);
                            if (itm != null) {
                                itm.stock = 0;
                                itemsToUpdate.add(itm);
                            }
                        }
                    }
                    if (!itemsToUpdate.isEmpty()) {
                        items.updateItems(itemsToUpdate);
                    }
                }
            } catch (Exception ignored) {
                // A failure while updating stock is printed and does not stop the sales list from
                // being saved.
                ignored.printStackTrace();
            }

            // Only the sales that failed to sync stay stored locally
            sales.removeAll(filteredList);
            new SalesFileIO(context).insert(sales);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            isSyncing = false;
        }
    }

    /**
     * Each batch is copied out of subList, so later changes to sales, such as the removeAll at the
     * end, do not alter batches already built. For example, with size 5 and 7 sales, i takes the
     * values 0 and 5, giving the ranges [0,5) and [5,7).
     */
    public List splitIntoBatches(int size) {
        List<List> batches = new ArrayList<>();
        int i = 0;
        while (i < sales.size()) {
            List batch = new ArrayList(sales.subList(i, Math.min(i + size, sales.size())));
            batches.add(batch);
            i += size;
        }
        return batches;
    }

    public void setProgressDialog(Dialog pd) {
        this.progressDialog = pd;
    }

    public void startSync() {
        // A second call during a run, from this instance or any other, returns without doing
        // anything.
        if (isSyncing) {
            return;
        }
        isSyncing = true;
        batches = splitIntoBatches(batchSize);

        if (progressDialog != null) {
            progressDialog.show();
        }
        processBatch(0);
    }

    public SalesSyncManager(Context c) {
        // The stored sales are read once here, so sales saved after construction are not part of a
        // later sync.
        sales = new SalesFileIO(c).getAll();
        context = c;
        preferences = new AppPreferences(context);
    }
}
