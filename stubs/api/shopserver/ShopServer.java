// Stand-in for the shop's server (Utility.HOST), used by the tests and the start command: a small
// HTTP server on the JDK's com.sun.net.httpserver that keeps the shop's records in memory (Store)
// and answers the endpoints the app's sign-up, sign-in, store setup, full download, device token
// and sign-out calls use, with the parameters and reply fields the app's callers read.
// ShopServer.start() binds 127.0.0.1 on a free port; url() ends with "/" like Utility.HOST.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {

    /** Name of the cookie that carries a pending two-step sign-in (ApiRequester keeps it). */
    public static final String TWO_FACTOR_COOKIE = "Identity.TwoFactorUser";

    interface Handler {
        JsonObject handle(Call call);
    }

    /** One request: its parameters (query and form), the caller's session and the reply headers. */
    static class Call {
        final Map<String, String> params = new HashMap<>();
        /** The file parts of a multipart upload, by field name. */
        final Map<String, byte[]> files = new HashMap<>();
        HttpExchange exchange;
        Store.Session session;

        /** A form key, matched without surrounding spaces and case (the app sends "AgreeTermsAndPolicy "). */
        String param(String name) {
            for (Map.Entry<String, String> e : params.entrySet())
                if (e.getKey().trim().equalsIgnoreCase(name)) return e.getValue();
            return null;
        }

        String cookie(String name) {
            String header = exchange.getRequestHeaders().getFirst("Cookie");
            if (header == null) return null;
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equals(name)) return part.substring(eq + 1).trim();
            }
            return null;
        }
    }

    private static class Route {
        final String method;
        final boolean signedIn;
        final Handler handler;

        Route(String method, boolean signedIn, Handler handler) {
            this.method = method;
            this.signedIn = signedIn;
            this.handler = handler;
        }
    }

    final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    final Gson gson = new Gson();
    private HttpServer http;
    private ExecutorService executor;

    public static ShopServer start() {
        ShopServer server = new ShopServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open the shop server", e);
        }
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Sends every HTTP connection to another host through this server, which refuses it, so a
     * run reaches no outside address (the Firebase libraries try their own servers).
     */
    public void keepTrafficLocal() {
        Proxy local = new Proxy(Proxy.Type.HTTP, http.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("127.0.0.1".equals(uri.getHost()) ? Proxy.NO_PROXY : local);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The records, for tests to add items, customers, categories, outlets or read codes. */
    public Store store() {
        return store;
    }

    private ShopServer() {
        // Sign-in and account (no session needed)
        route("POST", "api/v1/registration", false, this::register);
        route("POST", "api/v1/account/PerformSignIn", false, this::signIn);
        route("POST", "api/v1/account/Retry2FA", false, this::retryTwoFactor);
        route("POST", "api/v1/log/Upload", false, this::uploadLog);
        // The host list HostChecker reads (its hostUrl pointed here)
        route("GET", "host.json", false, c -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("Hostname", url());
            return reply;
        });
        // Signed in
        route("GET", "api/v1/SignOut", true, this::signOut);
        route("POST", "api/v1/SetAccessDeviceToken", true, this::setDeviceToken);
        route("GET", "api/v1/store/VerifyStatus", true, this::verifyStatus);
        route("GET", "api/v1/OnlineOrder/PendingCount", true, this::pendingOrderCount);
        route("GET", "api/v1/Store/GetCountryInfo", true, this::countryInfo);
        route("POST", "api/v1/Store/Configuration", true, this::configureStore);
        route("GET", "api/v1/Store/get", true, c -> storeJson(shop(c)));
        route("GET", "api/v1/Store/OfflineBackup", true, this::offlineBackup);
        route("GET", "api/v1/Category/get", true, this::categories);
        route("POST", "api/v1/Category/create", true, this::createCategory);
        route("POST", "api/v1/Category/update", true, this::updateCategory);
        route("POST", "api/v1/Category/Delete", true, this::deleteCategory);
        // Each area's endpoints, in a file of its own
        SyncRoutes.register(this);
        SalesRoutes.register(this);
        PrintRoutes.register(this);
        PurchaseRoutes.register(this);
        OrderRoutes.register(this);
        ItemRoutes.register(this);
        CustomerRoutes.register(this);
        ReportRoutes.register(this);
        CashRoutes.register(this);
        SettingsRoutes.register(this);
    }

    void route(String method, String path, boolean signedIn, Handler handler) {
        routes.put(("/" + path).toLowerCase(Locale.ROOT), new Route(method, signedIn, handler));
    }

    // ---- HTTP ----

    /**
     * The invoice fonts the app downloads (Sync.syncFonts, its fontHost pointed here): a copy of a
     * font this machine has, under the name asked (a serif one for the serif names).
     */
    private static void serveFont(HttpExchange exchange, String name) throws IOException {
        java.nio.file.Path font = java.nio.file.Paths.get("/usr/share/fonts/truetype/dejavu",
                name.contains("serif") ? "DejaVuSerif-Bold.ttf" : "DejaVuSans.ttf");
        byte[] bytes = java.nio.file.Files.readAllBytes(font);
        exchange.getResponseHeaders().set("Content-Type", "font/ttf");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/fonts/") && path.endsWith(".ttf")) {
                serveFont(exchange, path.substring("/fonts/".length()));
                return;
            }
            Route route = routes.get(exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT));
            if (route == null) {
                reply(exchange, 404, message(false, "Not found"));
                return;
            }
            if (!route.method.equalsIgnoreCase(exchange.getRequestMethod())) {
                reply(exchange, 405, message(false, "Method not allowed"));
                return;
            }
            Call call = new Call();
            call.exchange = exchange;
            readParams(exchange.getRequestURI().getRawQuery(), call.params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                byte[] body = exchange.getRequestBody().readAllBytes();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) readParts(type, body, call);
                else readParams(new String(body, StandardCharsets.UTF_8), call.params);
            }
            JsonObject body;
            synchronized (store) {
                call.session = store.session(exchange.getRequestHeaders().getFirst("Authorization"));
                if (route.signedIn && call.session == null) {
                    reply(exchange, 401, message(false, "Unauthorized"));
                    return;
                }
                body = route.handler.handle(call);
            }
            reply(exchange, 200, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, message(false, "Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private static void readParams(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A multipart body (http.MultipartBody): text parts become params, file parts files (params hold their file names). */
    private static void readParts(String type, byte[] body, Call call) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) continue;
            byte[] content = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            if (file.find()) {
                call.params.put(name.group(1), file.group(1));
                call.files.put(name.group(1), content);
            } else {
                call.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject message(boolean flag, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.addProperty("message", message);
        return o;
    }

    /** One page of rows as the app's lists read it: {flag, message, content, pagging {pageSize, currentPage, totalPage}}. */
    static JsonObject page(List<JsonObject> rows, int page, int size) {
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) content.add(rows.get(i));
        JsonObject pagging = new JsonObject();
        pagging.addProperty("pageSize", size);
        pagging.addProperty("currentPage", page);
        pagging.addProperty("totalPage", (rows.size() + size - 1) / size);
        JsonObject o = message(true, "");
        o.add("content", content);
        o.add("pagging", pagging);
        return o;
    }

    /** The form-post reply the app parses as ResponseViewModel {flag, message, content}. */
    static JsonObject result(boolean flag, String message) {
        JsonObject o = message(flag, message);
        o.add("content", null);
        return o;
    }

    private static JsonObject signInFailure(String status, String message) {
        JsonObject o = message(false, message);
        o.addProperty("status", status);
        return o;
    }

    Store.Shop shop(Call c) {
        return store.shops.get(c.session.storeId);
    }

    // ---- sign-up, sign-in, two-step code, sign-out ----

    private JsonObject register(Call c) {
        if (!"true".equalsIgnoreCase(c.param("AgreeTermsAndPolicy")))
            return result(false, "You must agree to the terms of use and privacy policy");
        int categoryId;
        try {
            categoryId = Integer.parseInt(c.param("CategoryId").trim());
        } catch (RuntimeException e) {
            return result(false, "Invalid business category");
        }
        try {
            store.register(c.param("Name"), c.param("Email"), c.param("Password"), categoryId);
        } catch (IllegalArgumentException e) {
            return result(false, e.getMessage());
        }
        return result(true, "Your account has been created. Please sign in.");
    }

    private JsonObject signIn(Call c) {
        if (c.param("TwoFactorCode") != null) return verifyCode(c);

        Store.User user = store.checkPassword(c.param("username"), c.param("password"));
        if (user == null) return signInFailure("INVALID_CREDENTIALS", "Invalid username or password");
        if (user.locked) return signInFailure("LOCKED", "Your profile is locked");
        Store.Shop shop = store.shops.get(user.storeId);

        String outletId = c.param("OutletId");
        Store.Outlet outlet = null;
        if (outletId == null || outletId.trim().isEmpty()) {
            if (shop.outlets.size() > 1) {
                JsonObject o = signInFailure("OUTLET_ID_REQUIRED", "Please choose an outlet");
                JsonArray list = new JsonArray();
                for (Store.Outlet each : shop.outlets) list.add(gson.toJsonTree(each));
                o.add("outlets", list);
                return o;
            }
            outlet = shop.outlets.get(0);
        } else {
            for (Store.Outlet each : shop.outlets) if (each.outletId.equals(outletId.trim())) outlet = each;
            if (outlet == null) return signInFailure("INVALID_OUTLET", "Outlet not found");
        }

        if (user.twoFactor) {
            Store.Challenge challenge = store.startChallenge(user, outlet.outletId);
            c.exchange.getResponseHeaders().add("Set-Cookie", TWO_FACTOR_COOKIE + "=" + challenge.id + "; path=/; samesite=lax; httponly");
            JsonObject o = message(true, "A verification code has been sent to your email");
            o.addProperty("status", "OTP_REQUIRED");
            return o;
        }
        return signedIn(user, shop, outlet.outletId);
    }

    private JsonObject verifyCode(Call c) {
        Store.Challenge challenge = store.challenge(c.cookie(TWO_FACTOR_COOKIE));
        if (challenge == null)
            return signInFailure("TWOFA_EXPIRED", "The verification code has expired. Please sign in again");
        if (!challenge.code.equals(c.param("TwoFactorCode").trim()))
            return signInFailure("INVALID_CODE", "Invalid verification code");
        store.challenges.remove(challenge.id);
        Store.User user = store.userById(challenge.userId);
        if (user.locked) return signInFailure("LOCKED", "Your profile is locked");
        return signedIn(user, store.shops.get(user.storeId), challenge.outletId);
    }

    private JsonObject signedIn(Store.User user, Store.Shop shop, String outletId) {
        Store.Session session = store.openSession(user, outletId);
        JsonObject o = message(true, "Signed in");
        o.addProperty("status", "SIGNED_IN");
        o.addProperty("accessToken", session.token);
        o.addProperty("tokenType", "Bearer");
        o.addProperty("name", user.name);
        o.addProperty("userId", user.id);
        o.addProperty("username", user.email);
        o.addProperty("role", user.role);
        o.addProperty("storeId", shop.id);
        o.addProperty("outletId", outletId);
        o.addProperty("currencySymbol", shop.currencySymbol);
        o.addProperty("currencyCode", shop.currencyCode);
        o.addProperty("email", user.email);
        o.addProperty("phone", shop.contactPhone);
        o.addProperty("nextAction", shop.setupDone ? "" : "setup_store");
        o.addProperty("permissions", user.permissions);
        return o;
    }

    private JsonObject retryTwoFactor(Call c) {
        Store.Challenge challenge = store.challenge(c.cookie(TWO_FACTOR_COOKIE));
        if (challenge == null) return message(false, "The verification has expired. Please sign in again");
        challenge.code = store.randomCode();
        challenge.issuedAt = System.currentTimeMillis();
        return message(true, "A new verification code has been sent to your email");
    }

    private JsonObject signOut(Call c) {
        store.sessions.remove(c.session.token);
        return message(true, "Signed out");
    }

    private JsonObject setDeviceToken(Call c) {
        String token = c.param("accessToken");
        if (token == null || token.trim().isEmpty()) return result(false, "Device token is required");
        store.deviceTokens.put(c.session.userId, token.trim());
        return result(true, "Device token saved");
    }

    private JsonObject uploadLog(Call c) {
        JsonArray entries;
        try {
            entries = JsonParser.parseString(c.param("json")).getAsJsonArray();
        } catch (RuntimeException e) {
            return result(false, "Invalid log data");
        }
        for (JsonElement e : entries) {
            JsonObject entry = e.getAsJsonObject();
            entry.addProperty("storeId", c.param("storeId"));
            store.logs.add(entry);
        }
        return result(true, "Log received");
    }

    // ---- store status, setup and full download ----

    private JsonObject verifyStatus(Call c) {
        Store.Shop shop = shop(c);
        return message(shop.active, shop.active ? "Active" : "This store is deactivated");
    }

    private JsonObject pendingOrderCount(Call c) {
        int count = 0;
        for (JsonObject order : shop(c).onlineOrders)
            if (order.has("status") && "Pending".equals(order.get("status").getAsString())) count++;
        JsonObject o = message(true, "");
        o.addProperty("count", count);
        return o;
    }

    private JsonObject countryInfo(Call c) {
        String[] country = Store.country(c.param("name"));
        if (country == null) return result(false, "Country not found");
        JsonObject info = new JsonObject();
        info.addProperty("code", country[0]);
        info.addProperty("name", country[1]);
        info.addProperty("dailCode", country[2]);
        info.addProperty("currencySymbol", country[3]);
        info.addProperty("currencyCode", country[4]);
        info.addProperty("timeZone", country[5]);
        info.addProperty("utcOffset", country[6]);
        info.addProperty("utcHour", Double.parseDouble(country[7]));
        JsonObject o = message(true, "");
        o.add("content", info);
        return o;
    }

    private JsonObject configureStore(Call c) {
        String name = c.param("StoreName");
        if (name == null || name.trim().isEmpty()) return result(false, "Store name is required");
        double tax, timeZone;
        try {
            String t = c.param("POSTax");
            tax = t == null || t.trim().isEmpty() ? 0 : Double.parseDouble(t.trim());
            String z = c.param("TimeZone");
            timeZone = z == null || z.trim().isEmpty() ? 0 : Double.parseDouble(z.trim());
        } catch (NumberFormatException e) {
            return result(false, "Tax and time zone must be numbers");
        }
        if (tax < 0 || tax > 100) return result(false, "Tax must be between 0 and 100");
        Store.Shop shop = shop(c);
        shop.storeName = name.trim();
        shop.contactEmail = blankTo(c.param("ContactEmail"), shop.contactEmail);
        shop.contactPhone = blankTo(c.param("ContactPhone"), "");
        shop.phone = shop.contactPhone;
        shop.address = blankTo(c.param("Address"), "");
        shop.country = blankTo(c.param("Country"), "");
        shop.gmtOffset = (float) timeZone;
        shop.timeZone = (int) Math.round(timeZone);
        shop.tax = tax;
        shop.currencyCode = blankTo(c.param("CurrencyCode"), shop.currencyCode);
        shop.currencySymbol = blankTo(c.param("CurrencySymbol"), shop.currencySymbol);
        for (Store.Item item : shop.items) item.currencySymbol = shop.currencySymbol;
        shop.setupDone = true;
        return result(true, "Store settings saved");
    }

    static String blankTo(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    JsonObject storeJson(Store.Shop shop) {
        return gson.toJsonTree(shop).getAsJsonObject();
    }

    private JsonObject offlineBackup(Call c) {
        Store.Shop shop = shop(c);
        JsonArray customers = new JsonArray();
        for (Store.Customer customer : shop.customers)
            if (!Boolean.TRUE.equals(customer.deleteStatus)) customers.add(gson.toJsonTree(customer));
        JsonObject o = message(true, "");
        o.add("items", gson.toJsonTree(shop.items));
        o.add("customers", customers);
        o.add("categories", gson.toJsonTree(shop.categories));
        o.add("store", storeJson(shop));
        o.addProperty("privileges", store.userById(c.session.userId).permissions);
        return o;
    }

    // ---- categories ----

    private JsonObject categories(Call c) {
        JsonObject o = message(true, "");
        o.add("content", gson.toJsonTree(shop(c).categories));
        return o;
    }

    private Store.Category sameName(Store.Shop shop, String name, String exceptId) {
        for (Store.Category each : shop.categories)
            if (each.categoryName.equalsIgnoreCase(name.trim()) && !each.id.equals(exceptId)) return each;
        return null;
    }

    private JsonObject createCategory(Call c) {
        String name = c.param("CategoryName");
        if (name == null || name.trim().isEmpty()) return result(false, "Category name is required");
        Store.Shop shop = shop(c);
        if (sameName(shop, name, null) != null) return result(false, "This category already exists");
        store.addCategory(shop, name.trim(), blankTo(c.param("Description"), ""));
        return result(true, "Category created successfully");
    }

    private JsonObject updateCategory(Call c) {
        Store.Shop shop = shop(c);
        Store.Category category = c.param("id") == null ? null : store.category(shop, c.param("id"));
        if (category == null) return result(false, "Category not found");
        String name = c.param("CategoryName");
        if (name == null || name.trim().isEmpty()) return result(false, "Category name is required");
        if (sameName(shop, name, category.id) != null) return result(false, "This category already exists");
        category.categoryName = name.trim();
        category.nameWithParent = category.categoryName;
        category.description = blankTo(c.param("Description"), "");
        for (Store.Item item : shop.items)
            if (category.id.equals(item.categoryId)) item.category = category.categoryName;
        return result(true, "Category updated successfully");
    }

    private JsonObject deleteCategory(Call c) {
        Store.Shop shop = shop(c);
        Store.Category category = c.param("Id") == null ? null : store.category(shop, c.param("Id"));
        if (category == null) return result(false, "Category not found");
        for (Store.Item item : shop.items)
            if (category.id.equals(item.categoryId)) return result(false, "This category has items and cannot be deleted");
        shop.categories.remove(category);
        return result(true, "Category deleted successfully");
    }
}
