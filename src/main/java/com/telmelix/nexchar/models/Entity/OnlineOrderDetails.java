/*
 * Plain holder for an online order's shipping and payment details, its customer contact data and
 * an offline flag.
 */
package com.telmelix.nexchar.models.Entity;

public class OnlineOrderDetails {
    public boolean isOffline;

    public String shippingMethod;
    public String shippingStatus;
    public String paymentMethod;

    public String customerName;
    public String email;
    public String phone;
    public String address;
    public String city;
    public String country;
    public String zipCode;
}
