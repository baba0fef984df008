/*
 * Models an order line that may hold nested component lines, each one a ManualOrderItem too. A
 * line's total is quantity times finalPrice. calculateFinalPrice adds each component's total to
 * the line's own total.
 */
package com.telmelix.nexchar.models.viewmodels;

import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Global;

import java.util.ArrayList;
import java.util.List;

public class ManualOrderItem {
    public String id;
    public String itemId ;
    public String name;
    public String unit;
    /**
     * Starts as an empty list, so for a line with no components the loop in calculateFinalPrice
     * runs zero times.
     */
    public List<ManualOrderItem> component = new ArrayList<>();
    public double quantity;
    public double unitPrice;
    public double totalTax;
    public double totalDiscount;
    public double discountPercent;
    public double taxPercent;
    public double finalPrice;

    public String getDisplayQuantity(){
        return Utility.trimDecimalV2(this.quantity);
    }
   public double getTotal(){
        return this.quantity * this.finalPrice;
   }
   public String getTotalString(){
        return Global.formatNumberWithTrim(getTotal());
   }

    /**
     * Returns this line's quantity times finalPrice plus getTotal of each direct component, and
     * leaves every field unchanged; 2 × 5.0 plus a component at 1 × 3.0 gives 13.0.
     */
    public double calculateFinalPrice(){
        double finalPrice = this.finalPrice * this.quantity;



        for(ManualOrderItem orderItem : this.component){
           orderItem.calculateFinalPrice();
           finalPrice += orderItem.getTotal();
        }

        return finalPrice;
    }
}
