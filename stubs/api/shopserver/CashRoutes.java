// Stand-in for the shop's server: the endpoints of shifts, expenses, other income, banking and staff,
// registered by ShopServer, working on the shop's records in Store.
package shopserver;

import static shopserver.ReportRoutes.format;
import static shopserver.SalesRoutes.num;
import static shopserver.SalesRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

final class CashRoutes {

    /** The privilege codes UserPrivilegeActivity offers. */
    static final List<String> PRIVILEGES = Arrays.asList("B", "I", "P", "E", "C", "U", "GR", "CL", "BK");

    private CashRoutes() {
    }

    static void register(ShopServer s) {
        // shifts (records "shifts": ShiftViewModel fields plus outletId, userId, initialCash; dates UTC)
        s.route("GET", "api/v2/Shift/ShiftStatus", true, c -> shiftStatus(s, c));
        s.route("POST", "api/v1/Shift/StartShift", true, c -> startShift(s, c));
        s.route("POST", "api/v2/Shift/EndShift", true, c -> endShift(s, c));
        s.route("GET", "api/v1/Shift/get", true, c -> shifts(s, c));
        s.route("GET", "api/v3/Shift/single", true, c -> singleShift(s, c));
        s.route("POST", "api/v1/Shift/EditInitialCash", true, c -> editInitialCash(s, c));
        s.route("GET", "api/v1/Shift/ShiftCaching", true, c -> shiftCaching(s, c));
        // expenses and other income
        s.route("GET", "api/v1/expense/get", true, c -> expenses(s, c));
        s.route("GET", "api/v1/expense/SearchExpenses", true, c -> searchExpenses(s, c));
        s.route("POST", "api/v1/expense/create", true, c -> createExpense(s, c));
        s.route("POST", "api/v1/expense/update", true, c -> updateExpense(s, c));
        s.route("POST", "api/v1/expense/delete", true, c -> delete(s, c, "expenses"));
        s.route("GET", "api/v1/cashIn/get", true, c -> cashIns(s, c));
        s.route("POST", "api/v1/cashin/create", true, c -> createCashIn(s, c));
        s.route("POST", "api/v1/cashin/delete", true, c -> delete(s, c, "cashIns"));
        // banking
        s.route("GET", "api/v1/Banking/GetDetails", true, c -> bankingDetails(s, c));
        s.route("POST", "api/v1/Banking/CreateBankAccount", true, c -> saveBankAccount(s, c, null));
        s.route("GET", "api/v1/Banking/GetBankAccountSingle", true, c -> singleBankAccount(s, c));
        s.route("POST", "api/v1/Banking/UpdateBankAccount", true, c -> saveBankAccount(s, c, c.param("BankAccountId")));
        s.route("POST", "api/v1/Banking/CreateBankTransaction", true, c -> createBankTransaction(s, c));
        s.route("POST", "api/v1/Banking/DeleteTransaction", true, c -> deleteBankTransaction(s, c));
        // staff
        s.route("GET", "api/v1/user/get", true, c -> users(s, c));
        s.route("POST", "api/v1/user/CreateUser", true, c -> createUser(s, c));
        s.route("POST", "api/v1/user/activateAccount", true, c -> setActive(s, c, true));
        s.route("POST", "api/v1/user/deactivateAccount", true, c -> setActive(s, c, false));
        s.route("POST", "api/v1/user/SendVerificationEmail", true, c -> sendVerificationEmail(s, c));
        s.route("GET", "api/user/v1/GetPrivileges", true, c -> privileges(s, c));
        s.route("POST", "api/v1/user/SetUserPrivileges", true, c -> setPrivileges(s, c));
        s.route("POST", "api/v1/user/updateprofile", true, c -> updateProfile(s, c));
        s.route("GET", "api/v1/DailyTransactionsByUser", true, c -> dailyTransactionsByUser(s, c));
    }

    // ---- dates: records keep UTC "yyyy-MM-dd'T'HH:mm:ss"; the app's days are local (gmtOffset hours) ----

    static String iso(long ms) {
        return format("yyyy-MM-dd'T'HH:mm:ss").format(new Date(ms));
    }

