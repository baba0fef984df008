/*
 * Purchase-side item details: unit, supplier id and name, cost per item and retail price.
 */
package com.telmelix.nexchar.models.viewmodels;

public class PurchaseProductInfoModel {

    public String itemId;
    public String name;
    public String unit;
    public String supplierId;
    public String supplierName;
    public double costPerItem;
    public double retailPrice;
}
