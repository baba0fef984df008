// Stand-in for the shop's server, used by the tests and the start command: the in-memory records
// (accounts, stores, outlets, sessions, two-step codes, items, customers, categories) that
// ShopServer reads and writes. Tests reach it through ShopServer.store() to add records to a store.
package shopserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class Store {

    /** Plan id the app names "Trail"; the app turns it into "Free" once the expiry date has passed. */
    public static final String TRIAL_PLAN = "00000000-0000-0000-0000-000000000000";
    /** Permission codes of a store owner (MainActivity / MoreOptionsActivity letter checks). */
    public static final String OWNER_PERMISSIONS = "I,P,E,C,U,CL,GR,BK";
    /** A two-step code is valid for this long. */
    public static final long CODE_LIFETIME_MS = 10 * 60 * 1000;

    static final Map<Integer, String> BUSINESS_CATEGORIES = new LinkedHashMap<>();
    static final List<String[]> COUNTRIES = new ArrayList<>();

    static {
        String[] names = {"Fashion and clothing retail", "Homeware and furniture", "Cafe and food truck",
                "Tools and hardware", "Gas and Petrol pump", "Groceries & Food Retail"};
        for (int i = 0; i < names.length; i++) BUSINESS_CATEGORIES.put(i + 1, names[i]);
        BUSINESS_CATEGORIES.put(9, "Sporting & Outdoor");
        BUSINESS_CATEGORIES.put(10, "Gift Shop");
        BUSINESS_CATEGORIES.put(11, "Pharmacy and Drug Store");
        BUSINESS_CATEGORIES.put(50, "Other Retail");
        // code, name, dialling code, currency symbol, currency code, time zone, UTC offset, UTC hours
        COUNTRIES.add(new String[]{"US", "United States", "+1", "$", "USD", "Eastern Standard Time", "-05:00", "-5"});
        COUNTRIES.add(new String[]{"GB", "United Kingdom", "+44", "£", "GBP", "GMT Standard Time", "+00:00", "0"});
        COUNTRIES.add(new String[]{"AE", "United Arab Emirates", "+971", "د.إ", "AED", "Arabian Standard Time", "+04:00", "4"});
        COUNTRIES.add(new String[]{"BD", "Bangladesh", "+880", "৳", "BDT", "Bangladesh Standard Time", "+06:00", "6"});
        COUNTRIES.add(new String[]{"IN", "India", "+91", "₹", "INR", "India Standard Time", "+05:30", "5.5"});
        COUNTRIES.add(new String[]{"PK", "Pakistan", "+92", "Rs", "PKR", "Pakistan Standard Time", "+05:00", "5"});
        COUNTRIES.add(new String[]{"CA", "Canada", "+1", "$", "CAD", "Eastern Standard Time", "-05:00", "-5"});
        COUNTRIES.add(new String[]{"AU", "Australia", "+61", "$", "AUD", "AUS Eastern Standard Time", "+10:00", "10"});
        COUNTRIES.add(new String[]{"DE", "Germany", "+49", "€", "EUR", "W. Europe Standard Time", "+01:00", "1"});
        COUNTRIES.add(new String[]{"FR", "France", "+33", "€", "EUR", "Romance Standard Time", "+01:00", "1"});
        COUNTRIES.add(new String[]{"NG", "Nigeria", "+234", "₦", "NGN", "W. Central Africa Standard Time", "+01:00", "1"});
    }

    public static class User {
        public String id, name, email, storeId;
        public String role = "Administrator";
        public String permissions = OWNER_PERMISSIONS;
        /** When set, a correct password leads to the two-step code (status OTP_REQUIRED). */
        public boolean twoFactor;
        /** When set, sign-in answers status LOCKED. */
        public boolean locked;
        String salt, hash;
    }

    public static class Outlet {
        public String outletId, outletName;
    }

    /** Field names are the app's models.Entity.Item. */
    public static class Item {
        public String itemId, categoryId, category, sku, barcode, image, name, unit, currencySymbol, updatedOn;
        public int sortOrder = 1;
        public double unitPrice, finalPrice, discountInPercent, taxInPercent, stock, lowStockThreshold;
        public Boolean enableCustomTax = false;
        public String extra = "[]";
        /** Read through itemDetails and itemAdditionalInfo (ItemDetails, ProductExtraInfo), not part of Entity.Item. */
        public transient double costPerItem;
        public transient String description = "", location, productNote;
        public transient boolean salesFromPointOfSaleFlag = true, salesFromEcommerceFlag;
    }

    /** Field names are the app's models.Entity.Customer. */
    public static class Customer {
        public String id, identifier, email, city, state, country;
        public Boolean deleteStatus = false;
        public String name = "", contactNumber = "", address = "", image = "", updatedOn = "", settings = "";
        public double balance, dues;
        public boolean synced = true;
    }

    /** Field names are the app's models.viewmodels.CategoryModel. */
    public static class Category {
        public String id, categoryName, description, parentId, nameWithParent;
    }

    /**
     * One shop. The non-transient fields are exactly the app's models.Entity.Store, so Gson writes
     * the "store" object of the backup from it; the transient ones are the shop's other records.
     */
    public static class Shop {
        public String id, storeName, contactPhone = "", phone = "", address = "", contactEmail, city = "", country = "";
        public String expireOn, createdOn, currencySymbol = "$", currencyCode = "USD", planId = TRIAL_PLAN;
        public String storeLegalName = "", categoryName;
        public double tax;
        public int categoryId, timeZone;
        public float gmtOffset;
        public JsonObject invSettings = new JsonObject(), recptSettings = new JsonObject(), moreSettings = new JsonObject();
        public List<String> salesChannel = new ArrayList<>();
        public List<String> posPaymentTypes = new ArrayList<>();
        public List<String> posPlugin = new ArrayList<>();
        public Boolean isApiSMSEnabled = false;

        /** False until the first store setup (storeConfiguration) is saved: sign-in then answers nextAction "setup_store". */
        public transient boolean setupDone;
        /** verifyStoreStatus answers this flag. */
        public transient boolean active = true;
        public final transient List<Outlet> outlets = new ArrayList<>();
        public final transient List<Item> items = new ArrayList<>();
        public final transient List<Customer> customers = new ArrayList<>();
        public final transient List<Category> categories = new ArrayList<>();
        /** Online orders, each with at least "orderId" and "status" ("Pending" ones are counted). */
        public final transient List<JsonObject> onlineOrders = new ArrayList<>();
        /**
         * The shop's other records by kind, each a JSON object with the field names of the app's model
         * that reads it, plus the ids that link it: "sales" (models.Entity.Sales, its items as the
         * itemJSON text of a SalesItem list), "saleReceipts" (CashReceiving), "salePays" (CashPays),
         * "saleReturns" (ItemReturn), each with "salesId"; "purchases" (Entity.Purchase), "suppliers"
         * (Entity.Supplier), "purchasePays" (CashPays), "purchaseReceipts" (CashReceiving),
         * "purchaseReturns" (ItemReturn), "purchaseDeliveries" (SupplierDeliveryViewModel), each with
         * "purchaseId"; "expenses" (Entity.Expense), "cashIns" (Entity.CashIn), "shifts"
         * (ShiftViewModel), "bankAccounts" (BankAccountModel), "bankTransactions" (BankTransaction),
         * "opinions" (Opinion), "reminders" (Entity.Reminder), "notifications" (NotificationModel),
         * "supportTickets" (SupportModel), "inventoryLogs" (InventoryHistory), "walletTransactions"
         * (TransactionHistoryViewModel, with "shiftId"), "smsCampaigns" (id, message, recipients, createdBy, createdOn),
         * "socialPosts" (ProductSocialMedia, with "itemId").
         */
        public final transient Map<String, List<JsonObject>> records = new HashMap<>();

        public List<JsonObject> list(String kind) {
            return records.computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    static class Session {
        String token, userId, storeId, outletId;
    }

    static class Challenge {
        String id, userId, outletId, code;
        long issuedAt;
    }

    final Map<String, User> users = new LinkedHashMap<>();          // by lower-case email
    final Map<String, Shop> shops = new LinkedHashMap<>();          // by id
    final Map<String, Session> sessions = new HashMap<>();          // by token
    final Map<String, Challenge> challenges = new HashMap<>();      // by cookie value
    /** Firebase device tokens sent through setAccessDeviceToken, by user id. */
    public final Map<String, String> deviceTokens = new HashMap<>();
    /** Error-log entries sent through uploadLog, each with the sender's "storeId". */
    public final List<JsonObject> logs = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    String randomToken() {
        byte[] b = new byte[32];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    String randomCode() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(d);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- account and sign-in ----

    /**
     * Creates a shop with its owner and one outlet; the same work as the registration endpoint.
     * Throws IllegalArgumentException with the message the server answers.
     */
    public synchronized Shop register(String name, String email, String password, int categoryId) {
        if (name == null || name.trim().isEmpty()) throw new IllegalArgumentException("Name is required");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+")) throw new IllegalArgumentException("A valid email is required");
        if (password == null || password.length() < 5) throw new IllegalArgumentException("Password must be at least 5 characters");
        if (!BUSINESS_CATEGORIES.containsKey(categoryId)) throw new IllegalArgumentException("Invalid business category");
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (users.containsKey(key)) throw new IllegalArgumentException("An account with this email already exists");

        Shop shop = new Shop();
        shop.id = UUID.randomUUID().toString();
        shop.storeName = name.trim();
        shop.contactEmail = email.trim();
        shop.categoryId = categoryId;
        shop.categoryName = BUSINESS_CATEGORIES.get(categoryId);
        shop.createdOn = now();
        // The subscription end is never in the future: a new account carries its creation time.
        shop.expireOn = shop.createdOn;
        defaultSettings(shop);
        Outlet outlet = new Outlet();
        outlet.outletId = UUID.randomUUID().toString();
        outlet.outletName = "Main Outlet";
        shop.outlets.add(outlet);
        shops.put(shop.id, shop);

        User user = new User();
        user.id = UUID.randomUUID().toString();
        user.name = name.trim();
        user.email = email.trim();
        user.storeId = shop.id;
        user.salt = randomToken();
        user.hash = hash(user.salt, password);
        users.put(key, user);
        return shop;
    }

    private static void defaultSettings(Shop shop) {
        JsonObject inv = shop.invSettings;
        inv.addProperty("paymentMethodFlag", false);
        inv.addProperty("logoFlag", false);
        inv.addProperty("logoPath", "");
        inv.addProperty("themeName", "Default");
        inv.addProperty("termsAndConditionFlag", false);
        inv.addProperty("termsAndConditionText", "");
        inv.addProperty("footerTextFlag", false);
        inv.addProperty("footerText", "");
        inv.addProperty("authorizeSignFlag", false);
        inv.addProperty("authorizeSignText", "");
        inv.addProperty("paymentInformation", "");
        JsonObject r = shop.recptSettings;
        r.addProperty("printerPaperType", "57mm");
        r.addProperty("displayStoreName", true);
        r.addProperty("displayStoreAddress", true);
        r.addProperty("displayOtherHeader", false);
        r.addProperty("otherHeaderText", "");
        r.addProperty("website", "");
        r.addProperty("displayStoreWebsite", false);
        r.addProperty("displayStorePhoneNumber", true);
        r.addProperty("displayStoreEmailAddress", false);
        r.addProperty("displayBarcode", false);
        r.addProperty("displayCompleteProductName", false);
        r.addProperty("displayCustomerInformatin", true);
        r.addProperty("customerInformationType", "Customer name");
        r.addProperty("displayReceiptFooter", true);
        r.addProperty("footertText", "");
        r.addProperty("displaySalesNote", false);
        r.addProperty("displayReceiptLogo", false);
        r.addProperty("hideZeroValueCells", false);
        // The app keeps the shop's payment methods only when there are more than three.
        shop.posPaymentTypes.addAll(java.util.Arrays.asList("Cash", "Card", "Cheque", "Mobile"));
        JsonObject m = shop.moreSettings;
        m.addProperty("roundOff", "None");
        m.addProperty("numberFormat", "International");
        m.addProperty("dateTimeFormat", "dd-MM-yyyy hh:mm a");
        m.addProperty("taxRule", "After");
        m.addProperty("taxName", "VAT");
        m.addProperty("activeRoundOff", false);
        m.addProperty("activeCustomerBalanceFeature", false);
        m.addProperty("embeddedBarcodeSettings", "None");
        m.addProperty("stockType", "Allow");
        m.addProperty("allowDirectDiscount", true);
        m.addProperty("quoteIssuanceOption", false);
        m.addProperty("enablingDynamicPricing", false);
        m.addProperty("addshippingChargeOption", false);
        m.addProperty("overrideLocalSettings", false);
        m.addProperty("allowSellingOutofStockItems", true);
        m.addProperty("allowNonInventoryItems", true);
        m.addProperty("allowBackdatedTransaction", false);
        m.addProperty("allowForwardDatedTransaction", false);
        m.addProperty("allowReturnProductFromCustomer", true);
    }

    /** The account signing in with this email (the app's "username"), or null. */
    public synchronized User user(String email) {
        return email == null ? null : users.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** The shop owned by the account with this email, or null. */
    public synchronized Shop shop(String email) {
        User u = user(email);
        return u == null ? null : shops.get(u.storeId);
    }

    User checkPassword(String username, String password) {
        User u = user(username);
        return u != null && password != null && hash(u.salt, password).equals(u.hash) ? u : null;
    }

    User userById(String id) {
        for (User u : users.values()) if (u.id.equals(id)) return u;
        return null;
    }

    Session openSession(User user, String outletId) {
        Session s = new Session();
        s.token = randomToken();
        s.userId = user.id;
        s.storeId = user.storeId;
        s.outletId = outletId;
        sessions.put(s.token, s);
        return s;
    }

    /** The session named by an Authorization header ("Bearer <token>" or the bare token), or null. */
    Session session(String authorization) {
        if (authorization == null) return null;
        String t = authorization.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) t = t.substring(7).trim();
        return sessions.get(t);
    }

    /** True while the token (as returned in the sign-in reply's accessToken) is signed in. */
    public synchronized boolean isSignedIn(String token) {
        return sessions.containsKey(token);
    }

    Challenge startChallenge(User user, String outletId) {
        Challenge c = new Challenge();
        c.id = randomToken();
        c.userId = user.id;
        c.outletId = outletId;
        c.code = randomCode();
        c.issuedAt = System.currentTimeMillis();
        challenges.put(c.id, c);
        return c;
    }

    /** The two-step code last issued to this account (what the server would e-mail), or null. */
    public synchronized String pendingCode(String email) {
        User u = user(email);
        Challenge latest = null;
        for (Challenge c : challenges.values())
            if (u != null && c.userId.equals(u.id) && (latest == null || c.issuedAt >= latest.issuedAt)) latest = c;
        return latest == null ? null : latest.code;
    }

    /** The live challenge for a cookie value; an expired one is dropped. */
    Challenge challenge(String id) {
        Challenge c = id == null ? null : challenges.get(id);
        if (c != null && System.currentTimeMillis() - c.issuedAt > CODE_LIFETIME_MS) {
            challenges.remove(id);
            return null;
        }
        return c;
    }

    static String[] country(String name) {
        if (name == null) return null;
        String n = name.trim();
        for (String[] c : COUNTRIES) if (c[1].equalsIgnoreCase(n) || c[0].equalsIgnoreCase(n)) return c;
        // The app appends the name unencoded, so a name with a space can arrive cut at the space
        // ("United"); the first country starting with the received words is taken.
        if (!n.isEmpty())
            for (String[] c : COUNTRIES) if (c[1].toLowerCase(Locale.ROOT).startsWith(n.toLowerCase(Locale.ROOT) + " ")) return c;
        return null;
    }

    // ---- records of a shop, for tests (keyed by the owner's email) ----

    private Shop requireShop(String email) {
        Shop s = shop(email);
        if (s == null) throw new IllegalArgumentException("No account " + email);
        return s;
    }

    public synchronized Outlet addOutlet(String email, String outletName) {
        Outlet o = new Outlet();
        o.outletId = UUID.randomUUID().toString();
        o.outletName = outletName;
        requireShop(email).outlets.add(o);
        return o;
    }

    public synchronized Category addCategory(String email, String categoryName) {
        return addCategory(requireShop(email), categoryName, "");
    }

    Category addCategory(Shop shop, String categoryName, String description) {
        Category c = new Category();
        c.id = UUID.randomUUID().toString();
        c.categoryName = categoryName;
        c.nameWithParent = categoryName;
        c.description = description;
        shop.categories.add(c);
        return c;
    }

    Category category(Shop shop, String id) {
        for (Category c : shop.categories) if (c.id.equals(id)) return c;
        return null;
    }

    /** categoryId may be null; when it names one of the shop's categories, the item carries its name. */
    public synchronized Item addItem(String email, String name, String categoryId, double unitPrice, double stock) {
        Shop shop = requireShop(email);
        Item i = new Item();
        i.itemId = UUID.randomUUID().toString();
        i.name = name;
        Category c = categoryId == null ? null : category(shop, categoryId);
        if (categoryId != null && c == null) throw new IllegalArgumentException("No category " + categoryId);
        i.categoryId = categoryId;
        i.category = c == null ? null : c.categoryName;
        i.unitPrice = unitPrice;
        i.finalPrice = unitPrice;
        i.stock = stock;
        i.unit = "pcs";
        i.currencySymbol = shop.currencySymbol;
        i.sortOrder = shop.items.size() + 1;
        i.updatedOn = now();
        shop.items.add(i);
        return i;
    }

    public synchronized Customer addCustomer(String email, String name, String contactNumber) {
        Shop shop = requireShop(email);
        Customer c = new Customer();
        c.id = UUID.randomUUID().toString();
        c.name = name;
        c.contactNumber = contactNumber;
        c.updatedOn = now();
        shop.customers.add(c);
        return c;
    }

    public synchronized JsonObject addOnlineOrder(String email, String customerName) {
        JsonObject o = new JsonObject();
        o.addProperty("orderId", UUID.randomUUID().toString());
        o.addProperty("customerName", customerName);
        o.addProperty("status", "Pending");
        o.addProperty("createdOn", now());
        requireShop(email).onlineOrders.add(o);
        return o;
    }

    // ---- sales: a sale as the selling job leaves one on the records, for tests ----

    /**
     * A paid-in-part sale of the given items (alternately a Store.Item and its quantity) at their
     * unit prices, made at createdOn (UTC, yyyy-MM-dd'T'HH:mm:ss; null for now), with
     * amountReceive taken; customer null for a walk-in. The items leave stock as in a sale.
     */
    public synchronized JsonObject addSale(String email, String invoiceNumber, Customer customer, String createdOn,
                                           double amountReceive, Object... itemsAndQuantities) {
        Shop shop = requireShop(email);
        String salesId = UUID.randomUUID().toString();
        com.google.gson.JsonArray lines = new com.google.gson.JsonArray();
        double total = 0;
        for (int i = 0; i < itemsAndQuantities.length; i += 2) {
            Item item = (Item) itemsAndQuantities[i];
            double quantity = ((Number) itemsAndQuantities[i + 1]).doubleValue();
            JsonObject line = new JsonObject();
            line.addProperty("id", UUID.randomUUID().toString());
            line.addProperty("storeId", shop.id);
            line.addProperty("salesId", salesId);
            line.addProperty("itemId", item.itemId);
            line.addProperty("itemName", item.name);
            line.addProperty("quantity", quantity);
            line.addProperty("unitPrice", item.unitPrice);
            line.addProperty("subTotal", item.unitPrice * quantity);
            line.addProperty("total", item.unitPrice * quantity);
            lines.add(line);
            total += item.unitPrice * quantity;
            item.stock -= quantity;
        }
        JsonObject sale = new JsonObject();
        sale.addProperty("salesId", salesId);
        sale.addProperty("invoiceNumber", invoiceNumber);
        sale.addProperty("customerId", customer == null ? "00000000-0000-0000-0000-000000000000" : customer.id);
        sale.addProperty("customerName", customer == null ? "" : customer.name);
        sale.addProperty("createdOn", createdOn == null ? now() : createdOn);
        sale.addProperty("paymentType", "Cash");
        sale.addProperty("paymentMethod", "Cash");
        sale.addProperty("saleType", "Pos");
        sale.addProperty("status", "Complete");
        sale.addProperty("total", total);
        sale.addProperty("subTotal", total);
        sale.addProperty("grandTotal", total);
        sale.addProperty("amountReceive", amountReceive);
        sale.addProperty("cashReceive", amountReceive);
        sale.addProperty("amountDue", total - amountReceive);
        sale.addProperty("paymentStatus", amountReceive >= total ? "Paid" : amountReceive > 0 ? "Partial" : "Unpaid");
        sale.addProperty("note", "");
        sale.addProperty("synced", true);
        sale.addProperty("storeId", shop.id);
        sale.addProperty("outletId", shop.outlets.get(0).outletId);
        sale.addProperty("itemJSON", lines.toString());
        shop.list("sales").add(sale);
        return sale;
    }

    // ---- staff accounts ----

    /** A staff login of an existing shop, as the createUser endpoint makes it; role "Manager" or "Seller". */
    public synchronized User addStaff(String ownerEmail, String name, String email, String password, String role) {
        return addStaff(requireShop(ownerEmail), name, email, email, role, password, null);
    }

    User addStaff(Shop shop, String name, String email, String username, String role, String password, String outletId) {
        if (name == null || name.trim().isEmpty()) throw new IllegalArgumentException("Name is required");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+")) throw new IllegalArgumentException("A valid email is required");
        if (username == null || username.trim().isEmpty()) throw new IllegalArgumentException("Username is required");
        if (!"Manager".equals(role) && !"Seller".equals(role)) throw new IllegalArgumentException("Role must be Manager or Seller");
        if (password == null || password.length() < 5) throw new IllegalArgumentException("Password must be at least 5 characters");
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (users.containsKey(key)) throw new IllegalArgumentException("An account with this email already exists");
        User user = new User();
        user.id = UUID.randomUUID().toString();
        user.name = name.trim();
        user.email = email.trim();
        user.storeId = shop.id;
        user.role = role;
        user.permissions = "B";
        user.salt = randomToken();
        user.hash = hash(user.salt, password);
        users.put(key, user);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", user.id);
        profile.addProperty("username", username.trim());
        profile.addProperty("emailConfirmed", false);
        profile.addProperty("outletId", outletId == null ? shop.outlets.get(0).outletId : outletId);
        shop.list("staffProfiles").add(profile);
        return user;
    }

    // ---- customers and reports (issues 13, 14): a record of any kind, for tests ----

    /** Adds a record of the kind to the shop of this owner, in the shape the comment on Shop.records names. */
    public synchronized JsonObject addRecord(String email, String kind, JsonObject record) {
        requireShop(email).list(kind).add(record);
        return record;
    }

    // ---- discount codes: seeded by tests, read by SyncRoutes ----

    /**
     * Adds a discount code to the shop: a record with the field names of the app's
     * models.viewmodels.discountcode.Discount (discountCode, discountOption, percentDiscount, ...);
     * an id is given when it has none.
     */
    public synchronized JsonObject addDiscountCode(String email, JsonObject code) {
        if (!code.has("id")) code.addProperty("id", UUID.randomUUID().toString());
        return addRecord(email, "discountCodes", code);
    }
}
