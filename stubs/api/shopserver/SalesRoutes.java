// Stand-in for the shop's server: the endpoints of sales records: lists, search, details, payments, returns, edits, delete,
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

final class SalesRoutes {

    /** The customer id of a walk-in sale (the app compares against it). */
    static final String NO_CUSTOMER = "00000000-0000-0000-0000-000000000000";

    private SalesRoutes() {
    }

    static void register(ShopServer s) {
        s.route("GET", "api/v1/Sales/get", true, c -> list(s, c));
        s.route("GET", "api/v1/Sales/FindSales", true, c -> find(s, c));
        s.route("GET", "api/v1/Sales/Single", true, c -> single(s, c));
        s.route("POST", "api/v2/Sales/PaymentReceived", true, c -> paymentReceived(s, c));
        s.route("POST", "api/v1/Sales/givePayment", true, c -> givePayment(s, c));
        s.route("POST", "api/v1/Sales/DeletePaymentReceived", true, c -> setReceiptDeleted(s, c, true));
        s.route("POST", "api/v1/Sales/UndoDeletePaymentReceived", true, c -> setReceiptDeleted(s, c, false));
        s.route("POST", "api/v1/Sales/deleteGivePayment", true, c -> deleteGivePayment(s, c));
        s.route("GET", "api/v1/Sales/ItemsCanBeReturn", true, c -> returnableItems(s, c));
        s.route("POST", "api/v2/Sales/ReturnItem", true, c -> returnItem(s, c));
        s.route("POST", "api/v2/Sales/deleteReturnProduct", true, c -> deleteReturn(s, c));
        s.route("POST", "api/v1/Sales/UpdateNote", true, c -> updateNote(s, c));
        s.route("POST", "api/v1/Sales/AssignCustomer", true, c -> assignCustomer(s, c));
        s.route("POST", "api/v1/Sales/ChangeShippingStatus", true, c -> changeShippingStatus(s, c));
        s.route("POST", "api/v1/Sales/ConfirmOrder", true, c -> confirmOrder(s, c));
        s.route("POST", "api/v2/Sales/Delete", true, c -> deleteSale(s, c));
        s.route("POST", "api/v1/Sales/UndoDeletedInvoice", true, c -> undoDeleteSale(s, c));
        s.route("GET", "api/v1/Sales/Troubleshooting", true, c -> troubleshoot(s, c));
    }

