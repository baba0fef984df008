/*
 * Plain container of per-outlet report totals for sales, purchases, expenses, returns, tax,
 * refunds, discounts and item count. All are doubles that start at zero.
 */
package com.telmelix.nexchar.models.viewmodels;

public class OutletReportViewModel {
    public  double totalSales;
    public  double totalCashIn;
    public  double totalPurchase;
    public  double totalExpense;
    public  double purchaseGrandTotal;
    public  double purchaseReturn;
    public  double salesGrandTotal;
    public  double salesReturn;
    public  double salesTax;
    public  double salesRefundAmount;
    public  double salesDiscount;
    public  double salesTotalItem;
}
