/*
 * One delivery record against a purchase: received date and quantity, creator name, creation and
 * local dates, and a boxed deleted flag.
 */
package com.telmelix.nexchar.models.viewmodels;

public class SupplierDeliveryViewModel {
    public String id;
    public String purchaseId;
    public String receivedDate;
    public double qntReceived;
    public String createdByName;
    public String createdOn;
    public String localDate;
    public Boolean isDeleted;
}
