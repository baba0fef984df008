/*
 * Describes one bank account transaction: creator and times, type, amount, resulting balance,
 * deletion details and purpose.
 */
package com.telmelix.nexchar.models.viewmodels;

public class BankTransaction {
    public String id;
    public String bankAccountId;
    public String date;
    public String createdBy;
    public String createdByName;
    public String createdOn;
    public String type;
    public double amount;
    public double balance;
    public String deletedByName;
    /**
     * Boxed Boolean, so it can be null as well as true or false.
     */
    public Boolean delete;
    public String transactionFor;
}
