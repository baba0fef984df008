/*
 * Describes a customer with dues: picture, code, name and contacts, loyalty points and dues as
 * floats, and last visit raw and humanized.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CustomerTotalDues {
    public String profilePicture;
    public String id ;
    public String code ;
    public String customerName ;
    public float loyaltyPoints ;
    public float totalDues ;
    public String country ;
    public String phone ;
    public String email ;
    public String lastVisit ;
    public String humanizeTime ;
}
