/*
 * One customer transaction entry: amount, type, reason, id, creation time and a separate display
 * time string.
 */
package com.telmelix.nexchar.models.viewmodels;

public class TransactionHistoryViewModel {
    public double amount;
    public String customerId;
    public String customerName;
    public String type;
    public String id;
    public String reason;
    public String createdOn;
    public String displayTime;
}
