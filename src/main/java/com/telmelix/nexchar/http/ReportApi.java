/*
 * Fetches report data from the server with GET requests and adapts each reply to the caller's
 * callback. Each method builds a URL from Utility.HOST, an ApiEndpoints constant and query values,
 * then hands an ApiRequester an anonymous ResponseCallback that translates its three outcomes.
 * Some methods unwrap the reply's "content" field into a report model with Gson, some pass a
 * parsed JSONObject, and the rest forward the raw data unchanged. The shared context is used to
 * build each requester and, in several methods, to read the GMT offset from AppPreferences.
 */
package com.telmelix.nexchar.http;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.CashOnHandReport;
import com.telmelix.nexchar.models.viewmodels.CashOnHandViewModel;
import com.telmelix.nexchar.models.viewmodels.CustomerPurchaseReportModel;
import com.telmelix.nexchar.models.viewmodels.DailyPurchaseReportModel;
import com.telmelix.nexchar.models.viewmodels.OutletReportViewModel;
import com.telmelix.nexchar.models.viewmodels.ProfitLossReport;

import org.json.JSONObject;

import callbacks.FontDownloadCallback;

public class ReportApi {

    public ReportApi(Context context) {
        this.context = context;
    }

    /**
     * Set only by the constructor; each request and each AppPreferences lookup uses it.
     */
    Context context;

    /**
     * Delivers a CustomerPurchaseReportModel taken from the reply's "content" field. A bad cast,
     * unparsable JSON or a missing key goes to the caller's onErrorBody with the exception
     * message.
     */
    public void getCustomerPurchaseReport(String id, String startDate, String endDate, String gmtOffset, ResponseCallback callback) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    String j_response = (String) data;
                    JSONObject jsonObject = new JSONObject(j_response);
                    Gson gson = new Gson();

