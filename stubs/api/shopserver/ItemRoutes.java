// Stand-in for the shop's server: the endpoints of items, stock, item discounts, barcodes and product info
// with its social posts, registered by ShopServer, working on the shop's records in Store.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class ItemRoutes {

    private ItemRoutes() {
    }

    static void register(ShopServer s) {
        s.route("GET", "api/v2/items/GetAllActiveItems", true, c -> activeItems(s, c));
        s.route("POST", "api/v1/Items/AddItem", true, c -> addItem(s, c));
        s.route("GET", "api/v1/Items/singleDetails", true, c -> itemDetails(s, c));
        s.route("POST", "api/v1/Items/UpdateItem", true, c -> updateItem(s, c));
        s.route("POST", "api/v1/Items/UploadImage", true, c -> uploadImage(s, c));
        s.route("POST", "api/v1/Items/DeleteItem", true, c -> deleteItem(s, c));
        s.route("GET", "api/v1/Items/GetStock", true, c -> stock(s, c));
        s.route("POST", "api/v1/Items/UpdateQuantity", true, c -> updateQuantity(s, c));
        s.route("POST", "api/v1/Items/SetStockAlert", true, c -> setStockAlert(s, c));
        s.route("GET", "api/v1/Items/GetInventoryLogs", true, c -> inventoryLogs(s, c));
        s.route("POST", "api/v1/Items/SetOutletDiscount", true, c -> setDiscount(s, c));
        s.route("GET", "api/v1/items/IsBarcodeExists", true, c -> barcodeExists(s, c));
        s.route("GET", "api/v1/Items/GetItemAdditionalInfo", true, c -> additionalInfo(s, c));
        s.route("POST", "api/v1/Items/UpdateProductLocation", true, c -> productText(s, c, true));
        s.route("POST", "api/v1/Items/UpdateProductNote", true, c -> productText(s, c, false));
        s.route("POST", "api/v1/Items/CreateSocialMediaPost", true, c -> savePost(s, c));
        s.route("POST", "api/v1/Items/DeleteSocialMediaPost", true, c -> deletePost(s, c));
    }

    static Store.Item item(Store.Shop shop, String itemId) {
        if (itemId == null) return null;
        for (Store.Item i : shop.items) if (i.itemId.equals(itemId.trim())) return i;
        return null;
    }

    /** A number from a form field, or null when it is missing or not a number. */
    private static Double number(String value) {
        try {
            return value == null || value.trim().isEmpty() ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int page(String value, int fallback) {
        Double n = number(value);
        return n == null || n < 1 ? fallback : n.intValue();
    }

    private static JsonObject content(ShopServer s, Object content) {
        JsonObject o = ShopServer.message(true, "");
        o.add("content", s.gson.toJsonTree(content));
        return o;
    }

    private static void price(Store.Item item) {
        item.finalPrice = item.unitPrice - Math.round(item.unitPrice * item.discountInPercent) / 100.0;
    }

    // ---- items ----

    private static JsonObject activeItems(ShopServer s, ShopServer.Call c) {
        String search = ShopServer.blankTo(c.param("searchText"), "").toLowerCase(Locale.ROOT);
        List<Store.Item> found = new ArrayList<>();
        for (Store.Item i : s.shop(c).items)
            if (search.isEmpty() || (i.name + " " + i.barcode + " " + i.sku).toLowerCase(Locale.ROOT).contains(search)) found.add(i);
        int size = page(c.param("pagesize"), 30), page = page(c.param("page"), 1);
        int from = Math.min((page - 1) * size, found.size());
        JsonObject o = content(s, found.subList(from, Math.min(from + size, found.size())));
        o.addProperty("totalPage", Math.max(1, (found.size() + size - 1) / size));
        return o;
    }

    /** Reads the fields AddItem and UpdateItem share into the item; null when they are valid, else the reply. */
    private static JsonObject readForm(Store.Shop shop, ShopServer.Call c, Store.Item item) {
        String name = c.param("Name");
        if (name == null || name.trim().isEmpty()) return ShopServer.result(false, "Item name is required");
        Double retail = number(c.param("RetailPrice")), cost = number(c.param("CostPerItem"));
        if (retail == null || cost == null || retail < 0 || cost < 0)
            return ShopServer.result(false, "Retail price and cost must be numbers of 0 or more");
        item.name = name.trim();
        item.unitPrice = retail;
        item.costPerItem = cost;
        item.unit = ShopServer.blankTo(c.param("Unit"), "Piece");
        price(item);
        item.currencySymbol = shop.currencySymbol;
        item.updatedOn = Store.now();
        return null;
    }

    private static JsonObject addItem(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        Store.Item item = new Store.Item();
        JsonObject invalid = readForm(shop, c, item);
        if (invalid != null) return invalid;
        Double quantity = number(c.param("Quantity"));
        item.itemId = UUID.randomUUID().toString();
        item.stock = quantity == null ? 0 : quantity;
        item.sortOrder = shop.items.size() + 1;
        shop.items.add(item);
        return content(s, item);
    }

    private static JsonObject itemDetails(ShopServer s, ShopServer.Call c) {
        Store.Item item = item(s.shop(c), c.param("itemId"));
        if (item == null) return ShopServer.result(false, "Item not found");
        JsonObject d = new JsonObject();
        d.addProperty("itemId", item.itemId);
        d.addProperty("sku", item.sku);
        d.addProperty("barcode", item.barcode);
        d.addProperty("categoryId", item.categoryId);
        d.addProperty("category", item.category);
        d.addProperty("name", item.name);
        d.addProperty("description", item.description);
        d.addProperty("unit", item.unit);
        d.addProperty("costPerItem", item.costPerItem);
        d.addProperty("retailPrice", item.unitPrice);
        d.addProperty("automaticCostAdjustment", false);
        d.addProperty("salesFromEcommerceFlag", item.salesFromEcommerceFlag);
        d.addProperty("salesFromPointOfSaleFlag", item.salesFromPointOfSaleFlag);
        d.addProperty("haveDefaultImage", item.image != null);
        d.addProperty("image", item.image);
        JsonObject o = ShopServer.message(true, "");
        o.add("content", d);
        return o;
    }

    private static JsonObject updateItem(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        Store.Item item = item(shop, c.param("itemId"));
        if (item == null) return ShopServer.result(false, "Item not found");
        Store.Category category = null;
        if (c.param("CategoryId") != null) {
            category = s.store.category(shop, c.param("CategoryId").trim());
            if (category == null) return ShopServer.result(false, "Category not found");
        }
        Store.Item changed = s.gson.fromJson(s.gson.toJson(item), Store.Item.class);
        JsonObject invalid = readForm(shop, c, changed);
        if (invalid != null) return invalid;
        // The stock is kept: the form's Quantity is always 0, and stock changes go through UpdateQuantity.
        item.name = changed.name;
        item.unitPrice = changed.unitPrice;
        item.finalPrice = changed.finalPrice;
        item.costPerItem = changed.costPerItem;
        item.unit = changed.unit;
        item.updatedOn = changed.updatedOn;
        item.sku = ShopServer.blankTo(c.param("SKU"), null);
        item.barcode = ShopServer.blankTo(c.param("Barcode"), null);
        item.description = ShopServer.blankTo(c.param("Description"), "");
        item.salesFromPointOfSaleFlag = !"false".equalsIgnoreCase(c.param("salesFromPointOfSaleFlag"));
        item.salesFromEcommerceFlag = "true".equalsIgnoreCase(c.param("salesFromEcommerceFlag"));
        if (category != null) {
            item.categoryId = category.id;
            item.category = category.categoryName;
        }
        return content(s, item);
    }

    /** The multipart upload (fields itemId and image); the picture is kept as a path under the server's images. */
    private static JsonObject uploadImage(ShopServer s, ShopServer.Call c) {
        String itemId = c.param("itemId");
        boolean hasImage = c.files.containsKey("image");
        Store.Item item = item(s.shop(c), itemId);
        if (item == null) return ShopServer.result(false, "Item not found");
        if (!hasImage) return ShopServer.result(false, "Please choose an image");
        item.image = s.url() + "images/items/" + item.itemId + "-" + UUID.randomUUID().toString().substring(0, 8) + ".jpeg";
        item.updatedOn = Store.now();
        JsonObject o = ShopServer.message(true, "Image uploaded successfully");
        o.addProperty("path", item.image);
        return o;
    }

    private static JsonObject deleteItem(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        Store.Item item = item(shop, c.param("itemId"));
        if (item == null) return ShopServer.result(false, "Item not found");
        shop.items.remove(item);
        JsonObject deleted = new JsonObject();
        deleted.addProperty("itemId", item.itemId);
        deleted.addProperty("deletedOn", Store.now());
        shop.list("deletedItems").add(deleted);
        return ShopServer.result(true, "Item deleted successfully");
    }

    // ---- stock ----

    private static JsonObject stock(ShopServer s, ShopServer.Call c) {
        Store.Item item = item(s.shop(c), c.param("itemId"));
        if (item == null) return ShopServer.message(false, "Item not found");
        JsonObject o = ShopServer.message(true, "");
        o.addProperty("onHand", item.stock);
        o.addProperty("unit", item.unit);
        o.addProperty("lowStockQuantity", item.lowStockThreshold);
        return o;
    }

    private static JsonObject updateQuantity(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        Store.Item item = item(shop, c.param("ItemId"));
        if (item == null) return ShopServer.result(false, "Item not found");
        Double quantity = number(c.param("Quantity"));
        if (quantity == null) return ShopServer.result(false, "Quantity must be a number");
        JsonObject log = new JsonObject();
        log.addProperty("id", UUID.randomUUID().toString());
        log.addProperty("itemId", item.itemId);
        log.addProperty("type", quantity >= item.stock ? "Stock added" : "Stock reduced");
        log.addProperty("beforeQuantity", item.stock);
        log.addProperty("afterQuantity", quantity);
        log.addProperty("quantity", quantity - item.stock);
        log.addProperty("description", "Manual stock adjustment");
        log.addProperty("modifiedById", c.session.userId);
        log.addProperty("modifiedByName", s.store.userById(c.session.userId).name);
        log.addProperty("createdOn", Store.now());
        log.addProperty("isDeleted", false);
        shop.list("inventoryLogs").add(log);
        item.stock = quantity;
        item.updatedOn = Store.now();
        return ShopServer.result(true, "Stock updated successfully");
    }

    private static JsonObject setStockAlert(ShopServer s, ShopServer.Call c) {
        Store.Item item = item(s.shop(c), c.param("itemId"));
        if (item == null) return ShopServer.result(false, "Item not found");
        Double quantity = number(c.param("Quantity"));
        if (quantity == null || quantity < 0) return ShopServer.result(false, "Quantity must be a number of 0 or more");
        item.lowStockThreshold = quantity;
        item.updatedOn = Store.now();
        return ShopServer.result(true, "Low stock alert saved");
    }

    private static JsonObject inventoryLogs(ShopServer s, ShopServer.Call c) {
        List<JsonObject> logs = new ArrayList<>();
        String itemId = ShopServer.blankTo(c.param("itemId"), "");
        List<JsonObject> all = s.shop(c).list("inventoryLogs");
        for (int i = all.size() - 1; i >= 0; i--)
            if (itemId.equals(all.get(i).get("itemId").getAsString())) logs.add(all.get(i));
        int size = page(c.param("pageSize"), 20), page = page(c.param("page"), 1);
        int from = Math.min((page - 1) * size, logs.size());
        JsonArray content = new JsonArray();
        for (JsonObject log : logs.subList(from, Math.min(from + size, logs.size()))) {
            JsonObject row = log.deepCopy();
            row.addProperty("relativeTime", relativeTime(log.get("createdOn").getAsString()));
            content.add(row);
        }
        JsonObject pagging = new JsonObject();
        pagging.addProperty("pageSize", size);
        pagging.addProperty("currentPage", page);
        pagging.addProperty("totalPage", Math.max(1, (logs.size() + size - 1) / size));
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        o.add("pagging", pagging);
        return o;
    }

    private static String relativeTime(String createdOn) {
        long minutes = java.time.Duration.between(java.time.LocalDateTime.parse(createdOn),
                java.time.LocalDateTime.now(java.time.ZoneOffset.UTC)).toMinutes();
        if (minutes < 1) return "just now";
        if (minutes < 60) return minutes + " min ago";
        if (minutes < 24 * 60) return minutes / 60 + " h ago";
        return minutes / (24 * 60) + " days ago";
    }

    private static JsonObject setDiscount(ShopServer s, ShopServer.Call c) {
        Store.Item item = item(s.shop(c), c.param("itemId"));
        if (item == null) return ShopServer.result(false, "Item not found");
        Double discount = number(c.param("DiscountInPercent"));
        if (discount == null || discount < 0 || discount > 100)
            return ShopServer.result(false, "Discount must be between 0 and 100");
        item.discountInPercent = discount;
        price(item);
        item.updatedOn = Store.now();
        return ShopServer.result(true, "Discount updated successfully");
    }

    /** flag true when more than one of the shop's items carries the code (the item's own code is no duplicate). */
    private static JsonObject barcodeExists(ShopServer s, ShopServer.Call c) {
        String barcode = ShopServer.blankTo(c.param("barcode"), null);
        if (barcode == null) return ShopServer.message(false, "Barcode is required");
        int count = 0;
        for (Store.Item i : s.shop(c).items) if (barcode.equals(i.barcode)) count++;
        return ShopServer.message(count > 1, count > 1 ? "Duplicate barcode found" : "");
    }

    // ---- product info ----

    private static JsonObject additionalInfo(ShopServer s, ShopServer.Call c) {
        Store.Item item = item(s.shop(c), c.param("itemId"));
        if (item == null) return ShopServer.message(false, "Item not found");
        JsonObject d = new JsonObject();
        d.addProperty("itemName", item.name);
        d.addProperty("category", item.category);
        d.addProperty("price", item.unitPrice);
        d.addProperty("sku", item.sku);
        d.addProperty("barcode", item.barcode);
        d.addProperty("rating", 0.0);
        d.addProperty("reviewsCount", 0);
        d.addProperty("stock", item.stock);
        d.addProperty("unit", item.unit);
        d.addProperty("inStock", item.stock > 0);
        d.addProperty("shortDescription", "");
        d.addProperty("description", item.description);
        d.addProperty("defaultImageURL", item.image);
        d.add("imageUrls", new JsonArray());
        d.add("specifications", new JsonArray());
        JsonArray posts = new JsonArray();
        for (JsonObject p : s.shop(c).list("socialPosts")) if (item.itemId.equals(p.get("itemId").getAsString())) posts.add(p);
        d.add("socialMedias", posts);
        d.addProperty("location", item.location);
        d.addProperty("productNote", item.productNote);
        return content(s, d);
    }

    private static JsonObject productText(ShopServer s, ShopServer.Call c, boolean location) {
        Store.Item item = item(s.shop(c), c.param("itemId"));
        if (item == null) return ShopServer.result(false, "Item not found");
        String text = c.param("Text");
        if (text == null || text.trim().isEmpty())
            return ShopServer.result(false, location ? "Location is required" : "Note is required");
        if (location) item.location = text.trim();
        else item.productNote = text.trim();
        return ShopServer.result(true, location ? "Location updated" : "Note updated");
    }

    /**
     * ItemApi2.saveSocialPost sends an edited post's id under "itemId", or the item's id for a new post of it;
     * the reply's content is the post with the field names of ProductSocialMedia.
     */
    private static JsonObject savePost(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        String id = c.param("itemId");
        Double platform = number(c.param("SocialPlatformId"));
        Date posted = SettingsRoutes.parseUtc(c.param("PostedDate"));
        if (platform == null || posted == null) return ShopServer.result(false, "Platform and posted date are required");
        JsonObject post = null;
        for (JsonObject p : shop.list("socialPosts")) if (p.get("id").getAsString().equals(id)) post = p;
        if (post == null) {
            Store.Item item = item(shop, id);
            if (item == null) return ShopServer.result(false, "Item not found");
            post = new JsonObject();
            post.addProperty("id", UUID.randomUUID().toString());
            post.addProperty("itemId", item.itemId);
            post.addProperty("isActive", true);
            shop.list("socialPosts").add(post);
        }
        post.addProperty("socialPlatformId", platform.intValue());
        post.addProperty("postUrl", ShopServer.blankTo(c.param("PostUrl"), ""));
        post.addProperty("campaignName", ShopServer.blankTo(c.param("CampaignName"), ""));
        post.addProperty("notes", ShopServer.blankTo(c.param("Notes"), ""));
        post.addProperty("postedDate", SettingsRoutes.utc("yyyy-MM-dd").format(posted));
        return content(s, post);
    }

    private static JsonObject deletePost(ShopServer s, ShopServer.Call c) {
        String id = c.param("Id");
        boolean removed = id != null && s.shop(c).list("socialPosts").removeIf(p -> id.equals(p.get("id").getAsString()));
        return ShopServer.result(removed, removed ? "Post deleted" : "Post not found");
    }
}
