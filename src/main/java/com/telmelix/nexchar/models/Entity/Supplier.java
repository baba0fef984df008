/*
 * Plain holder for one supplier's identity, contact details, company, gender and comment.
 */
package com.telmelix.nexchar.models.Entity;

public class Supplier {
    public String id;
    public String name;
    public String identifier;
    public String email;
    public String phone;
    public String companyName;
    public String gender;
    public String address;
    public String comment;
}
