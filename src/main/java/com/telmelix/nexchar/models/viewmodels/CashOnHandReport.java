/*
 * Carries the cash-on-hand report totals: cash in, payments, sales, discount, tax, expenses, dues,
 * balances, returns and refunds, and the cash on hand they lead to.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CashOnHandReport {
    public double totalCashIn;
    public double paymentReceive;
    public double totalProductSales;
    public double totalDiscount;
    public double totalTax;
    public double totalSales;
    public double totalPaymentReceive;
    public double totalExpense;
    public double totalDueCollection;
    public double totalDue;
    public double totalAdjustmentBalance;
    public double totalBalanceAdded;
    public double returnAmount;
    public double previousReturn;
    public double todaysReturn;
    public double refundAmount ;
    public double cashOnHand;
    /**
     * Set to zero explicitly, though every double field here defaults to zero anyway.
     */
    public double payable = 0.0;
}