    // ---- records ----

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static double num(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean deleted(JsonObject o) {
        JsonElement e = o.get("deleted");
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static JsonObject byField(List<JsonObject> records, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : records) if (value.equals(str(o, field))) return o;
        return null;
    }

    static JsonObject sale(Store.Shop shop, String salesId) {
        return byField(shop.list("sales"), "salesId", salesId == null ? null : salesId.trim());
    }

    static JsonArray items(JsonObject sale) {
        String json = str(sale, "itemJSON");
        if (json == null || json.trim().isEmpty()) return new JsonArray();
        return JsonParser.parseString(json).getAsJsonArray();
    }

    /** A line of the sale by its id, or by its product's id when the line has none. */
    static JsonObject line(JsonObject sale, String id) {
        for (JsonElement e : items(sale)) {
            JsonObject line = e.getAsJsonObject();
            if (id != null && (id.equals(str(line, "id")) || (str(line, "id") == null && id.equals(str(line, "itemId")))))
                return line;
        }
        return null;
    }

    static String lineId(JsonObject line) {
        return str(line, "id") != null ? str(line, "id") : str(line, "itemId");
    }

    static double returnedQuantity(Store.Shop shop, JsonObject sale, String lineId) {
        double quantity = 0;
        for (JsonObject r : shop.list("saleReturns"))
            if (!deleted(r) && str(sale, "salesId").equals(str(r, "salesId")) && lineId.equals(str(r, "salesItemId")))
                quantity += num(r, "quantity");
        return quantity;
    }

    static Store.Item item(Store.Shop shop, String itemId) {
        for (Store.Item i : shop.items) if (i.itemId.equals(itemId)) return i;
        return null;
    }

    /** Adds to the sale's figures and sets its payment status from the amount due. */
    static void add(JsonObject sale, String field, double amount) {
        sale.addProperty(field, round(num(sale, field) + amount));
    }

    static void settle(JsonObject sale) {
        double due = num(sale, "amountDue");
        sale.addProperty("paymentStatus", due == 0 ? "Paid" : due < 0 || due < num(sale, "grandTotal") ? "Partial" : "Unpaid");
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static Double amount(ShopServer.Call c) {
        try {
            double a = Double.parseDouble(c.param("amount").trim());
            return a > 0 ? a : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String userName(ShopServer s, ShopServer.Call c) {
        Store.User u = s.store.userById(c.session.userId);
        return u == null ? "" : u.name;
    }

    /** The moment a sale was made, as the app sends and reads it (UTC, yyyy-MM-dd'T'HH:mm:ss). */
    static Date created(JsonObject sale) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(str(sale, "createdOn"));
        } catch (ParseException | RuntimeException e) {
            return new Date(0);
        }
    }

    // ---- lists ----

    private static JsonObject page(ShopServer s, ShopServer.Call c, List<JsonObject> found) {
        found.sort(Comparator.comparing(SalesRoutes::created).reversed());
        return ShopServer.page(found, intParam(c, "page", 1), intParam(c, "pageSize", 30));
    }

    private static int intParam(ShopServer.Call c, String name, int fallback) {
        try {
            int v = Integer.parseInt(c.param(name).trim());
            return v > 0 ? v : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The sales of one day (date dd-MM-yyyy in the shop's time, timeZone hours from UTC), of one customer when id names one. */
    private static JsonObject list(ShopServer s, ShopServer.Call c) {
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        long start;
        double zone;
        try {
            start = day.parse(c.param("date").trim()).getTime();
            zone = Double.parseDouble(ShopServer.blankTo(c.param("timeZone"), "0"));
        } catch (ParseException | RuntimeException e) {
            return ShopServer.message(false, "A valid date is required");
        }
        String customerId = c.param("id");
        boolean byCustomer = customerId != null && !customerId.trim().isEmpty() && !"null".equals(customerId);
        String text = ShopServer.blankTo(c.param("text"), "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject sale : s.shop(c).list("sales")) {
            long local = created(sale).getTime() + (long) (zone * 3600_000);
            if (local < start || local >= start + 86_400_000L) continue;
            if (byCustomer && !customerId.trim().equals(str(sale, "customerId"))) continue;
            if (!text.isEmpty() && !(ShopServer.blankTo(str(sale, "invoiceNumber"), "") + " " + ShopServer.blankTo(str(sale, "customerName"), ""))
                    .toLowerCase(Locale.ROOT).contains(text)) continue;
            found.add(sale);
        }
        return page(s, c, found);
    }

    private static JsonObject find(ShopServer s, ShopServer.Call c) {
        String number = c.param("invoiceNumber");
        if (number == null || number.trim().isEmpty()) return ShopServer.message(false, "Invoice number is required");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject sale : s.shop(c).list("sales"))
            if (ShopServer.blankTo(str(sale, "invoiceNumber"), "").toLowerCase(Locale.ROOT).contains(number.trim().toLowerCase(Locale.ROOT)))
                found.add(sale);
        return page(s, c, found);
    }

    private static JsonArray of(List<JsonObject> records, String salesId) {
        JsonArray a = new JsonArray();
        for (JsonObject o : records) if (salesId.equals(str(o, "salesId"))) a.add(o);
        return a;
    }

    private static JsonObject single(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject sale = sale(shop, c.param("salesid"));
        if (sale == null) return ShopServer.message(false, "No sales found");
        JsonObject content = sale.deepCopy();
        content.add("salesItems", items(sale));
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        String id = str(sale, "salesId");
        o.add("receiveTransactions", of(shop.list("saleReceipts"), id));
        o.add("productReturns", of(shop.list("saleReturns"), id));
        o.add("cashPays", of(shop.list("salePays"), id));
        return o;
    }

    // ---- payments ----

    /** The payment's time: the app's "Date" (UTC, dd-MM-yyyy hh:mm:ss aa) or now. */
    private static String paymentDate(String sent) {
        if (sent == null || sent.trim().isEmpty()) return Store.now();
        for (String pattern : new String[]{"dd-MM-yyyy hh:mm:ss aa", "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.ENGLISH);
                in.setTimeZone(TimeZone.getTimeZone("UTC"));
                SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                out.setTimeZone(TimeZone.getTimeZone("UTC"));
                return out.format(in.parse(sent.trim()));
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }

    private static JsonObject liveSale(ShopServer s, ShopServer.Call c) {
        JsonObject sale = sale(s.shop(c), c.param("salesId"));
        return sale == null || "Deleted".equals(str(sale, "status")) ? null : sale;
    }

    private static JsonObject paymentReceived(ShopServer s, ShopServer.Call c) {
        JsonObject sale = liveSale(s, c);
        if (sale == null) return ShopServer.result(false, "No sales found");
        Double amount = amount(c);
        if (amount == null) return ShopServer.result(false, "A valid amount is required");
        if (amount > num(sale, "amountDue") + 0.001) return ShopServer.result(false, "You can't pay more than due amount");
        String date = paymentDate(c.param("Date"));
        if (date == null) return ShopServer.result(false, "Invalid payment date");
        JsonObject r = new JsonObject();
        r.addProperty("id", UUID.randomUUID().toString());
        r.addProperty("localTime", date);
        r.addProperty("amount", amount);
        r.addProperty("date", date);
        r.addProperty("paymentMethod", ShopServer.blankTo(c.param("paymentMethod"), "Cash"));
        r.addProperty("receivedBy", userName(s, c));
        r.addProperty("transactionFor", "Sales");
        r.addProperty("createdOn", Store.now());
        r.addProperty("deleted", false);
        r.addProperty("salesId", str(sale, "salesId"));
        s.shop(c).list("saleReceipts").add(r);
        add(sale, "amountReceive", amount);
        add(sale, "amountDue", -amount);
        settle(sale);
        return ShopServer.result(true, "Payment received successfully");
    }

    private static JsonObject givePayment(ShopServer s, ShopServer.Call c) {
        JsonObject sale = liveSale(s, c);
        if (sale == null) return ShopServer.result(false, "No sales found");
        Double amount = amount(c);
        if (amount == null) return ShopServer.result(false, "A valid amount is required");
        if (num(sale, "amountDue") + amount > 0.001) return ShopServer.result(false, "You can't pay more than due amount");
        JsonObject p = new JsonObject();
        p.addProperty("id", UUID.randomUUID().toString());
        p.addProperty("localTime", Store.now());
        p.addProperty("amount", amount);
        p.addProperty("date", Store.now());
        p.addProperty("paidBy", userName(s, c));
        p.addProperty("paymentMethod", ShopServer.blankTo(c.param("paymentMethod"), "Cash"));
        p.addProperty("createdOn", Store.now());
        p.addProperty("deleted", false);
        p.addProperty("salesId", str(sale, "salesId"));
        s.shop(c).list("salePays").add(p);
        add(sale, "amountPaid", amount);
        add(sale, "amountDue", amount);
        settle(sale);
        return ShopServer.result(true, "Payment given successfully");
    }

    private static JsonObject setReceiptDeleted(ShopServer s, ShopServer.Call c, boolean delete) {
        Store.Shop shop = s.shop(c);
        JsonObject r = byField(shop.list("saleReceipts"), "id", c.param("id"));
        if (r == null) return ShopServer.result(false, "Payment not found");
        if (deleted(r) == delete) return ShopServer.result(false, delete ? "This payment is already deleted" : "This payment is not deleted");
        JsonObject sale = sale(shop, str(r, "salesId"));
        if (sale == null || "Deleted".equals(str(sale, "status"))) return ShopServer.result(false, "No sales found");
        double amount = num(r, "amount") * (delete ? -1 : 1);
        if (!delete && num(r, "amount") > num(sale, "amountDue") + 0.001)
            return ShopServer.result(false, "You can't pay more than due amount");
        r.addProperty("deleted", delete);
        add(sale, "amountReceive", amount);
        add(sale, "amountDue", -amount);
        settle(sale);
        return ShopServer.result(true, delete ? "Payment deleted successfully" : "Payment restored successfully");
    }

    private static JsonObject deleteGivePayment(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject p = byField(shop.list("salePays"), "id", c.param("id"));
        if (p == null || deleted(p)) return ShopServer.result(false, "Payment not found");
        JsonObject sale = sale(shop, str(p, "salesId"));
        if (sale == null || "Deleted".equals(str(sale, "status"))) return ShopServer.result(false, "No sales found");
        p.addProperty("deleted", true);
        add(sale, "amountPaid", -num(p, "amount"));
        add(sale, "amountDue", -num(p, "amount"));
        settle(sale);
        return ShopServer.result(true, "Payment deleted successfully");
    }

    // ---- returns ----

    private static JsonObject returnableItems(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject sale = sale(shop, c.param("salesId"));
        if (sale == null) return ShopServer.message(false, "No sales found");
        JsonArray content = new JsonArray();
        for (JsonElement e : items(sale)) {
            JsonObject line = e.getAsJsonObject();
            double left = num(line, "quantity") - returnedQuantity(shop, sale, lineId(line));
            if (left <= 0) continue;
            JsonObject r = new JsonObject();
            r.addProperty("id", lineId(line));
            r.addProperty("itemId", str(line, "itemId"));
            r.addProperty("itemName", str(line, "itemName"));
            r.addProperty("maxReturnQuanity", left);
            r.addProperty("price", round(num(line, "total") / num(line, "quantity")));
            r.addProperty("unitPrice", num(line, "unitPrice"));
            content.add(r);
        }
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        return o;
    }

    private static JsonObject returnItem(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject sale = liveSale(s, c);
        if (sale == null) return ShopServer.result(false, "No sales found");
        JsonObject line = line(sale, c.param("id"));
        if (line == null) return ShopServer.result(false, "Item not found in this sale");
        double quantity, amount;
        try {
            quantity = Double.parseDouble(c.param("Quantity").trim());
            amount = Double.parseDouble(c.param("amount").trim());
        } catch (RuntimeException e) {
            return ShopServer.result(false, "Quantity and amount must be numbers");
        }
        double left = num(line, "quantity") - returnedQuantity(shop, sale, lineId(line));
        if (quantity <= 0 || quantity > left) return ShopServer.result(false, "Quantity must be between 0 and " + left);
        if (amount < 0 || amount > round(num(line, "total") / num(line, "quantity") * quantity) + 0.001)
            return ShopServer.result(false, "The amount is more than the items' price");
        JsonObject r = new JsonObject();
        r.addProperty("id", UUID.randomUUID().toString());
        r.addProperty("amount", amount);
        r.addProperty("date", Store.now());
        r.addProperty("localTime", Store.now());
        r.addProperty("receivedBy", userName(s, c));
        r.addProperty("description", str(line, "itemName") + " x " + (quantity == Math.rint(quantity) ? String.valueOf((long) quantity) : String.valueOf(quantity)));
        r.addProperty("deleted", false);
        r.addProperty("salesId", str(sale, "salesId"));
        r.addProperty("salesItemId", lineId(line));
        r.addProperty("itemId", str(line, "itemId"));
        r.addProperty("quantity", quantity);
        shop.list("saleReturns").add(r);
        Store.Item item = item(shop, str(line, "itemId"));
        if (item != null) item.stock += quantity;
        add(sale, "returnAmount", amount);
        add(sale, "amountDue", -amount);
        settle(sale);
        return ShopServer.result(true, "Item returned successfully");
    }

    private static JsonObject deleteReturn(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject r = byField(shop.list("saleReturns"), "id", c.param("id"));
        if (r == null || deleted(r)) return ShopServer.result(false, "Return not found");
        JsonObject sale = sale(shop, str(r, "salesId"));
        if (sale == null || "Deleted".equals(str(sale, "status"))) return ShopServer.result(false, "No sales found");
        r.addProperty("deleted", true);
        Store.Item item = item(shop, str(r, "itemId"));
        if (item != null) item.stock -= num(r, "quantity");
        add(sale, "returnAmount", -num(r, "amount"));
        add(sale, "amountDue", num(r, "amount"));
        settle(sale);
        return ShopServer.result(true, "Return deleted successfully");
    }

    // ---- edits ----

    private static JsonObject updateNote(ShopServer s, ShopServer.Call c) {
        JsonObject sale = liveSale(s, c);
        if (sale == null) return ShopServer.result(false, "No sales found");
        sale.addProperty("note", ShopServer.blankTo(c.param("Note"), ""));
        return ShopServer.result(true, "Note updated successfully");
    }

    private static JsonObject assignCustomer(ShopServer s, ShopServer.Call c) {
        JsonObject sale = liveSale(s, c);
        if (sale == null) return ShopServer.result(false, "No sales found");
        Store.Customer customer = null;
        for (Store.Customer each : s.shop(c).customers)
            if (each.id.equals(c.param("CustomerId")) && !Boolean.TRUE.equals(each.deleteStatus)) customer = each;
        if (customer == null) return ShopServer.result(false, "Customer not found");
        sale.addProperty("customerId", customer.id);
        sale.addProperty("customerName", customer.name);
        return ShopServer.result(true, "Customer assigned successfully");
    }

    private static JsonObject changeShippingStatus(ShopServer s, ShopServer.Call c) {
        JsonObject sale = liveSale(s, c);
        if (sale == null) return ShopServer.result(false, "No sales found");
        String status = c.param("status");
        if (status == null || status.trim().isEmpty()) return ShopServer.result(false, "Status is required");
        sale.addProperty("shippingStatus", status.trim());
        if (sale.has("onlineDetails") && sale.get("onlineDetails").isJsonObject())
            sale.getAsJsonObject("onlineDetails").addProperty("shippingStatus", status.trim());
        return ShopServer.result(true, "Status changed successfully");
    }

    private static JsonObject confirmOrder(ShopServer s, ShopServer.Call c) {
        JsonObject sale = liveSale(s, c);
        if (sale == null) return ShopServer.result(false, "No sales found");
        if (!"Pending".equals(str(sale, "status"))) return ShopServer.result(false, "Only a pending order can be confirmed");
        sale.addProperty("status", "Complete");
        return ShopServer.result(true, "Order confirmed successfully");
    }

    // ---- delete, recover, troubleshoot ----

    /** The sold quantities that were not returned go back to (or, on recovery, leave) stock. */
    private static void restock(Store.Shop shop, JsonObject sale, int sign) {
        for (JsonElement e : items(sale)) {
            JsonObject line = e.getAsJsonObject();
            Store.Item item = item(shop, str(line, "itemId"));
            if (item != null) item.stock += sign * (num(line, "quantity") - returnedQuantity(shop, sale, lineId(line)));
        }
    }

    private static JsonObject deleteSale(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject sale = sale(shop, c.param("salesId"));
        if (sale == null) return ShopServer.result(false, "No sales found");
        if ("Deleted".equals(str(sale, "status"))) return ShopServer.result(false, "This sale is already deleted");
        sale.addProperty("statusBeforeDelete", str(sale, "status"));
        sale.addProperty("status", "Deleted");
        restock(shop, sale, 1);
        return ShopServer.result(true, "Sale deleted successfully");
    }

    private static JsonObject undoDeleteSale(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject sale = sale(shop, c.param("salesId"));
        if (sale == null) return ShopServer.result(false, "No sales found");
        if (!"Deleted".equals(str(sale, "status"))) return ShopServer.result(false, "This sale is not deleted");
        sale.addProperty("status", ShopServer.blankTo(str(sale, "statusBeforeDelete"), "Complete"));
        sale.remove("statusBeforeDelete");
        restock(shop, sale, -1);
        return ShopServer.result(true, "Sale recovered successfully");
    }

    /** Checks the sale's due amount against its total, payments, money paid back and returns, and corrects it. */
    private static JsonObject troubleshoot(ShopServer s, ShopServer.Call c) {
        JsonObject sale = sale(s.shop(c), c.param("id"));
        if (sale == null) return ShopServer.result(false, "No sales found");
        double due = round(num(sale, "grandTotal") - num(sale, "returnAmount") - num(sale, "amountReceive") + num(sale, "amountPaid"));
        if (due == num(sale, "amountDue")) return ShopServer.result(true, "No problem found in this sale");
        sale.addProperty("amountDue", due);
        settle(sale);
        return ShopServer.result(true, "The sale's due amount was corrected");
    }
}
