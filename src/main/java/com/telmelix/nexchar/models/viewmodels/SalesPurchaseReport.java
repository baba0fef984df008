/*
 * Summary totals for sales, purchases, expenses, stock value, sales tax and both return kinds.
 */
package com.telmelix.nexchar.models.viewmodels;

public class SalesPurchaseReport {
    public double totalSales;
    public double totalPurchase;
    public double totalExpense;
    public double stockAmount;
    public double salesTax;
    public double salesReturn;
    public double purchaseReturn;
}
