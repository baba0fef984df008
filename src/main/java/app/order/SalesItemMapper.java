/*
 * Rebuilds editable cart items from saved sales items and attaches child sales items as components
 * of their parent.
 */
package app.order;

import android.util.Log;

import com.telmelix.nexchar.Utility;
import com.telmelix.nexchar.models.Entity.SalesItem;
import com.telmelix.nexchar.models.viewmodels.ManualOrderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class SalesItemMapper {
    /**
     * items is the full list of SalesItem objects that is searched for children. Each result gets
     * a fresh random id, so mapping the same item twice gives different ids. finalPrice is the
     * unit price less the rounded per-unit discount: unitPrice 200 with discount 15 gives 200 − 30
     * = 170.
     */
    public static ManualOrderItem toManualOrderItem(SalesItem salesItem, List items ) {

        ManualOrderItem manualOrderItem = new ManualOrderItem();

        manualOrderItem.id = UUID.randomUUID().toString();
        manualOrderItem.itemId = salesItem.itemId;
        manualOrderItem.name = salesItem.itemName;
        manualOrderItem.quantity = salesItem.quantity;
        manualOrderItem.unitPrice = salesItem.unitPrice;
        manualOrderItem.unit = "";
        manualOrderItem.taxPercent = salesItem.taxPercent;
        manualOrderItem.totalTax = salesItem.tax;
        manualOrderItem.discountPercent = salesItem.discount;
        manualOrderItem.totalDiscount = salesItem.discountedValue;
        manualOrderItem.finalPrice = salesItem.discount >0? salesItem.unitPrice - Utility.roundTo2Decimals((salesItem.discount * salesItem.unitPrice) / 100):salesItem.unitPrice;

        // Only an item whose parentId is null or equals this fixed string collects components. A
        // matched child's parentId equals its parent's itemId, so unless that is the fixed string,
        // the child gets an empty list. salesItem.itemId must be non-null for the equals call
        // below.
        if ( salesItem.parentId==null || salesItem.parentId.equals("00000000-0000-0000-0000-000000000000")){
            manualOrderItem.component = new ArrayList<>();

            for (Object obj : items) {
                SalesItem s = (SalesItem) obj;
                if (salesItem.itemId.equals(s.parentId)) {
                    ManualOrderItem oc = toManualOrderItem(s,items);
                    manualOrderItem.component.add(oc);
                    Log.v("NexcharLog","found");
                }
            }
        } else {
            manualOrderItem.component = new ArrayList<>();
        }
        return manualOrderItem;
    }
}
