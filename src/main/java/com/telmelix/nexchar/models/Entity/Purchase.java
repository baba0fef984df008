/*
 * Purchase record for one item from a supplier. It holds quantities ordered, received and
 * returned, amounts paid and due, and dates and times kept as strings.
 */
package com.telmelix.nexchar.models.Entity;

public class Purchase {

    public String id;

    public double quantity;
    public double unitPrice;
    public double subTotal;
    public double amount;
    public String itemId;
    public String itemName;
    public String supplierId;
    public String supplierName;
    /**
     * Holds a full Supplier object beside the supplierId and supplierName strings.
     */
    public Supplier supplier;
    public String paymentMethod;
    public double amountReceive;
    public double amountPaid;
    public double amountDue;
    public String purchaseDate;
    public String note;
    public double qntToReceive;
    public double qntReceived;
    public String paymentType;
    public String localTime;
    public String invoiceNumber;
    public String date;
    public String createdBy;
    /**
     * Boxed Boolean with no default, so it is null until set.
     */
    public Boolean deleted;
    public double returnQuantity;
    public double returnAmount;
    public double grandTotal;
}
