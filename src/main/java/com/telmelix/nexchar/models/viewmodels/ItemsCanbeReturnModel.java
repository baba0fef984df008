/*
 * Describes a returnable item line: ids, name, the largest quantity that may be returned, price
 * and unit price.
 */
package com.telmelix.nexchar.models.viewmodels;

public class ItemsCanbeReturnModel {
    public String id;
    public String itemId;
    public String itemName;
    public double maxReturnQuanity;
    public double price;
    public double unitPrice;
}
