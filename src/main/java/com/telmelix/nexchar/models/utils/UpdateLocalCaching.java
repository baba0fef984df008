/*
 * Copies store settings received from a sync into AppPreferences and local storage. A partial sync
 * skips the phone number, number format, barcode type and receipt settings. Under a partial sync,
 * currency, VAT, name and address are set only when the store does not override local settings.
 * Receipt texts left empty get placeholder values before they are saved, and the logo image is
 * downloaded when a path is given.
 */
package com.telmelix.nexchar.models.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.models.Entity.Store;
import com.telmelix.nexchar.models.FileIO.PaymentMethodLayer;
import com.telmelix.nexchar.models.FileIO.ReceiptSettingsIO;
import com.telmelix.nexchar.models.Global;
import com.telmelix.nexchar.models.utils.number_format.NumberFormatType;
import com.telmelix.nexchar.models.viewmodels.ReceiptSettings;

import app.notify.ImageFileCache;

import app.support.TimeZoneUtils;

public class UpdateLocalCaching {
    AppPreferences appPrefs;
    public UpdateLocalCaching(AppPreferences prefs){
        appPrefs = prefs;
    }

    public void updateReceiptSettings(Context context, ReceiptSettings receiptSettings, String logoPath) {
        try {

            // Empty receipt texts get placeholders. The header and website are hidden, but the
            // footer is shown.
            if (TextUtils.isEmpty(receiptSettings.otherHeaderText)) {
                receiptSettings.displayOtherHeader = false;
                receiptSettings.otherHeaderText = "BIN 123456";
            }

            if (TextUtils.isEmpty(receiptSettings.website)) {
                receiptSettings.displayStoreWebsite = false;
                receiptSettings.website = "www.example.com";
            }

            if (TextUtils.isEmpty(receiptSettings.footertText)) {
                receiptSettings.displayReceiptFooter = true;
                receiptSettings.footertText = "Powered by pos.example";
            }

            // Settings are saved before the logo download, so a failed download still keeps them.
            // Errors are logged and not thrown.
            new ReceiptSettingsIO(context).insert(receiptSettings);
            if (logoPath != null) {
                ImageFileCache cache = new ImageFileCache(context);
                cache.downloadAndSave(logoPath, "receipt_logo.png");
            }

        } catch (Exception ex) {
            Log.v("PosLog", "updateReceiptSettings: " + ex.getMessage());
        }
    }

    public void updateStore(Store store, Boolean partialSync, Context context){
        appPrefs.setStockType(store.moreSettings.stockType);
        appPrefs.setCustomerWalletEnable(store.moreSettings.activeCustomerBalanceFeature);
        // Payment types are stored only when the store sends more than three.
        if ( store.posPaymentTypes.size() > 3) {
            new PaymentMethodLayer(context).insert(store.posPaymentTypes);
        }
        appPrefs.setStoreId(store.id);
        if (!partialSync)
            appPrefs.setPhoneNumber(store.phone);

        appPrefs.setStoreEmail(store.contactEmail);
        appPrefs.setSMSApiEnabled(store.isApiSMSEnabled);

        appPrefs.setGMTOffset(TimeZoneUtils.getUtcOffsetHours());
        appPrefs.setOverrideLocalSettings(store.moreSettings.overrideLocalSettings);
        appPrefs.setDynamicPricingEnabled(store.moreSettings.enablingDynamicPricing);
        // Together with the full-sync block below, these values are applied either on a full sync
        // or when the store does not override local settings. A partial sync with the override on
        // keeps the local values.
        if(!store.moreSettings.overrideLocalSettings){
            appPrefs.setCurrencySymbol(store.currencySymbol);
            appPrefs.setCurrencyCode(store.currencyCode);
            appPrefs.setVat((float) store.tax);
            appPrefs.setStoreName(store.storeName);
            appPrefs.setAddress(store.address);
        }

        if(!partialSync){
            appPrefs.setCurrencySymbol(store.currencySymbol);
            appPrefs.setCurrencyCode(store.currencyCode);
            appPrefs.setVat((float) store.tax);
            appPrefs.setStoreName(store.storeName);
            appPrefs.setAddress(store.address);
        }

        appPrefs.setSyncInfo(true);

        appPrefs.setSubscriptionExpireOn(store.expireOn);

        // "None" must match exactly, and any value containing "South" selects South Asian.
        // Everything else is international. A null value throws and is caught here, leaving the
        // earlier format in place.
        if (!partialSync) {
            try {
                if(store.moreSettings.numberFormat.equals("None")){
                    appPrefs.setNumberFormat(NumberFormatType.NONE.name());
                }else if(store.moreSettings.numberFormat.contains("South"))
                    appPrefs.setNumberFormat(NumberFormatType.SOUTH_ASIAN.name());
                else
                    appPrefs.setNumberFormat(NumberFormatType.INTERNATIONAL.name());
                Global.numberFormat = appPrefs.getNumberFormat();
            } catch (Exception ex) {
                Log.v("PosLog", "Sync number format error : " + ex.getMessage());
            }
        }

        appPrefs.setAllowNonInventoryItems(store.moreSettings.allowNonInventoryItems);
        appPrefs.setAllowDirectDiscount(store.moreSettings.allowDirectDiscount);
        appPrefs.setAllowBackdatedTransaction(store.moreSettings.allowBackdatedTransaction);
        appPrefs.setAllowForwardDatedTransaction(store.moreSettings.allowForwardDatedTransaction);
        appPrefs.setOverrideLocalSettings(store.moreSettings.overrideLocalSettings);
        appPrefs.setAllowSellingOutofStockItems(store.moreSettings.allowSellingOutofStockItems);
        appPrefs.setAllowReturnProductFromCustomer(store.moreSettings.allowReturnProductFromCustomer);
        appPrefs.setPlanId(store.planId);
        appPrefs.setCreatedOn(store.createdOn);

        try {
            // The plugin list is kept in preferences as a JSON string.
            String jsonStringValue = new Gson().toJson(store.posPlugin);
            appPrefs.setPluginsEnabled(jsonStringValue);
        }catch (Exception ignored) {
        }

        if (!partialSync) {
            if (store.moreSettings.embeddedBarcodeSettings != null) {

                // Only the two exact labels map to "Weight" or "Price". Anything else, or null,
                // becomes "None".
                if (store.moreSettings.embeddedBarcodeSettings.equals("Weighted embedded barcode")) {
                    appPrefs.setEmbeddedBarcodeTye("Weight");
                } else if (store.moreSettings.embeddedBarcodeSettings.equals("Price embedded barcode")) {
                    appPrefs.setEmbeddedBarcodeTye("Price");
                } else {
                    appPrefs.setEmbeddedBarcodeTye("None");
                }


            } else
                appPrefs.setEmbeddedBarcodeTye("None");

            updateReceiptSettings(context, store.recptSettings, store.moreSettings.receiptPrinterLogo);
        }
        // The tax rule is read back by CreateSalesMapping, where "After" charges tax on the
        // discounted price.
        appPrefs.setTaxRule(store.moreSettings.taxRule);
        appPrefs.setTaxName(store.moreSettings.taxName);
        appPrefs.setQuoteIssuanceOption(store.moreSettings.quoteIssuanceOption);
        appPrefs.setAddShippingChargeOption(store.moreSettings.addshippingChargeOption);
        appPrefs.setRoundOff(store.moreSettings.roundOff);
    }
}
