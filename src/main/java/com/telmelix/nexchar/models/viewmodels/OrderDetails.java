/*
 * Holds one order line as a food item id, unit price and quantity, with capitalised field names.
 */
package com.telmelix.nexchar.models.viewmodels;

public class OrderDetails {
    public String FoodItemID;
    public double UnitPrice;
    public double Quantity;
}
