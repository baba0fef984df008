/*
 * Discount code definition whose type and option are strings, with one nested object for each
 * discount variant. Nothing here picks which variant is filled, and any that are not assigned stay
 * null.
 */
package com.telmelix.nexchar.models.viewmodels.discountcode;

import com.telmelix.nexchar.models.viewmodels.BuyXGetY;

public class Discount {
    public String id;
    public String title;
    public String discountCode;
    public String discountType;
    public String discountOption;
    public String usesLimit;
    public int maxUsePerOrder;
    public boolean limitOnePerCustomer;
    public String activeForm;
    public FixedPercentDiscount percentDiscount;
    public BuyXGetY buyXGetY;
    public FreeShipping freeShipping;
    public RedeemPointFixedDiscount redeemPointFixedDiscount;
    public RedeemPointFreeShipping redeemPointFreeShipping;
}
