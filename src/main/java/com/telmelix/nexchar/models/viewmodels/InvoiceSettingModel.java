/*
 * Holds invoice layout settings. Most optional parts pair a boolean flag with their content:
 * payment method, logo, terms, footer and authorised signature. A theme and payment information
 * are also kept.
 */
package com.telmelix.nexchar.models.viewmodels;

public class InvoiceSettingModel {
    public boolean paymentMethodFlag ;
    /**
     * Typed as Object, so it accepts a value of any type.
     */
    public Object paymentMethodName;
    public boolean logoFlag ;
    public String  logoPath;
    public String themeName;
    public boolean termsAndConditionFlag;
    public String termsAndConditionText ;
    public boolean footerTextFlag;
    public String footerText ;
    public boolean authorizeSignFlag ;
    public String authorizeSignText;
    public String paymentInformation ;
}
