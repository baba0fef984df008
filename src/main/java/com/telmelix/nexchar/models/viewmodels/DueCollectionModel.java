/*
 * Describes one due collection: the linked Sales entity, payment and currency details, creator,
 * invoice and customer identifiers, and dates.
 */
package com.telmelix.nexchar.models.viewmodels;

import com.telmelix.nexchar.models.Entity.Sales;

public class DueCollectionModel {
    public Sales sales;
    public String transactionType;
    /**
     * Held as a String, so callers must parse it before doing arithmetic.
     */
    public String amount;
    public String currencyCode;
    public String currencySymbol;
    public String accountType;
    public String paymentMethod;
    public String createdBy;
    public String createdByName;
    public String invoiceDateLocal;
    public String id;
    public String salesId;
    public String customerId;
    public String customerName;
    public String invoiceNumber;
    public String localTime;
    public String date;
}
