// Stand-in for the shop's server: the endpoints of purchases and suppliers,
// registered by ShopServer, working on the shop's records in Store: "suppliers" (Entity.Supplier),
// "purchases" (Entity.Purchase, with its supplier inside; amountReceive, which PurchaseReceiptBuilder
// prints as "Amount Paid", is like amountPaid what was paid less refunds; refundAmount is the refunds)
// and, each with "purchaseId", the purchase's "purchasePays" (CashPays), "purchaseReceipts"
// (CashReceiving), "purchaseReturns" (ItemReturn plus "quantity") and "purchaseDeliveries"
// (SupplierDeliveryViewModel). Received
// deliveries raise the item's stock (Store.Item.stock), returns and deleted deliveries lower it,
// each change with an "inventoryLogs" record (InventoryHistory, type "Purchase").
package shopserver;

import static shopserver.ReportRoutes.str;
import static shopserver.SalesRoutes.num;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

final class PurchaseRoutes {

    /** Id of the delivery received with the order itself; it goes with the order and is not deleted alone. */
    static final String ORDER_DELIVERY_ID = "00000000-0000-0000-0000-000000000000";

    private PurchaseRoutes() {
    }

    static void register(ShopServer s) {
        s.route("GET", "api/v1/Supplier/get", true, c -> suppliers(s, c));
        s.route("POST", "api/v2/Supplier/create", true, c -> saveSupplier(s, c, null));
        s.route("POST", "api/v1/Supplier/update", true, c -> {
            JsonObject supplier = find(s.shop(c).list("suppliers"), c.param("id"));
            if (supplier == null) return ShopServer.result(false, "Supplier not found");
            return saveSupplier(s, c, supplier);
        });
        s.route("POST", "api/v1/Supplier/delete", true, c -> {
            JsonObject supplier = find(s.shop(c).list("suppliers"), c.param("id"));
            if (supplier == null) return ShopServer.result(false, "Supplier not found");
            s.shop(c).list("suppliers").remove(supplier);
            return ShopServer.result(true, "Supplier deleted successfully");
        });
        s.route("GET", "api/v1/Purchase/get", true, c -> purchases(s, c));
        s.route("GET", "api/v1/Purchase/GetProductInfo", true, c -> productInfo(s, c));
        s.route("POST", "api/v2/Purchase/CreatePurchaseOrder", true, c -> createPurchase(s, c));
        s.route("GET", "api/v1/Purchase/Single", true, c -> single(s, c));
        s.route("POST", "api/v1/Purchase/ReceiveDelivery", true, c -> receiveDelivery(s, c));
        s.route("POST", "api/v2/Purchase/GivePaymentToSupplier", true, c -> payment(s, c, "purchasePays"));
        s.route("POST", "api/v1/Purchase/ReceivePaymentFromSupplier", true, c -> payment(s, c, "purchaseReceipts"));
        s.route("GET", "api/v1/Purchase/GetMaxReturnQuantity", true, c -> maxReturn(s, c));
        s.route("POST", "api/v1/purchase/ItemReturnToSupplier", true, c -> returnItems(s, c));
        s.route("POST", "api/v1/purchase/delete", true, c -> deletePurchase(s, c));
        s.route("POST", "api/v1/purchase/DeleteGivePaymentToSupplier", true, c -> deleteGiven(s, c));
        s.route("POST", "api/v1/purchase/DeleteReceivePaymentFromSupplier", true, c -> deleteRecord(s, c, "purchaseReceipts", "Payment"));
        s.route("POST", "api/v1/purchase/DeleteItemReturnToSupplier", true, c -> deleteRecord(s, c, "purchaseReturns", "Return"));
    }

    // ---- suppliers ----

