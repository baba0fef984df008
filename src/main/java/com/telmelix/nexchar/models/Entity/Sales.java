/*
 * Sale record. Its KEY_ constants name the Sales table's columns, and every value matches a field
 * name. Its fields hold totals, payment, shipping, online order details and line items. Line items
 * appear twice, as the salesItems list and as the itemJSON string, which is the one that has a
 * column key. Many fields, such as amountReceive, grandTotal, shippingCharge and note, have no
 * KEY_ constant.
 */
package com.telmelix.nexchar.models.Entity;

import com.telmelix.nexchar.models.viewmodels.RemoteSale;

import java.util.ArrayList;
import java.util.List;

public class Sales {
    public static final String TABLE = "Sales";

    public static final String KEY_ID = "salesId";
    public static final String KEY_CustomerId = "customerId";
    public static final String KEY_CustomerName = "customerName";
    public static final String KEY_EmployeeId = "employeeId";
    public static final String KEY_PaymentType = "paymentType";
    public static final String KEY_saleType = "saleType";
    public static final String KEY_storeId = "storeId";
    public static final String KEY_CreatedOn = "createdOn";
    /**
     * The value "itemJSON" names the string field, not the salesItems list.
     */
    public static final String KEY_Items = "itemJSON";

    public static final String KEY_TaxInPercent = "taxInPercent";
    public static final String KEY_Total = "total";
    public static final String KEY_Discount = "discount";
    public static final String KEY_TotalDiscount = "totalDiscount";
    public static final String KEY_TotalTax = "totalTax";
    public static final String KEY_AmountPaid = "amountPaid";
    public static final String KEY_SubTotal = "subTotal";
    public static final String KEY_AmountDue = "amountDue";

    public static final String KEY_InvoiceNumber = "invoiceNumber";
    public static final String KEY_Status = "status";
    public static final String KEY_outletId = "outletId";

    public static final String KEY_Synced = "synced";

    public static final String KEY_CreatedBy = "createdBy";


    public String salesId;


    public String createdOn;
    public String customerId;
    public String customerName;
    public String employeeId;
    /**
     * A new sale defaults to payment type "Cash" and sale type "Pos".
     */
    public String paymentType = "Cash";
    public String saleType = "Pos";

    /**
     * Every money field starts at 0, so an untouched sale sums to zero rather than failing.
     */
    public double total = 0;
    public double discount = 0;
    public double totalDiscount = 0;
    public double totalTax = 0;
    public double taxInPercent = 0;
    public double subTotal = 0;
    /**
     * amountReceive and amountPaid are separate fields; OfflineSales.getAmountReceived reads
     * amountReceive.
     */
    public double amountReceive = 0;
    public double amountPaid = 0;
    public double amountDue = 0;

    public double returnAmount = 0;
    public double grandTotal = 0;
    public double shippingCharge = 0;

    public String invoiceNumber;
    public String status;

    /**
     * A new sale counts as synced until code sets this to false.
     */
    public boolean synced = true;
    public String createdBy;
    public String itemJSON;

    public String shippingMethod;
    public String shippingStatus;
    public String paymentMethod;
    public String paymentStatus;
    public String outletId;
    public double changeAmount;
    public String taxRule;
    public String storeId;

    public String note;

    /**
     * Not initialised, so it stays null until set, unlike salesItems.
     */
    public OnlineOrderDetails onlineDetails;

    /**
     * Starts as an empty list, so items can be added without a null check.
     */
    public List<SalesItem> salesItems = new ArrayList<>();

    public double cashReceive;

    /**
     * Null until set.
     */
    public RemoteSale remote;
}
