/*
 * Records one item return: amount, id, date and local time, receiver, description and a deleted
 * flag.
 */
package com.telmelix.nexchar.models.viewmodels;

public class ItemReturn {
    public double amount;
    public String id;
    public String date;
    public String localTime;
    public String receivedBy;
    public String description;
    public boolean deleted;
}
