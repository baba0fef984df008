/*
 * Describes a buy-X-get-Y offer: the quantities to buy and receive, the eligible products for each
 * side, and a per-order use limit.
 */
package com.telmelix.nexchar.models.viewmodels;

import com.telmelix.nexchar.models.viewmodels.discountcode.DiscountCodeProduct;

import java.util.List;

public class BuyXGetY {
    public double buyQuantity;
    public double getQuantity;
    public List<DiscountCodeProduct> buyProducts;
    public List<DiscountCodeProduct> getProducts;
    public int maxUsePerOrder;
}
