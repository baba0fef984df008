// Stand-in for the shop's server: the quick two-way sync (customers up, offline sales up, changes
// down) and discount codes, registered by ShopServer, working on the shop's records in Store.
//
// uploadCustomers (POST api/v2/Customers/Upload, form json = a list of models.Entity.Customer): adds
//   or updates the shop's customers by id (a deleteStatus true marks one deleted; a new one goes in the
//   activity log); reply {flag, message, content}.
// performSales (POST api/v4/Sales/PerformSales, form json = a list of CreateSalesModel): each sale the
//   server takes becomes one record of shop.list("sales") with the field names of models.Entity.Sales:
//   salesId, invoiceNumber, createdOn ("yyyy-MM-dd'T'HH:mm:ss" UTC), customerId (the all-zero id for
//   a walk-in sale), customerName, employeeId, createdBy, paymentType, paymentMethod, paymentStatus
//   (Paid/Partial/Unpaid), saleType "Pos", status "Complete", total, discount, totalDiscount, totalTax,
//   taxInPercent, subTotal, grandTotal, amountReceive, amountPaid (money paid back: none yet),
//   amountDue, returnAmount, shippingCharge, shippingMethod,
//   cashReceive, changeAmount, taxRule, note, outletId, storeId, synced, discountCode (the code used,
//   which discountCodes counts), and itemJSON: the text of a
//   list of models.Entity.SalesItem (id, salesId, storeId, itemId, itemName, image, quantity, unitPrice,
//   discountType, discount, discountedValue, tax, taxPercent, taxInPercent, subTotal, total).
//   Money paid (amountReceive > 0) becomes a shop.list("saleReceipts") record (CashReceiving fields
//   plus "salesId"). Stock items lose the quantity sold (updatedOn set, an "inventoryLogs" record with
//   "itemId"); a line with the all-zero item id is a non-inventory line, recorded with the sale and
//   moving no stock; a customer's dues grow by the amount due. A sale is refused, listed in "failedSync" and
//   kept on the device, when it has no lines, names an unknown item, or (stock type Prevent/Hide)
//   sells more than the stock; "zeroStock" lists the batch's items then out of stock. A sale already
//   recorded is passed over. Each sale taken goes in the activity log (SettingsRoutes.logActivity).
//   Reply {flag, message, failedSync: [salesId], zeroStock: [itemId]}.
// performSync (GET api/v2/Store/PerformSync?dateTime24Format=dd-MM-yyyy[ HH:mm:ss], UTC; the app
//   appends the time unencoded, so it may arrive cut at the space, as a date): reply {flag, message,
//   content} with content the text of a SyncModel: updatedItems and updatedCustomers changed since
//   then (updatedOn), deletedCustomers (deleteStatus true) and deletedItems (ids in
//   shop.list("deletedItems") records {itemId, deletedOn}) since then, and the store.
// discountCodes (GET api/v1/discountcode/get?timezone=&customerId=<id or "null">): reply {flag,
//   message, content: [Discount]} from shop.list("discountCodes"), records with the field names of
//   models.viewmodels.discountcode.Discount (id, title, discountCode, discountType, discountOption
//   FixedDiscount/BuyGet/FreeShipping/RedeemPointFixedDiscount/RedeemPointFreeShipping, usesLimit,
//   maxUsePerOrder, limitOnePerCustomer, activeForm "yyyy-MM-dd'T'HH:mm:ss" UTC, percentDiscount,
//   buyXGetY, freeShipping, redeemPointFixedDiscount, redeemPointFreeShipping): the codes active by
//   now, not used up (usesLimit, counted over the sales records' "discountCode") and, for a customer,
//   not used by them already when limitOnePerCustomer. Tests add codes with Store.addDiscountCode.
package shopserver;

