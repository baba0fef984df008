/*
 * Two strings: the delivery method and delivery address for a sale.
 */
package com.telmelix.nexchar.models.viewmodels;

public class RemoteSale {
    public String deliveryMethod;
    public String deliveryAddress;
}
