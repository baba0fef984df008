/*
 * Receipt layout options: paper type, which store details, header, barcode, customer information,
 * footer, note and logo to print. Every field except the header text gets its default on
 * construction.
 */
package com.telmelix.nexchar.models.viewmodels;

public class ReceiptSettings {

    public String printerPaperType = "57mm";

    /**
     * These flags are boxed Boolean rather than boolean, so any of them can be set to null. Code
     * that reads them without a null check throws when it unboxes a null.
     */
    public Boolean displayStoreName = true;

    public Boolean displayStoreAddress = true;

    public Boolean displayOtherHeader = false;
    public String otherHeaderText;

    public String website = "www.example.com";
    public Boolean displayStoreWebsite = false;

    public Boolean displayStorePhoneNumber = true;

    public Boolean displayStoreEmailAddress = false;

    public Boolean displayBarcode = false;
    public Boolean displayCompleteProductName = false;
    public Boolean displayCustomerInformatin = true;
    public String customerInformationType = "Customer name";
    public Boolean displayReceiptFooter = true;
    public String footertText = "Powered by pos-vendor.example";
    public Boolean displaySalesNote = false;
    public Boolean displayReceiptLogo = false;
    public Boolean hideZeroValueCells = false;

}
