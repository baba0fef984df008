/*
 * Holds the relative request paths for the server's HTTP API as static strings, one per operation.
 * Services put Utility.HOST in front of a path and pass the result to ApiRequester or to a Volley
 * request, as the cash-in, category, password, sales sync and sign-out code does. A path that ends
 * in '=' is an open query string: the caller appends the first value and any further '&name=value'
 * pairs itself. Each string fixes its own version segment, so moving one operation to a new
 * version means editing just that entry.
 */
package com.telmelix.nexchar.http;

/**
 * Abstract and holding only static members, so callers read the fields through the class name.
 */
public abstract class ApiEndpoints {
    /**
     * Paths carry no leading slash, and the services join them directly after Utility.HOST, so any
     * separating slash has to come from HOST.
     */
    public static String signIn = "api/v1/account/PerformSignIn";
    /**
     * Ends in 'dateTime24Format=', so the caller's value is appended directly to the end of the
     * string.
     */
    public static String performSync = "api/v2/Store/PerformSync?dateTime24Format=";
    public static String sendSmsCampaign = "api/v1/Campaign/SendSMS";
    /**
     * This path puts the version after 'user' rather than right after 'api', unlike most entries,
     * so copy it exactly when building a URL.
     */
    public static String getPrivileges = "api/user/v1/GetPrivileges?id=";
    public static String setUserPrivileges = "api/v1/user/SetUserPrivileges";
    /**
     * SalesSyncManager posts each batch of stored sales here as a form with one 'json' field and
     * reads 'flag', 'message', 'failedSync' and 'zeroStock' from the reply.
     */
    public static String performSales = "api/v4/Sales/PerformSales";
    /**
     * Query values such as gmtOffset, page, date, id and startDate are left open at the end; for a
     * request with more parameters the caller adds '&name=value' after the first value.
     */
    public static String outletReport = "api/v1/report/OutletReport?gmtOffset=";
    /**
     * Page-style entries take the page number first, and callers add the rest afterwards;
     * cashInPage, for example, is followed by the number and then '&pagesize=', a date and a GMT
     * offset.
     */
    public static String duesReport = "api/v1/report/Dues?page=";
    public static String totalDuesReport = "api/v2/report/TotalDues?page=";
    public static String customerVisitReport = "api/v2/report/CustomerVisit?page=";
    public static String itemSalesReport = "api/v1/report/ItemSales?date=";
    public static String profitLossReport = "api/v1/report/ProfitLassReport?gmtOffset=";
    public static String setAccessDeviceToken = "api/v1/SetAccessDeviceToken";
    public static String signOutUrl = "api/v1/SignOut";
    public static String singleShift = "api/v3/Shift/single";
    public static String startShift = "api/v1/Shift/StartShift";
    public static String shiftStatus = "api/v2/Shift/ShiftStatus";
    /**
     * Opens with 'date=' rather than a page number, so the first value appended is a date string.
     */
    public static String dueCollection = "api/v1/Transaction/DueCollection?date=";
    public static String setOutletDiscount = "api/v1/Items/SetOutletDiscount";
    public static String setStockAlert = "api/v1/Items/SetStockAlert";
    public static String bankingDetails = "api/v1/Banking/GetDetails?page=";
    public static String receiptSettings = "api/v1/Store/GetReceiptSettings";
    public static String updateProductLocation = "api/v1/Items/UpdateProductLocation";
    public static String updateProductNote = "api/v1/Items/UpdateProductNote";
    public static String registrationUrl = "api/v1/registration";
    public static String verifyOtp = "api/v1/account/VerifyOTP";
    public static String notifications = "api/v1/Notification/Get?page=";
    public static String customerPurchases = "api/v1/Customers/purchase?id=";
    public static String dailyCashReport = "api/v1/report/DownloadDailyCashReport?date=";
    public static String customerReport = "api/v1/report/CustomerReport?id=";
    public static String updateSaleNote = "api/v1/Sales/UpdateNote";
    public static String verifyStoreStatus = "api/v1/store/VerifyStatus";
    public static String countryInfo = "api/v1/Store/GetCountryInfo?name=";
    public static String storeConfiguration = "api/v1/Store/Configuration";
    public static String singleCustomer = "api/v1/Customers/Single?id=";
    public static String deleteCustomer = "api/v1/Customers/delete";
    public static String dailyPurchaseReport = "api/v1/report/DailyPurchase?date=";
    /**
     * PasswordService posts OldPassword and NewPassword to this path as form fields.
     */
    public static String changePassword = "api/v1/ChangePassword";
    /**
     * The query starts with startDate, and any further filter is appended by the caller after that
     * value.
     */
    public static String averageSalesReport = "api/v1/report/AverageSalesReportForMobile?startDate=";
    /**
     * A sales id is appended directly after 'salesId='.
     */
    public static String returnableItems = "api/v1/Sales/ItemsCanBeReturn?salesId=";
    public static String customerPurchaseReport = "api/v1/report/CustomerPurchaseReport?startDate=";
    public static String returnItem = "api/v2/Sales/ReturnItem";
    public static String storeDetails = "api/v1/Store/get";
    public static String givePayment = "api/v1/Sales/givePayment";
    public static String deleteGivePayment = "api/v1/Sales/deleteGivePayment";
    public static String createBankAccount = "api/v1/Banking/CreateBankAccount";
    public static String singleBankAccount = "api/v1/Banking/GetBankAccountSingle?id=";
    public static String retry2fa = "api/v1/account/Retry2FA";
    public static String updateBankAccount = "api/v1/Banking/UpdateBankAccount";
    public static String deleteBankTransaction = "api/v1/Banking/DeleteTransaction";
    public static String createBankTransaction = "api/v1/Banking/CreateBankTransaction";
    public static String uploadCustomers = "api/v2/Customers/Upload";
    public static String receiveDelivery = "api/v1/Purchase/ReceiveDelivery";
    public static String stockReport = "api/v3/report/Stock?page=";
    public static String updateStore = "api/v1/Store/update";
    public static String itemStock = "api/v1/Items/GetStock?itemId=";
    public static String supportConversation = "api/v1/support/GetSupportConversation?id=";
    public static String createSupportTicket = "api/v1/support/create";
    public static String replySupportTicket = "api/v1/support/Reply";
    public static String updateProfile = "api/v1/user/updateprofile";
    public static String createUser = "api/v1/user/CreateUser";
    public static String changeShippingStatus = "api/v1/Sales/ChangeShippingStatus";
    public static String singlePurchase = "api/v1/Purchase/Single?id=";
    /**
     * Both online-order entries take the order id as a query value, so the cancel path carries its
     * target in the URL.
     */
    public static String singleOnlineOrder = "api/v1/OnlineOrder/single?orderId=";
    public static String cancelOnlineOrder = "api/v1/OnlineOrder/CancelOrder?orderId=";
    public static String topSellingProducts = "api/v2/report/TopSellingProduct?startDate=";
    public static String barcodeExists = "api/v1/items/IsBarcodeExists?barcode=";
    public static String editInitialCash = "api/v1/Shift/EditInitialCash";
    public static String createSocialMediaPost = "api/v1/Items/CreateSocialMediaPost";
    public static String shifts = "api/v1/Shift/get";

