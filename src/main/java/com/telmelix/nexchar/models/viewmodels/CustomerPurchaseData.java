/*
 * Holds a customer's id, name and total purchase amount, with the amount stored as a float.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CustomerPurchaseData {
    public String  id;
    public String name;
    public float totalPurchaseAmount;
}
