/*
 * Handles the purchase workflow with the server: creating, deleting and cancelling purchases,
 * paying suppliers and receiving payments from them, recording deliveries and returns, and reading
 * purchase pages, details, product info and the maximum return quantity. Each method fills a form
 * map or URL, wraps a callback in an anonymous ResponseCallback that reshapes the reply, and hands
 * both to a new ApiRequester. Most methods report to the callback field; cancelPurchase,
 * deletePaymentFromSupplier and deleteItemReturnToSupplier report to a callback passed with each
 * call instead. Success values differ by method: an empty string, the server message, Boolean
 * true, a JSONObject, a PurchaseProductInfoModel or a raw string, so the caller must know which
 * method it called in order to cast the result. Rejections mostly arrive through onErrorBody,
 * although savePurchase puts the server message in onSuccess.
 */
package com.telmelix.nexchar.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.Purchase;
import com.telmelix.nexchar.models.viewmodels.PurchaseProductInfoModel;
import com.telmelix.nexchar.models.viewmodels.ResponseViewModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import com.google.gson.reflect.TypeToken;

public class PurchaseApi {
    /**
     * Used for each ApiRequester, for the progress dialog in returnItemToSupplier and for
     * AppPreferences in getPurchase.
     */
    Context context;
    /**
     * Listener for the methods that take no callback parameter; in the three methods that take
     * one, the parameter shadows this field inside their handlers.
     */
    com.telmelix.nexchar.http.ResponseCallback callback;

