/*
 * Line item of a sale: quantity, discount, tax, prices, totals, a creation Date and a parent id
 * string.
 */
package com.telmelix.nexchar.models.Entity;

import java.util.Date;

public class SalesItem {

    public String id;
    public String storeId;

    public String salesId;
    public String itemId;
    public String itemName;
    public String image;

    public double quantity;
    public String discountType;
    public double discount;
    public double discountedValue;
    public double tax;
    public double taxPercent;
    public double unitPrice;
    public double subTotal;
    public double costPerItem;
    public double total;
    public Date createdOn;

    /**
     * A separate field from taxPercent; both are doubles starting at 0.
     */
    public double taxInPercent;

    /**
     * String field that is null until set.
     */
    public String parentId;

}
