/*
 * Item operations against the server, each built on a new ApiRequester. A method assembles the URL
 * from Utility.HOST, an ApiEndpoints path and its arguments, or builds a form map for a POST. Its
 * wrapper callback then turns the raw response string into what the caller gets: the string
 * itself, an Item or ItemDetails from the JSON "content" field, a StockModel, or the message of a
 * ResponseViewModel. Several methods also change the local ItemDao store before calling back.
 * Requests report to the one callback given to the constructor, so overlapping calls share it and
 * the caller must tell their results apart.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.Entity.ItemDetails;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;
import com.telmelix.nexchar.models.viewmodels.StockModel;

import app.customer.ItemDao;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemApi {
    Context context;
    /**
     * Receives the results of every method on this instance, in whatever order the requests
     * finish.
     */
    ResponseCallback callback;

    public ItemApi(Context context, ResponseCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Searching Item from a String
     * While hitting this API, need to specify the pagesize and page number
     *
     * @param searchText - Needed of searching purpose
     * @param pageNum    - Specify the page number
     * @param pageSize   - Specify the pagesize
     */
    public void searchItems(final String searchText, final int pageNum, final int pageSize) {
        // For example, pageNum 2, pageSize 20 and "red cap" give HOST + activeItems +
        // "2&pagesize=20&searchText=red%20cap". Only the search text is URL-encoded, and the page
        // number is appended directly to the endpoint string. This method and getItemAddOns are
        // the only ones here that use getJson's retrying mode.
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The raw response string is passed through unchanged.
                callback.onSuccess(result);
            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).getJson(Utility.HOST + ApiEndpoints.activeItems + pageNum + "&pagesize=" + pageSize + "&searchText=" + Uri.encode(searchText),
                true, true);
    }

    /**
     * Only itemId is appended to the itemAddOns endpoint. The callback receives the whole
     * response string.
     */
    public void getItemAddOns(final String itemId, final int page, final int pageSize) {
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).getJson(Utility.HOST + ApiEndpoints.itemAddOns + itemId,
                true, true);
    }

    /**
     * Page of inventory logs
     *
     * @param itemId    item id
     * @param page      page number
     * @param pageSize  page size
     * @param gmtoffset GMT offset
     */
    public void getInventoryLogs(String itemId, int page, int pageSize, double gmtoffset) {
        // Example URL tail: itemId, then "&page=1&pageSize=10&gmtOffset=5.5". A whole offset such
        // as 6 appears as "6.0" because a double is concatenated.
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // onSuccess is called first with the whole response string. If the string parses
                // and has a "content" field, it is called a second time with that field's text;
                // otherwise the failure is ignored and only the first call happens.
                callback.onSuccess(result);

                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    String contentObj = jsonObject.getString("content");
                    callback.onSuccess(contentObj);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onErrorBody(String error) {
                if (error.equals("403") || error.matches("403")) {

                }
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).getJson(Utility.HOST + ApiEndpoints.inventoryLogsUrl + itemId + "&page=" + page + "&pageSize=" + pageSize + "&gmtOffset=" + gmtoffset,
                false, true);
    }

    public void getItem(String itemId) {
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // The response must be a JSON object whose "content" field holds the item. Bad
                // JSON or a missing field is reported through onErrorBody with the exception
                // message, so that callback carries parse failures as well as server bodies.
                try {
                    JSONObject jsonObject = new JSONObject(((String) result));
                    Item item = new Gson().fromJson(jsonObject.getString("content"), new TypeToken<Item>() {
                    }.getType());
                    callback.onSuccess(item);
                } catch (Exception e) {
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                if (error.equals("403") || error.matches("403")) {

                }
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).getJson(Utility.HOST + ApiEndpoints.itemSingle + itemId, false, true);
    }

    public void getStock(String itemId) {
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Unlike getItem, the three stock values are read from the top level of the
                    // response, not from "content". If any of them is missing or not a number, the
                    // exception message goes to onErrorBody.
                    JSONObject jsonObject = new JSONObject(((String) result));
                    double onHand = jsonObject.getDouble("onHand");

                    String unit = jsonObject.getString("unit");
                    double lowStockQuantity = jsonObject.getDouble("lowStockQuantity");

                    StockModel stockModel = new StockModel();
                    stockModel.lowStockQuantity = lowStockQuantity;
                    stockModel.unit = unit;
                    stockModel.onHand = onHand;

                    callback.onSuccess(stockModel);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                if (error.equals("403") || error.matches("403")) {

                }
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).getJson(Utility.HOST + ApiEndpoints.itemStock + itemId, false, true);
    }

    /**
     * itemId and DiscountInPercent are sent as form fields, with 12.5 sent as "12.5". The server's
     * flag decides the route: true passes the message to onSuccess, false passes it to
     * onErrorBody.
     */
    public void updateDiscount(final String itemId, double discountInPercent) {
        Map map = new HashMap();
        map.put("itemId", itemId);
        map.put("DiscountInPercent", String.valueOf(discountInPercent));

        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson((String) result, new TypeToken<ResponseViewModel>() {
                }.getType());

                if (responseViewModel.flag)
                    callback.onSuccess(responseViewModel.message);
                else
                    callback.onErrorBody(responseViewModel.message);

            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).postForm(map, Utility.HOST + ApiEndpoints.setOutletDiscount, false, true);
    }

    /**
     * Works like updateDiscount, but the threshold is sent as Quantity, so 5 becomes "5.0".
     */
    public void setStockAlert(final String itemId, double lowStockQuantity) {
        Map map = new HashMap();
        map.put("itemId", itemId);
        map.put("Quantity", String.valueOf(lowStockQuantity));

        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson((String) result, new TypeToken<ResponseViewModel>() {
                }.getType());

                if (responseViewModel.flag)
                    callback.onSuccess(responseViewModel.message);
                else
                    callback.onErrorBody(responseViewModel.message);

            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).postForm(map, Utility.HOST + ApiEndpoints.setStockAlert, false, true);
    }

    /**
     * These field names start with capitals (ItemId, ItemName, Quantity), and quantity is sent
     * exactly as given.
     */
    public void addStock(String itemId, String itemName, String quantity) {
        Map map = new HashMap();
        map.put("ItemId", itemId);
        map.put("ItemName", itemName);
        map.put("Quantity", quantity);

        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                Gson gson = new Gson();
                ResponseViewModel responseViewModel = gson.fromJson((String) result, new TypeToken<ResponseViewModel>() {
                }.getType());

                responseViewModel.flag.booleanValue();
                // The message goes to onSuccess whatever the flag says.
                callback.onSuccess(responseViewModel.message);
            }

            @Override
            public void onErrorBody(String error) {
                // A server error body is also delivered to onSuccess rather than onErrorBody, so
                // callers see it as success text.
                callback.onSuccess(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).postForm(map, Utility.HOST + ApiEndpoints.updateItemQuantity, false, true);
    }

    public void getAndSaveItem(String itemId) {
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The item is inserted into the local store before onSuccess, so the caller
                    // can read it back from ItemDao at once. Any exception from parsing or
                    // insertItems goes to onErrorBody instead, and onSuccess is not called.
                    JSONObject jsonObject = new JSONObject(((String) result));
                    Item item = new Gson().fromJson(jsonObject.getString("content"), new TypeToken<Item>() {
                    }.getType());

                    List<Item> items = new ArrayList<>();
                    items.add(item);
                    new ItemDao(context).insertItems(items);

                    callback.onSuccess(item);

                    Log.v("NexcharLog", "Item added successfully ");
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                if (error.equals("403") || error.matches("403")) {

                }
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).getJson(Utility.HOST + ApiEndpoints.itemSingle + itemId, false, true);
    }


    public void getItemDetails(String itemId) {
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // Follows the same path as getItem, but through the itemDetails endpoint and
                    // into ItemDetails.
                    JSONObject jsonObject = new JSONObject(((String) result));
                    ItemDetails itemDetails = new Gson().fromJson(jsonObject.getString("content"), new TypeToken<ItemDetails>() {
                    }.getType());

                    callback.onSuccess(itemDetails);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                if (error.equals("403") || error.matches("403")) {

                }
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).getJson(Utility.HOST + ApiEndpoints.itemDetails + itemId, false, true);
    }

    /**
     * Update an Existing Item
     */
    public void updateItem(final String itemId, String itemName, String costPerItem, String retailPrice, String unit,
                           String sku, String barcode, String description, final Boolean forPOS, final Boolean forE,
                           String categoryId, String categoryName) {

        // Every update sends Quantity as "0", and the two sales flags are sent as the text of
        // String.valueOf, such as "true" or "false".
        Map map = new HashMap();

        map.put("itemId", itemId);
        map.put("Name", itemName);
        map.put("CostPerItem", String.valueOf(costPerItem));
        map.put("RetailPrice", String.valueOf(retailPrice));
        map.put("Unit", unit);
        map.put("Quantity", String.valueOf("0")); // setting quantity to 0
        map.put("SKU", sku);
        map.put("Barcode", barcode);
        map.put("Description", description);

        map.put("salesFromPointOfSaleFlag", String.valueOf(forPOS));
        map.put("salesFromEcommerceFlag", String.valueOf(forE));

        // The category fields are sent only when categoryName is neither null nor empty;
        // categoryId is never sent on its own.
        if (!TextUtils.isEmpty(categoryName)) {
            map.put("CategoryId", categoryId);
            map.put("CategoryName", categoryName);
        }

        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(((String) result));
                    Item item = new Gson().fromJson(jsonObject.getString("content"), new TypeToken<Item>() {
                    }.getType());

                    // The local copy is always deleted by id and is inserted again only when
                    // forPOS is not FALSE, so a null forPOS takes the insert path. updateItem runs
                    // in both cases, then the caller gets the parsed Item.
                    if (Boolean.FALSE.equals(forPOS))
                        new ItemDao(context).deleteItem(itemId);
                    else {
                        new ItemDao(context).deleteItem(itemId);

                        List<Item> items = new ArrayList<>();
                        items.add(item);
                        new ItemDao(context).insertItems(items);
                    }

                    new ItemDao(context).updateItem(item);
                    callback.onSuccess(item);

                } catch (JSONException e) {
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                Log.v("RequestFailed", "error: " + error);
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).postForm(map, Utility.HOST + ApiEndpoints.updateItem, false, true);
    }

    /**
     * Create a new Item
     */
    public void createItem(String itemName, String costPerItem, String retailPrice, String unit) {
        // On success the new item is stored locally and the callback gets an empty string. Error
        // bodies go to onErrorBody, and so does a JSON parse failure, with the exception message.
        Map map = new HashMap();
        map.put("Name", itemName);
        map.put("CostPerItem", String.valueOf(costPerItem));
        map.put("RetailPrice", String.valueOf(retailPrice));
        map.put("Unit", unit);
        // A new item is always created with Quantity "0".
        map.put("Quantity", String.valueOf(0));

        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(((String) result));

                    Item itemObj = new Gson().fromJson(jsonObject.getString("content"), new TypeToken<Item>() {
                    }.getType());

                    List<Item> items = new ArrayList<>();
                    items.add(itemObj);
                    new ItemDao(context).insertItems(items);

                    callback.onSuccess("");

                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).postForm(map, Utility.HOST + ApiEndpoints.addItem, false, true);
    }

    /**
     * Deletes the Item on the server, then from the local store
     *
     * @param itemId the item to delete
     */
    public void deleteItem(final String itemId) {
        Map map = new HashMap();
        map.put("itemId", itemId);

        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    // The body is parsed only as a check. If it is not a JSON object, the local
                    // copy is kept and the exception message goes to onErrorBody; otherwise the
                    // item is removed locally and onSuccess receives its id.
                    JSONObject jsonObject = new JSONObject(((String) result));
                    new ItemDao(context).deleteItem(itemId);
                    callback.onSuccess(itemId);

                } catch (JSONException e) {
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String error) {
                callback.onErrorBody(error);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        }).postForm(map, Utility.HOST + ApiEndpoints.deleteItem, false, true);
    }

    public void checkDuplicateBarcode(String barcode) {
        // Reports nothing to the stored callback. Its only output is a long toast when the
        // response flag is true, and failures of any kind produce nothing.
        new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(((String) result));
                    boolean flag = jsonObject.getBoolean("flag");

                    if (flag)
                        Toast.makeText(context, "Duplicate barcode found", Toast.LENGTH_LONG).show();

                } catch (Exception e) {

                }
            }

            @Override
            public void onErrorBody(String error) {
            }

            @Override
            public void onError(String error) {
            }
        }).getJson(Utility.HOST + ApiEndpoints.barcodeExists + barcode,
                false, true);
    }

}
