/*
 * Deep-copies cart items into new objects and new component lists, and can force one discount
 * percentage onto every item and nested component.
 */
package app.order;

import com.telmelix.nexchar.models.viewmodels.ManualOrderItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ManualOrderItemCopier {

    /**
     * Recurses through components to any depth. src.component must be non-null, or the loop throws
     * NullPointerException. totalDiscount is copied as it is, even when discountPercent is
     * overridden.
     */
    private static ManualOrderItem copyItem(ManualOrderItem src,double discountPercentOverride) {
        ManualOrderItem item= new ManualOrderItem();

        item.id=src.id;
        item.itemId=src.itemId;
        item.name=src.name;
        item.quantity=src.quantity;
        item.unitPrice=src.unitPrice;
        item.finalPrice=src.finalPrice;
        item.unit=src.unit;
        item.taxPercent=src.taxPercent;
        item.totalTax=src.totalTax;
        item.discountPercent=src.discountPercent;
        if(discountPercentOverride>0){
            item.discountPercent=discountPercentOverride;
        }
        item.totalDiscount=src.totalDiscount;
        item.component=new ArrayList<ManualOrderItem>();
        for (ManualOrderItem s:src.component) {
            item.component.add(copyItem(s,discountPercentOverride));
        }
        return item;
    }

    /**
     * Returns a new raw list holding one copy of each input item, in the same order. An override
     * of zero or less keeps each item's own discount.
     */
    public static List copyItems(List items,double discountPercentOverride){
        List output = new ArrayList<ManualOrderItem>();
        for (ManualOrderItem item:(List<ManualOrderItem>) items){
            output.add(copyItem(item,discountPercentOverride));
        }
        return output;
    }
}
