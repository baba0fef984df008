/*
 * Collects the data for creating a sale: customer, tax and discount totals, delivery, payment
 * amounts, creator and outlet ids, and the line items. Customer contact, tax total, discounted
 * amount and total are private and reached only through accessors; the rest are public fields. The
 * constructor creates an empty item list. getTotalWithoutTax works out the pre-tax amount from
 * grandTotal and the tax total.
 */
package com.telmelix.nexchar.models.viewmodels;

import com.telmelix.nexchar.Utility;

import java.util.ArrayList;

public class CreateSalesModel {
    public String salesId;
    public String invoiceNumber;
    public String customerId;
    public String customerName;
    private String customerContact;
    private double totalTaxAmount;
    /**
     * Public and separate from the private discountedAmount; this class does not link the two
     * values.
     */
    public double totalDiscountAmount;
    private double discountedAmount;
    private double total;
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
    public String deliveryMethod;
    public String deliveryAddress;
    public String taxName;
    public String taxRule;
    public String discountCode;
    public double deliveryCharge;
    public double paymentDue;
    /**
     * Has no default here, so it stays null until a caller sets it.
     */
    public String paymentMethod;
    public ArrayList<CreateSalesItemsModel> salesItems;

    public CreateSalesModel() {
        salesItems = new ArrayList<>();
    }

    public double getTotal() {
        return total;
    }

    /**
     * Writes the field that getTotal returns.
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

    public double getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(double totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }
    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }
    /**
     * Subtracts the tax total from grandTotal and passes the result to Utility.roundTo2Decimals;
     * 250.0 minus 37.5 passes on 212.5.
     */
    public double getTotalWithoutTax() {
        return Utility.roundTo2Decimals(this.grandTotal - this.getTotalTaxAmount());
    }
}
