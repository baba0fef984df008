// Stand-in for the shop's server: the endpoints of settings, notifications, reminders, support and the subscription (issue 16),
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
        // Activity log (NotificationActivity): kind "notifications", models.viewmodels.NotificationModel field names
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

    // ---- activity log ----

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
