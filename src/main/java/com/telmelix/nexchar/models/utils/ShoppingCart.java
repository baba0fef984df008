/*
 * Resets every cart line's discount back to its default discount.
 */
package com.telmelix.nexchar.models.utils;

import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;

public class ShoppingCart {
    public static void replaceDiscountWithDefaultDiscount(){
        for (OrderEntity item : Utility.CartList) {
            item.discount = item.defaultDiscount;
        }
    }
}