    /** A record's UTC time in ms, or -1 when absent or unreadable. */
    static long ms(String iso) {
        if (iso == null || iso.length() < 19) return -1;
        try {
            return format("yyyy-MM-dd'T'HH:mm:ss").parse(iso.substring(0, 19)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    static double offset(ShopServer.Call c) {
        try {
            return Double.parseDouble(c.param("gmtOffset").trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The UTC start of a local day "dd-MM-yyyy", or -1. */
    static long dayStart(String day, double offset) {
        try {
            return format("dd-MM-yyyy").parse(day.trim()).getTime() - (long) (offset * 3600_000);
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
    }

    /** Local display of a UTC time. */
    private static String local(long ms, double offset, String pattern) {
        return format(pattern).format(new Date(ms + (long) (offset * 3600_000)));
    }

    private static boolean in(JsonObject o, String field, long from, long to) {
        long t = ms(str(o, field));
        return t >= from && t < to;
    }

    private static boolean live(JsonObject o) {
        return !o.has("deleted") || !o.get("deleted").getAsBoolean();
    }

    private static Double amount(String value) {
        try {
            double d = Double.parseDouble(value.trim());
            return d > 0 ? d : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean blank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static JsonObject byId(List<JsonObject> list, String field, String id) {
        if (id == null) return null;
        for (JsonObject o : list) if (id.trim().equals(str(o, field))) return o;
        return null;
    }

    private static JsonObject list(JsonArray content, int page, int size, int total) {
        JsonObject o = ShopServer.message(true, "");
        o.add("content", content);
        JsonObject pagging = new JsonObject();
        pagging.addProperty("pageSize", size);
        pagging.addProperty("currentPage", page);
        pagging.addProperty("totalPage", size <= 0 ? 1 : Math.max(1, (total + size - 1) / size));
        o.add("pagging", pagging);
        return o;
    }

    private static int intParam(ShopServer.Call c, String name, int fallback) {
        try {
            return Integer.parseInt(c.param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String userName(ShopServer s, String userId) {
        Store.User u = s.store.userById(userId);
        return u == null ? "" : u.name;
    }

    // ---- shifts ----

    private static JsonObject running(ShopServer s, ShopServer.Call c) {
        for (JsonObject shift : s.shop(c).list("shifts"))
            if (c.session.outletId.equals(str(shift, "outletId")) && blank(str(shift, "endDate"))) return shift;
        return null;
    }

    private static String title(JsonObject shift, double offset) {
        String start = local(ms(str(shift, "startDate")), offset, "dd MMM yyyy hh:mm a");
        String end = str(shift, "endDate");
        return start + " to " + (blank(end) ? "Now" : local(ms(end), offset, "dd MMM yyyy hh:mm a"));
    }

    /** The shift as ShiftViewModel, its dates in the caller's local time. */
    private static JsonObject shiftView(ShopServer s, JsonObject shift, double offset) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(shift, "id"));
        o.addProperty("startDate", local(ms(str(shift, "startDate")), offset, "yyyy-MM-dd'T'HH:mm:ss"));
        String end = str(shift, "endDate");
        o.addProperty("endDate", blank(end) ? "" : local(ms(end), offset, "yyyy-MM-dd'T'HH:mm:ss"));
        o.addProperty("title", title(shift, offset));
        o.addProperty("createdOn", local(ms(str(shift, "createdOn")), offset, "yyyy-MM-dd'T'HH:mm:ss"));
        o.addProperty("createdBy", userName(s, str(shift, "userId")));
        o.addProperty("startDateStr", local(ms(str(shift, "startDate")), offset, "dd MMM yyyy hh:mm a"));
        o.addProperty("endDateStr", blank(end) ? "" : local(ms(end), offset, "dd MMM yyyy hh:mm a"));
        o.addProperty("createdOnStr", local(ms(str(shift, "createdOn")), offset, "dd MMM yyyy hh:mm a"));
        return o;
    }

    private static JsonObject shiftStatus(ShopServer s, ShopServer.Call c) {
        JsonObject shift = running(s, c);
        double offset = offset(c);
        if (shift == null) {
            JsonObject o = ShopServer.message(true, "No shift is running");
            o.addProperty("id", "");
            o.addProperty("status", "Ended");
            o.addProperty("title", "");
            return o;
        }
        JsonObject view = shiftView(s, shift, offset);
        JsonObject o = ShopServer.message(true, "A shift is running");
        o.addProperty("id", str(shift, "id"));
        o.addProperty("status", "Running");
        o.addProperty("title", str(view, "title"));
        JsonObject interval = new JsonObject();
        interval.addProperty("startDate", str(view, "startDateStr"));
        interval.addProperty("endDate", "");
        o.add("interval", interval);
        return o;
    }

    private static JsonObject startShift(ShopServer s, ShopServer.Call c) {
        if (blank(c.param("InitialCash"))) return ShopServer.result(false, "Initial cash is required");
        double cash;
        try {
            cash = Double.parseDouble(c.param("InitialCash").trim());
        } catch (NumberFormatException e) {
            return ShopServer.result(false, "Initial cash must be a number");
        }
        if (cash < 0) return ShopServer.result(false, "Initial cash cannot be negative");
        if (running(s, c) != null) return ShopServer.result(false, "A shift is already running");
        JsonObject shift = new JsonObject();
        String now = Store.now();
        shift.addProperty("id", UUID.randomUUID().toString());
        shift.addProperty("startDate", now);
        shift.addProperty("endDate", "");
        shift.addProperty("createdOn", now);
        shift.addProperty("outletId", c.session.outletId);
        shift.addProperty("userId", c.session.userId);
        shift.addProperty("initialCash", cash);
        s.shop(c).list("shifts").add(shift);
        return ShopServer.result(true, "Shift started");
    }

    private static JsonObject endShift(ShopServer s, ShopServer.Call c) {
        JsonObject shift = running(s, c);
        if (shift == null) return ShopServer.result(false, "No shift is running");
        shift.addProperty("endDate", Store.now());
        shift.addProperty("endedBy", c.session.userId);
        return ShopServer.result(true, "Shift ended");
    }

    private static JsonObject shifts(ShopServer s, ShopServer.Call c) {
        int page = Math.max(1, intParam(c, "page", 1)), size = intParam(c, "pageSize", 20);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject shift : s.shop(c).list("shifts"))
            if (c.session.outletId.equals(str(shift, "outletId"))) mine.add(0, shift);
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++)
            content.add(shiftView(s, mine.get(i), offset(c)));
        return list(content, page, size, mine.size());
    }

    private static JsonObject singleShift(ShopServer s, ShopServer.Call c) {
        JsonObject shift = byId(s.shop(c).list("shifts"), "id", c.param("id"));
        if (shift == null) return ShopServer.message(false, "Shift not found");
        JsonObject o = ShopServer.message(true, "");
        o.addProperty("status", blank(str(shift, "endDate")) ? "Running" : "Ended");
        o.add("content", summary(s.shop(c), shift));
        return o;
    }

    /** The shift's cash figures from the outlet's sales, receipts, refunds, expenses and incomes of its time, and its wallet movements. */
    static JsonObject summary(Store.Shop shop, JsonObject shift) {
        long from = ms(str(shift, "startDate"));
        long to = blank(str(shift, "endDate")) ? Long.MAX_VALUE : ms(str(shift, "endDate"));
        String outlet = str(shift, "outletId");
        double sales = 0, products = 0, tax = 0, discount = 0, paid = 0, due = 0, returns = 0;
        List<String> saleIds = new ArrayList<>();
        for (JsonObject sale : shop.list("sales")) {
            if (!in(sale, "createdOn", from, to) || "Deleted".equals(str(sale, "status"))) continue;
            if (str(sale, "outletId") != null && !str(sale, "outletId").equals(outlet)) continue;
            saleIds.add(str(sale, "salesId"));
            sales += num(sale, "total");
            products += num(sale, "subTotal");
            tax += num(sale, "totalTax");
            discount += num(sale, "totalDiscount");
            due += num(sale, "amountDue");
            returns += num(sale, "returnAmount");
        }
        double dueCollection = 0, refunds = 0, expense = 0, cashIn = 0;
        for (JsonObject r : shop.list("saleReceipts"))
            if (in(r, "createdOn", from, to) && live(r)) {
                if (saleIds.contains(str(r, "salesId"))) paid += num(r, "amount");
                else dueCollection += num(r, "amount");
            }
        for (JsonObject p : shop.list("salePays"))
            if (in(p, "createdOn", from, to) && live(p)) refunds += num(p, "amount");
        for (JsonObject e : shop.list("expenses"))
            if (in(e, "createdOn", from, to) && outlet.equals(str(e, "outletId"))) expense += num(e, "amount");
        for (JsonObject i : shop.list("cashIns"))
            if (in(i, "createdOn", from, to) && outlet.equals(str(i, "outletId"))) cashIn += num(i, "amount");
        double wallet = 0, adjustment = 0;
        for (JsonObject t : shop.list("walletTransactions")) {
            if (!str(shift, "id").equals(str(t, "shiftId"))) continue;
            if ("Adjustment".equalsIgnoreCase(str(t, "type"))) adjustment += num(t, "amount");
            else if (num(t, "amount") > 0) wallet += num(t, "amount");
        }
        double initial = num(shift, "initialCash");
        double received = paid + dueCollection;
        double cashOnHand = received + cashIn - expense - refunds;
        JsonObject o = new JsonObject();
        o.addProperty("payable", sales - returns);
        o.addProperty("totalSales", sales);
        o.addProperty("totalProductSales", products);
        o.addProperty("totalTax", tax);
        o.addProperty("totalDiscount", discount);
        o.addProperty("todaysReturn", returns);
        o.addProperty("previousReturn", 0);
        o.addProperty("returnAmount", returns);
        o.addProperty("paymentReceive", paid);
        o.addProperty("totalPaymentReceive", received);
        o.addProperty("totalExpense", expense);
        o.addProperty("totalCashIn", cashIn);
        o.addProperty("totalDueCollection", dueCollection);
        o.addProperty("totalDue", due);
        o.addProperty("refundAmount", refunds);
        o.addProperty("cashOnHand", cashOnHand);
        o.addProperty("initialCash", initial);
        o.addProperty("totalCashOnHand", initial + cashOnHand);
        o.addProperty("totalAdjustmentBalance", adjustment);
        o.addProperty("totalBalanceAdded", wallet);
        StringBuilder html = new StringBuilder("<tr><th>Item</th><th>Amount</th></tr>");
        String[][] rows = {{"Sales", "totalSales"}, {"Tax", "totalTax"}, {"Discount", "totalDiscount"},
                {"Returns", "returnAmount"}, {"Payment received", "totalPaymentReceive"}, {"Dues", "totalDue"},
                {"Expenses", "totalExpense"}, {"Other income", "totalCashIn"}, {"Refunds", "refundAmount"},
                {"Initial cash", "initialCash"}, {"Cash on hand", "totalCashOnHand"}};
        for (String[] row : rows)
            html.append(String.format(Locale.ROOT, "<tr><td>%s</td><td>%.2f</td></tr>", row[0], num(o, row[1])));
        o.addProperty("html", html.toString());
        return o;
    }

    private static JsonObject editInitialCash(ShopServer s, ShopServer.Call c) {
        JsonObject shift = byId(s.shop(c).list("shifts"), "id", c.param("Id"));
        if (shift == null) return ShopServer.result(false, "Shift not found");
        if (!blank(str(shift, "endDate"))) return ShopServer.result(false, "Initial cash can't be updated after a shift has ended");
        Double cash = blank(c.param("Cash")) ? null : amount(c.param("Cash"));
        if (cash == null && !"0".equals(ShopServer.blankTo(c.param("Cash"), ""))) return ShopServer.result(false, "A valid cash amount is required");
        shift.addProperty("initialCash", cash == null ? 0 : cash);
        return ShopServer.result(true, "Initial cash updated");
    }

    /** Troubleshooting: the server rebuilds the shift's cached figures (here: the summary is kept on the record). */
    private static JsonObject shiftCaching(ShopServer s, ShopServer.Call c) {
        JsonObject shift = byId(s.shop(c).list("shifts"), "id", c.param("id"));
        if (shift == null) return ShopServer.message(false, "Shift not found");
        shift.add("cachedSummary", summary(s.shop(c), shift));
        return ShopServer.message(true, "Shift figures rebuilt");
    }

    // ---- expenses and other income ----

    /** The app sends "dd-MM-yyyy hh:mm:ss a" in GMT (Utility.normalizeDateTime); null when unreadable. */
    private static String appTime(String value) {
        if (blank(value)) return null;
        try {
            return iso(format("dd-MM-yyyy hh:mm:ss a").parse(value.trim()).getTime());
        } catch (ParseException e) {
            return null;
        }
    }

    private static JsonArray onDay(ShopServer s, ShopServer.Call c, String kind, String dateField) {
        long from = dayStart(ShopServer.blankTo(c.param("date"), ""), offset(c));
        JsonArray content = new JsonArray();
        if (from < 0) return null;
        for (JsonObject o : s.shop(c).list(kind))
            if (in(o, dateField, from, from + 86_400_000L) && c.session.outletId.equals(str(o, "outletId"))) content.add(o);
        return content;
    }

    private static JsonObject expenses(ShopServer s, ShopServer.Call c) {
        JsonArray content = onDay(s, c, "expenses", "expenseDate");
        if (content == null) return ShopServer.message(false, "A valid date is required");
        return list(content, 1, intParam(c, "pageSize", 200), content.size());
    }

    private static JsonObject searchExpenses(ShopServer s, ShopServer.Call c) {
        long from = dayStart(ShopServer.blankTo(c.param("startDate"), ""), offset(c));
        long to = dayStart(ShopServer.blankTo(c.param("enddate"), ""), offset(c));
        if (from < 0 || to < 0) return ShopServer.message(false, "A valid date range is required");
        String text = ShopServer.blankTo(c.param("searchText"), "").toLowerCase(Locale.ROOT);
        JsonArray content = new JsonArray();
        double total = 0;
        for (JsonObject e : s.shop(c).list("expenses")) {
            String words = (ShopServer.blankTo(str(e, "transactionFor"), "") + " " + ShopServer.blankTo(str(e, "note"), "")).toLowerCase(Locale.ROOT);
            if (in(e, "expenseDate", from, to + 86_400_000L) && c.session.outletId.equals(str(e, "outletId")) && words.contains(text)) {
                content.add(e);
                total += num(e, "amount");
            }
        }
        JsonObject o = list(content, 1, intParam(c, "pageSize", 200), content.size());
        o.addProperty("total", total);
        return o;
    }

    private static JsonObject createExpense(ShopServer s, ShopServer.Call c) {
        return create(s, c, "expenses", "expenseDate", c.param("expenseDate"), "Expense added");
    }

    private static JsonObject createCashIn(ShopServer s, ShopServer.Call c) {
        return create(s, c, "cashIns", "cashinDate", c.param("cashInDate"), "Income added");
    }

    private static JsonObject create(ShopServer s, ShopServer.Call c, String kind, String dateField, String date, String done) {
        if (blank(c.param("transactionFor"))) return ShopServer.result(false, "Reason is required");
        Double amount = amount(ShopServer.blankTo(c.param("amount"), ""));
        if (amount == null) return ShopServer.result(false, "Amount must be a number greater than zero");
        String when = appTime(date);
        if (when == null) return ShopServer.result(false, "A valid date is required");
        JsonObject o = new JsonObject();
        o.addProperty("id", UUID.randomUUID().toString());
        o.addProperty("amount", amount);
        if (kind.equals("expenses")) o.addProperty("note", "");
        o.addProperty("transactionFor", c.param("transactionFor").trim());
        o.addProperty(dateField, when);
        o.addProperty("outletId", c.session.outletId);
        o.addProperty("createdBy", c.session.userId);
        o.addProperty("createdOn", Store.now());
        s.shop(c).list(kind).add(o);
        SettingsRoutes.logActivity(s, c, kind.equals("expenses") ? 42 : 43, kind.equals("expenses") ? "Expense" : "Income",
                str(o, "transactionFor") + String.format(Locale.ROOT, " %.2f", amount), str(o, "id"), local(ms(when), s.shop(c).gmtOffset, "dd-MM-yyyy"));
        return ShopServer.result(true, done);
    }

    private static JsonObject updateExpense(ShopServer s, ShopServer.Call c) {
        JsonObject e = byId(s.shop(c).list("expenses"), "id", c.param("id"));
        if (e == null) return ShopServer.result(false, "Expense not found");
        if (blank(c.param("transactionFor"))) return ShopServer.result(false, "Reason is required");
        e.addProperty("transactionFor", c.param("transactionFor").trim());
        e.addProperty("note", ShopServer.blankTo(c.param("Note"), ""));
        return ShopServer.result(true, "Expense updated");
    }

    private static JsonObject delete(ShopServer s, ShopServer.Call c, String kind) {
        JsonObject o = byId(s.shop(c).list(kind), "id", c.param("id"));
        if (o == null) return ShopServer.result(false, "Record not found");
        s.shop(c).list(kind).remove(o);
        return ShopServer.result(true, "Deleted");
    }

    private static JsonObject cashIns(ShopServer s, ShopServer.Call c) {
        JsonArray content = onDay(s, c, "cashIns", "cashinDate");
        if (content == null) return ShopServer.message(false, "A valid date is required");
        return list(content, 1, intParam(c, "pagesize", 200), content.size());
    }

    // ---- banking ----

    /** Sets each account's balance and each transaction's running balance; deleted ones count for nothing. */
    private static void balances(Store.Shop shop) {
        for (JsonObject account : shop.list("bankAccounts")) account.addProperty("balance", 0.0);
        for (JsonObject t : shop.list("bankTransactions")) {
            JsonObject account = byId(shop.list("bankAccounts"), "bankAccountId", str(t, "bankAccountId"));
            double balance = num(account, "balance");
            if (!t.get("delete").getAsBoolean()) balance += ("Credit".equals(str(t, "type")) ? 1 : -1) * num(t, "amount");
            account.addProperty("balance", balance);
            t.addProperty("balance", balance);
        }
    }

    private static JsonObject bankingDetails(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        balances(shop);
        int page = Math.max(1, intParam(c, "page", 1)), size = intParam(c, "pagesize", 50);
        List<JsonObject> all = shop.list("bankTransactions");
        JsonArray transactions = new JsonArray();
        for (int i = all.size() - 1 - (page - 1) * size; i >= 0 && i > all.size() - 1 - page * size; i--) transactions.add(all.get(i));
        double total = 0;
        JsonArray accounts = new JsonArray();
        for (JsonObject a : shop.list("bankAccounts")) {
            total += num(a, "balance");
            accounts.add(a);
        }
        JsonObject details = new JsonObject();
        details.addProperty("title", String.format(Locale.ROOT, "Balance %s %.2f", shop.currencySymbol, total));
        details.addProperty("subTitle", accounts.size() + (accounts.size() == 1 ? " bank account" : " bank accounts"));
        details.addProperty("balance", total);
        details.add("transactions", transactions);
        details.add("bankAccounts", accounts);
        JsonObject o = list(new JsonArray(), page, size, all.size());
        o.add("content", details);
        return o;
    }

    private static JsonObject saveBankAccount(ShopServer s, ShopServer.Call c, String id) {
        JsonObject account;
        if (id != null) {
            account = byId(s.shop(c).list("bankAccounts"), "bankAccountId", id);
            if (account == null) return ShopServer.result(false, "Bank account not found");
        } else {
            account = new JsonObject();
            account.addProperty("bankAccountId", UUID.randomUUID().toString());
            account.addProperty("balance", 0.0);
        }
        if (blank(c.param("BankName")) || blank(c.param("AccountNumber")) || blank(c.param("AccountName")))
            return ShopServer.result(false, "Bank name, account number and account name are required");
        account.addProperty("bankName", c.param("BankName").trim());
        account.addProperty("accountNumber", c.param("AccountNumber").trim());
        account.addProperty("accountName", c.param("AccountName").trim());
        account.addProperty("address", ShopServer.blankTo(c.param("Address"), ""));
        if (id == null) s.shop(c).list("bankAccounts").add(account);
        return ShopServer.result(true, id == null ? "Bank account created" : "Bank account updated");
    }

    private static JsonObject singleBankAccount(ShopServer s, ShopServer.Call c) {
        balances(s.shop(c));
        JsonObject account = byId(s.shop(c).list("bankAccounts"), "bankAccountId", c.param("id"));
        if (account == null) return ShopServer.message(false, "Bank account not found");
        JsonObject o = ShopServer.message(true, "");
        o.add("content", account);
        return o;
    }

    private static JsonObject createBankTransaction(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        balances(shop);
        JsonObject account = byId(shop.list("bankAccounts"), "bankAccountId", c.param("BankAccountId"));
        if (account == null) return ShopServer.result(false, "Please choose a bank account");
        String type = c.param("Type");
        if (!"Credit".equals(type) && !"Debit".equals(type)) return ShopServer.result(false, "Choose deposit or withdraw");
        Double amount = amount(ShopServer.blankTo(c.param("Amount"), ""));
        if (amount == null) return ShopServer.result(false, "Amount must be a number greater than zero");
        if (dayStart(ShopServer.blankTo(c.param("Date"), ""), 0) < 0) return ShopServer.result(false, "A valid date is required");
        if ("Debit".equals(type) && amount > num(account, "balance")) return ShopServer.result(false, "Insufficient balance");
        JsonObject t = new JsonObject();
        t.addProperty("id", UUID.randomUUID().toString());
        t.addProperty("bankAccountId", str(account, "bankAccountId"));
        t.addProperty("date", c.param("Date").trim());
        t.addProperty("createdBy", c.session.userId);
        t.addProperty("createdByName", userName(s, c.session.userId));
        t.addProperty("createdOn", Store.now());
        t.addProperty("type", type);
        t.addProperty("amount", amount);
        t.addProperty("balance", 0.0);
        t.addProperty("deletedByName", "");
        t.addProperty("delete", false);
        t.addProperty("transactionFor", ShopServer.blankTo(c.param("transactionFor"), ""));
        shop.list("bankTransactions").add(t);
        balances(shop);
        return ShopServer.result(true, "Transaction saved");
    }

    private static JsonObject deleteBankTransaction(ShopServer s, ShopServer.Call c) {
        JsonObject t = byId(s.shop(c).list("bankTransactions"), "id", c.param("id"));
        if (t == null || t.get("delete").getAsBoolean()) return ShopServer.result(false, "Transaction not found");
        t.addProperty("delete", true);
        t.addProperty("deletedByName", userName(s, c.session.userId));
        balances(s.shop(c));
        return ShopServer.result(true, "Transaction deleted");
    }

    // ---- staff ----

    private static JsonObject profile(ShopServer s, Store.User u) {
        JsonObject p = byId(s.store.shops.get(u.storeId).list("staffProfiles"), "id", u.id);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("id", u.id);
            p.addProperty("username", u.email);
            p.addProperty("emailConfirmed", true);
            s.store.shops.get(u.storeId).list("staffProfiles").add(p);
        }
        return p;
    }

    private static Store.User staff(ShopServer s, ShopServer.Call c, String id) {
        Store.User u = id == null ? null : s.store.userById(id.trim());
        return u == null || !u.storeId.equals(c.session.storeId) ? null : u;
    }

    private static JsonObject users(ShopServer s, ShopServer.Call c) {
        Store.Shop shop = s.shop(c);
        List<Store.User> mine = new ArrayList<>();
        for (Store.User u : s.store.users.values()) if (u.storeId.equals(shop.id)) mine.add(u);
        int page = Math.max(1, intParam(c, "page", 1)), size = intParam(c, "pagesize", 100);
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            Store.User u = mine.get(i);
            JsonObject p = profile(s, u);
            String outletId = ShopServer.blankTo(str(p, "outletId"), shop.outlets.get(0).outletId);
            String outletName = "";
            for (Store.Outlet o : shop.outlets) if (o.outletId.equals(outletId)) outletName = o.outletName;
            JsonObject m = new JsonObject();
            m.addProperty("id", u.id);
            m.addProperty("name", u.name);
            m.addProperty("username", str(p, "username"));
            m.addProperty("email", u.email);
            m.addProperty("defaultRole", u.role);
            m.addProperty("outletName", outletName);
            m.addProperty("outletId", outletId);
            boolean confirmed = p.get("emailConfirmed").getAsBoolean();
            m.addProperty("displayStatus", !confirmed ? "Email not verified" : u.locked ? "Suspended" : "Active");
            m.addProperty("status", u.locked ? "s" : "a");
            m.addProperty("emailConfirmed", confirmed);
            content.add(m);
        }
        return list(content, page, size, mine.size());
    }

    private static JsonObject createUser(ShopServer s, ShopServer.Call c) {
        try {
            s.store.addStaff(s.shop(c), c.param("Name"), c.param("Email"), c.param("Username"), c.param("DefaultRole"),
                    c.param("Password"), c.session.outletId);
        } catch (IllegalArgumentException e) {
            return ShopServer.result(false, e.getMessage());
        }
        return ShopServer.result(true, "User created");
    }

    private static JsonObject setActive(ShopServer s, ShopServer.Call c, boolean active) {
        Store.User u = staff(s, c, c.param("id"));
        if (u == null) return ShopServer.result(false, "User not found");
        if (u.id.equals(c.session.userId)) return ShopServer.result(false, "You cannot change your own account status");
        u.locked = !active;
        if (!active) s.store.sessions.values().removeIf(session -> session.userId.equals(u.id));
        return ShopServer.result(true, active ? "Account activated" : "Account suspended");
    }

    private static JsonObject sendVerificationEmail(ShopServer s, ShopServer.Call c) {
        Store.User u = staff(s, c, c.param("id"));
        if (u == null) return ShopServer.result(false, "User not found");
        if (profile(s, u).get("emailConfirmed").getAsBoolean()) return ShopServer.result(false, "The email is already verified");
        JsonObject mail = new JsonObject();
        mail.addProperty("userId", u.id);
        mail.addProperty("email", u.email);
        mail.addProperty("sentOn", Store.now());
        s.shop(c).list("verificationEmails").add(mail);
        return ShopServer.result(true, "A verification email has been sent to " + u.email);
    }

    private static JsonObject privileges(ShopServer s, ShopServer.Call c) {
        Store.User u = staff(s, c, c.param("id"));
        if (u == null) return ShopServer.message(false, "User not found");
        JsonObject p = new JsonObject();
        p.addProperty("id", u.id);
        p.addProperty("name", u.name);
        p.addProperty("permissions", u.permissions);
        JsonObject o = ShopServer.message(true, "");
        o.add("content", p);
        return o;
    }

    private static JsonObject setPrivileges(ShopServer s, ShopServer.Call c) {
        Store.User u = staff(s, c, c.param("UserId"));
        if (u == null) return ShopServer.result(false, "User not found");
        List<String> codes = new ArrayList<>();
        for (String code : ShopServer.blankTo(c.param("Privilege"), "").split(",")) {
            if (code.trim().isEmpty()) continue;
            if (!PRIVILEGES.contains(code.trim())) return ShopServer.result(false, "Unknown privilege " + code.trim());
            codes.add(code.trim());
        }
        u.permissions = String.join(",", codes);
        return ShopServer.result(true, "Privileges saved");
    }

    private static JsonObject updateProfile(ShopServer s, ShopServer.Call c) {
        if (blank(c.param("Name"))) return ShopServer.result(false, "Name is required");
        s.store.userById(c.session.userId).name = c.param("Name").trim();
        return ShopServer.result(true, "Profile updated");
    }

    private static JsonObject dailyTransactionsByUser(ShopServer s, ShopServer.Call c) {
        Store.User u = staff(s, c, c.param("id"));
        if (u == null) return ShopServer.message(false, "User not found");
        long from = dayStart(ShopServer.blankTo(c.param("date"), ""), offset(c));
        if (from < 0) return ShopServer.message(false, "A valid date is required");
        double sales = 0, cash = 0;
        for (JsonObject sale : s.shop(c).list("sales"))
            if (in(sale, "createdOn", from, from + 86_400_000L) && !"Deleted".equals(str(sale, "status"))
                    && (u.id.equals(str(sale, "createdBy")) || u.id.equals(str(sale, "employeeId")))) {
                sales += num(sale, "total");
            }
        for (JsonObject r : s.shop(c).list("saleReceipts"))
            if (in(r, "createdOn", from, from + 86_400_000L) && u.name.equals(str(r, "receivedBy"))
                    && live(r)) cash += num(r, "amount");
        JsonObject o = ShopServer.message(true, "");
        o.addProperty("totalSale", String.format(Locale.ROOT, "%.2f", sales));
        o.addProperty("totalCashReceive", String.format(Locale.ROOT, "%.2f", cash));
        return o;
    }
}
