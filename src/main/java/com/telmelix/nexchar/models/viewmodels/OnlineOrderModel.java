/*
 * Describes an online order: ids and invoice number, order type and table, customer, amounts
 * received, charged, paid and due, tax and discount, payment and delivery statuses and methods,
 * item data as JSON, comment, creation time, invoice link and nested contact details.
 */
package com.telmelix.nexchar.models.viewmodels;

public class OnlineOrderModel {
    public String orderId ;
    public String invoiceNumber;
    public String orderType;
    public String customerName ;
    public String customerId ;
    public String tableNumber ;
    public double amountReceive ;
    public double subTotal ;
    public double total ;
    public double shippingCharge ;
    public double changeAmount ;
    public String paymentType ;
    public double cashReceive ;
    public double totalDiscount ;
    public double grandTotal ;
    public double taxInPercent ;
    public double totalTax ;
    public String paymentStatus ;
    public String deliveryStatus ;
    public String paymentMethod ;
    public String taxRule ;
    public String deliveryMethod ;
    public String itemJSON;
    public String status ;
    public double amountPaid ;
    public String deliveryType ;
    public double amountDue ;
    public String deliveryAddress ;
    public String comment ;
    public String createdOn ;
    public String invoiceLink ;
    /**
     * Uses this package's OnlineOrderDetails, not the Entity class that the offline model refers
     * to.
     */
    public OnlineOrderDetails details ;

}
