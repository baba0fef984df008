package com.telmelix.nexchar.models.viewmodels.discountcode;

/**
 * The loyalty point count for a free-shipping redemption.
 */
public class RedeemPointFreeShipping {
    public double loyaltyPoint;
}
