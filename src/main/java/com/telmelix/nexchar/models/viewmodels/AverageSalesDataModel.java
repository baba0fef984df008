/*
 * Holds one item's row for the average sales report: per-sale averages, running totals, and the
 * item's id, name and unit.
 */
package com.telmelix.nexchar.models.viewmodels;

public class AverageSalesDataModel {
    public double averageAmountSale;
    public double averageQuantitySale;
    public String itemId ;
    public String itemName ;
    public String unit ;
    public double totalAmountSales ;
    public double totalQuantitySales ;
}
