/*
 * Sales subclass that adds a local Date and getters exposing inherited amounts under other names.
 */
package com.telmelix.nexchar.models.Entity;

import java.util.Date;

public class OfflineSales extends Sales {

    public Date LocalDateTime;

    public double getAmountDues() {
        return this.amountDue;
    }

    /**
     * Reads amountReceive, not the inherited amountPaid field.
     */
    public double getAmountReceived() {
        return this.amountReceive;
    }

    /**
     * Returns subTotal, not the inherited total field.
     */
    public double getTotal() {
        return this.subTotal;
    }

    public Date getDate() {
        return this.LocalDateTime;
    }

}
