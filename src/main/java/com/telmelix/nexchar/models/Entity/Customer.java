/*
 * Customer record whose KEY_ constants name the Customer table's columns. Each constant's value
 * equals the name of a field, including KEY_contact, whose value is contactNumber, so the strings
 * can map columns onto fields. deleteStatus has no matching key.
 */
package com.telmelix.nexchar.models.Entity;

public class Customer {


    public static final String TABLE = "Customer";
    public static final String KEY_ID = "id";
    public static final String KEY_name = "name";
    public static final String KEY_contact = "contactNumber";
    public static final String KEY_address = "address";
    public static final String KEY_identifier = "identifier";
    public static final String KEY_Email = "email";
    public static final String KEY_City = "city";
    public static final String KEY_State = "state";
    public static final String KEY_Country = "country";
    public static final String KEY_image = "image";
    public static final String KEY_updatedOn = "updatedOn";
    public static final String KEY_Balance = "balance";
    public static final String KEY_Dues = "dues";
    public static final String KEY_Synced = "synced";
    public static final String KEY_Settings = "settings";

    public String id;


    /**
     * Boxed Boolean with no default, so it stays null until set.
     */
    public Boolean deleteStatus;
    public String name = "";
    public String contactNumber = "";
    public String address = "";
    public String image = "";
    public String identifier;
    public String email;
    public String city;
    public String state;
    public String country;


    public String updatedOn = "";
    public double balance = 0;
    public double dues = 0;

    /**
     * A new customer counts as synced until code sets this to false.
     */
    public boolean synced = true;
    public String settings = "";

    /**
     * Only an explicit null gives "-"; because name starts as "", an unset name returns "".
     */
    public String getName(){
        return this.name == null ? "-" :name;
    }

}
