// Stand-in for the shop's server: the endpoints of reports,
// registered by ShopServer, working on the shop's records in Store. Every figure is computed from
// the stored records ("sales", "saleReceipts", "salePays", "saleReturns", "purchases", "expenses",
// "cashIns", "walletTransactions", customers and items) for the dates asked, in the shop's local time
// (the gmtOffset the app sends, in hours; records carry UTC "createdOn" times).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class ReportRoutes {

    private ReportRoutes() {
    }

    static void register(ShopServer s) {
        s.route("GET", "api/v1/report/CustomerReport", true, c -> customerReport(s, c));
        s.route("GET", "api/v1/report/DownloadDailyCashReport", true, c -> dailyCash(s, c));
        s.route("GET", "api/v1/report/DailyPurchase", true, c -> dailyPurchase(s, c));
        s.route("GET", "api/v1/Transaction/DueCollection", true, c -> payments(s, c, "saleReceipts", "Due collection"));
        s.route("GET", "api/v1/Transaction/GetCustomerRefund", true, c -> payments(s, c, "salePays", "Refund"));
        s.route("GET", "api/v1/report/Dues", true, c -> dues(s, c));
        s.route("GET", "api/v2/report/TotalDues", true, c -> totalDues(s, c));
        s.route("GET", "api/v2/report/CustomerVisit", true, c -> customerVisits(s, c));
        s.route("GET", "api/v1/report/CustomerPurchaseReport", true, c -> customerPurchases(s, c));
        s.route("GET", "api/v1/report/ItemSales", true, c -> itemSales(s, c));
        s.route("GET", "api/v3/report/Stock", true, c -> stock(s, c));
        s.route("GET", "api/v2/report/TopSellingProduct", true, c -> topSelling(s, c));
        s.route("GET", "api/v1/report/AverageSalesReportForMobile", true, c -> averageSales(s, c));
        s.route("GET", "api/v1/report/OutletReport", true, c -> outletReport(s, c));
        s.route("GET", "api/v1/report/ProfitLassReport", true, c -> profitLoss(s, c));
        s.route("GET", "api/v1/report/PerformanceReport", true, c -> performance(s, c));
    }

    // ---- record helpers ----

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    static boolean deleted(JsonObject o) {
        return "true".equalsIgnoreCase(str(o, "deleted")) || "Deleted".equalsIgnoreCase(str(o, "status"));
    }

    /** The shop's sales that are not deleted. */
    static List<JsonObject> sales(Store.Shop shop) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sale : shop.list("sales")) if (!deleted(sale)) rows.add(sale);
        return rows;
    }

    /** What the sale came to: its grand total, or its total where no grand total is kept. */
    static double amount(JsonObject o) {
        double grand = num(o, "grandTotal");
        return grand != 0 ? grand : num(o, "total");
    }

    /** The SalesItem list in a sale's itemJSON. */
    static List<JsonObject> items(JsonObject sale) {
        List<JsonObject> rows = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(str(sale, "itemJSON")).getAsJsonArray()) rows.add(e.getAsJsonObject());
        } catch (RuntimeException ignored) {
            // no items
        }
        return rows;
    }

    static double gmt(ShopServer.Call c) {
        try {
            return Double.parseDouble(c.param("gmtOffset").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        f.setLenient(false);
        return f;
    }

    /** A UTC time "yyyy-MM-dd'T'HH:mm:ss" (fractions and zone dropped) as a Date, or null. */
    static Date instant(String text) {
        if (text == null || text.length() < 19) return null;
        try {
            return format("yyyy-MM-dd'T'HH:mm:ss").parse(text.substring(0, 19));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The local day ("dd-MM-yyyy") of a record: its UTC createdOn moved by the offset, else a plain date field. */
    static String localDay(JsonObject o, double gmt) {
        for (String field : new String[]{"createdOn", "purchaseDate", "expenseDate", "cashinDate", "date"}) {
            String text = str(o, field);
            Date utc = instant(text);
            if (utc != null) return format("dd-MM-yyyy").format(new Date(utc.getTime() + (long) (gmt * 3600_000)));
            if (day(text) != null) return day(text);
            if (text.length() >= 10 && day(text.substring(8, 10) + "-" + text.substring(5, 7) + "-" + text.substring(0, 4)) != null)
                return text.substring(8, 10) + "-" + text.substring(5, 7) + "-" + text.substring(0, 4);
        }
        return null;
    }

    static String localText(String createdOn, double gmt) {
        Date utc = instant(createdOn);
        return utc == null ? "" : format("dd-MM-yyyy hh:mm a").format(new Date(utc.getTime() + (long) (gmt * 3600_000)));
    }

    static long minutesSince(String createdOn) {
        Date utc = instant(createdOn);
        return utc == null ? 0 : (System.currentTimeMillis() - utc.getTime()) / 60_000;
    }

    /** A "dd-MM-yyyy" date as sent by the app, checked, or null. */
    static String day(String text) {
        if (text == null) return null;
        try {
            return format("dd-MM-yyyy").format(format("dd-MM-yyyy").parse(text.trim()));
        } catch (ParseException e) {
            return null;
        }
    }

    private static int sortable(String day) {
        return Integer.parseInt(day.substring(6, 10) + day.substring(3, 5) + day.substring(0, 2));
    }

    /** Whether the record's local day lies in [start, end]; a blank bound is open. */
    static boolean within(JsonObject o, double gmt, String start, String end) {
        String d = localDay(o, gmt);
        if (d == null) return false;
        return (start == null || sortable(d) >= sortable(start)) && (end == null || sortable(d) <= sortable(end));
    }

    static List<JsonObject> between(List<JsonObject> records, double gmt, String start, String end) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : records) if (!deleted(o) && within(o, gmt, start, end)) rows.add(o);
        return rows;
    }

    static double sum(List<JsonObject> rows, String field) {
        double total = 0;
        for (JsonObject o : rows) total += "amount()".equals(field) ? amount(o) : num(o, field);
        return total;
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** One page of rows: {flag, content, pagging {pageSize, currentPage, totalPage}, totalPage}. */
    static JsonObject page(List<JsonObject> rows, String pageText, String sizeText) {
        int size = Math.max(1, number(sizeText, 20));
        int page = Math.max(1, number(pageText, 1));
        int totalPage = Math.max(1, (rows.size() + size - 1) / size);
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) content.add(rows.get(i));
        JsonObject pagging = new JsonObject();
        pagging.addProperty("pageSize", size);
        pagging.addProperty("currentPage", page);
        pagging.addProperty("totalPage", totalPage);
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        o.add("pagging", pagging);
        o.addProperty("totalPage", totalPage);
        return o;
    }

    private static JsonObject reply(JsonElement content) {
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        return o;
    }

    private static final JsonObject BAD_RANGE = ShopServer.result(false, "A valid date range is required");

    /** The asked range; blank bounds are open, a bound that is not a date gives null. */
    private static String[] range(ShopServer.Call c, String startName, String endName) {
        String start = ShopServer.blankTo(c.param(startName), null), end = ShopServer.blankTo(c.param(endName), null);
        if (start != null && day(start) == null || end != null && day(end) == null) return null;
        return new String[]{start == null ? null : day(start), end == null ? null : day(end)};
    }

    // ---- customers ----

    private static JsonObject customerReport(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        Store.Customer customer = CustomerRoutes.customer(shop, c.param("id"));
        if (customer == null) return ShopServer.result(false, "Customer not found");
        String[] range = range(c, "startdate", "enddate");
        if (range == null) return BAD_RANGE;
        double gmt = gmt(c);
        double purchase = 0, due = 0;
        String last = "";
        for (JsonObject sale : between(sales(shop), gmt, range[0], range[1])) {
            if (!customer.id.equals(str(sale, "customerId"))) continue;
            purchase += amount(sale);
            due += num(sale, "amountDue");
            if (str(sale, "createdOn").compareTo(last) > 0) last = str(sale, "createdOn");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", customer.id);
        o.addProperty("name", customer.name);
        o.addProperty("purchaseAmount", purchase);
        o.addProperty("dueAmount", due);
        o.addProperty("accountBalance", customer.balance);
        o.addProperty("rewardPoint", 0);
        o.addProperty("lastVisit", last.isEmpty() ? "No visit" : localText(last, gmt));
        return reply(o);
    }

    private static JsonObject dues(ShopServer s, ShopServer.Call c) {
        String date = ShopServer.blankTo(c.param("date"), null);
        if (date != null && day(date) == null) return BAD_RANGE;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sale : between(sales(s.shop(c)), gmt(c), day(date), day(date)))
            if (num(sale, "amountDue") > 0) rows.add(sale);
        rows.sort((a, b) -> str(b, "createdOn").compareTo(str(a, "createdOn")));
        return page(rows, c.param("page"), c.param("pageSize"));
    }

    private static JsonObject totalDues(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        double gmt = gmt(c);
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Customer customer : shop.customers) {
            if (Boolean.TRUE.equals(customer.deleteStatus)) continue;
            double due = 0;
            String last = "";
            for (JsonObject sale : sales(shop)) {
                if (!customer.id.equals(str(sale, "customerId"))) continue;
                due += num(sale, "amountDue");
                if (str(sale, "createdOn").compareTo(last) > 0) last = str(sale, "createdOn");
            }
            if (due <= 0) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", customer.id);
            o.addProperty("code", customer.identifier);
            o.addProperty("customerName", customer.name);
            o.addProperty("totalDues", due);
            o.addProperty("phone", customer.contactNumber);
            o.addProperty("email", customer.email);
            o.addProperty("country", customer.country);
            o.addProperty("profilePicture", customer.image);
            o.addProperty("lastVisit", localText(last, gmt));
            o.addProperty("humanizeTime", minutesSince(last) / 1440 + " days ago");
            rows.add(o);
        }
        rows.sort((a, b) -> Double.compare(num(b, "totalDues"), num(a, "totalDues")));
        return page(rows, c.param("page"), c.param("pageSize"));
    }

    /** Customers by the days since their last sale, the longest first ("irregular"); those never seen come first. */
    private static JsonObject customerVisits(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        String search = ShopServer.blankTo(c.param("searchText"), "").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Customer customer : shop.customers) {
            if (Boolean.TRUE.equals(customer.deleteStatus) || !customer.name.toLowerCase(Locale.ROOT).contains(search)) continue;
            String last = "";
            for (JsonObject sale : sales(shop))
                if (customer.id.equals(str(sale, "customerId")) && str(sale, "createdOn").compareTo(last) > 0) last = str(sale, "createdOn");
            int days = last.isEmpty() ? -1 : (int) (minutesSince(last) / 1440);
            JsonObject o = new JsonObject();
            o.addProperty("id", customer.id);
            o.addProperty("name", customer.name);
            o.addProperty("day", days);
            o.addProperty("displayText", days < 0 ? "No visit yet" : days == 0 ? "Visited today" : "Last visit " + days + " days ago");
            rows.add(o);
        }
        boolean irregular = !"regular".equalsIgnoreCase(c.param("orderBy"));
        rows.sort((a, b) -> {
            int da = (int) num(a, "day"), db = (int) num(b, "day");
            da = da < 0 ? Integer.MAX_VALUE : da;
            db = db < 0 ? Integer.MAX_VALUE : db;
            return irregular ? Integer.compare(db, da) : Integer.compare(da, db);
        });
        return page(rows, c.param("page"), c.param("pageSize"));
    }

    private static JsonObject customerPurchases(ShopServer s, ShopServer.Call c) {
        String[] range = range(c, "startDate", "endDate");
        if (range == null) return BAD_RANGE;
        Store.Shop shop = s.shop(c);
        Map<String, JsonObject> byCustomer = new LinkedHashMap<>();
        for (JsonObject sale : between(sales(shop), gmt(c), range[0], range[1])) {
            Store.Customer customer = CustomerRoutes.customer(shop, str(sale, "customerId"));
            if (customer == null) continue;
            JsonObject o = byCustomer.computeIfAbsent(customer.id, k -> {
                JsonObject row = new JsonObject();
                row.addProperty("id", customer.id);
                row.addProperty("name", customer.name);
                row.addProperty("totalPurchaseAmount", 0.0);
                return row;
            });
            o.addProperty("totalPurchaseAmount", num(o, "totalPurchaseAmount") + amount(sale));
        }
        List<JsonObject> rows = new ArrayList<>(byCustomer.values());
        rows.sort((a, b) -> Double.compare(num(b, "totalPurchaseAmount"), num(a, "totalPurchaseAmount")));
        return page(rows, c.param("page"), c.param("pageSize"));
    }

    // ---- end of day ----

    private static JsonObject dailyCash(ShopServer s, ShopServer.Call c) {
        String date = day(c.param("date"));
        if (date == null) return ShopServer.result(false, "A valid date is required");
        Store.Shop shop = s.shop(c);
        double gmt = gmt(c);
        List<JsonObject> sales = between(sales(shop), gmt, date, date);
        double payable = 0, due = 0;
        for (JsonObject sale : sales) {
            if (num(sale, "amountDue") < 0) payable -= num(sale, "amountDue");
            else due += num(sale, "amountDue");
        }
        double wallet = 0, adjustment = 0;
        for (JsonObject t : between(shop.list("walletTransactions"), gmt, date, date)) {
            if ("Adjustment".equalsIgnoreCase(str(t, "type"))) adjustment += num(t, "amount");
            else if (num(t, "amount") > 0) wallet += num(t, "amount");
        }
        JsonObject r = new JsonObject();
        r.addProperty("totalSales", sum(sales, "amount()"));
        r.addProperty("totalProductSales", sum(sales, "subTotal"));
        r.addProperty("totalDiscount", sum(sales, "totalDiscount"));
        r.addProperty("totalTax", sum(sales, "totalTax"));
        double received = sum(between(shop.list("saleReceipts"), gmt, date, date), "amount");
        double collected = sum(dueCollections(shop, gmt, date), "amount");
        r.addProperty("paymentReceive", received - collected);
        r.addProperty("totalDue", due);
        r.addProperty("payable", payable);
        r.addProperty("totalDueCollection", collected);
        r.addProperty("totalPaymentReceive", received);
        r.addProperty("refundAmount", sum(between(shop.list("salePays"), gmt, date, date), "amount"));
        r.addProperty("todaysReturn", sum(between(shop.list("saleReturns"), gmt, date, date), "amount"));
        r.addProperty("returnAmount", num(r, "todaysReturn"));
        r.addProperty("totalExpense", sum(between(shop.list("expenses"), gmt, date, date), "amount"));
        r.addProperty("totalCashIn", sum(between(shop.list("cashIns"), gmt, date, date), "amount"));
        r.addProperty("totalBalanceAdded", wallet);
        r.addProperty("totalAdjustmentBalance", adjustment);
        r.addProperty("cashOnHand", num(r, "totalPaymentReceive") + num(r, "totalCashIn") + wallet
                - num(r, "refundAmount") - num(r, "totalExpense"));
        StringBuilder html = new StringBuilder("<html><body><h2>").append(shop.storeName).append("</h2><h3>Daily cash report ")
                .append(date).append("</h3><table>");
        String[][] lines = {{"Total sales", "totalSales"}, {"Payment received", "paymentReceive"}, {"Due collected", "totalDueCollection"},
                {"Other income", "totalCashIn"}, {"Wallet recharge", "totalBalanceAdded"}, {"Refunds", "refundAmount"},
                {"Expenses", "totalExpense"}, {"Dues", "totalDue"}, {"Cash on hand", "cashOnHand"}};
        for (String[] line : lines)
            html.append("<tr><td>").append(line[0]).append("</td><td>").append(shop.currencySymbol)
                    .append(String.format(Locale.ROOT, " %.2f", num(r, line[1]))).append("</td></tr>");
        JsonObject o = reply(r);
        o.addProperty("report", html.append("</table></body></html>").toString());
        return o;
    }

    private static JsonObject dailyPurchase(ShopServer s, ShopServer.Call c) {
        String date = day(c.param("date"));
        if (date == null) return ShopServer.result(false, "A valid date is required");
        List<JsonObject> purchases = between(s.shop(c).list("purchases"), gmt(c), date, date);
        JsonObject r = new JsonObject();
        r.addProperty("totalPurchase", sum(purchases, "amount()"));
        r.addProperty("supplierPayment", sum(purchases, "amountPaid"));
        r.addProperty("totalDue", sum(purchases, "amountDue"));
        r.addProperty("returnAmount", sum(purchases, "returnAmount"));
        r.addProperty("refundAmount", sum(purchases, "refundAmount"));
        return reply(r);
    }

    /** The day's receipts on sales made before that day: what a sale took when made is a receipt of its own day. */
    private static List<JsonObject> dueCollections(Store.Shop shop, double gmt, String date) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : between(shop.list("saleReceipts"), gmt, date, date)) {
            JsonObject sale = SalesRoutes.sale(shop, str(r, "salesId"));
            if (sale == null || !within(sale, gmt, date, date)) rows.add(r);
        }
        return rows;
    }

    /** Payments of a day on sales (dues collected or pay-backs), as DueCollectionModel rows. */
    private static JsonObject payments(ShopServer s, ShopServer.Call c, String kind, String type) {
        String date = day(c.param("date"));
        if (date == null) return ShopServer.result(false, "A valid date is required");
        Store.Shop shop = s.shop(c);
        double gmt = gmt(c);
        JsonArray rows = new JsonArray();
        for (JsonObject p : "saleReceipts".equals(kind) ? dueCollections(shop, gmt, date) : between(shop.list(kind), gmt, date, date)) {
            JsonObject sale = null;
            for (JsonObject each : shop.list("sales")) if (str(each, "salesId").equals(str(p, "salesId"))) sale = each;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(p, "id"));
            o.addProperty("salesId", str(p, "salesId"));
            o.addProperty("transactionType", type);
            o.addProperty("amount", String.valueOf(num(p, "amount")));
            o.addProperty("currencyCode", shop.currencyCode);
            o.addProperty("currencySymbol", shop.currencySymbol);
            o.addProperty("paymentMethod", str(p, "paymentMethod"));
            o.addProperty("createdByName", str(p, p.has("receivedBy") ? "receivedBy" : "paidBy"));
            o.addProperty("localTime", localText(str(p, "createdOn"), gmt));
            o.addProperty("date", date);
            if (sale != null) {
                o.add("sales", sale);
                o.addProperty("customerId", str(sale, "customerId"));
                o.addProperty("customerName", str(sale, "customerName"));
                o.addProperty("invoiceNumber", str(sale, "invoiceNumber"));
                o.addProperty("invoiceDateLocal", localText(str(sale, "createdOn"), gmt));
            }
            rows.add(o);
        }
        return reply(rows);
    }

    // ---- products ----

    /** Items sold in the range, summed per item: quantity, amount, unit. */
    private static Map<String, JsonObject> itemTotals(Store.Shop shop, double gmt, String start, String end) {
        Map<String, JsonObject> byItem = new LinkedHashMap<>();
        for (JsonObject sale : between(sales(shop), gmt, start, end)) {
            for (JsonObject item : items(sale)) {
                String id = str(item, "itemId").isEmpty() ? str(item, "itemName") : str(item, "itemId");
                JsonObject o = byItem.computeIfAbsent(id, k -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("itemId", str(item, "itemId"));
                    row.addProperty("itemName", str(item, "itemName"));
                    String unit = "", barcode = "";
                    for (Store.Item each : shop.items)
                        if (each.itemId.equals(str(item, "itemId"))) {
                            unit = each.unit;
                            barcode = each.barcode;
                        }
                    row.addProperty("unit", unit);
                    row.addProperty("barcode", barcode);
                    row.addProperty("quantity", 0.0);
                    row.addProperty("subTotal", 0.0);
                    return row;
                });
                double value = num(item, "total") != 0 ? num(item, "total") : num(item, "subTotal");
                o.addProperty("quantity", num(o, "quantity") + num(item, "quantity"));
                o.addProperty("subTotal", num(o, "subTotal") + value);
            }
        }
        return byItem;
    }

    private static JsonObject itemSales(ShopServer s, ShopServer.Call c) {
        String date = day(c.param("date"));
        if (date == null) return ShopServer.result(false, "A valid date is required");
        JsonArray rows = new JsonArray();
        for (JsonObject o : itemTotals(s.shop(c), gmt(c), date, date).values()) rows.add(o);
        return reply(rows);
    }

    private static JsonObject stock(ShopServer s, ShopServer.Call c) {
        String search = ShopServer.blankTo(c.param("searchText"), "").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Item item : s.shop(c).items) {
            if (!item.name.toLowerCase(Locale.ROOT).contains(search)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("itemId", item.itemId);
            o.addProperty("itemName", item.name);
            o.addProperty("stock", item.stock);
            o.addProperty("unit", item.unit);
            o.addProperty("lowStock", item.lowStockThreshold > 0 && item.stock < item.lowStockThreshold);
            rows.add(o);
        }
        return page(rows, c.param("page"), c.param("pageSize"));
    }

    private static List<JsonObject> ranked(ShopServer s, ShopServer.Call c, String[] range) {
        List<JsonObject> rows = new ArrayList<>(itemTotals(s.shop(c), gmt(c), range[0], range[1]).values());
        rows.sort((a, b) -> Double.compare(num(b, "quantity"), num(a, "quantity")));
        return rows;
    }

    private static JsonObject topSelling(ShopServer s, ShopServer.Call c) {
        String[] range = range(c, "startDate", "endDate");
        if (range == null) return BAD_RANGE;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ranked(s, c, range)) {
            o.add("total", o.remove("subTotal"));
            o.add("totalQuantity", o.remove("quantity"));
            rows.add(o);
        }
        return page(rows, c.param("page"), c.param("pageSize"));
    }

    private static JsonObject averageSales(ShopServer s, ShopServer.Call c) {
        String[] range = range(c, "startDate", "endDate");
        if (range == null || range[0] == null || range[1] == null) return BAD_RANGE;
        int days = (int) ((format("dd-MM-yyyy").parse(range[1], new java.text.ParsePosition(0)).getTime()
                - format("dd-MM-yyyy").parse(range[0], new java.text.ParsePosition(0)).getTime()) / 86_400_000L) + 1;
        if (days < 1) return BAD_RANGE;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ranked(s, c, range)) {
            JsonObject row = new JsonObject();
            row.addProperty("itemId", str(o, "itemId"));
            row.addProperty("itemName", str(o, "itemName"));
            row.addProperty("unit", str(o, "unit"));
            row.addProperty("totalAmountSales", num(o, "subTotal"));
            row.addProperty("totalQuantitySales", num(o, "quantity"));
            row.addProperty("averageAmountSale", num(o, "subTotal") / days);
            row.addProperty("averageQuantitySale", num(o, "quantity") / days);
            rows.add(row);
        }
        JsonObject paged = page(rows, c.param("page"), c.param("pageSize"));
        JsonObject content = new JsonObject();
        content.add("salesData", paged.get("content"));
        content.add("pagging", paged.get("pagging"));
        content.addProperty("interval", days);
        return reply(content);
    }

    // ---- financial ----

    private static JsonObject outletReport(ShopServer s, ShopServer.Call c) {
        String[] range = range(c, "startdate", "enddate");
        if (range == null) return BAD_RANGE;
        Store.Shop shop = s.shop(c);
        double gmt = gmt(c);
        List<JsonObject> sales = between(sales(shop), gmt, range[0], range[1]);
        List<JsonObject> purchases = between(shop.list("purchases"), gmt, range[0], range[1]);
        JsonObject r = new JsonObject();
        r.addProperty("totalSales", sum(sales, "amount()"));
        r.addProperty("salesGrandTotal", sum(sales, "amount()"));
        r.addProperty("salesTotalItem", sum(sales, "amount()"));
        r.addProperty("salesTax", sum(sales, "totalTax"));
        r.addProperty("salesDiscount", sum(sales, "totalDiscount"));
        r.addProperty("salesReturn", sum(between(shop.list("saleReturns"), gmt, range[0], range[1]), "amount"));
        r.addProperty("salesRefundAmount", sum(between(shop.list("salePays"), gmt, range[0], range[1]), "amount"));
        r.addProperty("totalPurchase", sum(purchases, "amount()"));
        r.addProperty("purchaseGrandTotal", sum(purchases, "amount()"));
        r.addProperty("purchaseReturn", sum(purchases, "returnAmount"));
        r.addProperty("totalExpense", sum(between(shop.list("expenses"), gmt, range[0], range[1]), "amount"));
        r.addProperty("totalCashIn", sum(between(shop.list("cashIns"), gmt, range[0], range[1]), "amount"));
        return reply(r);
    }

    private static JsonObject profitLoss(ShopServer s, ShopServer.Call c) {
        String[] range = range(c, "startdate", "enddate");
        if (range == null) return BAD_RANGE;
        Store.Shop shop = s.shop(c);
        double gmt = gmt(c);
        List<JsonObject> sales = between(sales(shop), gmt, range[0], range[1]);
        double cost = 0;
        for (JsonObject sale : sales) for (JsonObject item : items(sale)) cost += num(item, "costPerItem") * num(item, "quantity");
        JsonObject r = new JsonObject();
        r.addProperty("totalSales", sum(sales, "amount()"));
        r.addProperty("totalReturns", sum(between(shop.list("saleReturns"), gmt, range[0], range[1]), "amount"));
        r.addProperty("netSales", num(r, "totalSales") - num(r, "totalReturns"));
        r.addProperty("cost", cost);
        r.addProperty("grossProfit", num(r, "netSales") - cost);
        r.addProperty("totalExpense", sum(between(shop.list("expenses"), gmt, range[0], range[1]), "amount"));
        r.addProperty("totalExtraEarning", sum(between(shop.list("cashIns"), gmt, range[0], range[1]), "amount"));
        r.addProperty("netOperatingIncome", num(r, "grossProfit") - num(r, "totalExpense"));
        r.addProperty("incomeBeforeTax", num(r, "netOperatingIncome") + num(r, "totalExtraEarning"));
        r.addProperty("payableTax", sum(sales, "totalTax"));
        r.addProperty("netProfit", num(r, "incomeBeforeTax") - num(r, "payableTax"));
        return reply(r);
    }

    private static JsonObject performance(ShopServer s, ShopServer.Call c) {
        int year = number(ShopServer.blankTo(c.param("year"), ""), -1);
        if (year < 1) return ShopServer.result(false, "A valid year is required");
        double[] totals = new double[12];
        for (JsonObject sale : sales(s.shop(c))) {
            String d = localDay(sale, gmt(c));
            if (d != null && Integer.parseInt(d.substring(6)) == year) totals[Integer.parseInt(d.substring(3, 5)) - 1] += amount(sale);
        }
        DateFormatSymbols names = DateFormatSymbols.getInstance(Locale.ENGLISH);
        JsonArray rows = new JsonArray();
        for (int m = 0; m < 12; m++) {
            JsonObject o = new JsonObject();
            o.addProperty("serial", m + 1);
            o.addProperty("monthName", names.getMonths()[m]);
            o.addProperty("monthShortName", names.getShortMonths()[m]);
            o.addProperty("total", totals[m]);
            o.addProperty("year", String.valueOf(year));
            rows.add(o);
        }
        return reply(rows);
    }
}
