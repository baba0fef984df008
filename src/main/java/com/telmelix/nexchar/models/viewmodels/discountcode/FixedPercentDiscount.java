/*
 * A percent value with the products it applies to; the list starts null.
 */
package com.telmelix.nexchar.models.viewmodels.discountcode;

import java.util.List;

public class FixedPercentDiscount {
    public double discountInPercent;
    public List<DiscountCodeProduct> discountedProducts;
}
