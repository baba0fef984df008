/*
 * Holds a paged response of top-selling products: a flag, the product list and the paging details.
 */
package com.telmelix.nexchar.models.responseModel;

import com.telmelix.nexchar.models.viewmodels.PaggingModel;
import com.telmelix.nexchar.models.viewmodels.TopSellingProductModel;

import java.util.List;

public class TopSellingProductResponseModel {
    public  boolean flag;
    public List<TopSellingProductModel> content;
    public PaggingModel pagging;
}
