/*
 * Holds one invoice line: name, item id, unit price, quantity, discount, total and tax percent.
 */
package com.telmelix.nexchar.models.viewmodels;

public class InvoiceItem {
    public String name;
    public String itemId ;
    public double unitPrice;
    public double quantity;
    public double discount;
    public double total;
    public double taxInPercent;
}
