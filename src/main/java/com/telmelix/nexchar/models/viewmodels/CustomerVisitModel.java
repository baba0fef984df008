/*
 * Pairs a customer's id and name with display text and an int day value.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CustomerVisitModel {
    public String id;
    public String name;
    public String displayText;
    public int day;
}
