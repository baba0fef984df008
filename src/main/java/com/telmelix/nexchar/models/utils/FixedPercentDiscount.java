/*
 * Applies a percentage discount code by setting the code's percentage on each cart line whose item
 * is listed in the code.
 */
package com.telmelix.nexchar.models.utils;

import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;
import com.telmelix.nexchar.models.viewmodels.discountcode.Discount;
import com.telmelix.nexchar.models.viewmodels.discountcode.DiscountCodeProduct;

public class FixedPercentDiscount {

    /**
     * Returns the first cart line with the id, or null.
     */
    private OrderEntity single(String itemId){
        for (OrderEntity entity : Utility.CartList) {
            if (entity.itemId.equals(itemId)) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Listed products that are not in the cart are skipped. Returns true when at least one cart
     * line was changed.
     */
    public boolean invoke(Discount discount) {
        boolean applied = false;

        for (DiscountCodeProduct discountedProduct : discount.percentDiscount.discountedProducts) {

            OrderEntity item = single(discountedProduct.itemId);
            if(item != null){
                item.discount = discount.percentDiscount.discountInPercent;
                applied = true;
            }
        }

        return applied;
    }
}
