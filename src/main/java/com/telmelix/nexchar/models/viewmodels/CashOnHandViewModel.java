/*
 * Pairs a rendered HTML report string with the numeric cash-on-hand figures behind it.
 */
package com.telmelix.nexchar.models.viewmodels;

public class CashOnHandViewModel {
    public String reportHTML ;
    public CashOnHandReport data;
}
