package com.telmelix.nexchar.app.state;

/**
 * The fixed-amount discount applied to the current cart, shared by the cart screen, its adapter
 * and the sale mapping.
 */
public class CartState {
    public static boolean fixedDiscountEnabled;
    public static double fixedDiscountAmount;
}