                    // getString returns a nested object's JSON text, so Gson reads the same JSON
                    // again into the model type.
                    CustomerPurchaseReportModel itemlist = gson.fromJson(jsonObject.getString("content"), new TypeToken<CustomerPurchaseReportModel>() {
                    }.getType());
                    callback.onSuccess(itemlist);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                // Every error body, whether "403" or anything else, reaches the caller as the
                // fixed text "str" rather than the body itself.
                callback.onErrorBody("str");
            }

        });
        // Values are concatenated without URL encoding, so dates and offset must already be
        // URL-safe; id "12", offset "6" give ...12&gmtOffset=6&startdate=...&enddate=....
        requester.getJson(Utility.HOST + ApiEndpoints.customerReport + id + "&gmtOffset=" + gmtOffset + "&startdate=" + startDate + "&enddate=" + endDate, false, true);
    }

    /**
     * Reports through a FontDownloadCallback, so success carries the whole parsed JSONObject and
     * every failure, including error bodies, lands in onError. The offset comes from
     * AppPreferences, not from a parameter.
     */
    public void getCustomerVisitReport(String date, int page, int size, String orderBy, FontDownloadCallback callback) {

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(Object data) {
                try {

                    String j_response = (String) data;
                    JSONObject jsonObject = new JSONObject(j_response);

                    callback.onSuccess(jsonObject);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onError("str");
            }

        });
        // The date argument travels as the searchText parameter, and page follows the endpoint
        // constant directly.
        requester.getJson(Utility.HOST + ApiEndpoints.customerVisitReport + page + "&pageSize=" + size + "&orderBy=" + orderBy + "&searchText=" + date + "&gmtOffset=" + new AppPreferences(context).getGMTOffset(), false, true);
    }

    /**
     * Same unwrapping as getCustomerPurchaseReport, producing a DailyPurchaseReportModel; parse
     * exceptions are passed to onErrorBody without being logged.
     */
    public void getDailyPurchaseReport(String date, String gmtOffset, ResponseCallback callback) {

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    String j_response = (String) data;
                    JSONObject jsonObject = new JSONObject(j_response);
                    Gson gson = new Gson();

                    DailyPurchaseReportModel itemlist = gson.fromJson(jsonObject.getString("content"), new TypeToken<DailyPurchaseReportModel>() {
                    }.getType());
                    callback.onSuccess(itemlist);
                } catch (Exception e) {
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onErrorBody("str");
            }

        });
        // date is appended unencoded right after the endpoint constant, followed by the offset
        // given by the caller.
        requester.getJson(Utility.HOST + ApiEndpoints.dailyPurchaseReport + date + "&gmtOffset=" + gmtOffset, false, true);
    }

    /**
     * Forwards the raw reply unchanged. The try block can only catch an exception thrown by the
     * caller's own onSuccess, which is then reported to that same caller's onError.
     */
    public void getDueCollectionReport(String date, FontDownloadCallback callback) {

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                // Transport errors and error bodies both reach the caller as "str", so the two
                // cases look the same to it.
                callback.onError("str");
            }

            @Override
            public void onSuccess(Object data) {
                try {

                    callback.onSuccess(data);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onError("str");
            }

        });
        requester.getJson(Utility.HOST + ApiEndpoints.dueCollection + date + "&gmtOffset=" + new AppPreferences(context).getGMTOffset(), false, true);
    }

    /**
     * A pure pass-through: raw data, transport messages and error bodies all reach the caller
     * unchanged.
     */
    public void getPagedByDate(int page, int pageSize, String date, ResponseCallback callback) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onErrorBody(requestResponse);
            }

        });
        // page follows the endpoint constant directly; the date is unencoded and the offset is
        // read from AppPreferences.
        requester.getJson(Utility.HOST + ApiEndpoints.duesReport + page + "&pageSize=" + pageSize + "&date=" + date + "&gmtOffset=" + new AppPreferences(context).getGMTOffset(), false, true);

    }

    /**
     * Forwards raw data; transport errors and error bodies both become "str", and an exception
     * thrown by the caller's onSuccess is routed to its onErrorBody.
     */
    public void getPagedEndDateReport(String startDate, String endDate, double gmt, int page, int size, ResponseCallback callback) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError("str");
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    callback.onSuccess(data);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onErrorBody("str");
            }

        });
        // The offset comes from AppPreferences rather than the gmt argument; page 1, size 20 end
        // the URL with &page=1&pageSize=20.
        requester.getJson(Utility.HOST + ApiEndpoints.averageSalesReport + startDate + "&gmtOffset=" + new AppPreferences(context).getGMTOffset() + "&endDate=" + endDate + "&page=" + page + "&pageSize=" + size, false, true);
    }

    /**
     * Same shape as getPagedEndDateReport, but requests the customerPurchaseReport endpoint with
     * startDate, endDate and paging.
     */
    public void getPagedEndDateSummary(String startDate, String endDate, double gmt, int page, int size, ResponseCallback callback) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError("str");
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    callback.onSuccess(data);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onErrorBody("str");
            }

        });
        // startDate follows the endpoint constant directly and, like endDate, is not encoded.
        requester.getJson(Utility.HOST + ApiEndpoints.customerPurchaseReport + startDate + "&gmtOffset=" + new AppPreferences(context).getGMTOffset() + "&endDate=" + endDate + "&page=" + page + "&pageSize=" + size, false, true);
    }

    /**
     * Requests the itemSalesReport endpoint for one date and forwards the raw reply; errors are
     * mapped as in getPagedEndDateReport.
     */
    public void getDailyTotals(String date, ResponseCallback callback) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError("str");
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    callback.onSuccess(data);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onErrorBody("str");
            }

        });
        // The offset is read from AppPreferences on every call, so a changed preference applies to
        // the next request.
        requester.getJson(Utility.HOST + ApiEndpoints.itemSalesReport + date + "&gmtOffset=" + new AppPreferences(context).getGMTOffset(), false, true);
    }

    /**
     * Unwraps "content" into an OutletReportViewModel; error bodies reach the caller as "str".
     */
    public void getOutletReport(String startDate, String endDate, double gmt, ResponseCallback callback) {

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    String j_response = (String) data;
                    JSONObject jsonObject = new JSONObject(j_response);
                    Gson gson = new Gson();

                    OutletReportViewModel itemlist = gson.fromJson(jsonObject.getString("content"), new TypeToken<OutletReportViewModel>() {
                    }.getType());
                    callback.onSuccess(itemlist);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {
                }
                callback.onErrorBody("str");
            }

        });
        // gmt is a double and Java's string conversion always prints a decimal part, so 6.0 gives
        // ...6.0&startdate=... and 5.5 gives ...5.5&startdate=....
        requester.getJson(Utility.HOST + ApiEndpoints.outletReport + gmt + "&startdate=" + startDate + "&enddate=" + endDate, true, true);
    }

    /**
     * Sends year and the gmt argument as given. Success data and error bodies pass through
     * unchanged.
     */
    public void getPerformanceReport(int year, double gmt, ResponseCallback callback) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    callback.onSuccess(data);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onErrorBody(requestResponse);
            }

        });
        // year is appended as an int and gmt as a double, so gmt 5.5 ends the URL with
        // &gmtOffset=5.5.
        requester.getJson(Utility.HOST + ApiEndpoints.performanceReport + year + "&gmtOffset=" + gmt, true, false);

    }

    /**
     * Unwraps "content" into a ProfitLossReport; the URL is built exactly as in getOutletReport,
     * with gmt first.
     */
    public void getProfitLossReport(String startDate, String endDate, double gmt, ResponseCallback callback) {

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    String j_response = (String) data;
                    JSONObject jsonObject = new JSONObject(j_response);
                    Gson gson = new Gson();

                    ProfitLossReport itemlist = gson.fromJson(jsonObject.getString("content"), new TypeToken<ProfitLossReport>() {
                    }.getType());
                    callback.onSuccess(itemlist);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {
                }
                callback.onErrorBody("str");
            }

        });
        // gmt goes directly after the endpoint constant, and both dates are appended unencoded.
        requester.getJson(Utility.HOST + ApiEndpoints.profitLossReport + gmt + "&startdate=" + startDate + "&enddate=" + endDate, true, true);
    }

    /**
     * Forwards raw data to a FontDownloadCallback; transport errors and error bodies both arrive
     * as onError("str").
     */
    public void getCustomerRefunds(String date, FontDownloadCallback callback) {

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError("str");
            }

            @Override
            public void onSuccess(Object data) {
                try {

                    callback.onSuccess(data);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onError("str");
            }

        });
        requester.getJson(Utility.HOST + ApiEndpoints.customerRefunds + date + "&gmtOffset=" + new AppPreferences(context).getGMTOffset(), false, true);
    }

    /**
     * Combines two fields of one reply: "content" becomes the CashOnHandReport data and "report"
     * becomes the HTML string, both set on a new CashOnHandViewModel. Both keys must be present,
     * or the resulting JSONException goes to onErrorBody.
     */
    public void getCashOnHandReport(String date, String gmtOffset, ResponseCallback callback) {


        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    String j_response = (String) data;
                    JSONObject jsonObject = new JSONObject(j_response);
                    Gson gson = new Gson();

                    CashOnHandReport itemlist = gson.fromJson(jsonObject.getString("content"), new TypeToken<CashOnHandReport>() {
                    }.getType());
                    // getString also converts a non-string value to text, so reportHTML is
                    // whatever the server placed under "report".
                    String rhtml = jsonObject.getString("report");

                  CashOnHandViewModel viewModel = new CashOnHandViewModel();
                  viewModel.data=itemlist;
                  viewModel.reportHTML=rhtml;
                    callback.onSuccess(viewModel);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {
                }
                // Unlike most methods here, the error body reaches the caller unchanged.
                callback.onErrorBody(requestResponse);
            }

        });
        // The caller supplies the offset here instead of AppPreferences.
        requester.getJson(Utility.HOST + ApiEndpoints.dailyCashReport + date + "&gmtOffset=" + gmtOffset, true, false);
    }

    /**
     * Success carries the whole parsed JSONObject. Transport errors reach the caller as "Internet
     * connection error" and error bodies as "str", both through onError.
     */
    public void searchStockReport(String searchValue, String id, int page, int size, FontDownloadCallback callback) {

        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError("Internet connection error");
            }

            @Override
            public void onSuccess(Object data) {
                try {

                    String j_response = (String) data;
                    JSONObject jsonObject = new JSONObject(j_response);
                    callback.onSuccess(jsonObject);

                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String message) {
                if (message.equals("403") || message.matches("403")) {
                }
                callback.onError("str");
            }

        });
        // Only searchText is encoded; String.valueOf turns a null searchValue into the text
        // "null", so a null search sends searchText=null rather than an empty value.
        requester.getJson(Utility.HOST + ApiEndpoints.stockReport + page + "&pageSize=" + size + "&outletId=" + id + "&searchText=" + Uri.encode(String.valueOf(searchValue)), false, true);

    }

    /**
     * Same flow as getPagedEndDateReport, but requests the topSellingProducts endpoint.
     */
    public void getPagedEndDateTotals(String startDate, String endDate, double gmt, int page, int size, ResponseCallback callback) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError("str");
            }

            @Override
            public void onSuccess(Object data) {
                try {
                    callback.onSuccess(data);
                } catch (Exception e) {
                    Log.v("error", "Error_Order: " + e.getMessage());
                    callback.onErrorBody(e.getMessage());
                }
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onErrorBody("str");
            }

        });
        // As in the other paged date methods, the offset is read from AppPreferences and the gmt
        // argument is not sent.
        requester.getJson(Utility.HOST + ApiEndpoints.topSellingProducts + startDate + "&gmtOffset=" + new AppPreferences(context).getGMTOffset() + "&endDate=" + endDate + "&page=" + page + "&pageSize=" + size, false, true);
    }

    /**
     * A pure pass-through of raw data, transport messages and error bodies, with no date filter.
     */
    public void getTotalDuesReport(int page, int pageSize, ResponseCallback callback) {
        ApiRequester requester = new ApiRequester(context, new ResponseCallback() {
            @Override
            public void onError(String message) {
                callback.onError(message);
            }

            @Override
            public void onSuccess(Object data) {
                callback.onSuccess(data);
            }

            @Override
            public void onErrorBody(String requestResponse) {
                if (requestResponse.equals("403") || requestResponse.matches("403")) {

                }
                callback.onErrorBody(requestResponse);
            }

        });
        // page follows the endpoint constant directly; pageSize and the AppPreferences offset
        // follow as named parameters.
        requester.getJson(Utility.HOST + ApiEndpoints.totalDuesReport + page + "&pageSize=" + pageSize + "&gmtOffset=" + new AppPreferences(context).getGMTOffset(), false, true);

    }

}
