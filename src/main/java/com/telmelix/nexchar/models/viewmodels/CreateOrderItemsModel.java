/*
 * Describes one line of an order being created: the item, quantity, price, tax and discount
 * figures, totals and a discount code.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CreateOrderItemsModel {
    public String itemId;
    public String itemName;
    public double quantity;
    public double unitPrice;
    public double taxPercent;
    public double totalTax;
    public double subTotal;
    public double discountedAmount;
    public double discountPercent;
    public double total;
    public String discountCode;
    /**
     * Both flags start false, so an ordinary line needs neither one set.
     */
    public boolean isComponent = false;
    public boolean isNonInvertoryItem = false;
    public String ParentId ;
}
