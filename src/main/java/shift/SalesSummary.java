package shift;

/**
 * Totals of a shift (sales, returns, payments, cash) with its printable HTML report.
 */
public class SalesSummary {
    public String status;
    public double payable, totalSales, totalProductSales, totalTax, totalDiscount, todaysReturn, previousReturn,
            returnAmount, paymentReceive, totalPaymentReceive, totalExpense, totalCashIn, totalDueCollection, totalDue,
            refundAmount, cashOnHand, initialCash, totalCashOnHand, totalAdjustmentBalance, totalBalanceAdded;
    public String html;
}
