/*
 * Static helpers for a point-of-sale app, which also hold one process-wide cart in static fields.
 * The cart fields are CartList, order, the discount, shipping and coupon values, and the cart
 * methods change them in place. Each cart line's finalPrice comes from its unitPrice minus a
 * percent or per-unit cash discount (refreshCart, addCustomLineDiscount,
 * addCustomLineFixedDiscount). The totals sum finalPrice times quantity and round the result to
 * two decimals, and clearCart resets every cart field together with CartState's fixed discount.
 * The remaining helpers convert date-time strings between UTC and the device zone, round and trim
 * numbers, report connectivity and device identity, and turn stored timestamps into subscription
 * and trial day counts.
 */
package com.telmelix.nexchar;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telmelix.nexchar.app.activities.SubscriptionExpiredActivity;
import com.telmelix.nexchar.models.Entity.AppLog;
import com.telmelix.nexchar.models.Entity.Item;
import com.telmelix.nexchar.models.FileIO.AppLogIO;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;
import com.telmelix.nexchar.models.viewmodels.OrderModel;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import com.telmelix.nexchar.app.state.CartState;

import org.json.JSONObject;

import app.customer.CustomerDao;
import app.customer.ItemDao;

@Keep
public class Utility {
    public static String TAG = "AppGlobal";
    public static double TABScreenRatia = 0.7;
    public static boolean isForceTabletPortrait=false;
    private static final AtomicLong LAST_TIME_MS = new AtomicLong();

    /**
     * Formats the current instant as UTC wall-clock text in the 24-hour "dd-MM-yyyy HH:mm:ss"
     * pattern. addErrorLog stamps logs with this text, and getLastSyncInDays parses it back as the
     * current time.
     */
    public static String GetGMTTime() {
        final Date currentTime = Calendar.getInstance().getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String _GMT = sdf.format(currentTime);
        return _GMT;
    }

    /**
     * Parses the string with the caller's formatter in UTC and prints it in the device zone as
     * "dd-MM-yyyy hh:mm a". Any parse failure returns "-". The caller's formatter is changed in
     * place and keeps the device's default zone afterwards.
     */
    public static String UTCDateTimeToDisplayLocalDateTime(String UTCDateTimeStr, SimpleDateFormat dateFormat) {
        String returnedStr = "-";
        try {
            SimpleDateFormat formatter = dateFormat;

            //Change Timezone to UTC before parsing UTCTime string
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date UTCDate = formatter.parse(UTCDateTimeStr);

            //Change Timezone to Default (Local Time Zone) before printing Date object to String
            formatter.setTimeZone(TimeZone.getDefault());
            // This new formatter starts in the device's default zone, so the UTC instant is shown
            // as local time.
            SimpleDateFormat displayFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a",Locale.ENGLISH);
            returnedStr = displayFormatter.format(UTCDate);
        }catch (Exception ex) {
        }
        return returnedStr;
    }

