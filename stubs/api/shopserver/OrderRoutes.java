// Stand-in for the shop's server: the endpoints of online and manual orders,
// registered by ShopServer, working on the shop's records in Store.
// An order is a JsonObject in shop.onlineOrders with the field names of the app's OnlineOrderModel
// (orderType "Online" from the web shop, "Offline" for a manual order; status "Pending", a kitchen
// status, "Confirm" once it is a sale, or "Cancel"); its lines are the itemJSON text of a SalesItem
// list. An order turned into a sale adds a "sales" record (models.Entity.Sales) with the order's id
// as salesId and the money taken as its "saleReceipts" record, and the stock of its items goes down. An item's add-ons are the items whose ids its
// "extra" JSON array lists.
package shopserver;

import static shopserver.ReportRoutes.num;
import static shopserver.ReportRoutes.number;
import static shopserver.SalesRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(ShopServer s) {
        s.route("GET", "api/v2/OnlineOrder/Get", true, c -> orders(s, c));
        s.route("GET", "api/v1/OnlineOrder/single", true, c -> single(s, c));
        s.route("GET", "api/v1/OnlineOrder/CancelOrder", true, c -> cancel(s, c));
        s.route("POST", "api/v1/OnlineOrder/Upload", true, c -> confirmOnline(s, c));
        s.route("GET", "api/v1/items/GetAddOnsByItem", true, c -> addOns(s, c));
        s.route("POST", "api/v1/OfflineOrder/Create", true, c -> createManual(s, c));
        s.route("POST", "api/v1/OfflineOrder/Update", true, c -> updateManual(s, c));
        s.route("POST", "api/v2/OfflineOrder/CreateSale", true, c -> manualSale(s, c));
    }

    // ---- reading orders ----

    /** One day's orders (date dd-MM-yyyy in the shop's offset gmtOffset), newest first, one page. */
    private static JsonObject orders(ShopServer s, ShopServer.Call c) {
        int page = number(c.param("page"), 1), size = number(c.param("pageSize"), 50);
        double offset = decimal(c.param("gmtOffset"));
        String day = c.param("date");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject order : s.shop(c).onlineOrders)
            if (day == null || day.isEmpty() || day.equals(localDay(str(order, "createdOn"), offset))) found.add(0, order);
        JsonArray content = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < found.size() && content.size() < size; i++) content.add(found.get(i));
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        return o;
    }

    private static JsonObject single(ShopServer s, ShopServer.Call c) {
        JsonObject order = order(s.shop(c), c.param("orderId"));
        if (order == null) return ShopServer.message(false, "Order not found");
        JsonObject o = ShopServer.message(true, "");
        o.add("content", order);
        return o;
    }

    private static JsonObject cancel(ShopServer s, ShopServer.Call c) {
        JsonObject order = order(s.shop(c), c.param("orderId"));
        if (order == null) return ShopServer.result(false, "Order not found");
        if ("Confirm".equals(str(order, "status"))) return ShopServer.result(false, "A confirmed order cannot be cancelled");
        if ("Cancel".equals(str(order, "status"))) return ShopServer.result(false, "This order is already cancelled");
        order.addProperty("status", "Cancel");
        return ShopServer.result(true, "Order cancelled successfully");
    }

    /** The items listed as add-ons of the item (its "extra" array of item ids). */
    private static JsonObject addOns(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        Store.Item item = SalesRoutes.item(shop, c.param("itemId"));
        if (item == null) return ShopServer.result(false, "Item not found");
        JsonArray content = new JsonArray();
        for (JsonElement id : JsonParser.parseString(ShopServer.blankTo(item.extra, "[]")).getAsJsonArray()) {
            Store.Item addOn = SalesRoutes.item(shop, id.getAsString());
            if (addOn != null) content.add(s.gson.toJsonTree(addOn));
        }
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        return o;
    }

    // ---- online orders ----

    /** Confirms online orders into sales: json = [Sales] whose salesId is the order's id. */
    private static JsonObject confirmOnline(ShopServer s, ShopServer.Call c) {
        JsonArray sales = array(c.param("json"));
        if (sales == null || sales.size() == 0) return ShopServer.result(false, "No order to confirm");
        Store.Shop shop = s.shop(c);
        for (JsonElement e : sales) {
            JsonObject sale = e.getAsJsonObject();
            String problem = openOrderProblem(order(shop, str(sale, "salesId")));
            if (problem != null) return ShopServer.result(false, problem);
            if (lines(array(str(sale, "itemJSON"))).isEmpty()) return ShopServer.result(false, "The order has no items");
        }
        for (JsonElement e : sales) {
            JsonObject sale = e.getAsJsonObject().deepCopy();
            JsonObject order = order(shop, str(sale, "salesId"));
            sale.remove("salesItems");
            sale.addProperty("saleType", "Online");
            sale.addProperty("status", "Confirm");
            sale.addProperty("customerId", ShopServer.blankTo(str(sale, "customerId"), str(order, "customerId")));
            keepSale(s, c, sale);
            for (String field : new String[]{"itemJSON", "total", "subTotal", "grandTotal", "totalTax", "totalDiscount",
                    "shippingCharge", "amountReceive", "amountDue", "paymentMethod", "paymentStatus"})
                if (sale.has(field)) order.add(field, sale.get(field));
            order.addProperty("status", "Confirm");
        }
        return ShopServer.result(true, "Order confirmed successfully");
    }

    // ---- manual orders (json = the app's CreateOrderModel) ----

    private static JsonObject createManual(ShopServer s, ShopServer.Call c) {
        JsonObject model = object(c.param("json"));
        if (model == null) return ShopServer.result(false, "Order details are required");
        if (str(model, "salesId") == null || str(model, "salesId").trim().isEmpty()) return ShopServer.result(false, "Order id is required");
        Store.Shop shop = s.shop(c);
        if (order(shop, str(model, "salesId")) != null) return ShopServer.result(false, "This order already exists");
        if (!model.has("salesItems") || model.getAsJsonArray("salesItems").size() == 0)
            return ShopServer.result(false, "Add at least one item to the order");
        JsonObject order = new JsonObject();
        order.addProperty("orderId", str(model, "salesId"));
        order.addProperty("orderType", "Offline");
        order.addProperty("createdOn", Store.now());
        order.addProperty("status", "Pending");
        order.addProperty("paymentStatus", "Unpaid");
        order.addProperty("amountPaid", 0);
        apply(shop, model, order);
        shop.onlineOrders.add(order);
        return ShopServer.result(true, "Order created successfully");
    }

    private static JsonObject updateManual(ShopServer s, ShopServer.Call c) {
        JsonObject model = object(c.param("json"));
        if (model == null) return ShopServer.result(false, "Order details are required");
        Store.Shop shop = s.shop(c);
        JsonObject order = order(shop, str(model, "salesId"));
        String problem = openOrderProblem(order);
        if (problem != null) return ShopServer.result(false, problem);
        if (!model.has("salesItems") || model.getAsJsonArray("salesItems").size() == 0)
            return ShopServer.result(false, "Add at least one item to the order");
        apply(shop, model, order);
        return ShopServer.result(true, "Order updated successfully");
    }

    /** The paid manual order becomes a sale (saleType "Order") and the order is confirmed. */
    private static JsonObject manualSale(ShopServer s, ShopServer.Call c) {
        JsonObject updated = updateManual(s, c);
        if (!updated.get("flag").getAsBoolean()) return updated;
        JsonObject model = object(c.param("json"));
        Store.Shop shop = s.shop(c);
        JsonObject order = order(shop, str(model, "salesId"));
        double due = num(model, "paymentDue"), received = num(model, "amountReceive");
        String paymentStatus = due <= 0 ? "Paid" : received > 0 ? "Partial" : "Unpaid";
        order.addProperty("status", "Confirm");
        order.addProperty("paymentStatus", paymentStatus);
        order.addProperty("amountPaid", received);

        JsonObject sale = new JsonObject();
        sale.addProperty("salesId", str(order, "orderId"));
        sale.addProperty("invoiceNumber", str(order, "invoiceNumber"));
        sale.addProperty("createdOn", Store.now());
        sale.addProperty("customerId", str(order, "customerId"));
        sale.addProperty("customerName", str(order, "customerName"));
        sale.addProperty("saleType", "Order");
        sale.addProperty("status", "Confirm");
        sale.addProperty("paymentType", str(model, "paymentMethod"));
        sale.addProperty("paymentMethod", str(model, "paymentMethod"));
        sale.addProperty("paymentStatus", paymentStatus);
        sale.addProperty("total", num(model, "total"));
        sale.addProperty("totalDiscount", num(model, "discountedAmount"));
        sale.addProperty("totalTax", num(model, "taxAmount"));
        sale.addProperty("subTotal", num(model, "grandTotal"));
        sale.addProperty("grandTotal", num(model, "grandTotal"));
        sale.addProperty("shippingCharge", num(model, "deliveryCharge"));
        sale.addProperty("shippingMethod", str(model, "deliveryMethod"));
        sale.addProperty("amountReceive", received);
        sale.addProperty("cashReceive", num(model, "cashReceive"));
        sale.addProperty("changeAmount", num(model, "changeAmount"));
        sale.addProperty("amountPaid", 0);
        sale.addProperty("amountDue", due);
        sale.addProperty("taxRule", str(order, "taxRule"));
        sale.addProperty("note", str(model, "comment"));
        sale.addProperty("itemJSON", str(order, "itemJSON"));
        keepSale(s, c, sale);
        return ShopServer.result(true, "Sale created successfully");
    }

    /** Copies a CreateOrderModel onto an order (OnlineOrderModel fields). */
    private static void apply(Store.Shop shop, JsonObject model, JsonObject order) {
        String orderId = str(order, "orderId");
        order.addProperty("invoiceNumber", ShopServer.blankTo(str(model, "invoiceNumber"), str(order, "invoiceNumber")));
        order.addProperty("customerId", str(model, "customerId"));
        order.addProperty("customerName", str(model, "customerName"));
        order.addProperty("tableNumber", str(model, "tableNumber"));
        order.addProperty("deliveryMethod", str(model, "deliveryMethod"));
        order.addProperty("deliveryAddress", str(model, "deliveryAddress"));
        order.addProperty("comment", str(model, "comment"));
        order.addProperty("paymentMethod", str(model, "paymentMethod"));
        String taxRule = shop.moreSettings.has("taxRule") ? shop.moreSettings.get("taxRule").getAsString() : "After";
        order.addProperty("taxRule", ShopServer.blankTo(str(model, "taxRule"), taxRule));
        order.addProperty("status", ShopServer.blankTo(str(model, "status"), str(order, "status")));
        order.addProperty("total", num(model, "total"));
        order.addProperty("totalTax", num(model, "taxAmount"));
        order.addProperty("totalDiscount", num(model, "discountedAmount"));
        order.addProperty("shippingCharge", num(model, "deliveryCharge"));
        order.addProperty("subTotal", num(model, "grandTotal"));
        order.addProperty("grandTotal", num(model, "grandTotal"));
        order.addProperty("amountDue", num(model, "grandTotal") - num(order, "amountPaid"));
        JsonArray items = new JsonArray();
        for (JsonElement e : model.getAsJsonArray("salesItems")) {
            JsonObject line = e.getAsJsonObject(), item = new JsonObject();
            item.addProperty("id", UUID.randomUUID().toString());
            item.addProperty("salesId", orderId);
            item.addProperty("storeId", shop.id);
            item.addProperty("itemId", str(line, "itemId"));
            item.addProperty("itemName", str(line, "itemName"));
            item.addProperty("quantity", num(line, "quantity"));
            item.addProperty("unitPrice", num(line, "unitPrice"));
            item.addProperty("discountType", "Percent");
            item.addProperty("discount", num(line, "discountPercent"));
            item.addProperty("discountedValue", num(line, "discountedAmount"));
            item.addProperty("taxPercent", num(line, "taxPercent"));
            item.addProperty("taxInPercent", num(line, "taxPercent"));
            item.addProperty("tax", num(line, "totalTax"));
            item.addProperty("total", num(line, "total"));
            item.addProperty("subTotal", num(line, "subTotal"));
            item.addProperty("parentId", str(line, "ParentId"));
            items.add(item);
        }
        order.addProperty("itemJSON", items.toString());
        JsonObject details = new JsonObject();
        details.addProperty("address", str(model, "deliveryAddress"));
        details.addProperty("phone", str(model, "customerContact"));
        details.addProperty("shippingMethodName", str(model, "deliveryMethod"));
        details.addProperty("paymenMethodName", str(model, "paymentMethod"));
        order.add("details", details);
    }

    /** Stores the sale record of a confirmed order with its receipt and activity-log entry, and takes its items out of stock. */
    private static void keepSale(ShopServer s, ShopServer.Call c, JsonObject sale) {
        Store.Shop shop = s.shop(c);
        sale.addProperty("storeId", shop.id);
        sale.addProperty("outletId", c.session.outletId);
        sale.addProperty("createdBy", c.session.userId);
        sale.addProperty("employeeId", c.session.userId);
        sale.addProperty("synced", true);
        for (JsonObject line : lines(array(str(sale, "itemJSON")))) {
            Store.Item item = SalesRoutes.item(shop, str(line, "itemId"));
            if (item != null) item.stock -= num(line, "quantity");
        }
        shop.list("sales").add(sale);
        SyncRoutes.receipt(shop, str(sale, "salesId"), num(sale, "amountReceive"), ShopServer.blankTo(str(sale, "paymentMethod"), "Cash"),
                SalesRoutes.userName(s, c), Store.now());
        SettingsRoutes.logActivity(s, c, 45, str(sale, "invoiceNumber"), String.format(Locale.ROOT, "Sale of %.2f", num(sale, "grandTotal")), str(sale, "salesId"), null);
    }

    /** Why the order can no longer be changed, or null while it is open. */
    private static String openOrderProblem(JsonObject order) {
        if (order == null) return "Order not found";
        String status = str(order, "status");
        if ("Confirm".equals(status)) return "This order is already confirmed";
        if ("Cancel".equals(status) || "Deleted".equals(status)) return "This order is cancelled";
        return null;
    }

    // ---- small helpers ----

    static JsonObject order(Store.Shop shop, String orderId) {
        if (orderId == null) return null;
        for (JsonObject order : shop.onlineOrders) if (orderId.equals(str(order, "orderId"))) return order;
        return null;
    }

    private static List<JsonObject> lines(JsonArray items) {
        List<JsonObject> lines = new ArrayList<>();
        if (items != null)
            for (JsonElement e : items) if (e.isJsonObject() && num(e.getAsJsonObject(), "quantity") > 0) lines.add(e.getAsJsonObject());
        return lines;
    }

    private static JsonArray array(String json) {
        try {
            JsonElement e = json == null ? null : JsonParser.parseString(json);
            return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static JsonObject object(String json) {
        try {
            JsonElement e = json == null ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static double decimal(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The dd-MM-yyyy day of a UTC time (yyyy-MM-ddTHH:mm:ss) at the shop's offset in hours. */
    private static String localDay(String utc, double offsetHours) {
        if (utc == null) return null;
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date d = in.parse(utc);
            SimpleDateFormat out = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return out.format(new Date(d.getTime() + (long) (offsetHours * 3600_000)));
        } catch (ParseException e) {
            return null;
        }
    }
}
