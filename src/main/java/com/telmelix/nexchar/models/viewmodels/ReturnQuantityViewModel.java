/*
 * Item with its retail price and the largest quantity allowed back.
 */
package com.telmelix.nexchar.models.viewmodels;

public class ReturnQuantityViewModel {

    public String itemId;
    public String itemName;
    public double retailPrice;
    public double maxReturnQuantity;
}
