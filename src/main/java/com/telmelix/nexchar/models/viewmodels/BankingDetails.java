/*
 * Bundles a banking screen's title, subtitle and balance with a page of transactions, its paging
 * data and the bank accounts.
 */
package com.telmelix.nexchar.models.viewmodels;

import java.util.List;

public class BankingDetails {
    public String title;
    public String subTitle ;
    public double balance ;
    public List<BankTransaction> transactions;
    public PaggingModel pagging;
    public List<BankAccountModel> bankAccounts;
}
