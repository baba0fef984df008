/*
 * Turns a fixed redeem-point amount into a cart discount percentage based on the current pre-tax
 * cart subtotal. It stores that percentage in Utility.cartDiscountInPercent.
 */
package com.telmelix.nexchar.models.utils;

import android.content.Context;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.mapping.CreateSalesMapping;
import com.telmelix.nexchar.models.viewmodels.discountcode.Discount;

public class RedeemPointFixedDiscountLogic {
    AppPreferences preference;
    private final Context context;

    public  RedeemPointFixedDiscountLogic(Context context){
        this.context = context;
        preference = new AppPreferences(context);
    }

    public boolean invoke(Discount discount){
        // Builds a sales model from the current cart with no customer, only to read its total
        // without tax.
        double subTotal = new CreateSalesMapping(preference,  null).invoke().getTotalWithoutTax();
        double redeemAmount = discount.redeemPointFixedDiscount.discountedAmount;

        // An amount larger than the subtotal is rejected, and the cart discount is left unchanged.
        if (redeemAmount > subTotal)
            return false;

        // Example: subtotal 200 and redeem amount 50 give (100 / 200) * 50 = 25 percent. If both
        // are zero, the result is NaN.
        double percentValue = (100.0 / subTotal) * redeemAmount;

        Utility.cartDiscountInPercent = percentValue;
        return true;

    }

}
