/*
 * Records one inventory change: the quantities before and after, the change, its description and
 * type, who made it and when, and a deleted flag.
 */
package com.telmelix.nexchar.models.viewmodels;

public class InventoryHistory {
    public double beforeQuantity;
    public double afterQuantity;
    public double quantity;
    public String description;
    public String type;
    public String relativeTime;
    public String modifiedByName;
    public String createdOn;
    public String modifiedById;
    public Boolean isDeleted;
    public String id;
}
