/*
 * Records one cash receipt: amount, dates, payment method, receiver, what it was for, creation
 * time and a deleted flag.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CashReceiving {
    public String id ;
    public String localTime;
    public double amount;
    public String date ;
    public String paymentMethod ;
    public String receivedBy ;
    public String transactionFor ;
    public String createdOn ;
    public boolean deleted ;

}
