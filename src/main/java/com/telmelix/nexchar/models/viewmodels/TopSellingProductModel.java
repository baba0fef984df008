/*
 * Item with its sales total, total quantity, barcode and unit.
 */
package com.telmelix.nexchar.models.viewmodels;

public class TopSellingProductModel {
    public String itemId;
    public String itemName;
    public double total;
    public double totalQuantity;
    public String barcode;
    public String unit;
}
