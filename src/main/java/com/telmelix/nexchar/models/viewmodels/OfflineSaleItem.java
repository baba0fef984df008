/*
 * Holds one offline sale line: ids, item name, quantity, prices, tax, discount and its type, cost,
 * totals, image and creation time.
 */
package com.telmelix.nexchar.models.viewmodels;

import java.util.Date;

public class OfflineSaleItem {
    public String id;
    public String salesId;
    public String itemId;
    public String storeId;
    public String itemName;
    public double quantity;
    public double unitPrice;
    public double tax;
    public double taxInPercent;
    public double taxPercent;
    public double discount;
    public String discountType;
    public double costPerItem;
    public double subTotal;
    public double total;
    public double discountedValue;
    public String image;
    /**
     * A java.util.Date, unlike the String timestamps used by the other models.
     */
    public Date createdOn;


}
