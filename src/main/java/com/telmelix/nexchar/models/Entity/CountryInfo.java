/*
 * Plain holder for one country's codes, dialing and currency data and time zone; utcHour is a
 * numeric field beside the utcOffset string.
 */
package com.telmelix.nexchar.models.Entity;

public class CountryInfo  {
    public String code;
    public String name;
    public String dailCode;
    public String currencySymbol;
    public String currencyCode;
    public String timeZone;
    public String utcOffset;
    public double utcHour;
}
