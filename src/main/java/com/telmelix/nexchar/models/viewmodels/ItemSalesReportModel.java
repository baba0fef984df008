/*
 * Holds an item's sales report row: id, name, unit, quantity sold and subtotal.
 */
package com.telmelix.nexchar.models.viewmodels;

public class ItemSalesReportModel {
    public String itemId;
    public String itemName;
    public String unit;
    public double quantity;
    public double subTotal;
}
