/*
 * Point-of-sale settings holder: string options for round-off, number and date formats, tax
 * naming, barcode, stock type and receipt logo, plus boolean switches for selling, pricing,
 * shipping and transaction dating.
 */
package com.telmelix.nexchar.models.viewmodels;

public class POSSettings {
    public String roundOff;
    public String numberFormat;
    public String dateTimeFormat;
    public String taxRule;
    public String taxName;
    /**
     * Primitive booleans start as false, so each switch here is off until a value is assigned.
     */
    public boolean activeRoundOff;
    public boolean activeCustomerBalanceFeature;

    public String embeddedBarcodeSettings;
    public String stockType;
    public String receiptPrinterLogo;
    public boolean allowDirectDiscount;
    public boolean quoteIssuanceOption;
    public boolean enablingDynamicPricing;
    public boolean addshippingChargeOption;
    public boolean overrideLocalSettings;
    public boolean allowSellingOutofStockItems;
    public boolean allowNonInventoryItems;
    public boolean allowBackdatedTransaction;
    public boolean allowForwardDatedTransaction;
    public boolean allowReturnProductFromCustomer;
}
