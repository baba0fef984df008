/*
 * Public-field holder for one order line: item identity, price, stock, tax and discount state.
 * Every discount amount starts at zero and the discount type at "Percent", so an untouched line
 * carries no discount.
 */
package com.telmelix.nexchar.models.viewmodels;

public class OrderEntity {

    public String itemId;
    public String itemName;
    public String barcode;
    public double quantity = 0.0;
    public double unitPrice;
    public String unit;
    public String category;
    public double stock;
    public String currencySymbol;
    public String image;
    public double tax;
    public double defaultDiscount = 0.0;

    public double discount = 0.0;
    public String discountCode;
    public double customCartCashDiscountEachItem = 0.0;
    public double finalPrice;
    public String discountType = "Percent";
    public boolean isInventoryItem = false;

}
