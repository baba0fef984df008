/*
 * Holds a cart's order lines with its status id, total price and table id, using capitalised field
 * names.
 */
package com.telmelix.nexchar.models.viewmodels;

import java.util.List;

public class CartEntity {
    public List<OrderDetails>orderDetails;
    public int OrderStatusID;
    public double TotalPrice;
    public int BranchTableID;
}
