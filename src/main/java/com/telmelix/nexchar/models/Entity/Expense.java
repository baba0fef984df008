/*
 * Plain holder for one expense: amount, note, purpose and date string.
 */
package com.telmelix.nexchar.models.Entity;

public class Expense {
    public String id;
    public double amount;
    public String note;
    public String transactionFor;
    public String expenseDate;
}
