// Stand-in for the shop's server: the endpoints of settings, notifications, reminders, support and the subscription,
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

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

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    static void register(ShopServer s) {
        // Reminders (ReminderApi): kind "reminders", records with models.Entity.Reminder field names
        s.route("GET", "api/v1/Reminder/get", true, c -> reminders(s, c));
        s.route("POST", "api/v1/Reminder/create", true, c -> createReminder(s, c));
        s.route("POST", "api/v1/Reminder/delete", true, c -> deleteReminder(s, c));
        s.route("POST", "api/v1/ChangePassword", true, c -> changePassword(s, c));
        s.route("POST", "api/v1/Store/update", true, c -> updateStore(s, c));
        // Support tickets (SupportApi): kind "supportTickets", models.viewmodels.SupportModel field names;
        // replies are records of the same kind whose parentId is the ticket's id
        s.route("GET", "api/v1/support/get", true, c -> supportTickets(s, c));
        s.route("GET", "api/v1/support/GetSupportConversation", true, c -> supportConversation(s, c));
        s.route("POST", "api/v1/support/create", true, c -> createSupportTicket(s, c));
        s.route("POST", "api/v1/support/Reply", true, c -> replySupportTicket(s, c));
        // Activity log (NotificationActivity): kind "notifications", models.viewmodels.NotificationModel field names;
        // the routes that make a sale, a new customer, an expense or an income add theirs through logActivity
        s.route("GET", "api/v1/Notification/Get", true, c -> notifications(s, c));
    }

    static String text(JsonObject record, String field) {
        return record.has(field) && !record.get(field).isJsonNull() ? record.get(field).getAsString() : "";
    }

    static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** A UTC date and time in one of the forms the app's screens send, or null. */
    static Date parseUtc(String value) {
        if (value == null) return null;
        for (String pattern : new String[]{"dd-MM-yyyy HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy HH:mm", "yyyy-MM-dd HH:mm", "dd-MM-yyyy"}) {
            try {
                SimpleDateFormat format = utc(pattern);
                format.setLenient(false);
                return format.parse(value.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** The app's gmtOffset query value (hours, e.g. "5.5"); 0 when absent. */
    static SimpleDateFormat local(String pattern, String gmtOffset) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        double hours;
        try {
            hours = gmtOffset == null || gmtOffset.isEmpty() ? 0 : Double.parseDouble(gmtOffset);
        } catch (NumberFormatException e) {
            hours = 0;
        }
        format.setTimeZone(new java.util.SimpleTimeZone((int) Math.round(hours * 3600000), "local"));
        return format;
    }

    // ---- account ----

    private static JsonObject changePassword(ShopServer s, ShopServer.Call c) {
        Store.User user = s.store.userById(c.session.userId);
        String next = c.param("NewPassword");
        if (s.store.checkPassword(user.email, c.param("OldPassword")) == null)
            return ShopServer.result(false, "Current password is incorrect");
        if (next == null || next.length() < 5) return ShopServer.result(false, "Password must be at least 5 characters");
        user.salt = s.store.randomToken();
        user.hash = Store.hash(user.salt, next);
        return ShopServer.result(true, "Password changed successfully");
    }

    /** The store's profile (StoreSettingActivity); Store/get answers it back. */
    private static JsonObject updateStore(ShopServer s, ShopServer.Call c) {
        String name = c.param("StoreName");
        if (name == null || name.trim().isEmpty()) return ShopServer.result(false, "Store name is required");
        double tax, timeZone;
        int categoryId;
        try {
            tax = Double.parseDouble(ShopServer.blankTo(c.param("tax"), "0"));
            timeZone = Double.parseDouble(ShopServer.blankTo(c.param("TimeZone"), "0"));
            categoryId = Integer.parseInt(ShopServer.blankTo(c.param("CategoryId"), "0"));
        } catch (NumberFormatException e) {
            return ShopServer.result(false, "Tax and time zone must be numbers");
        }
        if (tax < 0 || tax > 100) return ShopServer.result(false, "Tax must be between 0 and 100");
        if (!Store.BUSINESS_CATEGORIES.containsKey(categoryId)) return ShopServer.result(false, "Invalid business category");
        Store.Shop shop = s.shop(c);
        shop.storeName = name.trim();
        shop.storeLegalName = ShopServer.blankTo(c.param("StoreLegalName"), "");
        shop.contactEmail = ShopServer.blankTo(c.param("ContactEmail"), shop.contactEmail);
        shop.contactPhone = ShopServer.blankTo(c.param("ContactPhone"), "");
        shop.phone = ShopServer.blankTo(c.param("Phone"), shop.contactPhone);
        shop.city = ShopServer.blankTo(c.param("city"), "");
        shop.address = ShopServer.blankTo(c.param("Address"), "");
        shop.country = ShopServer.blankTo(c.param("Country"), "");
        shop.timeZone = (int) Math.round(timeZone);
        shop.gmtOffset = (float) timeZone;
        shop.tax = tax;
        shop.currencyCode = ShopServer.blankTo(c.param("CurrencyCode"), shop.currencyCode);
        shop.currencySymbol = ShopServer.blankTo(c.param("CurrencySymbol"), shop.currencySymbol);
        shop.categoryId = categoryId;
        shop.categoryName = Store.BUSINESS_CATEGORIES.get(categoryId);
        return ShopServer.result(true, "Store updated successfully");
    }

    // ---- support tickets ----

    private static JsonObject supportMessage(ShopServer s, ShopServer.Call c, String parentId, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", UUID.randomUUID().toString());
        if (parentId != null) m.addProperty("parentId", parentId);
        m.addProperty("content", content.trim());
        m.addProperty("createdOn", utc("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        m.addProperty("openedBy", c.session.userId);
        m.addProperty("openedByName", s.store.userById(c.session.userId).name);
        m.addProperty("relativeTime", "just now");
        s.shop(c).list("supportTickets").add(m);
        return m;
    }

    private static JsonObject supportTickets(ShopServer s, ShopServer.Call c) {
        int page, size;
        try {
            page = Math.max(1, Integer.parseInt(ShopServer.blankTo(c.param("page"), "1")));
            size = Math.max(1, Integer.parseInt(ShopServer.blankTo(c.param("pagesize"), "20")));
        } catch (NumberFormatException e) {
            return ShopServer.message(false, "Invalid page");
        }
        List<JsonObject> tickets = new ArrayList<>();
        for (JsonObject t : s.shop(c).list("supportTickets")) if (text(t, "parentId").isEmpty()) tickets.add(t);
        tickets.sort((a, b) -> text(b, "createdOn").compareTo(text(a, "createdOn")));
        return ShopServer.page(tickets, page, size);
    }

    private static JsonObject supportConversation(ShopServer s, ShopServer.Call c) {
        String id = ShopServer.blankTo(c.param("id"), "");
        List<JsonObject> thread = new ArrayList<>();
        for (JsonObject m : s.shop(c).list("supportTickets"))
            if (id.equals(text(m, "id")) || id.equals(text(m, "parentId"))) thread.add(m);
        if (thread.isEmpty()) return ShopServer.message(false, "Ticket not found");
        thread.sort((a, b) -> text(a, "createdOn").compareTo(text(b, "createdOn")));
        JsonArray content = new JsonArray();
        for (JsonObject m : thread) content.add(m);
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        return o;
    }

    private static JsonObject createSupportTicket(ShopServer s, ShopServer.Call c) {
        for (String field : new String[]{"Subject", "Content", "Type", "Severity"})
            if (c.param(field) == null || c.param(field).trim().isEmpty()) return ShopServer.result(false, field + " is required");
        JsonObject ticket = supportMessage(s, c, null, c.param("Content"));
        ticket.addProperty("subject", c.param("Subject").trim());
        ticket.addProperty("type", c.param("Type").trim());
        ticket.addProperty("severity", c.param("Severity").trim());
        ticket.addProperty("status", "Open");
        ticket.addProperty("caseId", String.valueOf(1000 + s.shop(c).list("supportTickets").size()));
        return ShopServer.result(true, "Support ticket created");
    }

    private static JsonObject replySupportTicket(ShopServer s, ShopServer.Call c) {
        String id = ShopServer.blankTo(c.param("id"), "");
        JsonObject ticket = null;
        for (JsonObject t : s.shop(c).list("supportTickets")) if (id.equals(text(t, "id")) && text(t, "parentId").isEmpty()) ticket = t;
        if (ticket == null) return ShopServer.result(false, "Ticket not found");
        String content = c.param("Content");
        if (content == null || content.trim().isEmpty()) return ShopServer.result(false, "Reply is required");
        supportMessage(s, c, id, content);
        return ShopServer.result(true, "Reply sent");
    }

    // ---- activity log ----

    /**
     * Adds an event to the activity log: a "notifications" record with the fields NotificationAdapter
     * reads, type (45 a sale, 12 a new customer, 42 an expense, 43 an income, which no screen opens),
     * title, content, dataId and param1 (the record's id), param2 (an expense's day, dd-MM-yyyy),
     * createdByName and createdOn (now).
     */
    static void logActivity(ShopServer s, ShopServer.Call c, int type, String title, String content, String id, String param2) {
        JsonObject n = new JsonObject();
        n.addProperty("id", UUID.randomUUID().toString());
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("dataId", id);
        n.addProperty("param1", id);
        n.addProperty("param2", param2);
        n.addProperty("isSeen", false);
        n.addProperty("createdBy", c.session.userId);
        n.addProperty("createdByName", SalesRoutes.userName(s, c));
        n.addProperty("createdOn", Store.now());
        s.shop(c).list("notifications").add(n);
    }

    /** One day's events (date dd-MM-yyyy in the caller's gmtoffset), newest first, a page at a time. */
    private static JsonObject notifications(ShopServer s, ShopServer.Call c) {
        String offset = c.param("gmtoffset");
        String day = c.param("date");
        if (day == null || day.trim().isEmpty()) return ShopServer.message(false, "Date is required");
        int page, size;
        try {
            page = Math.max(1, Integer.parseInt(ShopServer.blankTo(c.param("page"), "1")));
            size = Math.max(1, Integer.parseInt(ShopServer.blankTo(c.param("pageSize"), "20")));
        } catch (NumberFormatException e) {
            return ShopServer.message(false, "Invalid page");
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject n : s.shop(c).list("notifications")) {
            Date at = parseUtc(text(n, "createdOn"));
            if (at != null && local("dd-MM-yyyy", offset).format(at).equals(day.trim())) chosen.add(n);
        }
        chosen.sort((a, b) -> text(b, "createdOn").compareTo(text(a, "createdOn")));
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(chosen.size(), page * size); i++) {
            JsonObject row = chosen.get(i).deepCopy();
            row.addProperty("displayDate", local("dd-MM-yyyy hh:mm a", offset).format(parseUtc(text(row, "createdOn"))));
            content.add(row);
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("pageSize", size);
        paging.addProperty("currentPage", page);
        paging.addProperty("totalPage", (chosen.size() + size - 1) / size);
        JsonObject o = ShopServer.message(true, "");
        o.add("pagging", paging);
        o.add("content", content);
        return o;
    }

    // ---- reminders ----

    private static JsonObject reminders(ShopServer s, ShopServer.Call c) {
        String filter = ShopServer.blankTo(c.param("filter"), "Reminder");
        String userId = ShopServer.blankTo(c.param("userid"), "");
        String offset = c.param("gmtOffset");
        long now = System.currentTimeMillis();
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject r : s.shop(c).list("reminders")) {
            Date at = parseUtc(text(r, "triggerTime"));
            boolean expired = at == null || at.getTime() <= now;
            if (expired != "Expired".equalsIgnoreCase(filter)) continue;
            if (!userId.isEmpty() && !userId.equals(text(r, "userId")) && !userId.equals(text(r, "dataId"))) continue;
            chosen.add(r);
        }
        chosen.sort((a, b) -> text(a, "triggerTime").compareTo(text(b, "triggerTime")));
        if ("Expired".equalsIgnoreCase(filter)) java.util.Collections.reverse(chosen);
        JsonArray content = new JsonArray();
        for (JsonObject r : chosen) {
            JsonObject row = r.deepCopy();
            Date at = parseUtc(text(r, "triggerTime"));
            row.addProperty("triggerDate", local("dd-MM-yyyy", offset).format(at));
            row.addProperty("triggerDayName", local("EEEE", offset).format(at));
            row.addProperty("triggerMonthName", local("MMMM", offset).format(at));
            row.addProperty("triggerTime12Format", local("hh:mm a", offset).format(at));
            long days = Math.abs(at.getTime() - now) / 86400000L;
            String span = days == 0 ? "today" : days + (days == 1 ? " day" : " days");
            row.addProperty("triggerTimeHumanize", at.getTime() > now ? "in " + span : span + " ago");
            content.add(row);
        }
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        return o;
    }

    private static JsonObject createReminder(ShopServer s, ShopServer.Call c) {
        String message = c.param("Message");
        if (message == null || message.trim().isEmpty()) return ShopServer.result(false, "Message is required");
        String jobName = c.param("JobName");
        if (jobName == null || jobName.trim().isEmpty()) return ShopServer.result(false, "Reminder type is required");
        Date at = parseUtc(c.param("TriggerDate"));
        if (at == null) return ShopServer.result(false, "A valid reminder date is required");
        JsonObject r = new JsonObject();
        r.addProperty("id", UUID.randomUUID().toString());
        r.addProperty("type", ShopServer.blankTo(c.param("Type"), ""));
        r.addProperty("jobName", jobName.trim());
        r.addProperty("message", message.trim());
        r.addProperty("triggerTime", utc("yyyy-MM-dd'T'HH:mm:ss").format(at));
        r.addProperty("dataId", ShopServer.blankTo(c.param("DataId"), ""));
        r.addProperty("data", ShopServer.blankTo(c.param("Data"), "{}"));
        r.addProperty("userId", ShopServer.blankTo(c.param("UserId"), ""));
        r.addProperty("name", ShopServer.blankTo(c.param("Name"), ""));
        r.addProperty("createdBy", s.store.userById(c.session.userId).name);
        s.shop(c).list("reminders").add(r);
        return ShopServer.result(true, "Reminder created successfully");
    }

    private static JsonObject deleteReminder(ShopServer s, ShopServer.Call c) {
        String id = c.param("id");
        boolean removed = id != null && s.shop(c).list("reminders").removeIf(r -> id.equals(text(r, "id")));
        return ShopServer.result(removed, removed ? "Reminder deleted successfully" : "Reminder not found");
    }
}
