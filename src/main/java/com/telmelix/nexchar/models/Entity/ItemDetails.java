/*
 * Fuller item record than Item. It adds description, color, size, weight, cost and retail prices,
 * sales-channel flags, a stock type and a list of ItemExtraImage entries.
 */
package com.telmelix.nexchar.models.Entity;

import java.util.List;

public class ItemDetails {
    public String itemId;
    public String itemNumber;
    public String sku;
    public String barcode;
    public String categoryId;
    public String category;
    public String name;
    public String description;
    public String color;
    public String size;
    public double weight;
    public String weightUnit;
    public String unit;
    public double costPerItem;
    public double retailPrice;

    /**
     * These flags are boxed Booleans with no default, so each is null until set.
     */
    public Boolean automaticCostAdjustment;
    public Boolean salesFromEcommerceFlag;
    public Boolean salesFromPointOfSaleFlag;
    public Boolean haveDefaultImage;
    public String status;
    public int stockType;

    public String image;
    /**
     * Not initialised, so the list stays null until assigned.
     */
    public List<ItemExtraImage>extraImages;

}
