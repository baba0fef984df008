/*
 * Holds one customer's purchase report figures: purchase amount, account balance, reward points,
 * amount due, last visit, id and name.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CustomerPurchaseReportModel {
    public double purchaseAmount;
    public double accountBalance;
    public double rewardPoint;
    public double dueAmount;
    public String lastVisit;
    public String id;
    public String name;
}
