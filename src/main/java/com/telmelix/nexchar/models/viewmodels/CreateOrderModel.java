/*
 * Collects everything needed to create an order: customer, tax, discount and delivery data,
 * payment amounts, creator and outlet ids, and the line items. The constructor creates an empty
 * item list, so lines can be added straight away. Several fields are public and also have
 * accessors, so callers may use either. getTotalWithoutTax works out a pre-tax amount from
 * grandTotal and taxAmount.
 */
package com.telmelix.nexchar.models.viewmodels;

import com.telmelix.nexchar.Utility;

import java.util.ArrayList;

public class CreateOrderModel {
    public String salesId;
    public String invoiceNumber;
    public String customerId;
    public String customerName;
    public String customerContact;
    public double taxAmount;
    public double discountedAmount;
    public double total;
    public double grandTotal;
    public double amountReceive;
    public double changeAmount;
    public String comment;
    public String storeId;
    public String createdById;
    public String createdByName;
    public String createdOn;
    public String outletId;
    public double cashReceive;
    public String status;
    public String deliveryMethod;
    public String deliveryAddress;
    public String taxName;
    public String taxRule;
    public String discountCode;
    public double deliveryCharge;
    /**
     * Defaults to "Cash" whenever a caller sets no other method.
     */
    public String paymentMethod = "Cash";
    public String tableNumber;
    public double paymentDue;
    public ArrayList<CreateOrderItemsModel> salesItems;

    /**
     * Starts salesItems as an empty list so callers can add lines without a null check.
     */
    public CreateOrderModel() {
        salesItems = new ArrayList<>();
    }

    public double getTotal() {
        return total;
    }

    /**
     * Writes the same field that getTotal reads.
     */
    public void setTotal3(double total) {
        this.total = total;
    }

    public String getCustomerContact() {
        return customerContact;
    }

    public void setCustomerContact(String customerContact) {
        this.customerContact = customerContact;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public double getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.taxAmount = taxAmount;
    }
    /**
     * Subtracts taxAmount from grandTotal and passes the difference to Utility.roundTo2Decimals;
     * with grandTotal 115.5 and taxAmount 15.5, the value passed on is 100.0.
     */
    public double getTotalWithoutTax() {
        return Utility.roundTo2Decimals(this.grandTotal - this.getTaxAmount());
    }
}
