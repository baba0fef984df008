/*
 * Plain holder for one cash-in record: an amount, its purpose and a date string.
 */
package com.telmelix.nexchar.models.Entity;

public class CashIn {
    public String id;
    public double amount;
    public String transactionFor;
    public String cashinDate;
}
