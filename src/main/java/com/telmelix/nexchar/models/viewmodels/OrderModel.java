/*
 * Public-field holder for an order's totals, payment and customer; the payment method starts as
 * "Cash" until set.
 */
package com.telmelix.nexchar.models.viewmodels;

public class OrderModel {

    public String id;
    public String paymentMethod = "Cash";
    public double total;
    public double totalPaid;
    public double changeAmount;
    public String customerId;
    public String customerName;
    public double cashReceive;

}
