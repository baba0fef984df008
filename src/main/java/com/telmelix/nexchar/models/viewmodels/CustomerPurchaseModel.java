/*
 * Pairs a page of customer purchase totals with its paging data.
 */
package com.telmelix.nexchar.models.viewmodels;

import java.util.List;

public class CustomerPurchaseModel {
    public List<CustomerPurchaseData>content;
    public PaggingModel pagging;
}
