/*
 * Catalogue item record whose KEY_ constants name the Item table's columns. Most values equal a
 * field name, but KEY_CATEGORY_name is "Category" for the field category, and KEY_stock is
 * "currentStock" for the field stock. Mapping code has to handle these two by hand.
 */
package com.telmelix.nexchar.models.Entity;

public class Item {
    public static final String TABLE = "Item";
    public static final String KEY_ID = "itemId";
    public static final String KEY_CATEGORY_id = "categoryId";
    public static final String KEY_CATEGORY_name = "Category";
    public static final String KEY_sort = "sortOrder";
    public static final String KEY_sku = "sku";
    public static final String KEY_barcode = "barcode";
    public static final String KEY_image = "image";
    public static final String KEY_name = "name";
    public static final String KEY_unitlPrice = "unitPrice";
    public static final String KEY_finalPrice = "finalPrice";
    public static final String KEY_unit = "unit";
    public static final String KEY_stock = "currentStock";
    public static final String KEY_discountInPercent = "discountInPercent";
    public static final String KEY_enableCustomTax = "enableCustomTax";
    public static final String KEY_lowStockThreshold = "lowStockThreshold";
    public static final String KEY_extra = "extra";
    public static final String KEY_taxInPercent = "taxInPercent";
    public static final String KEY_currencySymbol = "currencySymbol";
    public static final String KEY_updatedOn = "updatedOn";


    public String itemId;

    public String categoryId;
    public String category;
    /**
     * New items start with sort position 1.
     */
    public int sortOrder = 1;
    public String sku;
    public String barcode;
    public String image;
    public String name;
    public double unitPrice;
    public double finalPrice;
    public String unit;
    public double discountInPercent;
    /**
     * Custom tax is off by default, and taxInPercent starts at 0.
     */
    public Boolean enableCustomTax = false;
    public double taxInPercent = 0;
    public String currencySymbol;
    public String updatedOn;
    /**
     * Stock and its low-stock threshold are doubles starting at 0, so fractional quantities fit.
     */
    public double stock = 0;
    public double lowStockThreshold = 0;
    /**
     * Defaults to the text of an empty array rather than null.
     */
    public String extra="[]";
}