    public static String customerRefunds = "api/v1/Transaction/GetCustomerRefund?date=";
    public static String offlineBackup = "api/v1/Store/OfflineBackup";
    public static String performanceReport = "api/v1/report/PerformanceReport?year=";
    public static String deleteSocialMediaPost = "api/v1/Items/DeleteSocialMediaPost";
    public static String customerOpinions = "api/v1/Customers/GetOpinions?page=";
    public static String supportTickets = "api/v1/support/get?page=";
    public static String activeItems = "api/v2/items/GetAllActiveItems?page=";
    /**
     * These item lookups all take the item id after 'itemId='; they differ only in their action
     * segment.
     */
    public static String itemSingle = "api/v1/Items/single?itemId=";
    public static String itemAddOns = "api/v1/items/GetAddOnsByItem?itemId=";
    public static String itemDetails = "api/v1/Items/singleDetails?itemId=";
    public static String singleCustomerOpinion = "api/v1/Customers/GetSingleOpinion?id=";
    public static String purchaseProductInfo = "api/v1/Purchase/GetProductInfo?itemId=";
    public static String createCustomerOpinion = "api/v1/customers/CreateOpinion";
    public static String updateCustomerOpinion = "api/v1/customers/UpdateOpinion";
    public static String itemAdditionalInfo = "api/v1/Items/GetItemAdditionalInfo?itemId=";
    public static String addItem = "api/v1/Items/AddItem";
    public static String suppliers = "api/v1/Supplier/get?page=";
    public static String updateItem = "api/v1/Items/UpdateItem";
    public static String updateItemQuantity = "api/v1/Items/UpdateQuantity";
    public static String deleteSupplier = "api/v1/Supplier/delete";
    public static String maxReturnQuantity = "api/v1/Purchase/GetMaxReturnQuantity?id=";
    public static String createSupplier = "api/v2/Supplier/create";
    public static String itemReturnToSupplier = "api/v1/purchase/ItemReturnToSupplier";
    public static String purchases = "api/v1/Purchase/get?page=";
    public static String updateSupplier = "api/v1/Supplier/update";
    public static String deleteItemReturnToSupplier = "api/v1/purchase/DeleteItemReturnToSupplier";
    public static String deletePurchase = "api/v1/purchase/delete";
    public static String undoDeleteSale = "api/v1/Sales/UndoDeletedInvoice";
    public static String discountCodes = "api/v1/discountcode/get";
    public static String assignCustomerToSale = "api/v1/Sales/AssignCustomer";
    /**
     * endShift uses version 2 while startShift uses version 1, so the two shift calls are not
     * versioned together.
     */
    public static String endShift = "api/v2/Shift/EndShift";
    public static String createOfflineOrder = "api/v1/OfflineOrder/Create";
    public static String updateOfflineOrder = "api/v1/OfflineOrder/Update";
    public static String createSaleFromOfflineOrder = "api/v2/OfflineOrder/CreateSale";
    public static String pendingOnlineOrderCount = "api/v1/OnlineOrder/PendingCount";
    /**
     * Takes the page number first; the caller appends any other filters.
     */
    public static String onlineOrders = "api/v2/OnlineOrder/Get?page=";
    public static String receivePaymentFromSupplier = "api/v1/Purchase/ReceivePaymentFromSupplier";
    public static String paymentReceived = "api/v2/Sales/PaymentReceived";
    public static String deletePaymentReceived = "api/v1/Sales/DeletePaymentReceived";
    public static String undoDeletePaymentReceived = "api/v1/Sales/UndoDeletePaymentReceived";
    public static String deleteSale = "api/v2/Sales/Delete";
    public static String deleteReturnProduct = "api/v2/Sales/deleteReturnProduct";
    public static String uploadOnlineOrders = "api/v1/OnlineOrder/Upload";
    public static String createPurchaseOrder = "api/v2/Purchase/CreatePurchaseOrder";
    public static String givePaymentToSupplier = "api/v2/Purchase/GivePaymentToSupplier";
    public static String deleteSupplierReceivePayment = "api/v1/purchase/DeleteReceivePaymentFromSupplier";
    public static String deleteGivePaymentToSupplier = "api/v1/purchase/DeleteGivePaymentToSupplier";
    public static String shiftCaching = "api/v1/Shift/ShiftCaching";
    /**
     * An item id is appended after 'itemId=' to fetch that item's inventory logs.
     */
    public static String inventoryLogsUrl = "api/v1/Items/GetInventoryLogs?itemId=";