    /**
     * Returns whole days from now until the UTC timestamp, truncated toward zero. For example, an
     * expiry 23 hours away gives 0, and a past expiry gives zero or a negative count. A parse
     * failure is logged and returns 0, which the subscription checks treat as expired.
     */
    public static long getExpireDate(String Timestamp) {
        long daysDiff = 0;
        try {
            Log.d(TAG, "timestamp in" + Timestamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            //get date by parsing string
            Date dtNow = sdf.parse(Timestamp);

            sdf = new SimpleDateFormat("dd-MM-yyyy'T'hh:mm aa", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getDefault());
            String ledt = sdf.format(dtNow);
            ledt = ledt.replace("T", " Time:");

            // getGMTDate returns the current instant, so this is the signed distance in
            // milliseconds from now to the expiry.
            long diff = dtNow.getTime() - getGMTDate().getTime();
            daysDiff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            Log.e(TAG, "timestamp Exception" + ex.getLocalizedMessage());
        }
        return daysDiff;
    }

    /**
     * Drops the fraction only when the value is whole, so 5.0 becomes "5" and 5.25 stays "5.25".
     * The int cast limits the whole-number case to the int range.
     */
    public static String trimDecimal(double value) {
        if (value == Math.round(value)) {
            return Integer.valueOf((int) value).toString();
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Like trimDecimal, but a fractional value is first passed through roundTo2Decimals, so 2.3456
     * gives "2.35".
     */
    public static String trimDecimalV2(double value) {
        try {
            if (value == Math.round(value)) {
                return Integer.valueOf((int) value).toString();
            } else {
                return String.valueOf(roundTo2Decimals(value));
            }
        } catch (Exception ex) {
            return String.valueOf(value);
        }
    }

    /**
     * Produces the same UTC text as GetGMTTime.
     */
    public static String getGMTDateTimeString() {
        final Date currentTime = Calendar.getInstance().getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String _GMT = sdf.format(currentTime);
        return _GMT;
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker in UTC. convertLocalTimeToGMT returns this value
     * when it cannot parse its input.
     */
    public static String getGMTDateTimeStringV2() {
        final Date currentTime = Calendar.getInstance().getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        final String gmtDateTime = sdf.format(currentTime);
        return gmtDateTime;
    }

    /**
     * Parses in the device zone with the given pattern, or with "dd-MM-yyyy HH:mm:ss" when the
     * pattern is null or empty. On a parse error the current time is returned, so callers cannot
     * tell a failure from the present moment.
     */
    public static Date toDateTimeFromString(String datetime, String format) {
        String tempformat = "dd-MM-yyyy HH:mm:ss";
        if (!TextUtils.isEmpty(format))
            tempformat = format;

        Date returnValue = new Date();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(tempformat);
            returnValue = sdf.parse(datetime);
        } catch (Exception e) {
            Log.v("retailposLog", "toDateTimeFromString: " + e.getMessage());
        }
        return returnValue;
    }

    /**
     * Returns the current instant. A Date holds no zone, so the result is the same wherever the
     * device is.
     */
    public static Date getGMTDate() {
        final Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return currentTime;
    }

    /**
     * Returns null instead of throwing when the text is not a valid JSON object or is null.
     */
    public static JSONObject parseJsonObject(String obj) {
        JSONObject retObject = null;

        try {
            retObject = new JSONObject(obj);
        } catch (Exception ex) {

        }

        return retObject;
    }

    /**
     * Maps both null and "" to "", so callers can concatenate the result without a null check.
     */
    public static String getString(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }


    /**
     * DecimalFormat rounds to at most two decimals with HALF_EVEN, and the text is parsed back
     * into a double. In a locale that writes a comma as the decimal separator, Double.valueOf
     * throws and the unrounded value is returned. getCartTotal, getOrderTotal and trimDecimalV2
     * all depend on this method.
     */
    public static double roundTo2Decimals(double val) {
        double preciseVal = val;
        try {

            DecimalFormat df = new DecimalFormat("###.##");
            preciseVal = Double.valueOf(df.format(val));
        } catch (Exception ex) {

        }
        return preciseVal;
    }

    /**
     * Works like roundTo2Decimals. The "##" integer part only sets the minimum digits, so large
     * values are not cut short.
     */
    public static double roundTo2DecimalsV2(double val) {
        double preciseVal = val;
        try {
            DecimalFormat df = new DecimalFormat("##.##");
            preciseVal = Double.valueOf(df.format(val));
        } catch (Exception ex) {

        }
        return preciseVal;
    }

    /**
     * Rounds HALF_UP on the decimal text of the double. For example, 2.345 gives 2.35 because
     * BigDecimal.valueOf reads "2.345" rather than the binary value. NaN and infinities become
     * 0.0, and a negative places argument throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0.0;
        }
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static double roundDecimals(double value, int places) {
        // A negative places argument falls back to 2 decimals. For example, 3.14159 with places 2
        // scales to 314.159, Math.round gives 314, and the result is 3.14.
        double _places = (long) Math.pow(10, places < 0 ? 2 : places);
        value = Math.round(value * _places) / _places;
        return value;
    }

    /**
     * Counts as online only when the active network both offers internet and has been validated by
     * the system, so a connected network with no working internet returns false. A missing
     * manager, network or capability set also returns false.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return false;
        }

        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false; // No active network
        }

        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return capabilities != null &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * The showMessage flag is ignored and no toast is shown. The result comes only from
     * isInternetAvailable.
     */
    public static boolean isInternetConnected(Context context, boolean showMessage) {
        return isInternetAvailable(context);
    }
    /**
     * Checks the active NetworkInfo instead of validated capabilities, so a connected network
     * without working internet still passes. A toast is shown only when offline and isShowMessage
     * is set. Any exception, including a null manager, returns false.
     */
    public static boolean isInternetConnected2(Context ctx, boolean isShowMessage) {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                if (isShowMessage) {
                    Toast.makeText(ctx, "Please check your Internet connection.", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * When the model name already starts with the manufacturer name (ignoring case), the model is
     * returned alone so the name does not appear twice. Otherwise the result is "manufacturer
     * model". Any exception returns "Android".
     */
    public static String getDeviceName() {
        try {
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
                return model;
            } else {
                return manufacturer + " " + model;
            }
        } catch (Exception ex) {
            return "Android";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Treats a device as a tablet when its smallest screen width is at least 600dp, whatever the
     * current orientation.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }


    /**
     * Sets the percent on every cart line but leaves finalPrice unchanged. refreshCart must run
     * afterwards for prices and totals to reflect the new percent.
     */
    public static void applyDiscount(double discountInPercent) {
        for (OrderEntity item : CartList) {
            item.discount=discountInPercent;
        }

    }



    /**
     * The id is "CA" followed by the current local time. The pattern's finest field is seconds, so
     * two ids made within the same second are equal.
     */
    public static String getUniqueId() {
        Date date = new Date();
        String strDateFormat = "yyMMddHHmmssMs";
        SimpleDateFormat dateFormat = new SimpleDateFormat(strDateFormat);
        String formattedDate = dateFormat.format(date);

        return  "CA" +formattedDate;
    }

    /**
     * Returns the hardware address of the interface named wlan0, written as unpadded lowercase hex
     * bytes joined by colons. For example, bytes 0x02 and 0x1A give "2:1a". If wlan0 has no
     * address the result is "". If no wlan0 exists or the lookup throws, the fixed fallback
     * address below is returned.
     */
    public static String getWifiMacAddrForMarshmallow() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }
                StringBuilder macBuilder = new StringBuilder();
                for (byte macByte : macBytes) {
                    macBuilder.append(Integer.toHexString(macByte & 0xFF) + ":");
                }
                // Drop the trailing separator
                if (macBuilder.length() > 0) {
                    macBuilder.deleteCharAt(macBuilder.length() - 1);
                }
                return macBuilder.toString();
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * The shared cart that every cart method reads and changes. It is emptied only by clearCart,
     * or by lines being removed when their quantity reaches zero.
     */
    public static List<OrderEntity> CartList = new ArrayList<>();
    public static String HOST = "https://api.retailpos.example/";
    public static String WebHOST = "https://www.retailpos.example/";
    /**
     * Holds the customer attached to the current sale. clearCart resets customerId and
     * customerName.
     */
    public static OrderModel order = new OrderModel();
    public static double discountInPercent = 0;
    public static double cartDiscountInPercent = 0;
    /**
     * Added to the displayed total by displayCartTotalAndShippingChargeAndVat and reset by
     * clearCart.
     */
    public static double shippingCharge = 0;
    public static String shippingMethod = "";
    public static String shippingAddress = "";
    public static String note = null;
    public static String discountCode = null;

    /**
     * Uses getOrderTotal, which clamps negative quantities, and falls back to getCartTotal only
     * when that total is exactly zero. Shipping is added before formatting. " + Tax" is appended
     * only when vat is positive and the cart total is nonzero, and the result starts with a space.
     */
    public static String displayCartTotalAndShippingChargeAndVat(String currency, String vatTitle, double vat) {
        double total = getOrderTotal();
        if (total == 0) {
            total = getCartTotal();
        }
        String str = " ";
        str += vatTitle + " " +Global.formatNumberWithTrim( total + shippingCharge) + " " + currency;
        if (vat > 0 && total != 0) {
            str += " + Tax";
        }
        return str;

    }

    /**
     * Builds "vatTitle total currency +vatOption", with the total passed through trimDecimalV2.
     * For example, 12.5 stays "12.5" and 12.0 becomes "12".
     */
    public static String displayCartTotalWithoutTax(double total, String currency, String vatTitle, String vatOption) {

        String str = vatTitle + " " + trimDecimalV2(total) + " " + currency + " +" + vatOption ;

        return str;

    }

    /**
     * Adds a breadcrumb message to Crashlytics. Any exception, such as Firebase not being
     * initialised, is ignored.
     */
    public static void logError(String errorMessage) {
        try {
            FirebaseCrashlytics.getInstance().log(errorMessage);
        } catch (Exception ignored) {
        }
    }

    /**
     * Records a non-fatal exception in Crashlytics, and ignores any failure in the same way.
     */
    public static void logError(Exception logException) {
        try {
            FirebaseCrashlytics.getInstance().recordException(logException);
        } catch (Exception ignored) {
        }
    }


    /**
     * Sums finalPrice times quantity over every line and rounds with roundTo2Decimals. For
     * example, lines of 17.00×2 and 5.50×1 give 39.5. Quantities are used exactly as stored,
     * negative ones included.
     */
    public static double getCartTotal() {
        double orderTotal = 0;
        for (OrderEntity orderEntity : CartList) {

            double total = orderEntity.finalPrice * orderEntity.quantity;
            orderTotal += total;
        }
        return roundTo2Decimals(orderTotal);
    }

    /**
     * Gives the same sum as getCartTotal, except that a negative quantity is first set to 0 on the
     * cart line itself. Calling this for display therefore also changes the cart.
     */
    public static double getOrderTotal() {
        double orderTotal = 0;
        for (OrderEntity orderEntity : CartList) {
            if (orderEntity.quantity < 0) {
                orderEntity.quantity = 0;
            }
            double unitPrice = orderEntity.finalPrice;
            double total = unitPrice * orderEntity.quantity;
            orderTotal += total;
        }
        return roundTo2Decimals(orderTotal);
    }

    /**
     * Lines are matched by itemId. An existing line gains one unit and the passed item is dropped.
     * A new item joins the cart with quantity 1 and a Percent discount type, which refreshCart
     * later relies on.
     */
    public static void addToCart(OrderEntity item) {
        Boolean firstItem = Boolean.TRUE;
        for (OrderEntity value : CartList) {
            if (value.itemId.equals(item.itemId)) {
                value.quantity++;
                firstItem = Boolean.FALSE;
                break;
            }
        }

        if (firstItem) {
            item.quantity = 1;
            item.discountType = "Percent";
            CartList.add(item);
        }
    }
    /**
     * Lines whose discountCode is longer than one character are collected and removed after the
     * loop, so the list is not changed while it is being iterated. Every other line has its
     * discount and prices reloaded from the item store. The CartState fixed discount is cleared
     * only if at least one such line exists. The cart-level percent and the code itself are always
     * cleared.
     */
    public static void removeCouponItemsFormCart(Context context) {
            List<OrderEntity> removableArrayList = new ArrayList<>();
            for (OrderEntity value : CartList) {
                if (value.discountCode != null && value.discountCode.length() > 1) {
                    removableArrayList.add(value);
                } else {
                    // A new ItemDao is created for each non-coupon line.
                    ItemDao repo = new ItemDao(context);

                    Item itm = repo.getItemById(value.itemId);
                    value.discount = itm.discountInPercent;
                    value.discountType = "Percent";
                    value.finalPrice = itm.finalPrice;
                    value.unitPrice = itm.unitPrice;
                    CartState.fixedDiscountEnabled = false;
                    CartState.fixedDiscountAmount = 0;

                }
            }
            CartList.removeAll(removableArrayList);
            Utility.cartDiscountInPercent=0;
            Utility.discountCode=null;
    }
    /**
     * Works like addToCart, but adds qty to an existing line, or sets qty on a new line, instead
     * of one unit.
     */
    public static void addToCart(OrderEntity item,double qty) {
        Boolean firstItem = Boolean.TRUE;
        for (OrderEntity value : CartList) {
            if (value.itemId.equals(item.itemId)) {
                value.quantity=value.quantity+qty;
                firstItem = Boolean.FALSE;
                break;
            }
        }

        if (firstItem) {
            item.quantity = qty;
            item.discountType = "Percent";
            CartList.add(item);
        }
    }

    /**
     * Replaces the existing line's quantity with the item's quantity instead of adding to it. The
     * sweep that follows removes every line at zero or below, so passing quantity 0 deletes the
     * item from the cart.
     */
    public static void customAddToCart(OrderEntity item) {
        Boolean firstItem = Boolean.TRUE;
        for (OrderEntity value : CartList) {
            if (value.itemId.equals(item.itemId)) {
                value.quantity = item.quantity;
                firstItem = Boolean.FALSE;
                break;
            }
        }

        if (firstItem) {
            item.quantity = item.quantity;
            CartList.add(item);
        }

        Iterator<OrderEntity> iterator = CartList.iterator();
        while (iterator.hasNext()) {
            OrderEntity orderEntity = iterator.next();
            if (orderEntity.quantity <= 0) {
                iterator.remove();
            }
        }

    }

    /**
     * Takes one unit off the matching line and copies the new count back onto the caller's item so
     * its view stays in step. The loop breaks straight after the in-loop remove, which keeps the
     * for-each from continuing over a changed list. The final sweep removes any line at zero or
     * below, even when the stored line is a different object from the one passed in.
     */
    public static void removeFromCart(OrderEntity item) {
        for (OrderEntity value : CartList) {
            if (value.itemId.equals(item.itemId)) {
                value.quantity--;
                item.quantity=value.quantity;
                if(value.quantity<=0) {
                    item.quantity=0;
                    CartList.remove(item);
                }
                break;
            }
        }
        Iterator<OrderEntity> iterator = CartList.iterator();
        while (iterator.hasNext()) {
            OrderEntity orderEntity = iterator.next();
            if (orderEntity.quantity <= 0) {
                iterator.remove();
            }
        }

    }
    /**
     * Recomputes every line's finalPrice from its unitPrice. For example, a 20.00 price with a 10
     * percent discount gives 18.00, while a Fixed line with a cash discount of 3 gives 17.00. Each
     * line needs a non-null discountType.
     */
    public static void refreshCart() {

        for (OrderEntity item : CartList) {
            double discountAmount=((item.discount * item.unitPrice) / 100);
            if (item.discountType.equals("Fixed")) {
                discountAmount = item.customCartCashDiscountEachItem;
            }
            item.finalPrice = item.unitPrice - discountAmount;
        }
    }

    /**
     * Resets the cart lines, every cart-level discount and shipping field, the order's customer
     * and the CartState fixed discount together, so no state from the previous sale carries over.
     */
    public static void clearCart() {
        CartList.clear();
        shippingCharge = 0;
        discountInPercent = 0;
        shippingMethod = "";
        shippingAddress = "";
        cartDiscountInPercent = 0;
        discountCode=null;
        Utility.order.customerId = null;
        order.customerName = null;
        CartState.fixedDiscountEnabled = false;
        CartState.fixedDiscountAmount = 0;
    }

    /**
     * The deletes run on a new thread and this method returns before they finish. The try only
     * covers starting the thread, so errors raised inside run() are not written to AppLogIO.
     */
    public static void clearDatabase(Context context_) {
        try {

            final Context context = context_;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new CustomerDao(context).deleteAll();
                    new ItemDao(context).deleteAllItems();
                }
            }).start();

        } catch (Exception ex) {
            new AppLogIO(context_).Log("clearDatabase", ex.getMessage());
        }
    }

    /**
     * Changes only the first line with this itemId and recomputes its finalPrice from the percent.
     * The discountType is left as it was, so on a Fixed line a later refreshCart goes back to the
     * cash amount.
     */
    public static void addCustomLineDiscount(String itemId, double discountInPercent) {
        String id = itemId;

        for (OrderEntity item : CartList) {
            if (item.itemId.equals(id)) {
                item.discount = discountInPercent;
                item.finalPrice= item.unitPrice - ((item.discount * item.unitPrice) / 100);
                break;
            }
        }


    }
    /**
     * The cash discount is taken off each unit, as refreshCart and the sale's mapping take it: 3 off a
     * 20.00 unit price gives 17.00.
     */
    public static void addCustomLineFixedDiscount(String itemId, double discountInPercent,double lineCashDiscount) {
        String id = itemId;

        for (OrderEntity item : CartList) {
            if (item.itemId.equals(id)) {
                item.discount = discountInPercent;
                // Marking the line Fixed makes later refreshCart calls keep subtracting
                // customCartCashDiscountEachItem.
                item.discountType="Fixed";
                item.customCartCashDiscountEachItem=lineCashDiscount;
                item.finalPrice= item.unitPrice - lineCashDiscount;
                break;
            }
        }


    }

    /**
     * Sets only unitPrice. finalPrice, and so every total, keeps the old price until refreshCart
     * or one of the line-discount methods recomputes it.
     */
    public static void dynamicPrice(String itemId, double newPrice) {
        String id = itemId;

        for (OrderEntity item : CartList) {
            if (item.itemId.equals(id)) {
                item.unitPrice = newPrice;
                break;
            }
        }

    }

    /**
     * Reads the whole stored log list, appends one entry stamped with UTC time, and writes the
     * full list back. Any failure drops the entry silently.
     */
    public static void addErrorLog(Context context, String device, String error) {
        try {
            List<AppLog> errorList = new AppLogIO(context).getAll();
            AppLog log = new AppLog();
            log.id = UUID.randomUUID().toString();
            log.createdOn = Utility.GetGMTTime();
            log.title = device;
            log.message = error;

            errorList.add(log);
            new AppLogIO(context).insert(errorList);
        } catch (Exception ignored) {
        }
    }

    /**
     * Device-zone time with two spaces between the date and the time, as the pattern spells it.
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy  HH:mm:ss", Locale.ENGLISH);
        String ocDateTime = dateFormat.format(new Date());
        return ocDateTime;
    }

    /**
     * Current date in the device zone, in "dd-MM-yyyy" form.
     */
    public static String getCurrentDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String ocDateTime = dateFormat.format(new Date());
        return ocDateTime;
    }

    /**
     * The pattern has no zone field, so parsing stops after the seconds and any "Z" or offset is
     * ignored. The text is read as device-local time, then shifted by addHour's fixed 6 hours. On
     * a parse error, value stays null and is passed to addHour.
     */
    public static String getLocalDateTime(String UTCDateTimeStr) {
        String str = null;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date value = null;
        try {
            value = formatter.parse(UTCDateTimeStr.replaceAll("Z$", "+0000"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date ms = addHour(value);

        SimpleDateFormat displayFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        str = displayFormatter.format(ms.getTime());
        return str;
    }

    /**
     * Same parsing as the one-argument overload, but the shift is the caller's timeZoneDiff. For
     * example, a time of 10:30:00 with 6 displays as 04:30 PM.
     */
    public static String getLocalDateTime(String UTCDateTimeStr,int timeZoneDiff) {
        String str = null;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date value = null;
        try {
            value = formatter.parse(UTCDateTimeStr.replaceAll("Z$", "+0000"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date ms = addHour(value,timeZoneDiff);

        SimpleDateFormat displayFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        str = displayFormatter.format(ms.getTime());
        return str;
    }
    /**
     * Reads the text as device-local time and rewrites it in UTC with the same pattern. On a
     * device at UTC+6, for example, 12:00:00 becomes 06:00:00. Unparseable input is returned
     * unchanged.
     */
    public static String localDatetimeToUTC(String localDate) {
        String str = localDate;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date date = formatter.parse(str);
            SimpleDateFormat displayFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            displayFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            str = displayFormatter.format(date);

        } catch (Exception ex) {

        }

        return str;
    }

    /**
     * Same conversion as localDatetimeToUTC, but the output uses a 12-hour clock with an AM/PM
     * marker.
     */
    public static String localDatetimeToUTCBackend(String localDate) {
        String str = localDate;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date date = formatter.parse(str);
            SimpleDateFormat displayFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
            displayFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            str = displayFormatter.format(date);

        } catch (Exception ex) {

        }

        return str;
    }

    /**
     * Adds a fixed 6 hours. getLocalDateTime and parseJOSNDate use this overload for their shift.
     */
    public static Date addHour(Date date) {
        int hour = 6;
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.HOUR, hour);
        Date tempDate = cal.getTime();
        return tempDate;
    }

    /**
     * Calendar.HOUR and HOUR_OF_DAY add the same amount, so this shifts by whole hours and may
     * cross a date boundary.
     */
    public static Date addHour(Date date, int hour) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.HOUR, hour);
        Date tempDate = cal.getTime();
        return tempDate;
    }

    /**
     * Adds the hours first and then the minutes. Negative values move the time backwards.
     */
    public static Date addHour(Date date, int hour, int min) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.HOUR, hour);
        cal.add(Calendar.MINUTE, min);
        Date tempDate = cal.getTime();
        return tempDate;
    }

