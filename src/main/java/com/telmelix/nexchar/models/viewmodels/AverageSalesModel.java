/*
 * Groups a page of per-item average sales rows with its paging data and an int interval.
 */
package com.telmelix.nexchar.models.viewmodels;

import java.util.List;

public class AverageSalesModel {
    public List<AverageSalesDataModel> salesData;
    public PaggingModel pagging;
    public int interval;
}