    private static JsonObject suppliers(ShopServer s, ShopServer.Call c) {
        String search = ShopServer.blankTo(c.param("searchText"), "").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject supplier : s.shop(c).list("suppliers")) {
            String text = (str(supplier, "companyName") + " " + str(supplier, "name") + " " + str(supplier, "identifier")
                    + " " + str(supplier, "phone") + " " + str(supplier, "email")).toLowerCase(Locale.ROOT);
            if (text.contains(search)) found.add(0, supplier);
        }
        return page(found, c, "pagesize");
    }

    private static JsonObject saveSupplier(ShopServer s, ShopServer.Call c, JsonObject supplier) {
        String name = c.param("Name");
        if (name == null || name.trim().isEmpty()) return ShopServer.result(false, "Supplier name is required");
        boolean created = supplier == null;
        if (created) {
            supplier = new JsonObject();
            supplier.addProperty("id", UUID.randomUUID().toString());
            supplier.addProperty("gender", "");
            supplier.addProperty("comment", "");
        }
        supplier.addProperty("name", name.trim());
        supplier.addProperty("companyName", ShopServer.blankTo(c.param("CompanyName"), ""));
        supplier.addProperty("identifier", ShopServer.blankTo(c.param("Identifier"), ""));
        supplier.addProperty("email", ShopServer.blankTo(c.param("Email"), ""));
        supplier.addProperty("phone", ShopServer.blankTo(c.param("Phone"), ""));
        supplier.addProperty("address", ShopServer.blankTo(c.param("Address"), ""));
        if (created) s.shop(c).list("suppliers").add(supplier);
        // The purchases keep their own copy of the supplier; it follows the change.
        for (JsonObject purchase : s.shop(c).list("purchases"))
            if (supplier.get("id").getAsString().equals(str(purchase, "supplierId"))) {
                purchase.add("supplier", supplier.deepCopy());
                purchase.addProperty("supplierName", name.trim());
            }
        return ShopServer.result(true, created ? "Supplier created successfully" : "Supplier updated successfully");
    }

    // ---- purchase orders ----

    private static JsonObject purchases(ShopServer s, ShopServer.Call c) {
        String itemId = ShopServer.blankTo(c.param("itemId"), "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject purchase : s.shop(c).list("purchases"))
            if (itemId.isEmpty() || itemId.equals(str(purchase, "itemId"))) found.add(0, purchase);
        return page(found, c, "pageSize");
    }

    private static JsonObject productInfo(ShopServer s, ShopServer.Call c) {
        Store.Item item = ItemRoutes.item(s.shop(c), c.param("itemId"));
        if (item == null) return ShopServer.message(false, "Item not found");
        JsonObject info = new JsonObject();
        info.addProperty("itemId", item.itemId);
        info.addProperty("name", item.name);
        info.addProperty("unit", item.unit);
        info.addProperty("retailPrice", item.unitPrice);
        // The cost and supplier of the item's latest purchase that still stands.
        double cost = 0;
        String supplierId = "", supplierName = "";
        for (JsonObject purchase : s.shop(c).list("purchases"))
            if (item.itemId.equals(str(purchase, "itemId")) && !purchase.get("deleted").getAsBoolean()) {
                cost = num(purchase, "unitPrice");
                supplierId = str(purchase, "supplierId");
                supplierName = str(purchase, "supplierName");
            }
        info.addProperty("costPerItem", cost);
        info.addProperty("supplierId", supplierId);
        info.addProperty("supplierName", supplierName);
        JsonObject o = ShopServer.message(true, "");
        o.add("content", info);
        return o;
    }

    private static JsonObject createPurchase(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        String id = ShopServer.blankTo(c.param("PurchaseId"), UUID.randomUUID().toString());
        // The app sends one request id per invoice screen: a repeated tap saves nothing twice.
        if (find(shop.list("purchases"), id) != null) return ShopServer.result(true, "Purchase already saved");
        Store.Item item = ItemRoutes.item(shop, c.param("ItemId"));
        if (item == null) return ShopServer.result(false, "Please select an item");
        JsonObject supplier = find(shop.list("suppliers"), c.param("supplierId"));
        if (supplier == null) return ShopServer.result(false, "Please select a supplier");
        double price, quantity, paid, received;
        try {
            price = Double.parseDouble(c.param("UnitPrice").trim());
            quantity = Double.parseDouble(c.param("Quantity").trim());
            paid = Double.parseDouble(ShopServer.blankTo(c.param("amountPaid"), "0"));
            received = Double.parseDouble(ShopServer.blankTo(c.param("QuantityReceived"), "0"));
        } catch (RuntimeException e) {
            return ShopServer.result(false, "Price, quantity and amount must be numbers");
        }
        if (price <= 0) return ShopServer.result(false, "The price must be greater than zero");
        if (quantity <= 0) return ShopServer.result(false, "The quantity must be greater than zero");
        if (received < 0 || received > quantity) return ShopServer.result(false, "Invalid quantity received");
        if (paid < 0 || paid > price * quantity) return ShopServer.result(false, "You can't pay more than the invoice total");
        String date = date(c.param("Date"));
        if (date == null) return ShopServer.result(false, "Invalid date");

        JsonObject purchase = new JsonObject();
        purchase.addProperty("id", id);
        purchase.addProperty("invoiceNumber", String.format(Locale.ROOT, "PO-%05d", shop.list("purchases").size() + 1));
        purchase.addProperty("itemId", item.itemId);
        purchase.addProperty("itemName", item.name);
        purchase.addProperty("quantity", quantity);
        purchase.addProperty("unitPrice", price);
        purchase.addProperty("subTotal", price * quantity);
        purchase.addProperty("amount", price * quantity);
        purchase.addProperty("supplierId", str(supplier, "id"));
        purchase.addProperty("supplierName", str(supplier, "name"));
        purchase.add("supplier", supplier.deepCopy());
        purchase.addProperty("paymentMethod", ShopServer.blankTo(c.param("PaymentMethod"), "Cash"));
        purchase.addProperty("paymentType", ShopServer.blankTo(c.param("PaymentMethod"), "Cash"));
        purchase.addProperty("date", date);
        purchase.addProperty("purchaseDate", date);
        purchase.addProperty("localTime", date);
        purchase.addProperty("note", "");
        purchase.addProperty("createdBy", userName(s, c));
        purchase.addProperty("deleted", false);
        shop.list("purchases").add(purchase);
        if (received > 0) delivery(s, c, purchase, ORDER_DELIVERY_ID, received, date);
        if (paid > 0) record(s, c, "purchasePays", purchase, paid, str(purchase, "paymentMethod"), date);
        total(shop, purchase);
        return ShopServer.result(true, "Purchase created successfully");
    }

    private static JsonObject single(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject purchase = find(shop.list("purchases"), c.param("id"));
        if (purchase == null) return ShopServer.message(false, "Purchase not found");
        JsonObject o = ShopServer.message(true, "");
        o.add("content", purchase);
        o.add("paymentReceives", of(shop, "purchaseReceipts", purchase));
        o.add("returnItems", of(shop, "purchaseReturns", purchase));
        o.add("paymentGiven", of(shop, "purchasePays", purchase));
        o.add("delivery", of(shop, "purchaseDeliveries", purchase));
        return o;
    }

    private static JsonObject receiveDelivery(ShopServer s, ShopServer.Call c) {
        JsonObject purchase = find(s.shop(c).list("purchases"), c.param("PurchaseId"));
        if (purchase == null || purchase.get("deleted").getAsBoolean()) return ShopServer.result(false, "Purchase not found");
        double quantity;
        try {
            quantity = Double.parseDouble(c.param("Quantity").trim());
        } catch (RuntimeException e) {
            return ShopServer.result(false, "The quantity must be a number");
        }
        if (quantity <= 0) return ShopServer.result(false, "The quantity must be greater than zero");
        if (quantity > num(purchase, "qntToReceive")) return ShopServer.result(false, "You can't receive more than the quantity to receive");
        String date = date(c.param("Date"));
        if (date == null) return ShopServer.result(false, "Invalid date");
        delivery(s, c, purchase, UUID.randomUUID().toString(), quantity, date);
        total(s.shop(c), purchase);
        return ShopServer.result(true, "Delivery received successfully");
    }

    /** A payment given to the supplier ("purchasePays") or a refund received from them ("purchaseReceipts"). */
    private static JsonObject payment(ShopServer s, ShopServer.Call c, String kind) {
        JsonObject purchase = find(s.shop(c).list("purchases"), c.param("id"));
        if (purchase == null || purchase.get("deleted").getAsBoolean()) return ShopServer.result(false, "Purchase not found");
        double amount;
        try {
            amount = Double.parseDouble(c.param("Amount").trim());
        } catch (RuntimeException e) {
            return ShopServer.result(false, "The amount must be a number");
        }
        if (amount <= 0) return ShopServer.result(false, "The amount must be greater than zero");
        double due = num(purchase, "amountDue");
        if (kind.equals("purchasePays") && amount > due + 0.005) return ShopServer.result(false, "You can't pay more than the due amount");
        if (kind.equals("purchaseReceipts") && amount > -due + 0.005) return ShopServer.result(false, "You can't receive more than the supplier owes");
        String date = date(c.param("Date"));
        if (date == null) return ShopServer.result(false, "Invalid date");
        record(s, c, kind, purchase, amount, ShopServer.blankTo(c.param("PaymentMethod"), "Cash"), date);
        total(s.shop(c), purchase);
        return ShopServer.result(true, kind.equals("purchasePays") ? "Payment given successfully" : "Payment received successfully");
    }

    private static JsonObject maxReturn(ShopServer s, ShopServer.Call c) {
        JsonObject purchase = find(s.shop(c).list("purchases"), c.param("id"));
        if (purchase == null) return ShopServer.message(false, "Purchase not found");
        JsonObject info = new JsonObject();
        info.addProperty("itemId", str(purchase, "itemId"));
        info.addProperty("itemName", str(purchase, "itemName"));
        // Returned items are worth what they were bought for.
        info.addProperty("retailPrice", num(purchase, "unitPrice"));
        info.addProperty("maxReturnQuantity", maxReturnQuantity(purchase));
        JsonObject o = ShopServer.message(true, "");
        o.add("content", info);
        return o;
    }

    private static double maxReturnQuantity(JsonObject purchase) {
        return num(purchase, "qntReceived") - num(purchase, "returnQuantity");
    }

    private static JsonObject returnItems(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject purchase = find(shop.list("purchases"), c.param("Id"));
        if (purchase == null || purchase.get("deleted").getAsBoolean()) return ShopServer.result(false, "Purchase not found");
        double quantity, amount;
        try {
            quantity = Double.parseDouble(c.param("Quantity").trim());
            amount = Double.parseDouble(c.param("TotalAmount").trim());
        } catch (RuntimeException e) {
            return ShopServer.result(false, "Quantity and amount must be numbers");
        }
        if (quantity <= 0) return ShopServer.result(false, "The quantity must be greater than zero");
        if (quantity > maxReturnQuantity(purchase)) return ShopServer.result(false, "You can't return more than was received");
        if (amount < 0) return ShopServer.result(false, "The amount can't be negative");
        JsonObject r = record(s, c, "purchaseReturns", purchase, amount, null, Store.now());
        r.addProperty("quantity", quantity);
        r.addProperty("description", trim(quantity) + " x " + str(purchase, "itemName"));
        Store.Item item = ItemRoutes.item(shop, str(purchase, "itemId"));
        if (item != null) stock(s, c, item, -quantity, "Returned to the supplier on " + str(purchase, "invoiceNumber"));
        total(shop, purchase);
        return ShopServer.result(true, "Items returned to the supplier");
    }

    private static JsonObject deletePurchase(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject purchase = find(shop.list("purchases"), c.param("id"));
        if (purchase == null) return ShopServer.result(false, "Purchase not found");
        if (purchase.get("deleted").getAsBoolean()) return ShopServer.result(false, "This purchase is already deleted");
        purchase.addProperty("deleted", true);
        // The stock the purchase brought in (less what went back) leaves with it.
        Store.Item item = ItemRoutes.item(shop, str(purchase, "itemId"));
        if (item != null) stock(s, c, item, -maxReturnQuantity(purchase), "Purchase " + str(purchase, "invoiceNumber") + " deleted");
        return ShopServer.result(true, "Purchase deleted successfully");
    }

    /** The app deletes both a given payment and a received delivery through this one endpoint. */
    private static JsonObject deleteGiven(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        JsonObject delivery = find(shop.list("purchaseDeliveries"), c.param("id"));
        if (delivery == null) return deleteRecord(s, c, "purchasePays", "Payment");
        if (ORDER_DELIVERY_ID.equals(str(delivery, "id"))) return ShopServer.result(false, "The quantity received with the order can't be deleted");
        if (delivery.get("isDeleted").getAsBoolean()) return ShopServer.result(false, "This delivery is already deleted");
        JsonObject purchase = find(shop.list("purchases"), str(delivery, "purchaseId"));
        double quantity = num(delivery, "qntReceived");
        if (quantity > maxReturnQuantity(purchase)) return ShopServer.result(false, "Items of this delivery were returned; delete the return first");
        delivery.addProperty("isDeleted", true);
        Store.Item item = ItemRoutes.item(shop, str(purchase, "itemId"));
        if (item != null) stock(s, c, item, -quantity, "Delivery of purchase " + str(purchase, "invoiceNumber") + " deleted");
        total(shop, purchase);
        return ShopServer.result(true, "Delivery deleted successfully");
    }

    private static JsonObject deleteRecord(ShopServer s, ShopServer.Call c, String kind, String what) {
        Store.Shop shop = s.shop(c);
        JsonObject r = find(shop.list(kind), c.param("id"));
        if (r == null) return ShopServer.result(false, what + " not found");
        if (r.get("deleted").getAsBoolean()) return ShopServer.result(false, what + " is already deleted");
        JsonObject purchase = find(shop.list("purchases"), str(r, "purchaseId"));
        r.addProperty("deleted", true);
        if (kind.equals("purchaseReturns")) {
            Store.Item item = ItemRoutes.item(shop, str(purchase, "itemId"));
            if (item != null) stock(s, c, item, num(r, "quantity"), "Return on purchase " + str(purchase, "invoiceNumber") + " deleted");
        }
        total(shop, purchase);
        return ShopServer.result(true, what + " deleted successfully");
    }

    // ---- the purchase's records and totals ----

    private static void delivery(ShopServer s, ShopServer.Call c, JsonObject purchase, String id, double quantity, String date) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("purchaseId", str(purchase, "id"));
        d.addProperty("receivedDate", date);
        d.addProperty("qntReceived", quantity);
        d.addProperty("createdByName", userName(s, c));
        d.addProperty("createdOn", date);
        d.addProperty("localDate", date);
        d.addProperty("isDeleted", false);
        s.shop(c).list("purchaseDeliveries").add(d);
        Store.Item item = ItemRoutes.item(s.shop(c), str(purchase, "itemId"));
        if (item != null) stock(s, c, item, quantity, "Received on purchase " + str(purchase, "invoiceNumber"));
    }

    /** A money record (CashPays / CashReceiving / ItemReturn fields) of the purchase. */
    private static JsonObject record(ShopServer s, ShopServer.Call c, String kind, JsonObject purchase, double amount, String method, String date) {
        JsonObject r = new JsonObject();
        r.addProperty("id", UUID.randomUUID().toString());
        r.addProperty("purchaseId", str(purchase, "id"));
        r.addProperty("amount", amount);
        r.addProperty("date", date);
        r.addProperty("localTime", date);
        r.addProperty("createdOn", Store.now());
        if (method != null) r.addProperty("paymentMethod", method);
        r.addProperty(kind.equals("purchasePays") ? "paidBy" : "receivedBy", userName(s, c));
        if (kind.equals("purchaseReceipts")) r.addProperty("transactionFor", "Purchase");
        r.addProperty("deleted", false);
        s.shop(c).list(kind).add(r);
        return r;
    }

    /** Works out the purchase's quantities and money from its records that are not deleted. */
    private static void total(Store.Shop shop, JsonObject purchase) {
        double received = 0, returned = 0, returnAmount = 0, given = 0, refunded = 0;
        for (JsonObject d : shop.list("purchaseDeliveries"))
            if (str(d, "purchaseId").equals(str(purchase, "id")) && !d.get("isDeleted").getAsBoolean()) received += num(d, "qntReceived");
        for (JsonObject r : shop.list("purchaseReturns"))
            if (live(r, purchase)) {
                returned += num(r, "quantity");
                returnAmount += num(r, "amount");
            }
        for (JsonObject p : shop.list("purchasePays")) if (live(p, purchase)) given += num(p, "amount");
        for (JsonObject p : shop.list("purchaseReceipts")) if (live(p, purchase)) refunded += num(p, "amount");
        double grandTotal = num(purchase, "subTotal") - returnAmount;
        purchase.addProperty("qntReceived", received);
        purchase.addProperty("qntToReceive", num(purchase, "quantity") - received);
        purchase.addProperty("returnQuantity", returned);
        purchase.addProperty("returnAmount", returnAmount);
        purchase.addProperty("grandTotal", grandTotal);
        purchase.addProperty("amountPaid", given - refunded);
        purchase.addProperty("amountReceive", given - refunded);
        purchase.addProperty("refundAmount", refunded);
        purchase.addProperty("amountDue", grandTotal - (given - refunded));
    }

    private static boolean live(JsonObject r, JsonObject purchase) {
        return str(r, "purchaseId").equals(str(purchase, "id")) && !r.get("deleted").getAsBoolean();
    }

    private static JsonArray of(Store.Shop shop, String kind, JsonObject purchase) {
        JsonArray a = new JsonArray();
        for (JsonObject r : shop.list(kind)) if (str(r, "purchaseId").equals(str(purchase, "id"))) a.add(r);
        return a;
    }

    /** Changes the item's stock, with an "inventoryLogs" record (InventoryHistory) of the change. */
    private static void stock(ShopServer s, ShopServer.Call c, Store.Item item, double change, String description) {
        double before = item.stock;
        item.stock += change;
        item.updatedOn = Store.now();
        JsonObject log = new JsonObject();
        log.addProperty("id", UUID.randomUUID().toString());
        log.addProperty("itemId", item.itemId);
        log.addProperty("beforeQuantity", before);
        log.addProperty("afterQuantity", item.stock);
        log.addProperty("quantity", change);
        log.addProperty("type", "Purchase");
        log.addProperty("description", description);
        log.addProperty("modifiedById", c.session.userId);
        log.addProperty("modifiedByName", userName(s, c));
        log.addProperty("createdOn", item.updatedOn);
        log.addProperty("isDeleted", false);
        s.shop(c).list("inventoryLogs").add(log);
    }

    // ---- helpers ----

    private static JsonObject page(List<JsonObject> all, ShopServer.Call c, String sizeName) {
        int page, size;
        try {
            page = Math.max(1, Integer.parseInt(c.param("page").trim()));
            size = Math.max(1, Integer.parseInt(ShopServer.blankTo(c.param(sizeName), "20")));
        } catch (RuntimeException e) {
            return ShopServer.message(false, "Invalid page");
        }
        return ShopServer.page(all, page, size);
    }

    private static JsonObject find(List<JsonObject> records, String id) {
        if (id == null) return null;
        for (JsonObject r : records) if (id.trim().equals(str(r, "id"))) return r;
        return null;
    }

    private static String userName(ShopServer s, ShopServer.Call c) {
        Store.User user = s.store.userById(c.session.userId);
        return user == null ? "" : user.name;
    }

    private static String trim(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /**
     * The app sends UTC times as "dd-MM-yyyy hh:mm:ss AM" (pickers and the default); stored as
     * "yyyy-MM-ddTHH:mm:ss" like every date the app reads. Missing means now; null if unreadable.
     */
    static String date(String value) {
        if (value == null || value.trim().isEmpty()) return Store.now();
        for (String pattern : new String[]{"dd-MM-yyyy hh:mm:ss a", "dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss"}) {
            SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.ENGLISH);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            in.setLenient(false);
            try {
                Date d = in.parse(value.trim());
                SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                out.setTimeZone(TimeZone.getTimeZone("UTC"));
                return out.format(d);
            } catch (ParseException e) {
                // next pattern
            }
        }
        return null;
    }
}
