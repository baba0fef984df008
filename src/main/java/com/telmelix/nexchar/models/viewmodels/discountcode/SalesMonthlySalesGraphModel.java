/*
 * One monthly graph point: serial, full and short month names, a float total and the year as text.
 */
package com.telmelix.nexchar.models.viewmodels.discountcode;

public class SalesMonthlySalesGraphModel {
    public int serial;
    public String monthName;
    public String monthShortName;
    public float total;
    public String year;

}
