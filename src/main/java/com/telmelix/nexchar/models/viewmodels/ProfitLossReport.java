/*
 * Profit-and-loss figures as public doubles, from sales and cost through profit, expenses, income,
 * tax and returns; nothing here computes them.
 */
package com.telmelix.nexchar.models.viewmodels;

public class ProfitLossReport {
    public  double totalSales;
    public double netSales;
    public double cost;
    public double grossProfit;
    public double totalExpense;
    public double totalExtraEarning;
    public double netOperatingIncome;
    public double incomeBeforeTax;
    public double payableTax;
    public double netProfit;
    public double totalReturns;
}
