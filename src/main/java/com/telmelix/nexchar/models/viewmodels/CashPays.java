/*
 * Records one cash payment: amount, local and stored dates, payer, payment method, creation time
 * and a deleted flag.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CashPays {
    public String id ;
    public String localTime;
    public double amount;
    public String date ;
    public String paidBy ;
    public String paymentMethod ;
    public String createdOn ;
    public boolean deleted ;
}
