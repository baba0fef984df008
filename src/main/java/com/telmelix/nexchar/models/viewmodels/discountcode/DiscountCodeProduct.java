/*
 * Product entry for a discount code: id, name, unit and retail price.
 */
package com.telmelix.nexchar.models.viewmodels.discountcode;

public class DiscountCodeProduct {
    public String itemId;
    public String itemName;
    public String unit;
    public double retailPrice;
}