    /**
     * Creating, updating and deleting an expense use fixed paths, while the two listing paths end
     * in 'page=' for the page number.
     */
    public static String createExpense = "api/v1/expense/create";
    public static String expenses = "api/v1/expense/get?page=";
    public static String searchExpenses = "api/v1/expense/SearchExpenses?page=";
    public static String updateExpense = "api/v1/expense/update";
    public static String deleteExpense = "api/v1/expense/delete";
    public static String deleteItem = "api/v1/Items/DeleteItem";
    /**
     * Reminder paths take no query values; any data goes in the request body.
     */
    public static String reminders = "api/v1/Reminder/get";
    public static String createReminder = "api/v1/Reminder/create";
    public static String deleteReminder = "api/v1/Reminder/delete";

    /**
     * CategoryService uses these four paths: a GET on categories and form posts to create, delete
     * and update.
     */
    public static String categories = "api/v1/Category/get";
    public static String createCategoryUrl = "api/v1/Category/create";
    public static String deleteCategoryUrl = "api/v1/Category/Delete";
    public static String updateCategoryUrl = "api/v1/Category/update";

    public static String uploadLog = "api/v1/log/Upload";
    /**
     * CashInService posts to the create and delete paths and builds its list request from
     * cashInPage.
     */
    public static String deleteCashInUrl = "api/v1/cashin/delete";
    public static String createCashInUrl = "api/v1/cashin/create";
    public static String cashInPage = "api/v1/cashIn/get?page=";

    /**
     * usersPage takes the page number, and the two account toggles are fixed paths.
     */
    public static String usersPage = "api/v1/user/get?page=";
    public static String deactivateAccount = "api/v1/user/deactivateAccount";
    public static String activateAccount = "api/v1/user/activateAccount";

    public static String sendVerificationEmail = "api/v1/user/SendVerificationEmail";


}
