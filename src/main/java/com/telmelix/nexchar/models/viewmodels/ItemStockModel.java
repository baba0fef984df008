/*
 * Holds an item's current stock and unit, with a boxed low-stock flag that may be null.
 */
package com.telmelix.nexchar.models.viewmodels;

public class ItemStockModel {
    public String itemId;
    public String itemName;
    public double stock;
    public String unit;
    public Boolean lowStock;
}