    /**
     * Takes the purchase date at GMT midnight, adds 30 days, and divides the time left by one day,
     * truncating toward zero. It then adds 2 and clamps the result at 0. For example, 10 days and
     * 5 hours after purchase leaves 19 days and 19 hours, which gives 19, plus 2, which is 21. An
     * unparseable date returns 0.
     */
    public static int getTrialDaysLeft(String purchaseOn) {
        int daysLeft = 0;
        try {

            SimpleDateFormat formatter03 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            formatter03.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date date = formatter03.parse(purchaseOn);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTime(date);
            // trial lasts 30 days from purchase
            calendar.add(Calendar.DAY_OF_YEAR, 30);
            Date trailCompletesOn = calendar.getTime();

            TimeZone gmt = TimeZone.getTimeZone("GMT");
            Calendar cal = Calendar.getInstance(gmt);
            Date trialEndDate = cal.getTime();

            long diff = trailCompletesOn.getTime() - trialEndDate.getTime();
            long diffDays = diff / (24 * 60 * 60 * 1000);

            diffDays = diffDays + 2;

            diffDays = diffDays < 0 ? 0 : diffDays;

            daysLeft = (int) diffDays;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return daysLeft;
    }

    /**
     * Removes every '+' and then prefixes "88" unless the text already starts with it. For
     * example, "12345" becomes "8812345". A null input throws.
     */
    public static String getCorrectPhoneNumber(String toNumber) {
        String prepare = toNumber;
        prepare = prepare.replace("+", "");
        if (prepare.startsWith("88")) {
            return prepare;
        } else {
            return "88" + prepare;
        }


    }

    /**
     * Returns false at once unless accountId equals the fixed id compared here. Otherwise it does
     * the same day arithmetic as getTrialDaysLeft without the clamp. The result stays true while
     * fewer than two full days have passed since the 30-day mark. A parse error returns false.
     */
    public static boolean isInTrail(String purchaseOn, String accountId) {

        long diffDays = 0;
        try {
            if (!accountId.equals("00000000-0000-0000-0000-000000000000"))
                return false;

            SimpleDateFormat formatter03 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            formatter03.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date date = formatter03.parse(purchaseOn);
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.setTime(date);
            // trial lasts 30 days from purchase
            calendar.add(Calendar.DAY_OF_YEAR, 30);
            Date trailCompletesOn = calendar.getTime();

            TimeZone gmt = TimeZone.getTimeZone("GMT");
            Calendar cal = Calendar.getInstance(gmt);
            Date trialEndDate = cal.getTime();

            long diff = trailCompletesOn.getTime() - trialEndDate.getTime();
            diffDays = diff / (24 * 60 * 60 * 1000);

            diffDays = diffDays + 2;

            return diffDays > 0;


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the stored plan name matches either of the two names below, ignoring case. Any
     * exception, such as a null plan name, returns false.
     */
    public static Boolean isPremiumPOS(Context context) {
        try {
            AppPreferences pref = new AppPreferences(context);
            return pref.getPlanName().equalsIgnoreCase("standard") || pref.getPlanName().equalsIgnoreCase("essential");
        } catch (Exception ex) {

        }
        return false;
    }


    /**
     * Fewer than one whole day left, including a past expiry or an unparseable stored date, opens
     * SubscriptionExpiredActivity and returns false.
     */
    public static boolean isSubscriptionActive(Context context) {
        AppPreferences pref = new AppPreferences(context);
        long remainingDays = Utility.getExpireDate(pref.getSubscriptionExpireOn());

        if (remainingDays < 1) {
            context.startActivity(new Intent(context, SubscriptionExpiredActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Uses the same test as isSubscriptionActive with the result inverted. The caller supplies the
     * preferences and gets true when the expired screen was started.
     */
    public static boolean isSubscriptionExpired(Context context, AppPreferences appPreferences) {
        long remainingDays = Utility.getExpireDate(appPreferences.getSubscriptionExpireOn());

        if (remainingDays < 1) {
            context.startActivity(new Intent(context, SubscriptionExpiredActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Only the exact text "0.0" becomes "0". Every other value, with or without ".00", is returned
     * unchanged.
     */
    public static String trimDecimalZero(String value) {
        String v = value;

        if (v.equals("0.0"))
            return "0";
        else if (v.contains(".00"))
            return v;
        else
            return v;
    }

    /**
     * Parses and shifts like getLocalDateTime, with the fixed 6 hours. Here any failure, including
     * a null input, returns "".
     */
    public static String parseJOSNDate(String input) {
        String str = "";
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date value = formatter.parse(input.replaceAll("Z$", "+0000"));

            Date ms = addHour(value);

            SimpleDateFormat displayFormatter = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            str = displayFormatter.format(ms.getTime());
        } catch (Exception e) {
            e.getMessage();
            str = "";

        }
        return str;

    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Formats the instant as UTC text in the same pattern as GetGMTTime.
     */
    public static String getDate(Date myDate) {
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        str = sdf.format(myDate);
        return str;
    }

    /**
     * Parses in the device zone. A failure returns the current time instead of throwing.
     */
    public static Date getDateFromStr(String date) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy").parse(date);
        } catch (Exception ex) {
            return new Date();
        }
    }

    /**
     * Returns the absolute gap in whole minutes, so the order of the two times does not matter.
     * For example, 10:00 and 09:15 give 45. A parse failure returns -1.
     */
    public static long getMinuteDifference(String startTimeString,
                                          String endTimeString, String DATE_FORMAT) {
        long diffMinutes=-1;
        try {
            //Custom date format

            DateFormat df = new SimpleDateFormat(DATE_FORMAT);

            Date d1 = null;
            Date d2 = null;


                d1 = df.parse(startTimeString);
                d2 = df.parse(endTimeString);


            // Calculate difference in milliseconds
            long diff = d2.getTime() - d1.getTime();
            diff = Math.abs(diff); // we need positive difference only

            diffMinutes = TimeUnit.MILLISECONDS
                    .toMinutes(diff);


        } catch (ParseException e) {
            diffMinutes=-1;
        }

        return diffMinutes;
    }

    /**
     * Returns true when the add is allowed. With stock type "Prevent", the add is refused with a
     * toast if stock minus the requested amount would go below zero. When isMultipleItemAdd is
     * set, quantities already in the cart count too. For example, stock 5, cart 4 and qty 2 gives
     * -1, which is refused.
     */
    public static boolean preventAddToCart(AppPreferences pref, Context ctx, double qty, boolean isMultipleItemAdd, String itemId) {
        if (pref.getStockType().equals("Prevent")) {
            ItemDao repo = new ItemDao(ctx);
            Item itm = repo.getItemById(itemId);
            if ((itm.stock - (isMultipleItemAdd ? qty + Utility.findTotalQuantityInCart(itemId) : qty)) < 0) {
                Toast.makeText(ctx, R.string.prevent_add_to_cart_for_stock_out, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Adds up the quantities of every line with this id. The argument must be non-null, but a
     * line's itemId may be null.
     */
    public static double findTotalQuantityInCart(String itemId) {
        double total = 0.0;
        for (OrderEntity order : CartList) {
            if (itemId.equals(order.itemId)) {
                total += order.quantity;
            }
        }
        return total;
    }

    /**
     * Returns the quantity of the first matching line only, or 0 when no line matches.
     */
    public static double findQuantity(String itemId ) {
        for (OrderEntity order : CartList) {
            if (order.itemId.equals(itemId)) {
                return order.quantity;
            }
        }
        return 0;
    }

    /**
     * Counts cart lines, not units. Three of one item counts as 1.
     */
    public static int getTotalCartItems() {
        try {
            for (OrderEntity order : CartList) {
            }
            return CartList.size();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Adds a fixed 14 hours to the current time and formats the result as UTC text.
     */
    public static String addHour24() {
        final Date currentTime = Calendar.getInstance().getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        //14 hours ahead
        int hour = 14;
        Calendar cal = new GregorianCalendar();
        cal.setTime(currentTime);
        cal.add(Calendar.HOUR, hour);
        return sdf.format(cal.getTime());
    }

    /**
     * Removes each code everywhere in order. Because removals happen one after another, text can
     * join into a later code. For example, "RRSDPC" loses "RSD" to become "RPC", which the next
     * step then removes.
     */
    public static String filterSpecialPermission(String permission) {
        permission = permission.replaceAll("RSD", "");
        permission = permission.replaceAll("RPC", "");
        permission = permission.replaceAll("RPD", "");
        permission = permission.replaceAll("REC", "");
        permission = permission.replaceAll("RED", "");
        permission = permission.replaceAll("RID", "");

        return permission;
    }

    /**
     * Pads only a single character, so "7" becomes "07". Empty or longer text is returned
     * unchanged, and null throws.
     */
    public static String addExtraZero(String value) {
        if (value.length() == 1) {
            value = "0" + value;
        }

        return value;
    }

    public static boolean isFileExists(String path) {
        File exists = new File(path);
        return exists.exists();
    }

    /**
     * Reads a 12-hour local time in the device zone and locale and rewrites it in GMT. The AM/PM
     * markers must match the default locale. A parse error returns the current GMT time instead.
     */
    public static String convertLocalTimeToGMT(String localTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());
        Date date;
        String gmtTime = "";
        try {
            // Parse the local time string into a Date object
            date = sdf.parse(localTime);

            // Get the current time zone
            TimeZone currentTimeZone = TimeZone.getDefault();

            // Create a SimpleDateFormat object for GMT time zone
            sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));

            // Format the date to a string in GMT time zone
            gmtTime = sdf.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Fall back to the current GMT time
            gmtTime = getGMTDateTimeStringV2();
        }

        return gmtTime;
    }

    /**
     * Upper-cases the marker and inserts ":00" seconds before it, so "09:30 pm" becomes "09:30:00
     * PM" before convertLocalTimeToGMT parses it. Null returns null.
     */
    public static String normalizeDateTime(String str){
        if(str ==null)
            return null;

        return Utility.convertLocalTimeToGMT(str
                .replace("am","AM")
                .replace("pm","PM")
                .replace(" AM",":00 AM")
                .replace(" PM",":00 PM")
        );
    }

    /**
     * Both strings are parsed in the device zone, so the start time must be UTC text in the same
     * pattern as GetGMTTime. The result is whole days, truncated, and a parse error returns 0.
     */
    public static long getLastSyncInDays(String startTimeString) {
        long diffDay=0;
        try {
            //Custom date format

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date d1 = null;
            d1=  sdf1.parse(startTimeString);

            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date d2 = null;
            d2= sdf2.parse(Utility.GetGMTTime());

            // Calculate difference in milliseconds
            long diff = d2.getTime() - d1.getTime();

            final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
            diffDay =  diff/MILLIS_PER_DAY;


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return diffDay;
    }

    /**
     * Character.isDigit also accepts digits from other scripts, not only ASCII 0-9.
     */
    public static boolean containsOnlyNumbers(String str)
    {

        //It can't contain only numbers if it's null or empty...
        if (str == null || str.isEmpty())
            return false;

        for (int i = 0; i < str.length(); i++)
        {

            //If we find a non-digit character we return false.
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }

        return true;
    }

    /**
     * Removes every non-ASCII-digit character first. For example, "AB-1234567" gives "234567", and
     * input with six or fewer digits is returned whole.
     */
    public static String getLastSixDigits(String str)
    {

        //Nothing to extract from null or empty input
        if (str == null || str.isEmpty())
            return "";

        str = str.replaceAll("[^0-9]", "");
        if (str.length() <= 6) {
            return str;
        }

        // Return the last 6 digits
        return str.substring(str.length() - 6);
    }

    /**
     * Returns the first argument unless it is null. The second argument is evaluated by the caller
     * in every case.
     */
    public static <T> T coalesce(T a, T b) {
        return a != null ? a : b;
    }
}
