/*
 * Single threshold: the minimum sales amount for free shipping.
 */
package com.telmelix.nexchar.models.viewmodels.discountcode;

public class FreeShipping {
    public double minSalesAmount;
}
