/*
 * Holds an online order's payment and shipping method ids and names, plus the contact and address
 * details for delivery.
 */
package com.telmelix.nexchar.models.viewmodels;

public class OnlineOrderDetails {
    public String paymentMethodId;
    public String paymenMethodName;

    public String shippingMethodId;
    public String shippingMethodName;
    public String address;
    public String email;
    public String country;
    public String city;
    public String state;
    public String postCode;
    public String phone;

}
