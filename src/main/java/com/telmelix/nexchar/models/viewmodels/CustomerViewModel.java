/*
 * Holds a customer's display data for a list; the boxed selected flag starts false, and an update
 * time is kept as a string.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CustomerViewModel {

    public String id;
    public String name;
    public String imageUrl;
    public String phone;
    public String address;
    public String identifier;
    public Boolean selected = false;
    public String updatedOn;
}
