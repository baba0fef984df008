/*
 * Holds one bank account's identifying details and its current balance, all as public fields.
 */
package com.telmelix.nexchar.models.viewmodels;

public class BankAccountModel {
    public String bankAccountId ;
    public String accountName ;
    public String accountNumber ;
    public String bankName ;
    public String address ;
    public double balance ;
}