import static shopserver.SettingsRoutes.utc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class SyncRoutes {

    private SyncRoutes() {
    }

    static void register(ShopServer s) {
        s.route("POST", "api/v2/Customers/Upload", true, c -> uploadCustomers(s, c));
        s.route("POST", "api/v4/Sales/PerformSales", true, c -> performSales(s, c));
        s.route("GET", "api/v2/Store/PerformSync", true, c -> performSync(s, c));
        s.route("GET", "api/v1/discountcode/get", true, c -> discountCodes(s, c));
    }

    private static JsonArray jsonList(ShopServer.Call c) {
        try {
            return JsonParser.parseString(c.param("json")).getAsJsonArray();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static double number(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** The app's "dd-MM-yyyy HH:mm:ss" (UTC) as the server's "yyyy-MM-dd'T'HH:mm:ss"; now when unreadable. */
    private static String serverTime(String appTime) {
        try {
            return utc("yyyy-MM-dd'T'HH:mm:ss").format(utc("dd-MM-yyyy HH:mm:ss").parse(appTime));
        } catch (ParseException | RuntimeException e) {
            return Store.now();
        }
    }

    // ---- customers up ----

    private static JsonObject uploadCustomers(ShopServer s, ShopServer.Call c) {
        JsonArray list = jsonList(c);
        if (list == null) return ShopServer.result(false, "Invalid customer data");
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "id") == null || text(o, "name") == null || text(o, "name").trim().isEmpty())
                return ShopServer.result(false, "Each customer needs an id and a name");
        }
        Store.Shop shop = s.shop(c);
        for (JsonElement e : list) {
            Store.Customer sent = s.gson.fromJson(e, Store.Customer.class);
            Store.Customer customer = null;
            for (Store.Customer each : shop.customers) if (each.id.equals(sent.id)) customer = each;
            if (customer == null) {
                customer = sent;
                shop.customers.add(customer);
                SettingsRoutes.logActivity(s, c, 12, customer.name, "New customer", customer.id, null);
            } else {
                customer.name = sent.name;
                customer.contactNumber = ShopServer.blankTo(sent.contactNumber, "");
                customer.address = ShopServer.blankTo(sent.address, "");
                customer.email = sent.email;
                customer.identifier = sent.identifier;
                customer.city = sent.city;
                customer.state = sent.state;
                customer.country = sent.country;
                customer.settings = sent.settings;
                if (sent.deleteStatus != null) customer.deleteStatus = sent.deleteStatus;
            }
            customer.synced = true;
            customer.updatedOn = Store.now();
        }
        return ShopServer.result(true, list.size() + " customers uploaded");
    }

    // ---- offline sales up ----

    /** The money taken at a sale (when any) as a "saleReceipts" record, which the cash reports count. */
    static void receipt(Store.Shop shop, String salesId, double received, String method, String receivedBy, String when) {
        if (received <= 0) return;
        JsonObject receipt = new JsonObject();
        receipt.addProperty("id", UUID.randomUUID().toString());
        receipt.addProperty("salesId", salesId);
        receipt.addProperty("amount", received);
        receipt.addProperty("paymentMethod", method);
        receipt.addProperty("receivedBy", receivedBy);
        receipt.addProperty("transactionFor", "Sales");
        receipt.addProperty("date", when);
        receipt.addProperty("createdOn", when);
        receipt.addProperty("localTime", when);
        receipt.addProperty("deleted", false);
        shop.list("saleReceipts").add(receipt);
    }


    /** The item id of a non-inventory line (NonInventoryItemDialog). */
    static final String NON_INVENTORY_ITEM = "00000000-0000-0000-0000-000000000000";

    private static boolean inventoryLine(JsonObject line) {
        JsonElement e = line.get("isNonInventoryItem");
        return (e == null || e.isJsonNull() || !e.getAsBoolean()) && !NON_INVENTORY_ITEM.equals(text(line, "itemId"));
    }

    private static JsonArray lines(JsonObject sale) {
        return sale.has("salesItems") && sale.get("salesItems").isJsonArray() ? sale.getAsJsonArray("salesItems") : new JsonArray();
    }

    /** Why the server refuses this sale, or null when it takes it. */
    private static String refusal(Store.Shop shop, JsonObject sale, boolean stockRequired) {
        if (text(sale, "salesId") == null) return "no id";
        JsonArray lines = lines(sale);
        if (lines.size() == 0) return "no items";
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            if (!inventoryLine(line)) continue;
            Store.Item item = SalesRoutes.item(shop, text(line, "itemId") == null ? "" : text(line, "itemId"));
            if (item == null) return "unknown item";
            double sold = 0;
            for (JsonElement other : lines)
                if (item.itemId.equals(text(other.getAsJsonObject(), "itemId"))) sold += number(other.getAsJsonObject(), "quantity");
            if (stockRequired && item.stock < sold) return "not enough stock";
        }
        return null;
    }

    private static JsonObject performSales(ShopServer s, ShopServer.Call c) {
        JsonArray list = jsonList(c);
        if (list == null) return ShopServer.message(false, "Invalid sales data");
        Store.Shop shop = s.shop(c);
        Store.User user = s.store.userById(c.session.userId);
        String stockType = shop.moreSettings.has("stockType") ? shop.moreSettings.get("stockType").getAsString() : "Allow";
        boolean stockRequired = "Prevent".equals(stockType) || "Hide".equals(stockType);
        JsonArray failed = new JsonArray();
        List<Store.Item> touched = new ArrayList<>();
        int taken = 0;
        for (JsonElement e : list) {
            JsonObject sale = e.getAsJsonObject();
            String salesId = text(sale, "salesId");
            if (salesId != null && sale(shop, salesId) != null) continue;
            if (refusal(shop, sale, stockRequired) != null) {
                failed.add(salesId);
                for (JsonElement line : lines(sale)) {
                    Store.Item item = SalesRoutes.item(shop, String.valueOf(text(line.getAsJsonObject(), "itemId")));
                    if (item != null) touched.add(item);
                }
                continue;
            }
            record(shop, user, c.session, sale, touched);
            SettingsRoutes.logActivity(s, c, 45, text(sale, "invoiceNumber"), String.format(Locale.ROOT, "Sale of %.2f", number(sale, "grandTotal")), salesId, null);
            taken++;
        }
        JsonArray zeroStock = new JsonArray();
        if (stockRequired)
            for (Store.Item item : touched)
                if (item.stock <= 0 && !zeroStock.contains(new JsonPrimitive(item.itemId))) zeroStock.add(item.itemId);
        JsonObject o = ShopServer.message(true, taken + " sales recorded, " + failed.size() + " refused");
        o.add("failedSync", failed);
        o.add("zeroStock", zeroStock);
        return o;
    }

    static JsonObject sale(Store.Shop shop, String salesId) {
        for (JsonObject each : shop.list("sales")) if (salesId.equals(text(each, "salesId"))) return each;
        return null;
    }

    private static void record(Store.Shop shop, Store.User user, Store.Session session, JsonObject sent, List<Store.Item> touched) {
        String salesId = text(sent, "salesId");
        String createdOn = serverTime(text(sent, "createdOn"));
        String createdBy = ShopServer.blankTo(text(sent, "createdByName"), user.name);
        JsonArray items = new JsonArray();
        for (JsonElement e : lines(sent)) {
            JsonObject line = e.getAsJsonObject();
            Store.Item stock = inventoryLine(line) ? SalesRoutes.item(shop, text(line, "itemId")) : null;
            JsonObject item = new JsonObject();
            item.addProperty("id", UUID.randomUUID().toString());
            item.addProperty("salesId", salesId);
            item.addProperty("storeId", shop.id);
            item.addProperty("itemId", text(line, "itemId"));
            item.addProperty("itemName", text(line, "itemName"));
            item.addProperty("image", stock == null ? null : stock.image);
            item.addProperty("quantity", number(line, "quantity"));
            item.addProperty("unitPrice", number(line, "unitPrice"));
            item.addProperty("discountType", text(line, "discountType"));
            item.addProperty("discount", number(line, "discountPercent"));
            item.addProperty("discountedValue", number(line, "discountedAmount"));
            item.addProperty("tax", number(line, "totalTax"));
            item.addProperty("taxPercent", number(line, "taxPercent"));
            item.addProperty("taxInPercent", number(line, "taxPercent"));
            item.addProperty("subTotal", number(line, "subTotal"));
            item.addProperty("total", number(line, "total"));
            items.add(item);
            if (stock != null) {
                double before = stock.stock;
                stock.stock = before - number(line, "quantity");
                stock.updatedOn = Store.now();
                touched.add(stock);
                JsonObject log = new JsonObject();
                log.addProperty("id", UUID.randomUUID().toString());
                log.addProperty("itemId", stock.itemId);
                log.addProperty("beforeQuantity", before);
                log.addProperty("afterQuantity", stock.stock);
                log.addProperty("quantity", -number(line, "quantity"));
                log.addProperty("type", "Sale");
                log.addProperty("description", "Sold on invoice " + text(sent, "invoiceNumber"));
                log.addProperty("modifiedById", user.id);
                log.addProperty("modifiedByName", createdBy);
                log.addProperty("createdOn", createdOn);
                log.addProperty("isDeleted", false);
                shop.list("inventoryLogs").add(log);
            }
        }
        double grandTotal = number(sent, "grandTotal");
        double received = number(sent, "amountReceive");
        double due = number(sent, "paymentDue");
        String method = ShopServer.blankTo(text(sent, "paymentMethod"), "Cash");

        JsonObject sale = new JsonObject();
        sale.addProperty("salesId", salesId);
        sale.addProperty("invoiceNumber", text(sent, "invoiceNumber"));
        sale.addProperty("createdOn", createdOn);
        sale.addProperty("customerId", ShopServer.blankTo(text(sent, "customerId"), SalesRoutes.NO_CUSTOMER));
        sale.addProperty("customerName", text(sent, "customerName"));
        sale.addProperty("employeeId", user.id);
        sale.addProperty("createdBy", createdBy);
        sale.addProperty("paymentType", method);
        sale.addProperty("paymentMethod", method);
        sale.addProperty("paymentStatus", due <= 0 ? "Paid" : received > 0 ? "Partial" : "Unpaid");
        sale.addProperty("saleType", "Pos");
        sale.addProperty("status", "Complete");
        sale.addProperty("total", number(sent, "total"));
        sale.addProperty("discount", number(sent, "discountedAmount"));
        sale.addProperty("totalDiscount", number(sent, "discountedAmount"));
        sale.addProperty("totalTax", number(sent, "totalTaxAmount"));
        sale.addProperty("taxInPercent", shop.tax);
        sale.addProperty("subTotal", grandTotal);
        sale.addProperty("grandTotal", grandTotal);
        sale.addProperty("amountReceive", received);
        sale.addProperty("amountPaid", 0);
        sale.addProperty("amountDue", due);
        sale.addProperty("returnAmount", 0);
        sale.addProperty("shippingCharge", number(sent, "deliveryCharge"));
        sale.addProperty("shippingMethod", text(sent, "deliveryMethod"));
        sale.addProperty("cashReceive", number(sent, "cashReceive"));
        sale.addProperty("changeAmount", number(sent, "changeAmount"));
        sale.addProperty("taxRule", ShopServer.blankTo(text(sent, "taxRule"), shop.moreSettings.get("taxRule").getAsString()));
        sale.addProperty("note", text(sent, "comment"));
        sale.addProperty("outletId", ShopServer.blankTo(text(sent, "outletId"), session.outletId));
        sale.addProperty("storeId", shop.id);
        sale.addProperty("synced", true);
        sale.addProperty("itemJSON", items.toString());
        sale.addProperty("discountCode", text(sent, "discountCode"));
        shop.list("sales").add(sale);

        receipt(shop, salesId, received, method, createdBy, createdOn);
        String customerId = text(sent, "customerId");
        if (customerId != null && due > 0)
            for (Store.Customer customer : shop.customers)
                if (customer.id.equals(customerId)) {
                    customer.dues += due;
                    customer.updatedOn = Store.now();
                }
    }

    // ---- changes down ----

    /** The sync time sent, as "yyyy-MM-dd'T'HH:mm:ss" (comparable with updatedOn), or null. */
    private static String since(String sent) {
        if (sent == null) return null;
        String t = sent.trim();
        for (String pattern : new String[]{"dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy"}) {
            try {
                SimpleDateFormat f = utc(pattern);
                f.setLenient(false);
                Date d = f.parse(t);
                if (f.format(d).equals(t)) return utc("yyyy-MM-dd'T'HH:mm:ss").format(d);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    private static boolean changedSince(String updatedOn, String since) {
        return updatedOn != null && updatedOn.compareTo(since) >= 0;
    }

    private static JsonObject performSync(ShopServer s, ShopServer.Call c) {
        String since = since(c.param("dateTime24Format"));
        if (since == null) return ShopServer.result(false, "A valid sync time (dd-MM-yyyy HH:mm:ss) is required");
        Store.Shop shop = s.shop(c);
        JsonArray updatedItems = new JsonArray();
        for (Store.Item item : shop.items) if (changedSince(item.updatedOn, since)) updatedItems.add(s.gson.toJsonTree(item));
        JsonArray deletedItems = new JsonArray();
        for (JsonObject deleted : shop.list("deletedItems"))
            if (changedSince(text(deleted, "deletedOn"), since)) deletedItems.add(text(deleted, "itemId"));
        JsonArray updatedCustomers = new JsonArray();
        JsonArray deletedCustomers = new JsonArray();
        for (Store.Customer customer : shop.customers) {
            if (!changedSince(customer.updatedOn, since)) continue;
            if (Boolean.TRUE.equals(customer.deleteStatus)) deletedCustomers.add(customer.id);
            else updatedCustomers.add(s.gson.toJsonTree(customer));
        }
        JsonObject changes = new JsonObject();
        changes.add("deletedItems", deletedItems);
        changes.add("updatedItems", updatedItems);
        changes.add("updatedCustomers", updatedCustomers);
        changes.add("deletedCustomers", deletedCustomers);
        changes.add("store", s.storeJson(shop));
        JsonObject o = ShopServer.message(true, "");
        o.addProperty("content", changes.toString());
        return o;
    }

    // ---- discount codes ----

    private static JsonObject discountCodes(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        String customerId = c.param("customerId");
        if ("null".equals(customerId) || (customerId != null && customerId.trim().isEmpty())) customerId = null;
        String now = Store.now();
        JsonArray codes = new JsonArray();
        for (JsonObject code : shop.list("discountCodes")) {
            String from = text(code, "activeForm");
            if (from != null && from.compareTo(now) > 0) continue;
            String name = text(code, "discountCode");
            int used = 0, usedByCustomer = 0;
            for (JsonObject sale : shop.list("sales"))
                if (name != null && name.equals(text(sale, "discountCode"))) {
                    used++;
                    if (customerId != null && customerId.equals(text(sale, "customerId"))) usedByCustomer++;
                }
            String limit = text(code, "usesLimit");
            if (limit != null && limit.trim().matches("\\d+") && Integer.parseInt(limit.trim()) > 0 && used >= Integer.parseInt(limit.trim()))
                continue;
            JsonElement once = code.get("limitOnePerCustomer");
            if (once != null && !once.isJsonNull() && once.getAsBoolean() && usedByCustomer > 0) continue;
            codes.add(code);
        }
        JsonObject o = ShopServer.message(true, "");
        o.add("content", codes);
        return o;
    }
}
