/*
 * Describes one line of a sale being created: the item, quantity, unit price, tax and discount
 * figures with their type and code, the line total, and a non-inventory flag that starts false.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CreateSalesItemsModel {
    public String itemId;
    public String itemName;
    public double quantity;
    public double unitPrice;
    public double taxPercent;
    public double totalTax;
    public double subTotal;
    public double discountedAmount;
    public double discountPercent;
    public String discountType;
    public double total;
    public String discountCode;
    public boolean isNonInventoryItem = false;
}
