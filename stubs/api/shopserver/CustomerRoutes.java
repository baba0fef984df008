// Stand-in for the shop's server: the endpoints of customers, their reports and wallet, feedback and SMS campaigns,
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class CustomerRoutes {

    static final String[] OPINION_TYPES = {"Service", "Product", "Question", "Other"};
    static final String[] OPINION_STATUSES = {"Pending", "In progress", "Not relevant", "Complete"};

    private CustomerRoutes() {
    }

    static void register(ShopServer s) {
        s.route("GET", "api/v1/Customers/Single", true, c -> single(s, c));
        s.route("GET", "api/v1/Customers/purchase", true, c -> purchases(s, c));
        s.route("POST", "api/v1/Customers/delete", true, c -> delete(s, c));
        s.route("POST", "api/v1/Customers/UploadProfilePicture", true, c -> uploadPicture(s, c));
        s.route("GET", "api/v1/Customers/GetCustomerBalancesByDate", true, c -> walletByDate(s, c));
        s.route("GET", "api/v1/Customers/GetCustomerBalancesByShiftId", true, c -> walletByShift(s, c));
        s.route("GET", "api/v1/Customers/GetOpinions", true, c -> opinions(s, c));
        s.route("GET", "api/v1/Customers/GetSingleOpinion", true, c -> opinion(s, c));
        s.route("POST", "api/v1/customers/CreateOpinion", true, c -> createOpinion(s, c));
        s.route("POST", "api/v1/customers/UpdateOpinion", true, c -> updateOpinion(s, c));
        s.route("POST", "api/v1/Campaign/SendSMS", true, c -> sendSms(s, c));
    }

    static Store.Customer customer(Store.Shop shop, String id) {
        if (id == null) return null;
        for (Store.Customer each : shop.customers) if (each.id.equals(id.trim())) return each;
        return null;
    }

    private static JsonObject single(ShopServer s, ShopServer.Call c) {
        Store.Customer customer = customer(s.shop(c), c.param("id"));
        if (customer == null) return ShopServer.result(false, "Customer not found");
        JsonObject o = ShopServer.message(true, "");
        o.add("content", s.gson.toJsonTree(customer));
        return o;
    }

    /** The customer's sales, newest first; type "AnyDues" keeps those with an amount still due. */
    private static JsonObject purchases(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        Store.Customer customer = customer(shop, c.param("id"));
        if (customer == null) return ShopServer.result(false, "Customer not found");
        boolean dues = "AnyDues".equalsIgnoreCase(c.param("type"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sale : ReportRoutes.sales(shop))
            if (customer.id.equals(ReportRoutes.str(sale, "customerId")) && (!dues || ReportRoutes.num(sale, "amountDue") > 0))
                rows.add(sale);
        rows.sort((a, b) -> ReportRoutes.str(b, "createdOn").compareTo(ReportRoutes.str(a, "createdOn")));
        return ReportRoutes.page(rows, c.param("page"), c.param("pagesize"));
    }

    private static JsonObject delete(ShopServer s, ShopServer.Call c) {
        Store.Customer customer = customer(s.shop(c), c.param("id"));
        if (customer == null || Boolean.TRUE.equals(customer.deleteStatus)) return ShopServer.result(false, "Customer not found");
        customer.deleteStatus = true;
        customer.updatedOn = Store.now();
        return ShopServer.result(true, "Customer deleted successfully");
    }

    /**
     * Multipart form {CustomerId, file}. ShopServer reads every POST body as a url-encoded form, so
     * the parts arrive folded into one parameter; the customer id is read back from that text.
     */
    private static JsonObject uploadPicture(ShopServer s, ShopServer.Call c) {
        Store.Customer customer = customer(s.shop(c), c.param("CustomerId"));
        if (customer == null) return ShopServer.result(false, "Customer not found");
        if (!c.files.containsKey("file")) return ShopServer.result(false, "Please choose a picture");
        customer.image = s.url() + "uploads/customers/" + customer.id + "/" + UUID.randomUUID() + "-" + c.param("file");
        customer.updatedOn = Store.now();
        JsonObject o = ShopServer.result(true, "Profile picture updated");
        o.addProperty("profilePicture", customer.image);
        return o;
    }

    // ---- wallet movements ("walletTransactions", TransactionHistoryViewModel with "shiftId") ----

    private static JsonObject walletReply(List<JsonObject> rows, String title, double gmt) {
        JsonArray content = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject each = row.deepCopy();
            each.addProperty("displayTime", ReportRoutes.localText(ReportRoutes.str(row, "createdOn"), gmt));
            content.add(each);
        }
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        o.addProperty("title", title);
        return o;
    }

    private static JsonObject walletByDate(ShopServer s, ShopServer.Call c) {
        double gmt = ReportRoutes.gmt(c);
        String day = ReportRoutes.day(c.param("date"));
        if (day == null) return ShopServer.result(false, "A valid date is required");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : s.shop(c).list("walletTransactions"))
            if (day.equals(ReportRoutes.localDay(t, gmt))) rows.add(t);
        return walletReply(rows, "Wallet transactions of " + day, gmt);
    }

    private static JsonObject walletByShift(ShopServer s, ShopServer.Call c) {
        String shiftId = c.param("shiftId");
        if (shiftId == null || shiftId.trim().isEmpty()) return ShopServer.result(false, "Shift is required");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : s.shop(c).list("walletTransactions"))
            if (shiftId.trim().equals(ReportRoutes.str(t, "shiftId"))) rows.add(t);
        return walletReply(rows, "Wallet transactions of the shift", ReportRoutes.gmt(c));
    }

    // ---- opinions ("opinions", models.viewmodels.Opinion) ----

    private static JsonObject opinions(ShopServer s, ShopServer.Call c) {
        String customerId = ShopServer.blankTo(c.param("id"), "");
        String search = ShopServer.blankTo(c.param("searchText"), "").toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : s.shop(c).list("opinions")) {
            if (!customerId.isEmpty() && !customerId.equals(ReportRoutes.str(o, "personId"))) continue;
            String text = (ReportRoutes.str(o, "name") + " " + ReportRoutes.str(o, "opinionText") + " "
                    + ReportRoutes.str(o, "suggestion")).toLowerCase(Locale.ROOT);
            if (search.isEmpty() || text.contains(search)) rows.add(withRelativeTime(o));
        }
        rows.sort((a, b) -> ReportRoutes.str(b, "createdOn").compareTo(ReportRoutes.str(a, "createdOn")));
        return ReportRoutes.page(rows, c.param("page"), c.param("pagesize"));
    }

    private static JsonObject withRelativeTime(JsonObject opinion) {
        JsonObject o = opinion.deepCopy();
        long minutes = ReportRoutes.minutesSince(ReportRoutes.str(opinion, "createdOn"));
        o.addProperty("relativeTime", minutes < 1 ? "just now" : minutes < 60 ? minutes + " minutes ago"
                : minutes < 1440 ? minutes / 60 + " hours ago" : minutes / 1440 + " days ago");
        return o;
    }

    private static JsonObject findOpinion(Store.Shop shop, String id) {
        if (id == null) return null;
        for (JsonObject o : shop.list("opinions")) if (id.trim().equals(ReportRoutes.str(o, "id"))) return o;
        return null;
    }

    private static JsonObject opinion(ShopServer s, ShopServer.Call c) {
        JsonObject opinion = findOpinion(s.shop(c), c.param("id"));
        if (opinion == null) return ShopServer.result(false, "Opinion not found");
        JsonObject o = ShopServer.message(true, "");
        o.add("content", withRelativeTime(opinion));
        return o;
    }

    private static String oneOf(String value, String[] allowed) {
        for (String each : allowed) if (each.equalsIgnoreCase(ShopServer.blankTo(value, ""))) return each;
        return null;
    }

    private static JsonObject createOpinion(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        Store.Customer customer = customer(shop, c.param("CustomerId"));
        if (customer == null || Boolean.TRUE.equals(customer.deleteStatus)) return ShopServer.result(false, "Customer not found");
        String type = oneOf(c.param("Type"), OPINION_TYPES);
        if (type == null) return ShopServer.result(false, "Please choose the opinion type");
        String text = ShopServer.blankTo(c.param("OpinionText"), "");
        if (text.isEmpty()) return ShopServer.result(false, "Opinion text is required");
        JsonObject o = new JsonObject();
        o.addProperty("id", UUID.randomUUID().toString());
        o.addProperty("personId", customer.id);
        o.addProperty("name", customer.name);
        o.addProperty("type", type);
        o.addProperty("opinionText", text);
        o.addProperty("suggestion", ShopServer.blankTo(c.param("Suggestion"), ""));
        o.addProperty("status", "Pending");
        o.addProperty("createdBy", s.store.userById(c.session.userId).name);
        o.addProperty("createdOn", Store.now());
        shop.list("opinions").add(o);
        return ShopServer.result(true, "Opinion saved successfully");
    }

    private static JsonObject updateOpinion(ShopServer s, ShopServer.Call c) {
        JsonObject opinion = findOpinion(s.shop(c), c.param("Id"));
        if (opinion == null) return ShopServer.result(false, "Opinion not found");
        String type = oneOf(c.param("Type"), OPINION_TYPES);
        if (type == null) return ShopServer.result(false, "Please choose the opinion type");
        String status = oneOf(c.param("status"), OPINION_STATUSES);
        if (status == null) return ShopServer.result(false, "Please choose the status");
        String text = ShopServer.blankTo(c.param("OpinionText"), "");
        if (text.isEmpty()) return ShopServer.result(false, "Opinion text is required");
        opinion.addProperty("type", type);
        opinion.addProperty("opinionText", text);
        opinion.addProperty("suggestion", ShopServer.blankTo(c.param("Suggestion"), ""));
        opinion.addProperty("status", status);
        return ShopServer.result(true, "Opinion updated successfully");
    }

    // ---- SMS campaigns ("smsCampaigns": id, message, recipients [{customerId, name, contactNumber}], createdBy, createdOn) ----

    private static JsonObject sendSms(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        if (!Boolean.TRUE.equals(shop.isApiSMSEnabled)) return ShopServer.result(false, "SMS gateway is not enabled");
        String message = ShopServer.blankTo(c.param("Message"), "");
        if (message.isEmpty()) return ShopServer.result(false, "Message is required");
        JsonArray recipients = new JsonArray();
        for (String id : ShopServer.blankTo(c.param("Contacts"), "").split(",")) {
            Store.Customer customer = customer(shop, id);
            if (customer == null || Boolean.TRUE.equals(customer.deleteStatus) || customer.contactNumber.trim().isEmpty()) continue;
            JsonObject r = new JsonObject();
            r.addProperty("customerId", customer.id);
            r.addProperty("name", customer.name);
            r.addProperty("contactNumber", customer.contactNumber);
            recipients.add(r);
        }
        if (recipients.size() == 0) return ShopServer.result(false, "Please select customers with a contact number");
        JsonObject campaign = new JsonObject();
        campaign.addProperty("id", UUID.randomUUID().toString());
        campaign.addProperty("message", message);
        campaign.add("recipients", recipients);
        campaign.addProperty("createdBy", s.store.userById(c.session.userId).name);
        campaign.addProperty("createdOn", Store.now());
        shop.list("smsCampaigns").add(campaign);
        return ShopServer.result(true, "Message has been sent successfully");
    }
}
