/*
 * Invoice display options with their defaults, plus getLogo, which reads the store's logo image
 * from the app's private file storage. The logo file name is built from the store id kept in
 * AppPreferences.
 */
package com.telmelix.nexchar.models.Entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telmelix.nexchar.AppPreferences;
import com.telmelix.nexchar.models.viewmodels.BankAccountModel;

import java.io.FileInputStream;

public class InvoiceSettings {
    public String themeHeader="Default";
    public String themeName="Default";
    public String themeColor="#FFFFFF";
    public String headerType="";
    /**
     * Primitive flag that defaults to false; the boxed flags below are set to false explicitly but
     * can still be assigned null.
     */
    public boolean isDisplayLogo;

    public Boolean isDisplayTermsCondition = false;
    public Boolean isDisplayFooterText = false;
    public Boolean isDisplayPaymentMethod = false;
    public Boolean displayPaymentInfo = false;
    public Boolean isDisplayAuthorizeSign = false;

    public String termsCondition= "This invoice is valid without signature and stamp";
    public String footerText= "Thank you for business with us.";
    /**
     * Payment method name and info start as null rather than as empty strings.
     */
    public String paymentMethodName = null;
    public String paymentInfo=null;

    public BankAccountModel bankAccount = new BankAccountModel();
    public String authorizeText="Authorize Sign";

    public Bitmap getLogo(Context context) {
        //Retrieve the store logo from internal storage; null if missing or unreadable
        Bitmap logoImage = null;
        try {
            // The file name is the store id followed by "logo.png"; for example, store id "s1"
            // opens "s1logo.png".
            String storeId = new AppPreferences(context).getStoreId();
            FileInputStream imageStream = context.openFileInput(storeId + "logo" + ".png");
            // decodeStream returns null when the bytes cannot be decoded, so the result can be
            // null even without an exception.
            logoImage = BitmapFactory.decodeStream(imageStream);
            imageStream.close();
        } catch (Exception ex) {
        }
        return logoImage;
    }
}
