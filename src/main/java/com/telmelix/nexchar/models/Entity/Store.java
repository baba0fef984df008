/*
 * Store profile with contact, currency, plan, category and time zone data. It also holds nested
 * invoice, receipt and POS settings, along with lists of sales channels, payment types and
 * plugins.
 */
package com.telmelix.nexchar.models.Entity;

import com.telmelix.nexchar.models.viewmodels.InvoiceSettingModel;
import com.telmelix.nexchar.models.viewmodels.POSSettings;
import com.telmelix.nexchar.models.viewmodels.ReceiptSettings;

import java.util.ArrayList;
import java.util.List;

public class Store {
    public String id;
    public String storeName;
    public String contactPhone;
    public String address;
    public String contactEmail;
    public String city;
    public String country;
    public String expireOn;
    public String currencySymbol;
    public String createdOn;
    public String currencyCode;
    /**
     * Plan id string of the kind Plan.getPlanName takes.
     */
    public String planId;
    public String phone;
    public double tax;

    public int categoryId;
    public String categoryName;
    /**
     * The offset is a float and the time zone an int.
     */
    public float gmtOffset;
    public int timeZone;


    /**
     * Both settings objects are created with the store, so they are not null on a new Store;
     * moreSettings is not, and it stays null until set.
     */
    public InvoiceSettingModel invSettings = new InvoiceSettingModel();

    public ReceiptSettings recptSettings = new ReceiptSettings();

    public String storeLegalName;

    /**
     * Each list starts empty rather than null.
     */
    public List<String> salesChannel = new ArrayList<>();

    public List<String> posPaymentTypes =new ArrayList<>();

    public List<String> posPlugin=new ArrayList<>();

    /**
     * Boxed Boolean with no default, so it is null until set.
     */
    public Boolean isApiSMSEnabled;

    public POSSettings moreSettings;
}
