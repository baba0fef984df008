/*
 * Loyalty points required and the fixed amount they take off.
 */
package com.telmelix.nexchar.models.viewmodels.discountcode;

public class RedeemPointFixedDiscount {
    public double loyaltyPointRequired;
    public double discountedAmount;

}
