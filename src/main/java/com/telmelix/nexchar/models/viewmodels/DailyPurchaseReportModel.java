/*
 * Holds one day's purchase report totals: amount due, supplier payments, purchases, returns and
 * refunds.
 */
package com.telmelix.nexchar.models.viewmodels;

public class DailyPurchaseReportModel {
    public double totalDue;
    public double supplierPayment;
    public double totalPurchase;
    public double returnAmount;
    public double refundAmount;
}
