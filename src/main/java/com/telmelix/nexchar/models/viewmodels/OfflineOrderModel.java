/*
 * Holds a sale kept on the device for offline use: identifiers, customer, payment and shipping
 * data, tax rule, amounts, status and note, the line items and online-order details. Most amounts
 * start at zero, and the string defaults and the synced flag are set in the field declarations.
 */
package com.telmelix.nexchar.models.viewmodels;

import java.util.ArrayList;
import java.util.List;

public class OfflineOrderModel {
    public String salesId;
    public String invoiceNumber;
    public String outletId;
    public String employeeId;
    public String customerId;
    public String customerName;
    public String paymentMethod;
    public String paymentStatus;
    /**
     * Defaults to "Cash", just as saleType below defaults to "Pos".
     */
    public String paymentType = "Cash";
    public String shippingMethod;
    public String shippingStatus;
    public String taxRule;
    public String storeId;
    public String createdBy;
    public String itemJSON;
    public double total = 0;
    public double discount = 0;
    public double totalDiscount = 0;
    public double totalTax = 0;
    public double taxInPercent = 0;
    public double subTotal = 0;

    public double amountReceive = 0;
    public double amountPaid = 0;
    public double changeAmount;
    public double cashReceive;
    public double amountDue = 0;
    public double returnAmount = 0;
    public double grandTotal = 0;
    public double shippingCharge = 0;

    public String status;
    public String note;
    public String createdOn;
    /**
     * Starts true, so a new instance counts as synced until a caller clears the flag.
     */
    public boolean synced = true;
    public String saleType = "Pos";
    /**
     * Starts as an empty list so items can be added without a null check.
     */
    public List<OfflineSaleItem> salesItems = new ArrayList<>();
    /**
     * Written with its full name because this package declares its own OnlineOrderDetails, which
     * the simple name would refer to.
     */
    public com.telmelix.nexchar.models.Entity.OnlineOrderDetails onlineDetails;


}
