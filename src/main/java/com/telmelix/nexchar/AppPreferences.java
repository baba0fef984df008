/*
 * Typed getters and setters over the app's "USER_PREFS" preference file. It holds session identity
 * (token, user, role, permissions), store and outlet details, formatting choices, feature toggles
 * and subscription state. Each getter reads one key and supplies its own default when the key is
 * absent. Each setter writes its key and commits synchronously through one editor created in the
 * constructor. Two static methods keep a session cookie in the default preference file instead.
 * getCookie, getPermissions and getHostName filter the stored value, and
 * isDisplaySubscriptionAlert compares a stored GMT timestamp with the current time.
 */
package com.telmelix.nexchar;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.Keep;

import com.telmelix.nexchar.models.utils.number_format.NumberFormatType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@Keep
public class AppPreferences {

    /**
     * Backing file for every instance method; instances built from different contexts of this app
     * open the same named file.
     */
    private final SharedPreferences appSharedPrefs;
    /**
     * This editor is obtained once and reused by every setter. Each setter ends in commit, which
     * writes to disk before returning and reports success as a boolean that is discarded here.
     */
    private final SharedPreferences.Editor prefsEditor;

    /**
     * Each instance takes its own editor, so two instances write through separate editors to the
     * same file, and for any key the last commit wins.
     */
    public AppPreferences(Context context) {
        // MODE_MULTI_PROCESS asks Android to reload the file if another process has changed it
        // since it was loaded.
        this.appSharedPrefs = context.getSharedPreferences("USER_PREFS", Context.MODE_MULTI_PROCESS);
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * The cookie goes to the default preference file, not USER_PREFS, so clear leaves it in place.
     * A null cookie is ignored and leaves any earlier value untouched.
     */
    public static void saveCookie(Context context, String cookie) {
        if (cookie == null)
            return;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (sharedPreferences == null)
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("cookie", cookie);
        editor.commit();
    }

    /**
     * Returns the cookie saved by saveCookie, or an empty string when none is saved. A stored
     * value containing the text "expires" anywhere also yields an empty string, although it stays
     * stored.
     */
    public static String getCookie(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String cookie = sharedPreferences.getString("cookie", "");
        if (cookie.contains("expires")) {
            return "";
        } else {
            return cookie;
        }
    }

    /**
     * Wipes every key in USER_PREFS through a fresh editor with apply, which returns before the
     * disk write finishes. Afterwards every getter falls back to its default; the cookie in the
     * default file is not affected.
     */
    public void clear() {
        appSharedPrefs.edit().clear().apply();
    }

    /**
     * Unlike most string getters here, this returns null rather than an empty string when no token
     * has been saved.
     */
    public String getAccessToken() {
        String accessToken = appSharedPrefs.getString("access_token", null);
        return accessToken;
    }

    public void setAccessToken(String token) {
        prefsEditor.putString("access_token", token).commit();
    }

    /**
     * Reads the "account_id" key. As with most string getters in this class, an unset value comes
     * back as an empty string rather than null.
     */
    public String getUserId() {
        String userId = appSharedPrefs.getString("account_id", "");
        return userId;
    }

    public void setUserId(String value) {
        prefsEditor.putString("account_id", value).commit();
    }

    public String getRole() {
        String role = appSharedPrefs.getString("role", "");
        return role;
    }

    public void setRole(String value) {
        prefsEditor.putString("role", value).commit();
    }

    /**
     * Defaults to the name of the INTERNATIONAL constant, so a caller converting with
     * NumberFormatType.valueOf gets INTERNATIONAL when nothing is stored.
     */
    public String getNumberFormat() {
        String nFrmat = appSharedPrefs.getString("number_format", NumberFormatType.INTERNATIONAL.name());
        return nFrmat;
    }

    public void setNumberFormat(String value) {
        prefsEditor.putString("number_format", value).commit();
    }

    public String getDateTimeFormat() {
        String dateTimeFormat = appSharedPrefs.getString("date_time_format", "dd-MM-yyyy hh:mm tt");
        return dateTimeFormat;
    }

    public void setDateTimeFormat(String value) {
        prefsEditor.putString("date_time_format", value).commit();
    }

    /**
     * The store id lives under the key "company_id", so other code reading this preference file
     * directly must use that key, not "storeId".
     */
    public String getStoreId() {
        String storeId = appSharedPrefs.getString("company_id", "");
        return storeId;
    }

    public void setStoreId(String value) {
        prefsEditor.putString("company_id", value).commit();
    }

    public String getStoreName() {
        String storeName = appSharedPrefs.getString("storeName", "");
        return storeName;
    }

    public void setStoreName(String value) {
        prefsEditor.putString("storeName", value).commit();
    }

    public String getEmail() {
        String email = appSharedPrefs.getString("email", "");
        return email;
    }

    public void setEmail(String value) {
        prefsEditor.putString("email", value).commit();
    }

    public String getAddress() {
        String address = appSharedPrefs.getString("address", "");
        return address;
    }

    public void setAddress(String value) {
        prefsEditor.putString("address", value).commit();
    }

    public String getFullName() {
        String fullName = appSharedPrefs.getString("full_name", "");
        return fullName;
    }

    public void setFullName(String value) {
        prefsEditor.putString("full_name", value).commit();
    }

    public String getPhoneNumber() {
        String phoneNumber = appSharedPrefs.getString("phone_number", "");
        return phoneNumber;
    }

    public void setPhoneNumber(String value) {
        prefsEditor.putString("phone_number", value).commit();
    }

    public String getUserName() {
        String userName = appSharedPrefs.getString("user_name", "");
        return userName;
    }

    public void setUserName(String value) {
        prefsEditor.putString("user_name", value).commit();
    }

    public String getStoreEmail() {
        String storeEmail = appSharedPrefs.getString("store_email", "");
        return storeEmail;
    }

    public void setStoreEmail(String value) {
        prefsEditor.putString("store_email", value).commit();
    }

    /**
     * When no time is stored, the default is a fresh value from Utility.GetGMTTime on every call
     * and is not saved. Two calls before setSyncTime can therefore return different values.
     */
    public String getSyncTime() {
        String time = appSharedPrefs.getString("time", Utility.GetGMTTime());
        return time;
    }

    public void setSyncTime(String value) {
        prefsEditor.putString("time", value).commit();
    }

    public boolean getFontSyncFlag() {
        boolean fontSyncFlag = appSharedPrefs.getBoolean("fontSyncFlag", false);
        return fontSyncFlag;
    }

    public void setFontSyncFlag(Boolean value) {
        prefsEditor.putBoolean("fontSyncFlag", value).commit();
    }

    public boolean getCompleteStoreSetupFlag() {
        boolean completeStoreSetupFlag = appSharedPrefs.getBoolean("Setup", false);
        return completeStoreSetupFlag;
    }

    public void setCompleteStoreSetupFlag(boolean flag) {
        prefsEditor.putBoolean("Setup", flag).commit();
    }

    /**
     * Falls back to the label "Tax" when no tax name is stored.
     */
    public String getTaxName() {
        String taxName = appSharedPrefs.getString("taxName", "Tax");
        return taxName;
    }

    public void setTaxName(String value) {
        prefsEditor.putString("taxName", value).commit();
    }

    /**
     * Stored under the key "Sync", separate from the "time" key that holds the sync time.
     */
    public boolean getSyncInfo() {
        boolean sync = appSharedPrefs.getBoolean("Sync", false);
        return sync;
    }

    public void setSyncInfo(boolean flag) {
        prefsEditor.putBoolean("Sync", flag).commit();
    }

    public int getTempBranchID() {
        int branchID = appSharedPrefs.getInt("branch_id", 0);
        return branchID;
    }

    public void setTempBranchID(int id) {
        prefsEditor.putInt("branch_id", id).commit();
    }

    public String getTempQRCode() {
        String qrcode = appSharedPrefs.getString("tempQRCode", "");
        return qrcode;
    }

    public void setTempQRCode(String code) {
        prefsEditor.putString("tempQRCode", code).commit();
    }

    /**
     * Defaults to the literal "None" when no embedded barcode type is stored; getTaxRule and
     * getRoundOff use the same "None" default.
     */
    public String getEmbeddedBarcodeTye() {
        String barCodeEmbedType = appSharedPrefs.getString("EmbeddedBarcodeTye", "None");
        return barCodeEmbedType;
    }

    public void setEmbeddedBarcodeTye(String value) {
        prefsEditor.putString("EmbeddedBarcodeTye", value).commit();
    }

    public String getDeviceWIFIMAC() {
        String deviceWIFIMAC = appSharedPrefs.getString("DeviceWIFIMAC", "");
        return deviceWIFIMAC;
    }

    public void setDeviceWIFIMAC(String value) {
        prefsEditor.putString("DeviceWIFIMAC", value).commit();
    }

    public String getoutletId() {
        String outletId = appSharedPrefs.getString("branch_id", "");
        return outletId;
    }

    public void setOutletId(String value) {
        prefsEditor.putString("branch_id", value).commit();
    }

    /**
     * The value is stored as a float and widened to double on return. A saved 7.5f comes back as
     * exactly 7.5, while 0.1f comes back as about 0.10000000149, so compare with a tolerance.
     */
    public double getVat() {
        float vatAmount = appSharedPrefs.getFloat("vat", 0);
        return vatAmount;
    }

    public void setVat(float vatAmount) {
        prefsEditor.putFloat("vat", vatAmount).commit();
    }

    public void setTaxRule(String taxRule) {
        prefsEditor.putString("taxRule", taxRule).commit();
    }

    public String getTaxRule() {
        String taxRule = appSharedPrefs.getString("taxRule", "None");
        return taxRule;
    }

    public String getRoundOff() {
        String roundOff = appSharedPrefs.getString("roundOff", "None");
        return roundOff;
    }

    public void setRoundOff(String value) {
        prefsEditor.putString("roundOff", value).commit();
    }

    /**
     * Defaults to true, so direct discounts are allowed until false is saved; the backdated,
     * forward-dated, out-of-stock and return flags below share this default.
     */
    public boolean getAllowDirectDiscount() {
        boolean allowDirectDiscount = appSharedPrefs.getBoolean("allowDirectDiscount", true);
        return allowDirectDiscount;
    }

    public void setAllowDirectDiscount(Boolean value) {
        prefsEditor.putBoolean("allowDirectDiscount", value).commit();
    }

    public boolean getAllowBackdatedTransaction() {
        boolean allowBackdatedTransaction = appSharedPrefs.getBoolean("allowBackdatedTransaction", true);
        return allowBackdatedTransaction;
    }

    public void setAllowBackdatedTransaction(Boolean value) {
        prefsEditor.putBoolean("allowBackdatedTransaction", value).commit();
    }

    public boolean getAllowForwardDatedTransaction() {
        boolean allowForwardDatedTransaction = appSharedPrefs.getBoolean("allowForwardDatedTransaction", true);
        return allowForwardDatedTransaction;
    }

    public void setAllowForwardDatedTransaction(Boolean value) {
        prefsEditor.putBoolean("allowForwardDatedTransaction", value).commit();
    }

    public boolean getAllowSellingOutofStockItems() {
        boolean allowSellingOutofStockItems = appSharedPrefs.getBoolean("allowSellingOutofStockItems", true);
        return allowSellingOutofStockItems;
    }

    public void setAllowSellingOutofStockItems(Boolean value) {
        prefsEditor.putBoolean("allowSellingOutofStockItems", value).commit();
    }

    /**
     * Unlike the allow flags above it, this one defaults to false.
     */
    public boolean getAllowNonInventoryItems() {
        boolean allowNonInventoryItems = appSharedPrefs.getBoolean("allowNonInventoryItems", false);
        return allowNonInventoryItems;
    }

    public void setAllowNonInventoryItems(Boolean value) {
        prefsEditor.putBoolean("allowNonInventoryItems", value).commit();
    }

    /**
     * Returns a boxed Boolean, but getBoolean yields a primitive, so the result here is never
     * null.
     */
    public Boolean getIsCategoryUpdated() {
        Boolean isCategoryUpdated = appSharedPrefs.getBoolean("IsCategoryUpdate", false);
        return isCategoryUpdated;
    }

    public void setIsCategoryUpdated(Boolean value) {
        prefsEditor.putBoolean("IsCategoryUpdate", value).commit();
    }

    public boolean getAllowReturnProductFromCustomer() {
        boolean allowReturnProfromCustomer = appSharedPrefs.getBoolean("allowReturnProductFromCustomer", true);
        return allowReturnProfromCustomer;
    }

    public void setAllowReturnProductFromCustomer(Boolean value) {
        prefsEditor.putBoolean("allowReturnProductFromCustomer", value).commit();
    }

    public Boolean getCustomerWalletEnable() {
        Boolean customerWallet = appSharedPrefs.getBoolean("CustomerWallet", false);
        return customerWallet;
    }

    public void setCustomerWalletEnable(Boolean value) {
        prefsEditor.putBoolean("CustomerWallet", value).commit();
    }

    /**
     * The setter writes a GMT timestamp under this key, but this default is a plain text line, not
     * a date. isDisplaySubscriptionAlert reads the same key with an empty default instead.
     */
    public String getLastSubscriptionAlert() {
        String subscriptionLog = appSharedPrefs.getString("SubscriptionAlert", "Powered by pos-vendor.example");
        return subscriptionLog;
    }

    /**
     * Stamps the current GMT time as dd-MM-yyyy HH:mm:ss, the same pattern and zone that
     * isDisplaySubscriptionAlert formats "now" with. Changing one without the other breaks the
     * minute difference between them.
     */
    public void setLastSubscriptionAlert() {
        Date currentTime = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateTime = format.format(currentTime);
        prefsEditor.putString("SubscriptionAlert", dateTime).commit();
    }

    public String getCurrencyCode() {
        String currencyCode = appSharedPrefs.getString("currencyCode", "");
        return currencyCode;
    }

    public void setCurrencyCode(String value) {
        prefsEditor.putString("currencyCode", value).commit();
    }

    public String getCurrencySymbol() {
        String currencySymbol = appSharedPrefs.getString("currencySymbol", "");
        return currencySymbol;
    }

    public void setCurrencySymbol(String value) {
        prefsEditor.putString("currencySymbol", value).commit();
    }

    /**
     * Returns null, not an empty string, when no invoice logo is stored.
     */
    public String getInvoiceLogo() {
        String invoiceLogo = appSharedPrefs.getString("invoiceLogo", null);
        return invoiceLogo;
    }

    public void setInvoiceLogo(String value) {
        prefsEditor.putString("invoiceLogo", value).commit();
    }

    /**
     * Returns null, not an empty string, when no receipt printer logo is stored.
     */
    public String getReceiptPrinterLogo() {
        String receiptPrinterLogo = appSharedPrefs.getString("receiptPrinterLogo", null);
        return receiptPrinterLogo;
    }

    public void setReceiptPrinterLogo(String value) {
        prefsEditor.putString("receiptPrinterLogo", value).commit();
    }

    /**
     * Falls back to a fixed "Powered by" line when no footer text is stored.
     */
    public String getReceiptFooterText() {
        String footerText = appSharedPrefs.getString("receiptFooterText", "Powered by pos-vendor.example");
        return footerText;
    }

    public void setReceiptFooterText(String value) {
        prefsEditor.putString("receiptFooterText", value).commit();
    }

    /**
     * Null until a check time is first saved, so callers can tell "never checked" apart from a
     * stored value.
     */
    public String getLastIdentityCheckingTime() {
        String time = appSharedPrefs.getString("lastIdentityCheckingTime", null);
        return time;
    }

    public void setLastIdentityCheckingTime(String value) {
        prefsEditor.putString("lastIdentityCheckingTime", value).commit();
    }

    public String getFirebaseToken() {
        String firebaseToken = appSharedPrefs.getString("FirebaseToken", "");
        return firebaseToken;
    }

    public void setFirebaseToken(String value) {
        prefsEditor.putString("FirebaseToken", value).commit();
    }

    /**
     * Stored as a float, so fractional values such as 5.5 survive; defaults to 0 when unset.
     */
    public double getGMTOffset() {
        float offset = appSharedPrefs.getFloat("GMTOffset", 0);
        return offset;
    }

    public void setGMTOffset(float value) {
        prefsEditor.putFloat("GMTOffset", value).commit();
    }

    /**
     * Returns null when nothing is stored. The rewrite is applied on every read and never saved
     * back. replace swaps each occurrence, so a stored "INV,SALES,INV" is returned as "P,SALES,P".
     */
    public String getPermissions() {
        String permissions = appSharedPrefs.getString("permissions", null);
        if (permissions == null) {
            return null;
        }
        // The "INV" permission code is reported as "P"
        if (permissions.contains("INV")) {
            permissions = permissions.replace("INV", "P");
        }
        return permissions;
    }

    public void setPermissions(String value) {
        prefsEditor.putString("permissions", value).commit();
    }

    /**
     * Returns the stored host with a trailing slash added, so callers can append paths directly.
     * The test is exact string equality: a stored host that already ends in "/" matches neither
     * accepted value and yields the default API host.
     */
    public String getHostName() {
        String hostName = appSharedPrefs.getString("Host", "https://api.pos-vendor.example");
        // Only the two known hosts are accepted; anything else falls back to the default API host
        if (hostName.equals("https://api.pos-vendor.example") || hostName.equals("https://connect.pos-vendor.example")) {
            return hostName + "/";
        } else {
            return "https://api.pos-vendor.example/";
        }
    }

    public void setHostName(String value) {
        prefsEditor.putString("Host", value).commit();
    }

    public String getCreatedOn() {
        String createdOn = appSharedPrefs.getString("createdOn", "04-03-2025");
        return createdOn;
    }

    public void setCreatedOn(String value) {
        prefsEditor.putString("createdOn", value).commit();
    }

    /**
     * Compares the last stamp written by setLastSubscriptionAlert with the current GMT time in
     * whole minutes. For example, a stamp 1300 minutes old gives false and one 1301 minutes old
     * gives true. Outside the exception path this method only reads the stamp, so it keeps
     * returning true until setLastSubscriptionAlert is called.
     */
    public Boolean isDisplaySubscriptionAlert() {
        Boolean flag;
        try {
            Date currentTime = new Date();
            // The pattern and GMT zone must match setLastSubscriptionAlert, or the two strings
            // would describe times on different clocks.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            String dateTime = format.format(currentTime);
            String logTime = appSharedPrefs.getString("SubscriptionAlert", "");
            long miutesDiff = Utility.getMinuteDifference(logTime, dateTime, "dd-MM-yyyy HH:mm:ss");
            // Show again after more than 1300 minutes, or when the difference could not be computed (-1)
            if (miutesDiff > 1300 || miutesDiff == -1) {
                flag = true;
            } else {
                flag = false;
            }
        } catch (Exception ex) {
            // After a failure, the current time is stamped before answering true, so the alert
            // shows now and calls within the next 1300 minutes return false.
            setLastSubscriptionAlert();
            flag = true;
        }
        return flag;
    }

    public boolean getAddShippingChargeOption() {
        boolean flag = appSharedPrefs.getBoolean("addshippingChargeOption", false);
        return flag;
    }

    public void setAddShippingChargeOption(Boolean value) {
        prefsEditor.putBoolean("addshippingChargeOption", value).commit();
    }

    public Boolean getServiceAlarmStatus() {
        Boolean flag = appSharedPrefs.getBoolean("ServiceAlarm", false);
        return flag;
    }

    public void setServiceAlarmStatus(Boolean value) {
        prefsEditor.putBoolean("ServiceAlarm", value).commit();
    }

    public Boolean getDynamicPricingEnabled() {
        Boolean flag = appSharedPrefs.getBoolean("DynamicPricing", false);
        return flag;
    }

    public void setDynamicPricingEnabled(Boolean value) {
        prefsEditor.putBoolean("DynamicPricing", value).commit();
    }

    public Boolean getSMSApiEnabled() {
        Boolean flag = appSharedPrefs.getBoolean("smsApiEnabled", false);
        return flag;
    }

    public void setSMSApiEnabled(Boolean value) {
        prefsEditor.putBoolean("smsApiEnabled", value).commit();
    }

    /**
     * Defaults to "listview" when no menu view type is stored.
     */
    public String getMenuViewType() {
        String viewType = appSharedPrefs.getString("MenuViewType", "listview");
        return viewType;
    }

    public void setMenuViewType(String value) {
        prefsEditor.putString("MenuViewType", value).commit();
    }

    /**
     * Holds the pending online order count, which is 0 until a count is saved.
     */
    public int getOnlinePendingOrderCount() {
        int pendingOrderCount = appSharedPrefs.getInt("OrderCount", 0);
        return pendingOrderCount;
    }

    public void setOnlinePendingOrderCount(int count) {
        prefsEditor.putInt("OrderCount", count).commit();
    }

    /**
     * Defaults to true, unlike most flags in this class, which default to false.
     */
    public boolean getOverrideLocalSettings() {
        boolean overrideLocalSettings = appSharedPrefs.getBoolean("overrideLocalSettings", true);
        return overrideLocalSettings;
    }

    public void setOverrideLocalSettings(Boolean value) {
        prefsEditor.putBoolean("overrideLocalSettings", value).commit();
    }

    public Boolean getTabletPortraitMode() {
        Boolean tabletPortraitMode = appSharedPrefs.getBoolean("TabletPortraitMode", false);
        return tabletPortraitMode;
    }

    public void setTabletPortraitMode(Boolean value) {
        prefsEditor.putBoolean("TabletPortraitMode", value).commit();
    }

    public String getStockType() {
        String stockType = appSharedPrefs.getString("StockType", "All");
        return stockType;
    }

    public void setStockType(String value) {
        prefsEditor.putString("StockType", value).commit();
    }

    /**
     * Defaults to "*" when no privilege string has been stored.
     */
    public String getPrivilege() {
        String privilege = appSharedPrefs.getString("privilege", "*");
        return privilege;
    }

    public void setPrivilege(String value) {
        prefsEditor.putString("privilege", value).commit();
    }

    public String getSubscriptionExpireOn() {
        String subscriptionExpiredOn = appSharedPrefs.getString("SubscriptionExpireOn", "");
        return subscriptionExpiredOn;
    }

    public void setSubscriptionExpireOn(String value) {
        prefsEditor.putString("SubscriptionExpireOn", value).commit();
    }

    public void setQuoteIssuanceOption(Boolean value) {
        prefsEditor.putBoolean("quoteIssuanceOption", value).commit();
    }

    public boolean getQuoteIssuanceOption() {
        boolean quoteIssuanceOption = appSharedPrefs.getBoolean("quoteIssuanceOption", false);
        return quoteIssuanceOption;
    }

    /**
     * Defaults to true, so this reads true until false is saved.
     */
    public boolean getTimeZoneAlert() {
        boolean timeZoneAlertFlag = appSharedPrefs.getBoolean("isShowTimeZoneAlert", true);
        return timeZoneAlertFlag;
    }

    public void setTimeZoneAlert(Boolean value) {
        prefsEditor.putBoolean("isShowTimeZoneAlert", value).commit();
    }

    public String getPluginsEnabled() {
        String pluginsEnabled = appSharedPrefs.getString("pluginsEnabled", "");
        return pluginsEnabled;
    }

    public void setPluginsEnabled(String plugins) {
        prefsEditor.putString("pluginsEnabled", plugins).commit();
    }

    /**
     * Defaults to the plan name "Free" when none is stored.
     */
    public String getPlanName() {
        String planName = appSharedPrefs.getString("planName", "Free");
        return planName;
    }

    public void setPlanName(String name) {
        prefsEditor.putString("planName", name).commit();
    }

    public String getPlanId() {
        String planId = appSharedPrefs.getString("planId", "00000000-0000-0000-0000-000000000000");
        return planId;
    }

    public void setPlanId(String key) {
        prefsEditor.putString("planId", key).commit();
    }

}
