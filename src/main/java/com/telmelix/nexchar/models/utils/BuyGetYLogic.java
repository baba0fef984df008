/*
 * Applies a buy-X-get-Y discount code to the shared cart. The constructor snapshots the item id
 * and quantity of each cart line. The check counts how many whole rounds of the buy requirement
 * that snapshot can meet, up to the per-order limit. It then appends free lines for the get
 * products to Utility.CartList. The snapshot is decremented during counting, so a second check on
 * the same instance sees reduced quantities.
 */
package com.telmelix.nexchar.models.utils;

import android.content.Context;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.viewmodels.OrderEntity;
import com.telmelix.nexchar.models.viewmodels.discountcode.Discount;
import com.telmelix.nexchar.models.viewmodels.discountcode.DiscountCodeProduct;

import java.util.ArrayList;
import java.util.List;

public class BuyGetYLogic {
    Context context;
    AppPreferences preference;
    private final List<OrderEntity> orders;
    Discount discountCode;

    public BuyGetYLogic(Context ctx){
        context = ctx;
        preference = new AppPreferences(context);
        // Only quantity and itemId are copied, so counting rounds never changes the live cart
        // quantities.
        orders = deepCopy(Utility.CartList);
    }

    /**
     * Adds one line per get product at 100 percent discount, so finalPrice rounds to 0. Tax is
     * taken from the store VAT preference.
     */
    private void applyDiscount(double numberOfItems){
        for (DiscountCodeProduct discountProduct : discountCode.buyXGetY.getProducts) {

            OrderEntity item = new OrderEntity();
            item.unitPrice =  discountProduct.retailPrice ;
            item.discount = 100;
            item.quantity =  numberOfItems;
            item.currencySymbol = "";
            item.tax =  preference.getVat();
            item.finalPrice = Utility.roundTo2Decimals(item.unitPrice -  ( item.discount * item.unitPrice / 100.0));
            item.itemId = discountProduct.itemId;
            item.itemName = discountProduct.itemName;
            item.discountCode = discountCode.discountCode;
            Utility.CartList.add(item);
        }
    }

    private List<OrderEntity> deepCopy(List<OrderEntity> items){
        List<OrderEntity> copyItems = new ArrayList<>();
        for (OrderEntity orderEntity : items) {
            OrderEntity item = new OrderEntity();
            item.quantity =  orderEntity.quantity ;
            item.itemId =  orderEntity.itemId;
            copyItems.add(item);
        }
        return copyItems;

    }

    /**
     * Returns the first snapshot line with the id, or null. It searches the copy, not the live
     * cart.
     */
    private OrderEntity single(String itemId){
        for (OrderEntity orderEntity : orders) {
            if (orderEntity.itemId.equals(itemId))
                return orderEntity;
        }
        return null;
    }

    /**
     * Runs at most maxUsePerOrder rounds. A round counts only if every buy product still has
     * buyQuantity, and it then subtracts buyQuantity from each.
     */
    public boolean checkNumberOfTimeDiscountCanbeUsed(Discount discount){
        discountCode = discount;
        boolean isDiscountAvaialable = false;
        int numberOfTime = 0;
        int i = 0;
        while (i < discount.maxUsePerOrder) {
            i++;
            boolean myIsDiscountAvaialable = true;
            for (DiscountCodeProduct activeCode : discount.buyXGetY.buyProducts) {
                OrderEntity orderItem = single(activeCode.itemId);
                // A missing buy product or a short quantity ends counting. Products checked
                // earlier in that failing round were already decremented in the copy, but the loop
                // stops straight after.
                if (orderItem == null || orderItem.quantity < discount.buyXGetY.buyQuantity){
                    myIsDiscountAvaialable = false;
                    break;
                }
                orderItem.quantity =  orderItem.quantity - discount.buyXGetY.buyQuantity;
            }

            if (!myIsDiscountAvaialable)
            {
                break;
            }

            numberOfTime++;

        }
        // Example: buyQuantity 2, getQuantity 1, maxUsePerOrder 3 and 5 units in the cart. The
        // rounds leave 3, then 1, and the third round fails, so 2 rounds give 2 free units.
        double numberOfFreeProductQuantityPerActivationCode = discount.buyXGetY.getQuantity;
        double multiplier = numberOfTime;
        double numberOfFreeProducts = numberOfFreeProductQuantityPerActivationCode  *   multiplier;

        // Free lines are added, and true returned, only when at least one round succeeded and
        // getQuantity is positive.
        if (numberOfFreeProducts > 0){
            applyDiscount(numberOfFreeProducts);
            isDiscountAvaialable = true;
        }

        return isDiscountAvaialable;

    }

}
