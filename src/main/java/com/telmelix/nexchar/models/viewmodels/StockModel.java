/*
 * On-hand quantity, low-stock quantity and unit for an item's stock.
 */
package com.telmelix.nexchar.models.viewmodels;

public class StockModel {

    public double onHand;
    public double lowStockQuantity;
    public String unit;
}