    public PurchaseApi(Context context, ResponseCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    /**
     * Nine values are posted as form fields, with productId sent as ItemId and purchaseDate as
     * Date. Amounts and quantities are sent as the caller's text, without parsing here.
     */
    public void savePurchase(String purchaseId,String productId,String unitPrice,
                             String quantity,String paymentMethod,String amountPaid,String purchaseDate,String supplierId,String quantityReceivedText) {

        Map<String, String> purchaseMap = new HashMap<String, String>();
        purchaseMap.put("PurchaseId", purchaseId);
        purchaseMap.put("ItemId", productId);
        purchaseMap.put("UnitPrice", unitPrice);
        purchaseMap.put("Quantity", quantity);
        purchaseMap.put("PaymentMethod", paymentMethod);
        purchaseMap.put("amountPaid", amountPaid);
        purchaseMap.put("supplierId", supplierId);
        purchaseMap.put("QuantityReceived", quantityReceivedText);

        purchaseMap.put("Date", purchaseDate);

        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object purchaseResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) purchaseResponse, new TypeToken<ResponseViewModel>() {}.getType());
                // flag true gives an empty string and false gives the server message, both through
                // onSuccess, while a server error body goes to onErrorBody.
                if (viewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onSuccess(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });
        apiController.postForm(purchaseMap, Utility.HOST + ApiEndpoints.createPurchaseOrder, false, true);
    }

    /**
     * The id is posted under the lowercase key id. Here a rejection reaches onErrorBody with the
     * server message, unlike in savePurchase.
     */
    public void deletePurchase(String id) {
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("id", id);
        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object orderResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) orderResponse, new TypeToken<ResponseViewModel>() {}.getType());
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
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.deletePurchase, false, true);
    }

    /**
     * Reports to the callback passed in rather than to the field, and posts the id to
     * deleteGivePaymentToSupplier.
     */
    public void cancelPurchase(String id,final ResponseCallback callback) {
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("id", id);
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object orderResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) orderResponse, new TypeToken<ResponseViewModel>() {}.getType());
                if (viewModel.flag) {
                    callback.onSuccess("");
                } else {
                    // A rejection reaches onErrorBody as an empty string, so the caller gets no
                    // server text for it.
                    callback.onErrorBody("");
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.deleteGivePaymentToSupplier, false, true);
    }

    /**
     * Same reply handling as cancelPurchase, including the empty string on rejection, but posted
     * to deleteSupplierReceivePayment.
     */
    public void deletePaymentFromSupplier(String id,final ResponseCallback callback) {
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("id", id);
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object orderResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) orderResponse, new TypeToken<ResponseViewModel>() {}.getType());
                if (viewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onErrorBody("");
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.deleteSupplierReceivePayment, false, true);
    }

    /**
     * Same reply handling as cancelPurchase, posted to deleteItemReturnToSupplier.
     */
    public void deleteItemReturnToSupplier(String id,final ResponseCallback callback) {
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("id", id);
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }
            @Override
            public void onSuccess(Object orderResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) orderResponse, new TypeToken<ResponseViewModel>() {}.getType());
                if (viewModel.flag) {
                    callback.onSuccess("");
                } else {
                    callback.onErrorBody("");
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.deleteItemReturnToSupplier, false, true);
    }

    public void getPurchasePage(String itemId, int pageNumber, int pageSize) {
        // A null itemId becomes an empty itemId value rather than the text null.
        if(itemId==null) {
            itemId="";
        }
        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object purchaseResponse) {
                try {
                    // The reply is parsed here, so the caller's onSuccess receives a JSONObject
                    // and not the string. Invalid JSON goes to onErrorBody with the parser's
                    // message, as do exceptions thrown by the caller's handler inside this try.
                    JSONObject purchaseObject = new JSONObject((String) purchaseResponse);
                    callback.onSuccess(purchaseObject);
                }
                catch (Exception ex) {
                    callback.onErrorBody(ex.getMessage());
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });
        // gmtOffset is always sent as 6 here instead of being read from AppPreferences as
        // getPurchase does.
        apiController.getJson(Utility.HOST + ApiEndpoints.purchases + pageNumber + "&pageSize=" + pageSize + "&gmtOffset=" + 6 + "&itemId=" + itemId, true, true);
    }

    /**
     * Unwraps content, logs it and passes the caller a PurchaseProductInfoModel. A missing content
     * field or bad JSON goes to onErrorBody with the exception message.
     */
    public void getPurchaseProductInfo(String id) {
        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object productInfoResponse) {
                try {
                    JSONObject jsonobj = new JSONObject((String) productInfoResponse);
                    String onlineOrderObject = jsonobj.getString("content");
                    Log.i("json_data", onlineOrderObject);

                    PurchaseProductInfoModel productInfoModel = new Gson().fromJson(onlineOrderObject, new TypeToken<PurchaseProductInfoModel>() {}.getType());

                    callback.onSuccess(productInfoModel);
                } catch (Exception ex) {
                    Log.v("error", "Error_Order: " + ex.getMessage());
                    callback.onErrorBody(ex.getMessage());
                }
            }
            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });

        apiController.getJson(Utility.HOST + ApiEndpoints.purchaseProductInfo + id, false, true);
    }

    /**
     * Passes on only the content field, as an unparsed string, and sends the purchase id in the
     * URL without encoding.
     */
    public void getMaxReturnQuantity(String purchaseId) {
        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object getMaxReturnResponse) {
                try {
                    JSONObject jsonobj = new JSONObject((String) getMaxReturnResponse);
                    String response = jsonobj.getString("content");
                    callback.onSuccess(response);
                } catch (Exception ex) {
                    Log.v("error", "Error_Order: " + ex.getMessage());
                    callback.onErrorBody(ex.getMessage());
                }
            }
            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });

        apiController.getJson(Utility.HOST + ApiEndpoints.maxReturnQuantity + purchaseId, false,true);
    }

    /**
     * The id and invoice number come from the Purchase object, and the amount and date are sent as
     * the caller's text. Success is reported as Boolean true, so a caller that casts the result to
     * String would fail.
     */
    public void payPurchase(Purchase purchase,String amountPaidText,String paymentMethod,String paymentDate) {
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("id", purchase.id);
        messageMap.put("Amount", amountPaidText);
        messageMap.put("InvoiceNumber", purchase.invoiceNumber);
        messageMap.put("PaymentMethod", paymentMethod);
        messageMap.put("Date", paymentDate);
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }
            @Override
            public void onSuccess(Object purchaseResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) purchaseResponse, new TypeToken<ResponseViewModel>() {}.getType());
                if (viewModel.flag) {
                    callback.onSuccess(true);
                } else {
                    callback.onErrorBody(viewModel.message);
                }
            }
            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.givePaymentToSupplier, false, true);
    }

    /**
     * Posts the delivery to receiveDelivery under PurchaseId, Quantity and Date. Success is an
     * empty string, and a rejection reaches onErrorBody with the server message.
     */
    public void updatePurchaseQuantity(String id, String quantity,String deliveryDate) {
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("PurchaseId", id);
        messageMap.put("Quantity", quantity);
        messageMap.put("Date", deliveryDate);
        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }
            @Override
            public void onSuccess(Object purchaseResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) purchaseResponse, new TypeToken<ResponseViewModel>() {}.getType());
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
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.receiveDelivery, false, true);
    }

    /**
     * A progress dialog is shown before the post, so context must be able to host a dialog, such
     * as an Activity. Each of the three handlers dismisses the dialog after notifying the caller.
     */
    public void returnItemToSupplier(String id, String totalAmount,String returnQuantity) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage("Loading...");
        progress.show();
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("Id", id);
        // String.valueOf on a String returns it unchanged, while a null totalAmount is sent as the
        // text "null".
        messageMap.put("TotalAmount", String.valueOf(totalAmount));
        messageMap.put("Quantity", returnQuantity);
        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
                progress.dismiss();
            }

            @Override
            public void onSuccess(Object orderResponse) {

                ResponseViewModel viewModel = new Gson().fromJson((String) orderResponse, new TypeToken<ResponseViewModel>() {}.getType());
                if (viewModel.flag) {
                    // Success passes on the server's message rather than the empty string that
                    // most methods here use.
                    callback.onSuccess(viewModel.message);

                    progress.dismiss();
                } else {
                    // On rejection the dialog closes and the callback receives the server message.
                    callback.onErrorBody(viewModel.message);
                    progress.dismiss();
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
                progress.dismiss();
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.itemReturnToSupplier, false, true);
    }

    /**
     * Works like payPurchase, but the payment method is fixed to cash and no date is sent; success
     * is also reported as Boolean true.
     */
    public void receivePaymentFromSupplier(Purchase purchase,String amountReceivedText) {
        Map<String, String> messageMap = new HashMap<String, String>();
        messageMap.put("id", purchase.id);
        messageMap.put("Amount", amountReceivedText);
        messageMap.put("InvoiceNumber", purchase.invoiceNumber);
        messageMap.put("PaymentMethod", "cash");
        ApiRequester apiController = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object purchaseResponse) {
                ResponseViewModel viewModel = new Gson().fromJson((String) purchaseResponse, new TypeToken<ResponseViewModel>() {}.getType());
                if (viewModel.flag) {
                    callback.onSuccess(true);
                } else {
                    callback.onErrorBody(viewModel.message);
                }
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });
        apiController.postForm(messageMap, Utility.HOST + ApiEndpoints.receivePaymentFromSupplier, false, true);
    }

    public void getPurchase(String purchaseId) {
        ApiRequester apiController = new ApiRequester (context, new ResponseCallback() {
            @Override
            public void onError(String error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(Object purchaseResponse) {
                callback.onSuccess(purchaseResponse);
            }

            @Override
            public void onErrorBody(String errorBody) {
                callback.onErrorBody(errorBody);
            }
        });
        // The offset is read from preferences at call time and appended as a double, so a stored 6
        // appears as &gmtOffset=6.0.
        AppPreferences appPreferences=new AppPreferences(context);
        double gmtOffset=appPreferences.getGMTOffset();
        // purchaseId is appended unencoded, and the raw response string is passed straight to
        // the caller.
        apiController.getJson(Utility.HOST + ApiEndpoints.singlePurchase + purchaseId+"&gmtOffset="+gmtOffset, false,true);
    }


}
